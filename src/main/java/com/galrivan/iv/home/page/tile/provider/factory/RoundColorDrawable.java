/*
 * Solid-color drawable clipped to a rounded rectangle. draw hands ColorDrawable a wrapper canvas
 * whose drawRect overloads paint the cached rounded path onto the real canvas instead.
 * onBoundsChange rebuilds that path from the current bounds and the eight radius slots.
 */
package com.galrivan.iv.home.page.tile.provider.factory;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

import java.util.Arrays;

public class RoundColorDrawable extends ColorDrawable {

    private final RectF tempRectF = new RectF();
    private final Path mPath = new Path();
    /**
     * Eight slots hold x/y pairs per corner in the order top-left, top-right, bottom-right,
     * bottom-left, the layout Path.addRoundRect expects.
     */
    private final float[] mRadius = new float[8];
    private MCanvas mCanvas = new MCanvas();

    /**
     * Only the three drawRect overloads are redirected. Each ignores its rectangle and draws mPath
     * with the given paint, so the path must match the current bounds.
     */
    private class MCanvas extends Canvas{

        private Canvas base;

        @Override
        public void drawRect(final float left, final float top, final float right, final float bottom, final Paint paint) {
            base.drawPath(mPath, paint);
        }

        @Override
        public void drawRect(final Rect r, final Paint paint) {
            base.drawPath(mPath, paint);
        }

        @Override
        public void drawRect(final RectF rect, final Paint paint) {
            base.drawPath(mPath, paint);
        }

        public void setBase(final Canvas canvas){
            base = canvas;
        }

    }

    public RoundColorDrawable(final int color) {
        super(color);
    }

    private void updatePath(final Rect resultBounds) {
        tempRectF.set(resultBounds);
        mPath.reset();
        mPath.addRoundRect(tempRectF, mRadius, Path.Direction.CW);
    }

    @Override
    public void draw(final Canvas canvas) {
        try {
            // The real canvas is set only for the duration of the draw. The finally block clears
            // it, so the wrapper does not keep the caller's canvas after draw returns or throws.
            mCanvas.setBase(canvas);
            super.draw(mCanvas);
        }finally {
            mCanvas.setBase(null);
        }
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // The path is built only here, so radii from setRadii take effect at the next bounds
        // change after that call.
        updatePath(bounds);
    }

    public void setRadii(final float radius[]) {
        // Clearing first means an unsupported length, such as 2 values, leaves all corners square.
        Arrays.fill(mRadius, 0);
        // Four values are duplicated into pairs: [2,4,6,8] becomes [2,2,4,4,6,6,8,8].
        if (radius.length == 4) {
            for (int i = 0; i < radius.length; i++) {
                mRadius[i * 2] = radius[i];
                mRadius[(i * 2) + 1] = radius[i];
            }
        } else if (radius.length == 8) {
            System.arraycopy(radius, 0, mRadius, 0, radius.length);
        } else if (radius.length == 1) {
            Arrays.fill(mRadius, radius[0]);
        }
    }
}
