/*
 * Adjusts a Tile's measure specs so that its size follows a width-to-height ratio from
 * getAutoSpec. onMeasure first copies the incoming specs. It then replaces one of them with an
 * EXACTLY spec derived from the other dimension. Callers read mWidthMeasureSpec and
 * mHeightMeasureSpec only after calling onMeasure.
 */
package com.norlelor.tileui.tile;

import android.view.View;
import android.view.ViewGroup;

class AutoSpecMeasurer {

    private final Tile mView;

    /**
     * Output specs; they equal the incoming specs unless onMeasure adjusted one of them.
     */
    int mWidthMeasureSpec;
    int mHeightMeasureSpec;

    AutoSpecMeasurer(Tile view) {
        mView = view;
    }

    /**
     * A layout size of 0 or WRAP_CONTENT counts as unset, so that dimension may be derived from
     * the ratio.
     */
    private static boolean shouldAdjust(int layoutParam) {
        return layoutParam == 0 || layoutParam == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;

        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        float autoSpec = mView.getAutoSpec();

        // A ratio of 0, or a view without layout params, leaves both specs unchanged. Returning
        // here also keeps the height branch from dividing by 0.
        if (autoSpec == 0 || lp == null) {
            return;
        }

        final int hPadding = mView.getPaddingLeft() + mView.getPaddingRight();
        final int vPadding = mView.getPaddingTop() + mView.getPaddingBottom();

        // Height is checked first. For example, width size 300, horizontal padding 20 and ratio 2
        // give 280 / 2 + vertical padding 10 = 150, which resolveSize then limits by the height
        // spec.
        if (shouldAdjust(lp.height)) {
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec) - hPadding;
            int height = (int) (widthSize / autoSpec + vPadding);

            mHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.resolveSize(height, heightMeasureSpec), View.MeasureSpec.EXACTLY);
        } else if (shouldAdjust(lp.width)) {
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec) - vPadding;
            int width = (int) (heightSize * autoSpec + hPadding);

            mWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.resolveSize(width, widthMeasureSpec), View.MeasureSpec.EXACTLY);
        }
    }
}
