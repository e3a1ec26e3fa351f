package com.iqiyi.basepay.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view whose text is painted with a left-to-right linear gradient (the red-packet amount).
 * With no gradient colours set it draws like a plain TextView.
 */
public class LinearTextView extends TextView {

    private int startColor;
    private int endColor;
    private boolean hasGradient;

    public LinearTextView(Context context) {
        super(context);
    }

    public LinearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Paints the text from startColor at the left to endColor at the right. */
    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.hasGradient = true;
        updateShader(getWidth());
        invalidate();
    }

    /** Back to the plain text colour. */
    public void clearGradient() {
        hasGradient = false;
        getPaint().setShader(null);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader(w);
    }

    private void updateShader(int width) {
        if (!hasGradient || width <= 0) {
            return;
        }
        getPaint().setShader(new LinearGradient(0, 0, width, 0, startColor, endColor, Shader.TileMode.CLAMP));
    }
}
