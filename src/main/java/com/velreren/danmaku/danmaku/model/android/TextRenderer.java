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
    protected final float scale;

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
}
