/*
 * Custom RelativeLayout that, only when its own layout width is MATCH_PARENT, may narrow the width
 * spec passed to the normal RelativeLayout measurement, basing it on the offered height; all other
 * cases are measured unchanged.
 */
package com.galrivan.iv.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 宽度为 MATCH_PARENT 时，按高度的 3/4 乘以 2.5 计算宽度，且不小于原宽度的 1098/1920
 */

public class PresentsRelativeLayout extends RelativeLayout {
    public PresentsRelativeLayout(Context context) {
        super(context);
    }

    public PresentsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresentsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int he = MeasureSpec.getSize(heightMeasureSpec);
            int h = (int) (he * 3f / 4f);
            /* 根据长宽比例 975:390 */
            int calc = (int) (h * 2.5f);
            // If calc is not below the offered width, the spec stays as it is. The 1098/1920 floor
            // is also below w, so the width only ever shrinks.
            if (calc < w) {
                int max = (int) (w * 1098f / 1920f);
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                // Example: spec sizes of 1920 wide and 400 high give h 300 and calc 750, which is
                // below max 1098, so the width becomes 1098 with the original mode kept.
                if (calc < max) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(max, widthMode);
                } else {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(calc, widthMode);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
