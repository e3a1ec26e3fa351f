package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a soft shadow behind each visible child (shadow radius in px and
 * colour; a radius or colour of 0 draws none). The shadow spreads outside the child, so leave
 * padding or margin for it.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float shadowRadius;
    private int shadowColor = 0x33000000;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // shadow layers on shapes need software drawing before Android 9
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setColor(Color.TRANSPARENT);
        updatePaint();
    }

    public void setShadowRadius(float radius) {
        this.shadowRadius = Math.max(0f, radius);
        updatePaint();
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        updatePaint();
    }

    private void updatePaint() {
        if (shadowRadius > 0 && shadowColor != 0) {
            shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
            shadowPaint.setColor(shadowColor);
        } else {
            shadowPaint.clearShadowLayer();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shadowRadius > 0 && shadowColor != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    canvas.drawRect(rect, shadowPaint);
                }
            }
        }
        super.dispatchDraw(canvas);
    }
}
