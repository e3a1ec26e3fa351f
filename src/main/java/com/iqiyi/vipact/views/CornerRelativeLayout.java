/*
 * A RelativeLayout that rounds any of its four corners separately by cutting them out after its
 * children have drawn. Radii come from XML attributes, with one shared default and four per-corner
 * overrides, or from the setAllDiagonal setters. Each draw opens an offscreen layer, draws the
 * children into it, erases each corner's outer wedge with a DST_OUT paint, and then composites the
 * layer back. Corners with a radius of zero or less are skipped, so they stay square.
 */
package com.iqiyi.vipact.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.resource3.StyleableAttrs;

public class CornerRelativeLayout extends RelativeLayout {
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Paint cornerPaint;
    private Paint layerPaint;
    private float topLeftRadius;
    private float topRightRadius;

    public CornerRelativeLayout(Context context) {
        this(context, null);
    }

    public CornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, 0, 0);
    }

    /**
     * The four-argument View constructor exists only from API 21, and every shorter constructor
     * chains into this one.
     */
    @TargetApi(21)
    public CornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * This draws the wedge outside a quarter circle at the bottom-left. With height 100 and radius
     * 20, the path runs (0,80) → (0,100) → (20,100), then arcs over the oval (0,60,40,100) from
     * 90° to 180° and ends back at (0,80).
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (this.bottomLeftRadius <= 0.0F) {
            return;
        }
        int height = getHeight();
        Path path = new Path();
        path.moveTo(0.0F, height - this.bottomLeftRadius);
        path.lineTo(0.0F, height);
        path.lineTo(this.bottomLeftRadius, height);
        path.arcTo(new RectF(0.0F, height - 2.0F * this.bottomLeftRadius, this.bottomLeftRadius * 2.0F, height), 90.0F, 90.0F);
        path.close();
        canvas.drawPath(path, this.cornerPaint);
    }

    /**
     * This erases the bottom-right wedge. With width 200, height 100 and radius 20, the path runs
     * (180,100) → (200,100) → (200,80), then arcs over the oval (160,60,200,100) from 0° to 90°
     * and ends at (180,100).
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (this.bottomRightRadius <= 0.0F) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        Path path = new Path();
        path.moveTo(width - this.bottomRightRadius, height);
        path.lineTo(width, height);
        path.lineTo(width, height - this.bottomRightRadius);
        path.arcTo(new RectF(width - 2.0F * this.bottomRightRadius, height - 2.0F * this.bottomRightRadius, width, height), 0.0F, 90.0F);
        path.close();
        canvas.drawPath(path, this.cornerPaint);
    }

    /**
     * The top-left corner needs no size lookup. With radius 20, the path runs (0,20) → (0,0) →
     * (20,0), then arcs counter-clockwise over the oval (0,0,40,40) from -90° to 180° and closes
     * at (0,20). This leaves the area between the square corner and the curve.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (this.topLeftRadius <= 0.0F) {
            return;
        }
        Path path = new Path();
        path.moveTo(0.0F, this.topLeftRadius);
        path.lineTo(0.0F, 0.0F);
        path.lineTo(this.topLeftRadius, 0.0F);
        path.arcTo(new RectF(0.0F, 0.0F, this.topLeftRadius * 2.0F, this.topLeftRadius * 2.0F), -90.0F, -90.0F);
        path.close();
        canvas.drawPath(path, this.cornerPaint);
    }

    /**
     * This erases the top-right wedge. With width 200 and radius 20, the path runs (180,0) →
     * (200,0) → (200,20), then arcs counter-clockwise over the oval (160,0,200,40) from 0° to -90°
     * and ends at (180,0).
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (this.topRightRadius <= 0.0F) {
            return;
        }
        int width = getWidth();
        Path path = new Path();
        path.moveTo(width - this.topRightRadius, 0.0F);
        path.lineTo(width, 0.0F);
        path.lineTo(width, this.topRightRadius);
        path.arcTo(new RectF(width - 2.0F * this.topRightRadius, 0.0F, width, 2.0F * this.topRightRadius), 0.0F, -90.0F);
        path.close();
        canvas.drawPath(path, this.cornerPaint);
    }

    /**
     * When attrs is null, such as in the one-argument constructor, no attributes are read and all
     * radii stay 0, so no corner is cut until a setter is called.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        float defaultRadius;
        if (attrs != null)  {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.cornerRelativeLayout);
            // Each per-corner attribute falls back to this shared radius. For example,
            // cornerRadius 8px with topLeftRadius 16px gives 16 at the top-left and 8 at the other
            // three corners. getDimension returns pixels.
            defaultRadius = typedArray.getDimension(StyleableAttrs.cornerRadius, 0.0F);
            this.topLeftRadius = typedArray.getDimension(StyleableAttrs.topLeftRadius, defaultRadius);
            this.topRightRadius = typedArray.getDimension(StyleableAttrs.topRightRadius, defaultRadius);
            this.bottomLeftRadius = typedArray.getDimension(StyleableAttrs.bottomLeftRadius, defaultRadius);
            this.bottomRightRadius = typedArray.getDimension(StyleableAttrs.bottomRightRadius, defaultRadius);
            // The TypedArray must be recycled after use, and that is why all reads happen before
            // this line.
            typedArray.recycle();
        }
        // DST_OUT clears the layer wherever a corner shape is drawn
        cornerPaint = new Paint();
        // DST_OUT scales what is already in the layer by one minus this paint's alpha, so with an
        // opaque paint the colour does not matter and covered pixels are fully cleared.
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // With no xfermode, restoring the layer composites it over the parent in the normal way.
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer keeps DST_OUT from erasing what the parent already drew behind this view. The
        // bounds come from the canvas, not from this view.
        canvas.saveLayer(new RectF(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight()), this.layerPaint, Canvas.ALL_SAVE_FLAG);
        // Children must be drawn before the corners are cut, or the cut would happen on an empty
        // layer and the children would then cover it.
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        // This restore matches the saveLayer above and merges the trimmed layer onto the real
        // canvas.
        canvas.restore();
    }

    /**
     * This sets one radius on all four corners. invalidate schedules a redraw so the new cut shows
     * on the next frame.
     */
    public void setAllDiagonal(float radius) {
        this.topLeftRadius = radius;
        this.bottomRightRadius = radius;
        this.topRightRadius = radius;
        this.bottomLeftRadius = radius;
        invalidate();
    }

    /**
     * Arguments run clockwise from the top-left. A value of zero or less leaves that corner
     * square.
     */
    public void setAllDiagonal(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeftRadius = topLeft;
        this.bottomRightRadius = bottomRight;
        this.topRightRadius = topRight;
        this.bottomLeftRadius = bottomLeft;
        invalidate();
    }
}
