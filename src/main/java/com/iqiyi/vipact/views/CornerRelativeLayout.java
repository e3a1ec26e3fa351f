package com.iqiyi.vipact.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.resource3.StyleableAttrs;

/**
 * Rounds any of its four corners independently. Children draw into an offscreen layer, then a
 * corner wedge is erased from that layer at each corner with a positive radius.
 */
public class CornerRelativeLayout extends RelativeLayout {
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Paint cornerPaint;
    private Paint layerPaint;
    private float topLeftRadius;
    private float topRightRadius;

    public CornerRelativeLayout(Context paramContext) {
        this(paramContext, null);
    }

    public CornerRelativeLayout(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public CornerRelativeLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        this(paramContext, paramAttributeSet, 0, 0);
    }

    /**
     * Every constructor ends here. Radii are read only after super has finished.
     */
    @TargetApi(21)
    public CornerRelativeLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2) {
        super(paramContext, paramAttributeSet, paramInt1, paramInt2);
        initAttributes(paramContext, paramAttributeSet);
    }

    private void drawBottomLeftCorner(Canvas paramCanvas) {
        // A zero or negative radius leaves this corner square.
        if (this.bottomLeftRadius <= 0.0F) {
            return;
        }
        int i = getHeight();
        // Wedge between the square corner and the quarter circle. With height 100 and radius 20 it
        // runs (0,80) to (0,100) to (20,100), then arcs from 90° to 180° in rect (0,60,40,100),
        // back to (0,80).
        Object localObject = new Path();
        ((Path)localObject).moveTo(0.0F, i - this.bottomLeftRadius);
        ((Path)localObject).lineTo(0.0F, i);
        ((Path)localObject).lineTo(this.bottomLeftRadius, i);
        ((Path)localObject).arcTo(new RectF(0.0F, i - 2.0F * this.bottomLeftRadius, this.bottomLeftRadius * 2.0F, i), 90.0F, 90.0F);
        ((Path)localObject).close();
        paramCanvas.drawPath((Path)localObject, this.cornerPaint);
    }

    private void drawBottomRightCorner(Canvas paramCanvas) {
        if (this.bottomRightRadius <= 0.0F) {
            return;
        }
        int i = getHeight();
        int j = getWidth();
        Path localPath = new Path();
        localPath.moveTo(j - this.bottomRightRadius, i);
        localPath.lineTo(j, i);
        localPath.lineTo(j, i - this.bottomRightRadius);
        // Oval centred at (w-r, h-r). The arc runs from 0° at (w, h-r) to 90° at (w-r, h), the
        // corner's two tangent points.
        localPath.arcTo(new RectF(j - 2.0F * this.bottomRightRadius, i - 2.0F * this.bottomRightRadius, j, i), 0.0F, 90.0F);
        localPath.close();
        paramCanvas.drawPath(localPath, this.cornerPaint);
    }

    private void drawTopLeftCorner(Canvas paramCanvas) {
        if (this.topLeftRadius <= 0.0F) {
            return;
        }
        Object localObject = new Path();
        ((Path)localObject).moveTo(0.0F, this.topLeftRadius);
        ((Path)localObject).lineTo(0.0F, 0.0F);
        ((Path)localObject).lineTo(this.topLeftRadius, 0.0F);
        ((Path)localObject).arcTo(new RectF(0.0F, 0.0F, this.topLeftRadius * 2.0F, this.topLeftRadius * 2.0F), -90.0F, -90.0F);
        ((Path)localObject).close();
        paramCanvas.drawPath((Path)localObject, this.cornerPaint);
    }

    private void drawTopRightCorner(Canvas paramCanvas) {
        if (this.topRightRadius <= 0.0F) {
            return;
        }
        int i = getWidth();
        Object localObject = new Path();
        ((Path)localObject).moveTo(i - this.topRightRadius, 0.0F);
        ((Path)localObject).lineTo(i, 0.0F);
        ((Path)localObject).lineTo(i, this.topRightRadius);
        ((Path)localObject).arcTo(new RectF(i - 2.0F * this.topRightRadius, 0.0F, i, 2.0F * this.topRightRadius), 0.0F, -90.0F);
        ((Path)localObject).close();
        paramCanvas.drawPath((Path)localObject, this.cornerPaint);
    }

    private void initAttributes(Context paramContext, AttributeSet paramAttributeSet) {
        float f;
        if (paramAttributeSet != null)  {
            // cornerRadius (default 0) is the fallback for each per-corner attribute. With
            // cornerRadius 12px and bottomLeftRadius 0, three corners round at 12px and
            // bottom-left stays square. Without attributes, all radii stay 0 and nothing is
            // clipped.
            TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, StyleableAttrs.cornerRelativeLayout);
            f = localTypedArray.getDimension(StyleableAttrs.cornerRadius, 0.0F);
            this.topLeftRadius = localTypedArray.getDimension(StyleableAttrs.topLeftRadius, f);
            this.topRightRadius = localTypedArray.getDimension(StyleableAttrs.topRightRadius, f);
            this.bottomLeftRadius = localTypedArray.getDimension(StyleableAttrs.bottomLeftRadius, f);
            this.bottomRightRadius = localTypedArray.getDimension(StyleableAttrs.bottomRightRadius, f);
            // The TypedArray must be recycled once read.
            localTypedArray.recycle();
        }
        // DST_OUT clears the layer wherever a corner shape is drawn
        cornerPaint = new Paint();
        // With DST_OUT only source alpha counts: opaque alpha erases fully, and anti-aliasing
        // softens the curved edge.
        cornerPaint.setColor(-1);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        // Without an xfermode the layer is composited back normally on restore.
        layerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas paramCanvas) {
        // The layer keeps DST_OUT from erasing what the parent already drew behind this view. 31
        // equals Canvas.ALL_SAVE_FLAG. The bounds come from the canvas, not from this view.
        paramCanvas.saveLayer(new RectF(0.0F, 0.0F, paramCanvas.getWidth(), paramCanvas.getHeight()), this.layerPaint, 31);
        super.dispatchDraw(paramCanvas);
        // Corners are erased only after the children have drawn. Drawing them first would leave
        // nothing to erase.
        drawTopLeftCorner(paramCanvas);
        drawTopRightCorner(paramCanvas);
        drawBottomLeftCorner(paramCanvas);
        drawBottomRightCorner(paramCanvas);
        paramCanvas.restore();
    }

    /**
     * One radius for all four corners; invalidate triggers a redraw with it.
     */
    public void setAllDiagonal(float paramFloat) {
        this.topLeftRadius = paramFloat;
        this.bottomRightRadius = paramFloat;
        this.topRightRadius = paramFloat;
        this.bottomLeftRadius = paramFloat;
        invalidate();
    }

    /**
     * Arguments run clockwise: top-left, top-right, bottom-right, bottom-left.
     */
    public void setAllDiagonal(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {
        this.topLeftRadius = paramFloat1;
        this.bottomRightRadius = paramFloat3;
        this.topRightRadius = paramFloat2;
        this.bottomLeftRadius = paramFloat4;
        invalidate();
    }
}
