package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text changes colour from the left as a progress (0-100, a percentage of the
 * view width) grows: the part left of the progress line is drawn in inverseColor, the rest in
 * normalColor, with a hard edge between them. The text is drawn on one line from the left
 * padding, centred vertically. normalColor starts as the text colour.
 */
public class InverseTextView extends AppCompatTextView {

    protected float progress;
    protected int normalColor;
    protected int inverseColor;
    private TextPaint inversePaint;

    public InverseTextView(Context context) {
        super(context);
        initPaint(context, null);
    }

    public InverseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public InverseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context, attrs);
    }

    /**
     * Runs at the end of every constructor; subclasses set up their own paints here.
     */
    protected void initPaint(Context context, AttributeSet attrs) {
        normalColor = getCurrentTextColor();
        inverseColor = normalColor;
        inversePaint = new TextPaint();
        inversePaint.setAntiAlias(true);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        invalidate();
    }

    public void setInverseColor(int inverseColor) {
        this.inverseColor = inverseColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (inversePaint == null) {
            super.onDraw(canvas);
            return;
        }
        String text = getText() == null ? "" : getText().toString();
        inversePaint.setTextSize(getTextSize());
        inversePaint.setTypeface(getTypeface());
        int width = getMeasuredWidth();
        float left = getPaddingLeft();
        float y = getHeight() / 2.0F - (inversePaint.descent() / 2.0F + inversePaint.ascent() / 2.0F);
        float textWidth = inversePaint.measureText(text);
        float dis = progress * width / 100.0F;
        if (dis <= left) {
            inversePaint.setShader(null);
            inversePaint.setColor(normalColor);
        } else if (dis >= left + textWidth) {
            inversePaint.setShader(null);
            inversePaint.setColor(inverseColor);
        } else {
            float per = (dis - left) / textWidth;
            inversePaint.setColor(normalColor);
            inversePaint.setShader(new LinearGradient(left, 0, left + textWidth, 0,
                    new int[] {inverseColor, normalColor}, new float[] {per, per}, Shader.TileMode.CLAMP));
        }
        canvas.drawText(text, left, y, inversePaint);
    }
}
