package com.norlelor.imageprovider.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Small helpers of the image provider: size units for its logs, request equality and hashing,
 * cache keys, and what the platform's bitmaps support.
 */
public class AppUtils {

    /** Bytes as megabytes, for log lines. */
    public static float toMegabytes(long bytes) {
        return bytes / (1024f * 1024f);
    }

    /** Bytes as whole kilobytes, for log lines. */
    public static long toKb(long bytes) {
        return bytes / 1024;
    }

    /** Null-safe equality. */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** A hash over all the values, in order. */
    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    /**
     * Purgeable (ashmem) bitmap decoding works only before Android 5.0; later the pool of
     * reusable bitmaps is used instead.
     */
    public static boolean isAshmemSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Bitmap.prepareToDraw uploads the bitmap ahead of drawing only from Android 7.0 on; before
     * that the call is skipped.
     */
    public static boolean shouldSkipPrepareToDraw() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    /** The memory the bitmap holds, 0 for null or a recycled bitmap. */
    public static int getBitmapByteCount(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        return bitmap.getAllocationByteCount();
    }

    /** Recycles the bitmap of a BitmapDrawable; other drawables are left alone. */
    public static void recycleDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static String getPackageName(Context context) {
        return context != null ? context.getPackageName() : "";
    }

    /** A thread-safe queue that holds at most maxSize elements; offer fails when it is full. */
    public static <T> Queue<T> createQueue(int maxSize) {
        return new ArrayBlockingQueue<>(Math.max(1, maxSize));
    }

    /**
     * The memory cache key of a decoded image: the same url decoded at another size, scale type
     * or bitmap reuse setting is another entry.
     */
    public static String buildMemoryCacheKey(String url, int targetWidth, int targetHeight, Object scaleType, boolean useInBitmap) {
        return url + "#W" + targetWidth + "#H" + targetHeight + "#S" + scaleType + "#B" + useInBitmap;
    }
}
