/*
 * Draws the image through a circular clip, then draws a stroked ring over the circle's edge
 * outside that clip. The border setters change the shared paint and redraw, and onDraw recomputes
 * the centre and radius from the current size on each pass.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView shown as a circle (the largest one centred in the view), with an optional border
 * ring drawn on its edge.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused across draws instead of being allocated each time.
     */
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** The border's width in px; 0 draws none. */
    public void setBorderWidth(int width) {
        this.borderWidth = Math.max(0, width);
        borderPaint.setStrokeWidth(this.borderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the shorter side: a 100x60 view gives radius 30 centred at (50,30). With
        // a 4 px border the ring is drawn at radius 28, so its stroke spans 26 to 30 and stays
        // inside the circle. At size 0 nothing is drawn, not even the image.
        float radius = Math.min(cx, cy);
        if (radius <= 0) {
            return;
        }
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring before the border keeps the ring from being clipped with the image.
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
