/*
 * Draws the blurred bitmap from the RealtimeBlurView base at 60% alpha, then two vertical
 * gradients and an overlay over the whole view. The gradients start as zero-length placeholders;
 * onMeasure rebuilds them to run from the top to the measured height and installs them in their
 * paints, reusing the old shader when the height is unchanged. The disabled flag skips blur
 * updates, the blurred bitmap and both gradients, leaving only the overlay.
 */
package com.velreren.video.iv.baseui.dimmer.simple;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.galrivan.iv.ivcore.renderscript.RealtimeBlurView;

public class HomeTopShaderView extends RealtimeBlurView {

    private final Rect bounds = new Rect();

    private ResizableGradient topGradient;

    private ResizableGradient bottomGradient;

    private final Paint topPaint, bottomPaint, overlayPaint;

    private boolean disabled = false;

    public HomeTopShaderView(Context context) {
        this(context, null);
    }

    public HomeTopShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBlurRadius(7.0f);
        setDownsampleFactor(4.0f);

        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With a transparent color the overlay rect leaves the canvas unchanged.
        overlayPaint.setColor(Color.TRANSPARENT);

        // Set default gradients
        topGradient = new ResizableGradient(0, 0, 0, 0,
                new int[] {0xFF001329, 0x99001329, 0x00001329},
                new float[] {0f, .5f, 1f},
                Shader.TileMode.CLAMP);
        bottomGradient = new ResizableGradient(0, 0, 0, 0,
                new int[] { 0xFF0D151E, 0x000D151E },
                new float[] { 0f, 1f },
                Shader.TileMode.CLAMP);
    }

    @Override
    protected void drawBlurredBitmap(Canvas canvas, Bitmap bitmap, Paint paint) {
        if (!disabled) {
            // 153 of 255 is 60% opacity, set on the paint the base class passes in.
            paint.setAlpha(153); // 60%
            super.drawBlurredBitmap(canvas, bitmap, paint);
        }
    }

    @Override
    protected void updateBlur() {
        if (!disabled) {
            super.updateBlur();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!disabled) {
            // The bottom gradient is painted first and the top gradient over it, both across the
            // full bounds.
            canvas.drawRect(bounds, bottomPaint);

            canvas.drawRect(bounds, topPaint);
        }
        canvas.drawRect(bounds, overlayPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both gradients run from y=0 to the measured height, opaque at the top and fully
        // transparent at the bottom edge.
        topGradient = topGradient.resize(0, 0, 0, getMeasuredHeight());
        bottomGradient = bottomGradient.resize(0, 0, 0, getMeasuredHeight());

        topPaint.setShader(topGradient);
        bottomPaint.setShader(bottomGradient);

        // bounds keeps left and top at 0, so it always covers the measured size from the origin.
        bounds.right = getMeasuredWidth();
        bounds.bottom = getMeasuredHeight();
    }

    /**
     * Remembers its constructor arguments so it can build a copy with new endpoints; copies share
     * the same colors and positions arrays.
     */
    private static class ResizableGradient extends LinearGradient {
        
        private final RectF bounds;
        
        private final int[] colors;
        
        private final float[] positions;
        
        private final TileMode tileMode;

        public ResizableGradient(float x0, float y0, float x1, float y1, int[] colors, float[] positions,
                                 TileMode tileMode) {
            super(x0, y0, x1, y1, colors, positions, tileMode);
            this.bounds = new RectF(x0, y0, x1, y1);
            this.colors = colors;
            this.positions = positions;
            this.tileMode = tileMode;
        }

        public ResizableGradient resize(float x0, float y0, float x1, float y1) {
            // Exact float comparison: identical endpoints return this, so measuring again at the
            // same height keeps the current shader.
            if (bounds.left == x0 && bounds.top == y0
                    && bounds.right == x1 && bounds.bottom == y1) {
                return this;
            } else {
                return new ResizableGradient(x0, y0, x1, y1, colors, positions, tileMode);
            }
        }
    }
}
