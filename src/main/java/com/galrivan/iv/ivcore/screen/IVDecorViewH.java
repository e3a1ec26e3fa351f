/*
 * Decor that scales itself, rather than its children, so that an 8:3 layout fills the available
 * height. computeMeasure derives the scale from the incoming size and stores it with the specs in
 * the shared state. Unless applyScaleTarget takes over, it measures at the size divided by the
 * scale and then applies that scale and a compensating translation to this view. It finishes by
 * reporting the previous scale to notifyScaleChanged.
 */
package com.galrivan.iv.ivcore.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IVDecorViewH extends IvDecorView {
    public IVDecorViewH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IVDecorViewH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Equals 2.6667 * height / width, so an 8:3 size gives exactly 1. Example: 1920x900 gives 900
     * / 720 = 1.25.
     */
    protected float computeScale(float width, float height) {
        // actual height relative to the height an 8:3 layout would have at this width
        return height / (width / height * height / 2.6666667F);
    }

    @Override
    protected void computeMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float preScale = state.scale;
        int exactWidth = MeasureSpec.getSize(widthMeasureSpec);
        int exactHeight = MeasureSpec.getSize(heightMeasureSpec);
        float width = exactWidth;
        float height = exactHeight;
        // A zero dimension would divide by zero, so that case keeps the specs and uses a scale of
        // 1.
        if (exactWidth > 0 && exactHeight > 0) {
            float scale = computeScale(width, height);
            height /= scale;
            width /= scale;
            state.scale = scale;
            state.measuredWidth = widthMeasureSpec;
            state.measuredHeight = heightMeasureSpec;
            // When applyScaleTarget returns true, the incoming specs are kept and, further down,
            // the view stays unscaled and untranslated. Otherwise the view is measured at the
            // reduced size.
            if (applyScaleTarget(target, target)) {
                state.specWidth = widthMeasureSpec;
                state.specHeight = heightMeasureSpec;
            } else {
                state.specWidth = MeasureSpec.makeMeasureSpec((int) (width + 0.5f), MeasureSpec.EXACTLY);
                state.specHeight = MeasureSpec.makeMeasureSpec((int) (height + 0.5f), MeasureSpec.EXACTLY);
            }
        } else {
            state.measuredWidth = widthMeasureSpec;
            state.measuredHeight = heightMeasureSpec;
            state.specWidth = widthMeasureSpec;
            state.specHeight = heightMeasureSpec;
            state.scale = 1;
        }

        if (applyScaleTarget(target, target)) {
            setScaleX(1);
            setScaleY(1);
            setTranslationX(0);
            setTranslationY(0);
        } else {
            setScaleX(state.scale);
            setScaleY(state.scale);
            // The translation uses the reduced size. With the default centre pivot, a 1536x720
            // view scaled by 1.25 spans -192 to 1728 horizontally. Shifting it by (1.25 - 1) *
            // 1536 / 2 = 192 puts its left edge back at 0, and the vertical case works the same
            // way.
            setTranslationX((state.scale - 1) * width / 2.0f);
            setTranslationY((state.scale - 1) * height / 2.0f);
        }
        // Passes the scale from before this pass so the change can be compared against it.
        notifyScaleChanged(preScale);
    }
}
