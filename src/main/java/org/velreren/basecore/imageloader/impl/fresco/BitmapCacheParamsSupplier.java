package org.velreren.basecore.imageloader.impl.fresco;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

import java.util.concurrent.TimeUnit;

/**
 * The size of Fresco's decoded-bitmap memory cache: a share (scale) of the app's memory class,
 * with at most maxEntries bitmaps in it. The eviction queue and the single-entry size are not
 * limited further; Fresco checks the params again every five minutes.
 */
class BitmapCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int DEFAULT_MAX_ENTRIES = 256;

    private final ActivityManager activityManager;
    private final float scale;
    private final int maxEntries;

    BitmapCacheParamsSupplier(Context context, float scale, int maxEntries) {
        this.activityManager = context != null
                ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        this.scale = scale;
        this.maxEntries = maxEntries > 0 ? maxEntries : DEFAULT_MAX_ENTRIES;
    }

    BitmapCacheParamsSupplier(Context context, float scale) {
        this(context, scale, DEFAULT_MAX_ENTRIES);
    }

    @Override
    public MemoryCacheParams get() {
        return new MemoryCacheParams(getMaxCacheSize(), maxEntries, Integer.MAX_VALUE,
                Integer.MAX_VALUE, Integer.MAX_VALUE, TimeUnit.MINUTES.toMillis(5));
    }

    private int getMaxCacheSize() {
        long memoryClassBytes = (activityManager != null ? activityManager.getMemoryClass() : 64)
                * 1024L * 1024L;
        long size = (long) (memoryClassBytes * scale);
        return (int) Math.max(1L, Math.min(Integer.MAX_VALUE, size));
    }
}
