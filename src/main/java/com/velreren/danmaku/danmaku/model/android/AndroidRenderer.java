package com.velreren.danmaku.danmaku.model.android;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.TextStyle;

/**
 * Canvas drawing of danmaku. RenderConfig holds the paints the text renderers draw with and sets
 * them up for each danmaku: size, colour and alpha, and the stroke pass of outlined text.
 */
public class AndroidRenderer {

    private AndroidRenderer() {
    }

    /**
     * The paint set-up shared by the text renderers. Each thread that draws gets its own paint
     * (the UI thread and the cache worker draw at the same time).
     */
    public static class RenderConfig {

        /** Stroke width of outlined text, in px at a scaled density of 1. */
        private static final float STROKE_WIDTH = 1.5f;

        private final TextPaint uiPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint workerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        private float scaledDensity = 1f;
        private Typeface typeface;
        private boolean fakeBold;
        /** 0-255, multiplied into every danmaku's own alpha. */
        private int alpha = 255;

        public void setScaledDensity(float scaledDensity) {
            this.scaledDensity = scaledDensity > 0 ? scaledDensity : 1f;
        }

        public void setTypeface(Typeface typeface) {
            this.typeface = typeface;
        }

        public void setFakeBold(boolean fakeBold) {
            this.fakeBold = fakeBold;
        }

        public void setAlpha(int alpha) {
            this.alpha = Math.max(0, Math.min(255, alpha));
        }

        /**
         * The paint for danmaku, sized to its text size, in its text colour and fill style.
         */
        public TextPaint getPaint(BaseDanmaku danmaku, boolean fromWorkerThread) {
            TextPaint paint = fromWorkerThread ? workerPaint : uiPaint;
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
            paint.setFakeBoldText(fakeBold);
            float size = danmaku.getTextSize();
            if (size > 0) {
                paint.setTextSize(size);
            }
            TextStyle style = danmaku.getTextStyle();
            paint.setColor(style != null ? style.getTextColor() : 0xFFFFFFFF);
            return paint;
        }

        /**
         * Sets paint for one pass over danmaku at left, top: the stroke pass (stroke true) draws
         * the outline in the stroke colour, the fill pass the text colour. The danmaku's alpha
         * (0-1, or unset below 0) and this config's alpha are applied to both.
         */
        public void applyPaintConfig(BaseDanmaku danmaku, Paint paint, float left, float top, boolean stroke) {
            TextStyle style = danmaku.getTextStyle();
            if (stroke && style != null) {
                paint.setStyle(Paint.Style.STROKE);
                float width = style.getStrokeWidth() > 0 ? style.getStrokeWidth() : STROKE_WIDTH;
                paint.setStrokeWidth(width * scaledDensity);
                paint.setColor(style.getStrokeColor());
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(style != null ? style.getTextColor() : 0xFFFFFFFF);
            }
            float own = danmaku.getAlpha();
            int itemAlpha = own < 0 ? 255 : (int) (Math.min(1f, own) * 255);
            paint.setAlpha(itemAlpha * alpha / 255);
        }
    }
}
