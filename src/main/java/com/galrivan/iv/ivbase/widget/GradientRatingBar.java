package com.galrivan.iv.ivbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin score bar: a pale track with the filled part drawn as a gradient that runs from the
 * progress color, half transparent, to the full color. The progress counts against a maximum
 * of 10, so a score of 8 fills four fifths of the bar.
 */
public class GradientRatingBar extends View {

    private static final int DEFAULT_MAX = 10;
    private static final int TRACK_COLOR = 0x33FFFFFF;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int max = DEFAULT_MAX;
    private int progress;
    private int progressColor = Color.WHITE;

    public GradientRatingBar(Context context) {
        this(context, null);
    }

    public GradientRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(TRACK_COLOR);
    }

    /**
     * Values are clamped to 0..max.
     */
    public void setProgress(int progress) {
        int value = Math.max(0, Math.min(progress, max));
        if (value != this.progress) {
            this.progress = value;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * A max below 1 is taken as 1; the current progress is clamped to the new max.
     */
    public void setMax(int max) {
        this.max = Math.max(1, max);
        setProgress(progress);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public int getProgressColor() {
        return progressColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (progress <= 0) {
            return;
        }
        float end = left + (right - left) * progress / max;
        int startColor = (progressColor & 0x00FFFFFF) | 0x80000000;
        progressPaint.setShader(new LinearGradient(left, 0f, end, 0f, startColor, progressColor,
                Shader.TileMode.CLAMP));
        rect.set(left, top, end, bottom);
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
