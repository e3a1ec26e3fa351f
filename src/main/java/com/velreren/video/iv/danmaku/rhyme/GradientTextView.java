/*
 * Draws the text with a horizontal linear gradient spanning the measured text width whenever
 * gradient colors are set. setGradientColor stores the colors and sets the plain text color to the
 * first one, while setTextColor drops the gradient so a single color is drawn. The shader is
 * rebuilt from the current text on every draw.
 */
package com.velreren.video.iv.danmaku.rhyme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class GradientTextView extends TextView {

    private int[] gradientColors;

    private Paint paint;

    private Rect textBounds = new Rect();

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps onDraw invoked for this view.
        setWillNotDraw(false);
    }

    private boolean canApplyGradient() {
        return true;
    }

    @Override
    public int getHighlightColor() {
        return super.getHighlightColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        paint = getPaint();
        // The paint is shared with the TextView and keeps its shader between draws, so it is reset
        // first; otherwise text drawn after setTextColor would still show the old gradient.
        paint.setShader(null);

        if (gradientColors != null && !TextUtils.isEmpty(text) && canApplyGradient()) {
            float textWidth = paint.measureText(text);

            //获取文字尺寸大小
            paint.getTextBounds(text, 0, text.length(), textBounds);

            // With positions left null the colors are spaced evenly, so for two colors and a 120px
            // text width the first sits at x=0 and the second at x=120; CLAMP holds the edge
            // colors beyond that range.
            LinearGradient gradient = new LinearGradient(
                    0, 0,
                    textWidth, 0,
                    gradientColors,
                    null,
                    Shader.TileMode.CLAMP);

            paint.setShader(gradient);
        }

        super.onDraw(canvas);
    }

    public void setGradientColor(int[] colors) {
        // A null or empty array falls back to opaque white.
        int fallbackColor = colors != null && colors.length > 0 && canApplyGradient() ? colors[0] : 0xFFFFFFFF;
        super.setTextColor(fallbackColor);
        gradientColors = colors;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // A null array makes onDraw skip the shader.
        gradientColors = null;
    }
}
