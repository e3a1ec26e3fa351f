package com.velreren.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.BulletData;

/**
 * Measures and prepares the text of danmakus drawn on a canvas. Subclasses rebuild the text of
 * some types (images, replies) before it is measured, and may refuse to draw a danmaku whose
 * text has just changed so that it is drawn again from the new text.
 */
public class TextRenderer {

    /** The scaled density text and inline images are sized with. */
    protected float scale;

    public TextRenderer(float scaledDensity) {
        this.scale = scaledDensity > 0 ? scaledDensity : 1f;
    }

    /**
     * Called before a danmaku is drawn at left, top. Returns true when it may be drawn as it is;
     * the base renderer has nothing to prepare.
     */
    public boolean drawBackground(BaseDanmaku danmaku, BulletData<Canvas> canvas, float left, float top, Paint backgroundPaint,
                                  TextPaint textPaint) {
        return true;
    }

    /**
     * Measures the danmaku's text with paint: the width of its widest line goes to
     * danmaku.width and the danmaku is marked measured. Spanned text is laid out so that its
     * spans (images, sizes) count.
     */
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.text;
        float width = 0f;
        if (text != null && text.length() > 0) {
            if (text instanceof Spanned) {
                width = Layout.getDesiredWidth(text, paint);
            } else if (danmaku.lines != null && danmaku.lines.length > 1) {
                for (String line : danmaku.lines) {
                    width = Math.max(width, line == null ? 0f : paint.measureText(line));
                }
            } else {
                width = paint.measureText(text.toString());
            }
        }
        danmaku.width = (int) Math.ceil(width);
        danmaku.setMeasured(true);
    }

    /** The display's scaled density changed (a new view size or font scale). */
    public void setScaledDensity(float scaledDensity) {
        if (scaledDensity > 0) {
            this.scale = scaledDensity;
        }
    }

    /**
     * Draws danmaku with its top left corner at left, top: the outline first when its style has
     * one, then the text, each line below the one before.
     */
    public void drawDanmaku(BaseDanmaku danmaku, BulletData<Canvas> canvas, float left, float top, boolean fromWorkerThread,
                            AndroidRenderer.RenderConfig config) {
        TextPaint paint = config.getPaint(danmaku, fromWorkerThread);
        boolean outlined = danmaku.getTextStyle() != null && danmaku.getTextStyle().hasStroke();
        if (outlined) {
            config.applyPaintConfig(danmaku, paint, left, top, true);
            drawText(danmaku, canvas, left, top - paint.ascent(), paint, fromWorkerThread, true, config);
        }
        config.applyPaintConfig(danmaku, paint, left, top, false);
        drawText(danmaku, canvas, left, top - paint.ascent(), paint, fromWorkerThread, false, config);
    }

    /**
     * Draws the text of danmaku with the first baseline at top; isBorder tells the stroke pass
     * from the fill pass. Several lines are spaced by the paint's line height.
     */
    public void drawText(BaseDanmaku danmaku, BulletData<Canvas> canvas, float left, float top, TextPaint paint,
                         boolean isOutside, boolean isBorder, AndroidRenderer.RenderConfig config) {
        if (danmaku.lines != null && danmaku.lines.length > 1 && !(danmaku.text instanceof Spanned)) {
            float lineHeight = paint.descent() - paint.ascent();
            float y = top;
            for (String line : danmaku.lines) {
                if (line != null) {
                    canvas.drawText(line, 0, line.length(), left, y, paint);
                }
                y += lineHeight;
            }
            return;
        }
        CharSequence text = danmaku.text;
        if (text != null && text.length() > 0) {
            canvas.drawText(text, 0, text.length(), left, top, paint);
        }
    }
}
