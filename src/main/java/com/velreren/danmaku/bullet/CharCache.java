/*
 * Renders single characters into alpha-only bitmaps for the native engine, which asks for them by
 * char id through BulletEngineHandler and BulletQueue. The constructor also sets the static
 * fontSize that BulletEngine.loadFont reads, so a CharCache must be built before that call.
 */
package com.velreren.danmaku.bullet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import danmaku.util2.Logger2;

import java.io.File;

public class CharCache {

    private Paint paint;
    private Paint measurePaint;
    private boolean useMeasurePaint;
    public static int fontSize;

    public CharCache(Context context, String fontPath) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // baseFontSize in pixels, e.g. 16 at density 2 gives 32; scaledDensity is used unless
        // BulletAppInfo.sForbidScale is set.
        fontSize = (int)(BulletEngine.baseFontSize * (BulletAppInfo.sForbidScale ? displayMetrics.density : displayMetrics.scaledDensity));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        paint.setColor(0xFFFFFFFF);
        try {
            if (!TextUtils.isEmpty(fontPath)) {
                File fontFile = new File(fontPath);
                if (fontFile != null && fontFile.exists()) {
                    Typeface typeface = Typeface.createFromFile(fontPath);
                    paint.setTypeface(typeface);
                }
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        paint.setTextAlign(Paint.Align.LEFT);

        // Same size and colour as paint, but always with the default typeface.
        measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        measurePaint.setTextSize(fontSize);
        measurePaint.setColor(0xFFFFFFFF);
        measurePaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Each call draws a fresh bitmap, marked with its char id and hasCached false.
     */
    public CharDescription getCharDescription(char c) {
        CharDescription charDescription = createDescription(c + "");
        charDescription.charId = c;
        charDescription.hasCached = false;
        return charDescription;
    }

    public CharDescription createDescription(String text) {
        // Empty text yields a description with no bitmap.
        if (TextUtils.isEmpty(text)) {
            return new CharDescription();
        }

        // useMeasurePaint is never assigned in this class, so the paint with the loaded font is
        // the one used.
        Paint usePaint = measurePaint;
        if (!useMeasurePaint) {
            usePaint = paint;
        }
        float baseline = -usePaint.ascent();
        Rect rect = new Rect();
        usePaint.getTextBounds(text, 0, text.length(), rect);
        // The text is drawn 8 px from the left edge, and the 16 added to the width leaves 8 px on
        // each side.
        int textWidth = (int) (usePaint.measureText(text) + 16);
        int textHeight = (int) Math.max(usePaint.getFontSpacing(), -usePaint.ascent() + usePaint.descent() + 16);
        // vertical space left over beyond the glyph's ascent and descent
        int extraHeight = (int) (textHeight + usePaint.ascent() - usePaint.descent());
        if(DanmakuContext.DEBUG) Logger2.info("CharCacheManager", "engine cache str = %s, width = %d, height = %d", text, textWidth, textHeight);
        CharDescription charDescription = new CharDescription();
        // ALPHA_8 stores only coverage, one byte per pixel, so the white paint colour is not kept.
        charDescription.bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(charDescription.bitmap);
        // Moving the baseline down by half the extra height centres the glyph: ascent -30, descent
        // 8 and spacing 38 give a 54 px bitmap, extra 16 and baseline 38, leaving 8 px above and
        // below.
        canvas.drawText(text, 8, baseline + extraHeight / 2, usePaint);


        charDescription.descender = usePaint.descent();
        charDescription.ascender = usePaint.ascent();
        return charDescription;
    }
}
