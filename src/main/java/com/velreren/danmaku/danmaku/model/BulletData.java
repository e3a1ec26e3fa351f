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

    int getMaximumBitmapWidth();

    int getMaximumBitmapHeight();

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

    /** Draws the src part of the bitmap (all of it when null) scaled into dst. */
    void drawBitmap(Bitmap bitmap, Rect src, Rect dst);

    void drawRoundRect(RectF rect, float rx, float ry, Paint paint);
}
