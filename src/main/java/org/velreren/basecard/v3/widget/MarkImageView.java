/*
 * Shows a corner mark: an auto-resizing ImageView centred in a LinearLayout, which narrows itself
 * to stay clear of an anchor view set through setAnchorView. After each layout, onLayout either
 * saves the original width once and shrinks it, or restores the saved width when there is room
 * again; setLayoutParams forgets the saved width. copySelf and copyOf copy the view through
 * ViewCopyableDelegate.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;
import org.velreren.basecard.v3.utils.CardViewHelper;

/**
 * 角标View ImageView版本
 */
public class MarkImageView extends LinearLayout {

    ImageView imageView;
    /**
     * Integer.MIN_VALUE means no width has been saved. A real layout width is never this value,
     * since it is MATCH_PARENT, WRAP_CONTENT or non-negative.
     */
    private int originWidth = Integer.MIN_VALUE;
    private View mAnchorView;
    /**当anchorview和markview的距离小于这个值的时候，说明空间已经不够*/
    private static final int DEFALUT_ANCHER_DISTANCE = ScreenUtils2.toScreenInt(5);


    public MarkImageView(Context context) {
        this(context, null);
    }

    ViewCopyableDelegate<MarkImageView> mViewCopyableDelegate = new ViewCopyableDelegate<MarkImageView>(this);

    public MarkImageView copySelf() {
        return mViewCopyableDelegate.copy();
    }

    public Object copyOf() {
        return copySelf();
    }


    public MarkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageView = CardViewHelper.getAutoResizeImageView(context);
        setGravity(Gravity.CENTER);
        addView(imageView);
    }

    public final ImageView getImageView() {
        return imageView;
    }

    public long getTimeStamp(){
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(mAnchorView != null) {
            // Gap is the anchor's left minus this view's right. When it drops below the threshold,
            // the width becomes the anchor's left minus the threshold: for example, anchor left
            // 300 with threshold d gives 300 - d. Only the params change here, so the new width
            // applies at the next measure pass.
            if (mAnchorView.getLeft() - getRight() < DEFALUT_ANCHER_DISTANCE){
                if (originWidth == Integer.MIN_VALUE) {
                    originWidth = getLayoutParams().width;
                }
                getLayoutParams().width = mAnchorView.getLeft() - DEFALUT_ANCHER_DISTANCE;
                return;
            }
        }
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
        // New params carry their own width, so the saved width is dropped rather than restored
        // over them.
        originWidth = Integer.MIN_VALUE;
    }
}
