package com.velreren.danmaku.danmaku.model.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.velreren.danmaku.danmaku.model.DrawingCache;

/**
 * A bitmap cache an item is drawn into once: build gives a canvas of the wanted size (reusing the
 * bitmap when it is large enough), erase clears it, destroy recycles it.
 */
public class AndroidDrawingCache implements DrawingCache<Bitmap> {

    private Bitmap bitmap;
    private Canvas canvas;
    private int width;
    private int height;

    /**
     * A cleared canvas of width by height to draw into; null when the size is not positive.
     */
    public Canvas build(int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() < width || bitmap.getHeight() < height) {
            destroy();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        } else {
            erase();
        }
        this.width = width;
        this.height = height;
        return canvas;
    }

    public void erase() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.eraseColor(Color.TRANSPARENT);
        } else if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    @Override
    public Bitmap get() {
        return bitmap;
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public void destroy() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        canvas = null;
        width = 0;
        height = 0;
    }
}
