package com.velreren.qyui.style.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

/**
 * A solid colour background with rounded corners, each corner with its own radius (the eight
 * values of a path's round rect). Views whose background is one (e.g. an image with a css
 * radius) let their marks match its corners.
 */
public class RoundColorDrawable extends ColorDrawable {

    private float[] mCornerRadii;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundColorDrawable(int color) {
        super(color);
    }

    public RoundColorDrawable(int color, float[] cornerRadii) {
        super(color);
        mCornerRadii = cornerRadii;
    }

    public float[] getCornerRadii() {
        return mCornerRadii;
    }

    public void setCornerRadii(float[] cornerRadii) {
        mCornerRadii = cornerRadii;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mCornerRadii == null || mCornerRadii.length != 8) {
            super.draw(canvas);
            return;
        }
        mPaint.setColor(getColor());
        mRect.set(getBounds());
        mPath.reset();
        mPath.addRoundRect(mRect, mCornerRadii, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
    }
}
