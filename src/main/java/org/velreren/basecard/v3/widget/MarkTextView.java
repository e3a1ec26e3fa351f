/*
 * Shows a corner mark as a TextView centred in a LinearLayout, shrinking to keep a minimum gap to
 * an anchor view set through setAnchorView. Each onLayout either narrows the layout width after
 * saving the original once, or puts the saved width back when there is room; setLayoutParams
 * clears the saved width. copySelf and copyOf return a copy made by ViewCopyableDelegate.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;
import org.velreren.basecard.v3.utils.CardViewHelper;

/**
 * 角标View TextView版本
 */
public class MarkTextView extends LinearLayout {

    TextView textView;

    /**
     * Holds Integer.MIN_VALUE until a width is saved, a value no layout width can take.
     */
    private int originWidth = Integer.MIN_VALUE;
    private View mAnchorView;
    /**当anchorview和markview的距离小于这个值的时候，说明空间已经不够*/
    private static final int DEFALUT_ANCHER_DISTANCE = ScreenUtils2.toScreenInt(5);


    public MarkTextView(Context context) {
        this(context, null);
    }

    ViewCopyableDelegate<MarkTextView> mViewCopyableDelegate = new ViewCopyableDelegate<MarkTextView>(this);

    public MarkTextView copySelf() {
        return mViewCopyableDelegate.copy();
    }

    public Object copyOf() {
        return copySelf();
    }

    public MarkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textView = CardViewHelper.getTextView(context);
        setGravity(Gravity.CENTER);
        addView(textView);
    }

    public final TextView getTextView() {
        return textView;
    }

    public long getTimeStamp(){
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(mAnchorView != null) {
            // If the anchor's left edge is closer than the threshold to this view's right edge,
            // the width is set to the anchor's left minus the threshold. For example, an anchor at
            // 250 px yields 250 minus the threshold. The width is written only into the params and
            // takes effect at the next measure.
            if (mAnchorView.getLeft() - getRight() < DEFALUT_ANCHER_DISTANCE){
                if (originWidth == Integer.MIN_VALUE) {
                    originWidth = getLayoutParams().width;
                }
                getLayoutParams().width = mAnchorView.getLeft() - DEFALUT_ANCHER_DISTANCE;
                return;
            }
        }
        // Once saved, originWidth stays set after restoring, so later narrowing falls back to the
        // same first width.
        if (originWidth != Integer.MIN_VALUE){
            getLayoutParams().width = originWidth;
        }

    }

    public void setAnchorView(View anchorView) {
        this.mAnchorView = anchorView;
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Replacing the params discards the saved width so that the new params' own width is kept.
        originWidth = Integer.MIN_VALUE;
    }
}
