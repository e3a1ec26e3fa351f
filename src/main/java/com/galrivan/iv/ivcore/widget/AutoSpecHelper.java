/*
 * Turns a view's measure specs into ones that keep an aspect ratio. The ratio, size caps and extra
 * sizes come from AutoSpec attributes. When the height is wrap_content or 0, the height is
 * computed from the width; otherwise, when the width is wrap_content or 0, the width is computed
 * from the height. measure must run before the owning view reads widthSpec and heightSpec.
 */
package com.galrivan.iv.ivcore.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import iv.resourceIdsExtra.AutoScaleStyleable;

class AutoSpecHelper {

    /**
     * These are the results of the last measure call. They equal the incoming specs when no ratio
     * applies.
     */
    int widthSpec;
    int heightSpec;

    private float aspectRatio;
    private View view;

    private int maxWidth;
    private int maxHeight;

    private int extraWidth;
    private int extraHeight;

    private AutoSpecHelper(){
    }

    public static AutoSpecHelper fromAttributes(View view, AttributeSet attrs) {
        TypedArray array = attrs == null ? null : view.getContext().obtainStyledAttributes(attrs, AutoScaleStyleable.AutoSpec);

        float width =  array == null ? 0 :  array.getDimensionPixelSize(AutoScaleStyleable.AutoSpec_width, 0);
        float height = array == null ? 0 : array.getDimensionPixelSize(AutoScaleStyleable.AutoSpec_height, 0);
        // If attributes exist, a missing cap reads as -1; with no attributes it is 0. Either value
        // disables the cap, because measure only applies a cap that is above 0.
        float maxWidth = array == null ? 0 : array.getDimensionPixelSize(AutoScaleStyleable.AutoSpec_maxWidth, -1);
        float maxHeight = array == null ? 0 : array.getDimensionPixelSize(AutoScaleStyleable.AutoSpec_maxHeight, -1);
        float extraWidth = array == null ? 0 : array.getDimensionPixelSize(AutoScaleStyleable.AutoSpec_extraWidth, 0);
        float extraHeight = array == null ? 0 : array.getDimensionPixelSize(AutoScaleStyleable.AutoSpec_extraHeight, 0);

        if (array != null) {
            array.recycle();
        }
        // A ratio exists only when both sizes are set. For example, width 160 px and height 90 px
        // give 1.78. A missing side leaves 0, which measure treats as off.
        float aspectRatio = width == 0 || height == 0 ? 0 : width / height;

        AutoSpecHelper helper = new AutoSpecHelper();
        helper.aspectRatio = aspectRatio;
        helper.view = view;
        helper.maxWidth = (int) maxWidth;
        helper.maxHeight = (int) maxHeight;
        helper.extraWidth = (int) extraWidth;
        helper.extraHeight = (int) extraHeight;
        return helper;
    }

    /**
     * A size of 0, as used for a 0dp constraint, counts the same as wrap_content here.
     */
    private static boolean isWrapContent(int size) {
        return size == 0 || size == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    void measure(int widthMeasureSpec, int heightMeasureSpec) {
        widthSpec = widthMeasureSpec;
        heightSpec = heightMeasureSpec;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (aspectRatio > 0 && layoutParams != null) {
            int paddingH = view.getPaddingLeft() + view.getPaddingRight();
            int paddingV = view.getPaddingTop() + view.getPaddingBottom();
            // Height takes priority: when both sides are wrap, the height is derived from the
            // width.
            if (isWrapContent(layoutParams.height)) {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                if (maxWidth > 0 && width > maxWidth) {
                    // Only the size is capped here; the caller's mode is kept.
                    widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.getMode(widthMeasureSpec));
                    width = maxWidth;
                }
                // Padding and the extra sizes are kept out of the ratio. For example, width 400,
                // horizontal padding 20, extraWidth 0, ratio 2 and vertical padding 10 give
                // (400-20)/2+10 = 200.
                int height = (int) ((width - paddingH - extraWidth) / aspectRatio + paddingV + extraHeight);
                // resolveSize lets the parent's spec win. An EXACTLY spec replaces 200, and an
                // AT_MOST spec caps it.
                height = View.resolveSize(height, heightMeasureSpec);
                // The minimum height is applied only to a positive result. The final spec is
                // EXACTLY, so the view must take that height.
                heightSpec = View.MeasureSpec.makeMeasureSpec(height > 0 ? Math.max(height, view.getMinimumHeight()) : height, View.MeasureSpec.EXACTLY);
            } else if (isWrapContent(layoutParams.width)) {
                int height = View.MeasureSpec.getSize(heightMeasureSpec);
                if (maxHeight > 0 && height > maxHeight) {
                    heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.getMode(heightMeasureSpec));
                    height = maxHeight;
                }
                int width = (int) ((height - paddingV - extraHeight) * aspectRatio + (paddingH + extraWidth));
                width = View.resolveSize(width, widthMeasureSpec);
                widthSpec = View.MeasureSpec.makeMeasureSpec(width > 0 ? Math.max(width, view.getMinimumWidth()) : width, View.MeasureSpec.EXACTLY);
            }
        }
    }


    public void setAspectRatio(float spec) {
        this.aspectRatio = spec;
        // requestLayout makes the new ratio take effect on the next measure pass.
        view.requestLayout();

    }
}
