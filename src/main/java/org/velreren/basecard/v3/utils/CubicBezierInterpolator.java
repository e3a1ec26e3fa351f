package org.velreren.basecard.v3.utils;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * The easing curve of a cubic Bezier from (0, 0) to (1, 1) with the control points (x1, y1) and
 * (x2, y2), as in CSS cubic-bezier().
 */
public class CubicBezierInterpolator implements Interpolator {

    private final Interpolator mDelegate;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        mDelegate = PathInterpolatorCompat.create(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        return mDelegate.getInterpolation(input);
    }
}
