/*
 * Clips both the frame's own drawing and its children to a tab outline rebuilt in every onMeasure.
 * The outline is designed for a height of 600 units and scaled to the measured height. Bit 0 of
 * position curves the left edge and bit 1 the right edge; an unset bit leaves a square corner.
 */
package com.iqiyi.pay.qrcode.zalrivel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;

import appmeta.StyleableRes;

import com.galrivan.iv.ivcore.widget.AutoSpecFrameLayout;

public class IVPaymentTabView extends AutoSpecFrameLayout {

    private final Path tabPath = new Path();
    @SuppressWarnings("unused")
    private final Paint tabPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The constructor replaces this 3 with the styled attribute, or with 0 when it is absent, so
     * both corners stay square unless set.
     */
    private int position = 3;

    public IVPaymentTabView(Context context) {
        this(context, null);
    }

    public IVPaymentTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IVPaymentTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = null;
        try {
            if (null != attrs) {
                a = context.obtainStyledAttributes(attrs, StyleableRes.styleableAttrs);
            }
            position = null != a ? a.getInteger(StyleableRes.positionIndex, 0) : 0;
        } catch (Exception e) {
            Log.e("IVPaymentTabView", "IVPaymentTabView: ", e);
        } finally {
            if (null != a) {
                a.recycle();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int save = canvas.save();
        tabPath.setFillType(Path.FillType.EVEN_ODD);
        canvas.clipPath(tabPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void draw(Canvas canvas) {
        final int save = canvas.save();
        tabPath.setFillType(Path.FillType.EVEN_ODD);
        canvas.clipPath(tabPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        tabPath.reset();

        float w = getMeasuredWidth();
        float h = getMeasuredHeight();
        // Design units to pixels: a 120 px tall view gives 0.2, so the left curve runs from
        // (0,120) to (60,0).
        float hr = h / 600.0f;

        // Zero height leaves the path reset and empty, so the clip hides all content.
        if (0 == hr) return;

        tabPath.moveTo(0, 600.0f * hr);

        if (position % 2 == 1) {
            tabPath.cubicTo(250.0f * hr, 600.0f * hr, 40.0f * hr, 0, 300.0f * hr, 0);
        } else {
            tabPath.lineTo(0, 0);
            tabPath.lineTo(300.0f * hr, 0);
        }
        // Tests bit 1: positions 2 and 3 curve the right edge, 0 and 1 keep it square.
        if (position / 2 % 2 == 1) {
            tabPath.lineTo(w - 300.0f * hr, 0);
            tabPath.cubicTo(w - 40.0f * hr, 0, w - 250.0f * hr, 600.0f * hr, w - 0, 600.0f * hr);
        } else {
            tabPath.lineTo(w - 0, 0);
            tabPath.lineTo(w - 0, 600.0f * hr);
        }
        tabPath.close();
    }

    /**
     * Takes effect only when onMeasure next rebuilds the path.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
