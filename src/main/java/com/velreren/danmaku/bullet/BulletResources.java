package com.velreren.danmaku.bullet;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bitmaps the bullet engine shares between items: two shared bitmaps (the first and second
 * texture sources) and a cache for each, keyed by resource name. BitmapUtil2.clearCaches lets
 * them all go when the danmaku view is torn down.
 */
public final class BulletResources {

    public static Bitmap firstBitmap;

    public static Bitmap secondBitmap;

    public static final Map<String, Bitmap> firstCache = new ConcurrentHashMap<>();

    public static final Map<String, Bitmap> secondCache = new ConcurrentHashMap<>();

    private static volatile boolean released;

    private BulletResources() {
    }

    /**
     * Recycles every cached bitmap; the caches themselves are emptied by the caller.
     */
    public static void release() {
        recycleAll(firstCache);
        recycleAll(secondCache);
        released = true;
    }

    /**
     * Ready for use again after a release.
     */
    public static void reset() {
        released = false;
    }

    public static boolean isReleased() {
        return released;
    }

    private static void recycleAll(Map<String, Bitmap> cache) {
        for (Bitmap bitmap : cache.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
