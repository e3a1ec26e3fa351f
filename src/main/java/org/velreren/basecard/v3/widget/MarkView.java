/*
 * Hosts a CssMarkView, centred in a LinearLayout, as a corner mark that narrows when an anchor
 * view set by setAnchorView comes too close. onLayout saves the original width once and shrinks it
 * while the gap is below the threshold, and restores the saved width when the gap widens;
 * setLayoutParams discards the saved width. copySelf and copyOf copy the view through
 * ViewCopyableDelegate.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;
import org.velreren.basecard.v3.utils.CardViewHelper;

/**
 * 角标版本的CssMarkView
 */
public class MarkView extends LinearLayout {

    CssMarkView metaView;
    /**
     * Integer.MIN_VALUE is the "nothing saved" marker, which is outside the range of real layout
     * widths.
     */
    private int originWidth = Integer.MIN_VALUE;
    private View mAnchorView;
    /**当anchorview和markview的距离小于这个值的时候，说明空间已经不够*/
    private static final int DEFALUT_ANCHER_DISTANCE = ScreenUtils2.toScreenInt(5);

    public MarkView(Context context) {
        this(context, null);
    }

    ViewCopyableDelegate<MarkView> mViewCopyableDelegate = new ViewCopyableDelegate<MarkView>(this);

    public MarkView copySelf() {
        return mViewCopyableDelegate.copy();
    }

    public Object copyOf() {
        return copySelf();
    }

    public MarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        metaView = CardViewHelper.getCssMarkView(context);
        setGravity(Gravity.CENTER);
        addView(metaView);
    }

    public final CssMarkView getMetaView() {
        return metaView;
    }

    public long getTimeStamp() {
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAnchorView != null) {
            // The gap is measured from this view's right edge to the anchor's left edge. Below the
            // threshold, the width becomes the anchor's left minus the threshold (anchor at 400 px
            // gives 400 minus the threshold), applied at the next measure because only the params
            // change.
            if (mAnchorView.getLeft() - getRight() < DEFALUT_ANCHER_DISTANCE) {
                if (originWidth == Integer.MIN_VALUE) {
                    originWidth = getLayoutParams().width;
                }
                getLayoutParams().width = mAnchorView.getLeft() - DEFALUT_ANCHER_DISTANCE;
                return;
            }
        }
        // Restoring leaves originWidth in place, so the first saved width is what later restores
        // use.
        if (originWidth != Integer.MIN_VALUE) {
            getLayoutParams().width = originWidth;
        }
    }

    public void setAnchorView(View anchorView) {
        this.mAnchorView = anchorView;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Fresh params bring their own width, so the old saved width must not be restored over it.
        originWidth = Integer.MIN_VALUE;
    }

}
