/*
 * A RelativeLayout that draws a shadow behind its children. The shadow can be a rectangle, a
 * circle or a rounded rectangle. Measuring runs twice: the first pass gives the size, and from it
 * the shadow bounds and padding are computed so each chosen side and the offset leave room. The
 * second pass lays out the children inside that padding. onDraw rebuilds the paint from the
 * current fields, so the setters only store a value and ask for layout and a redraw.
 */
package com.galrivan.iv.ivcore.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.startup.DpUtil;

import iv.resourceIdsExtra.AutoScaleStyleable;

public class ShadowLayout extends RelativeLayout {


    private Paint paint;

    private RectF bounds;

    private int shadowColor = 0;
    private float shadowRadius = 0;
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * Each hex digit is one side flag, as the onMeasure bit tests show. The default enables all
     * four sides.
     */
    private int shadowSides = 0x1111; //左上右下
    /**
     * 0x01 draws a rectangle and 0x10 draws a circle. Any other value, including this default,
     * draws a rounded rectangle.
     */
    private int shadowShape = 0x100;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();
        initAttributes(attrs);

    }


    private float dpToPx(final float dpValue) {
        Resources r = getContext().getResources();
        float dp = dpValue;
        float px = dp * r.getDisplayMetrics().density;
        // Adding 0.5 rounds a later cast to int. As a result dpToPx(0) returns 0.5, not 0.
        return px + 0.5f;
    }

    private void initAttributes(final AttributeSet attrs) {
        // The shadow layer on drawn shapes is rendered through a software layer.
        // setWillNotDraw(false) makes this ViewGroup call onDraw at all.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        TypedArray a = getContext().obtainStyledAttributes(attrs, AutoScaleStyleable.ShadowLayout);

        if (a != null) {
            shadowColor = a.getColor(AutoScaleStyleable.ShadowLayout_shadowColor, getContext().getResources().getColor(android.R.color.black));
            shadowRadius = a.getDimension(AutoScaleStyleable.ShadowLayout_shadowRadius, dpToPx(0));
            offsetX = a.getDimension(AutoScaleStyleable.ShadowLayout_shadowDx, dpToPx(0));
            offsetY = a.getDimension(AutoScaleStyleable.ShadowLayout_shadowDy, dpToPx(0));
            shadowSides = a.getInt(AutoScaleStyleable.ShadowLayout_shadowSides, 0x1111);
            shadowShape = a.getInt(AutoScaleStyleable.ShadowLayout_shadowShape, 0x100);
            a.recycle();
        }

        updatePaint();
    }

    private void updatePaint() {
        paint.reset();
        paint.setAntiAlias(true);
        // The shape is filled with a fully transparent color. The shadow layer supplies the
        // radius, offset and color that are seen.
        paint.setColor(0);
        paint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilding here picks up values changed by setShadowColor or setShadowRadius, which do
        // not touch the paint themselves.
        updatePaint();
        if (shadowShape == 0x01) {
            canvas.drawRect(bounds, paint);
        } else if (shadowShape == 0x10) {
            // The circle fits the smaller side of the bounds, centred in them.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, paint);
        } else {
            // The corner radius is fixed at 10 dp and does not follow any attribute.
            canvas.drawRoundRect(bounds, DpUtil.dp2px(10), DpUtil.dp2px(10), paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass supplies the measured size used below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float availableWidth;
        float availableHeight;


        float startX = 0;
        float startY = 0;


        float spacing = shadowRadius;

        int paddingL = 0;
        int paddingT = 0;
        int paddingR = 0;
        int paddingB = 0;


        // For example, with a measured size of 200 by 100, radius 10, all sides enabled and
        // offsetY 4, the bounds become 10,10 to 190,86 and the padding becomes 10,10,10,14.
        availableWidth = getMeasuredWidth();
        availableHeight = getMeasuredHeight();
        getWidth();
        // 0x1: left, 0x10: top, 0x100: right, 0x1000: bottom
        if ((shadowSides & 0x1) == 0x1) {
            startX = spacing;
            paddingL = (int) spacing;
        }

        if ((shadowSides & 0x10) == 0x10) {
            startY = spacing;
            paddingT = (int) spacing;
        }

        if ((shadowSides & 0x100) == 0x100) {
            availableWidth = getMeasuredWidth() - spacing;
            paddingR = (int) spacing;
        }


        if ((shadowSides & 0x1000) == 0x1000) {
            availableHeight = getMeasuredHeight() - spacing;
            paddingB = (int) spacing;
        }

        // A positive offset shrinks the bounds and grows the padding only on the bottom or right,
        // toward where the shadow is shifted.
        if (offsetY != 0) {
            availableHeight -= offsetY;
            paddingB += (int) offsetY;
        }

        if (offsetX != 0) {
            availableWidth -= offsetX;
            paddingR += (int) offsetX;
        }

        bounds.left = startX;
        bounds.top = startY;
        bounds.right = availableWidth;
        bounds.bottom = availableHeight;

        // This replaces any padding from the layout file. The second measure then fits the
        // children inside the shadow margins.
        setPadding(paddingL, paddingT, paddingR, paddingB);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // Layout is requested as well as a redraw, so the bounds and padding are recomputed in
        // onMeasure.
        requestLayout();
        postInvalidate();

    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        // The radius sets both the blur and the side spacing, so a new measure is needed before
        // drawing.
        requestLayout();
        postInvalidate();
    }
}
