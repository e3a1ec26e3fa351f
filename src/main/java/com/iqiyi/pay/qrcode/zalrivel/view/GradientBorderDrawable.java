/*
 * Draws a rounded rectangle filled with a diagonal two-color gradient over a slightly smaller
 * rounded shape that casts a drop shadow. Callers set colors and shadow through the setters, then
 * call configurePaints. A bounds change only raises a flag. The rectangles and shader are rebuilt
 * on the next draw, and nothing is drawn while the rectangle is empty.
 */
package com.iqiyi.pay.qrcode.zalrivel.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import density.DensityUtils;

import org.velreren.context.QyContext;

public class GradientBorderDrawable extends Drawable {

    private ColorFilter colorFilter;
    /**
     * Set by onBoundsChange and cleared in updateRects, so geometry and shader are recomputed once
     * per bounds change rather than on every draw.
     */
    private boolean needsRectUpdate;
    private int shadowDy;
    private int shadowColor = 0;
    private float shadowRadius;
    private float cornerRadius = 0;
    private int gradientStartColor = 0;
    private int gradientEndColor = 0;

    private Paint gradientPaint = new Paint();
    private final RectF outerRect = new RectF();
    private Paint shadowPaint = new Paint();
    private final RectF insetRect = new RectF();

    public void setGradientColors(int gradientStartColor, int gradientEndColor, int cornerRadius) {
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
        this.cornerRadius = cornerRadius;
    }

    public void setShadow(int shadowColor, int shadowDy, int shadowRadius) {
        this.shadowDy = shadowDy;
        this.shadowRadius = shadowRadius;
        this.shadowColor = shadowColor;
    }

    /**
     * Must follow setShadow, since setShadowLayer copies shadowRadius, shadowDy and shadowColor
     * now; a later setShadow reaches the paint only when this runs again.
     */
    public void configurePaints() {
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setDither(true);
        this.shadowPaint.setStrokeWidth(0.0f);
        this.shadowPaint.setShadowLayer(shadowRadius, 0.0f, (float) shadowDy, shadowColor);

        this.gradientPaint.setAntiAlias(true);
        this.gradientPaint.setDither(true);
        this.gradientPaint.setStrokeWidth(0.0f);
    }

    private boolean updateRects() {
        if (needsRectUpdate) {
            needsRectUpdate = false;

            Rect bounds = getBounds();
            float left = bounds.left + this.shadowRadius;
            float right = bounds.right - this.shadowRadius;
            // Inset by shadowRadius on each side and shifted up by shadowDy; bounds 0,0,200,100
            // with radius 10 and dy 4 give 10,6,190,86.
            float top = (bounds.top + this.shadowRadius) - this.shadowDy;
            float bottom = (bounds.bottom - this.shadowRadius) - this.shadowDy;
            outerRect.set(left, top, right, bottom);

            int borderWidth = DensityUtils.dpToPx(QyContext.getAppContext(), 1.f);
            // One dp smaller per side; at 3 px per dp the example gives 13,9,187,83, so the
            // gradient covers it and only its offset shadow shows.
            insetRect.set(left + borderWidth, top + borderWidth, right - borderWidth, bottom - borderWidth);

            this.gradientPaint.setShader(new LinearGradient(left, top, right, bottom,
                    gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
        }
        // Empty when radius and offset use up the bounds; draw then paints nothing.
        return !outerRect.isEmpty();
    }

    @Override
    public void draw(Canvas canvas) {
        if (updateRects()) {
            canvas.drawRoundRect(insetRect, cornerRadius, cornerRadius, shadowPaint);
            canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, gradientPaint);
        }
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        this.shadowPaint.setColorFilter(colorFilter);
        this.gradientPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        needsRectUpdate = true;
    }
}
