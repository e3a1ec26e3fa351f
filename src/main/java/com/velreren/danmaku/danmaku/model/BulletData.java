package com.velreren.danmaku.danmaku.model;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A drawing surface for danmaku over a backend of type T (a Canvas for the software renderer).
 * Danmaku caches draw through it, so the same drawing code serves every backend.
 */
public interface BulletData<T> {

    /** Sets the backend drawn on. */
    void setCanvas(T canvas);

    /** Points the surface at a bitmap, as Canvas.setBitmap. */
    void setBitmap(Bitmap bitmap);

    /** Density (dpi) of the bitmaps drawn. */
    void setDensity(int density);

    int getWidth();

    int getHeight();

    /** The widest bitmap the backend takes; implementations override this or getMaxBitmapWidth. */
    default int getMaximumBitmapWidth() {
        return getMaxBitmapWidth();
    }

    /** The highest bitmap the backend takes; implementations override this or getMaxBitmapHeight. */
    default int getMaximumBitmapHeight() {
        return getMaxBitmapHeight();
    }

    /** The same as getMaximumBitmapWidth, under the name the GL surface uses. */
    default int getMaxBitmapWidth() {
        return getMaximumBitmapWidth();
    }

    /** The same as getMaximumBitmapHeight, under the name the GL surface uses. */
    default int getMaxBitmapHeight() {
        return getMaximumBitmapHeight();
    }

    /** Saves the transform and clip; returns the save count. */
    int save();

    void restore();

    void translate(float dx, float dy);

    /** Applies a 3x3 matrix given as nine values, row by row. */
    void concat(float[] values);

    /** Clears the whole surface. */
    void clear();

    /** Draws text[start, end) with its baseline at y; spanned text may carry image spans. */
    void drawText(CharSequence text, int start, int end, float x, float y, Paint paint);

    void drawBitmap(Bitmap bitmap, float left, float top, Paint paint);

    /**
     * Draws the src part of the bitmap (all of it when null) scaled into dst. Implementations
     * override this or drawBitmapRect.
     */
    default void drawBitmap(Bitmap bitmap, Rect src, Rect dst) {
        drawBitmapRect(bitmap, src, dst);
    }

    /** The same as drawBitmap(Bitmap, Rect, Rect), under the name the GL surface uses. */
    default void drawBitmapRect(Bitmap bitmap, Rect src, Rect dst) {
        drawBitmap(bitmap, src, dst);
    }

    /**
     * Clips what is drawn next to rect (left, top, right, bottom). The canvas surface clips with
     * save/restore instead and ignores it.
     */
    default void setClipRect(float[] rect) {
    }

    /**
     * Hands what was drawn to the backend (the GL surface flushes its commands); returns 0. The
     * canvas surface draws at once and has nothing to flush.
     */
    default int flush() {
        return 0;
    }

    void drawRoundRect(RectF rect, float rx, float ry, Paint paint);
}
