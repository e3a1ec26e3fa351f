/*
 * Keeps a byte-bounded pool of reusable bitmap resources. currentSize tracks the bytes held and
 * maxSize is the limit. put adds a resource and then evicts through the strategy's removeLast
 * until the pool is within the limit. get and getFromLruPool take an entry out and subtract its
 * bytes. Android trim levels and a size multiplier can shrink the pool. Methods that touch the
 * counters are synchronized on the pool.
 */
package com.norlelor.imageprovider.internal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;

import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.util.ImageLog;

/**
 * @desc 内存缓存
 */
public class InBitmapPool implements BitmapPool2 {
    private static final String LOG_TAG = "ImageProvider/InBitmapPool";

    private static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * The strategy holds the entries, while currentSize is kept in step by hand in every add and
     * remove.
     */
    private final LruResourcePool strategy;

    /**
     * Multipliers always apply to this fixed value, so they do not compound.
     */
    private final long initialMaxSize;
    private long maxSize;
    private long currentSize;
    private int hitCount;
    private int missCount;
    private int putCount;
    private int evictionCount;

    // returns the current maximum size of the pool
    @Override
    public long getCurrentSize() {
        return maxSize;
    }

    public long getHitCount() {
        return hitCount;
    }

    /**
     * Used for log text, e.g. 100, 200, ARGB_8888 gives "[100,200,ARGB_8888]".
     */
    public String toKey(int width, int height, Bitmap.Config config) {
        return "[" + width + "," + height + "," + config + "]";
    }

    public InBitmapPool(long maxSize) {
        this(maxSize, createStrategy());
    }

    InBitmapPool(long maxSize, LruResourcePool strategy) {
        this.initialMaxSize = maxSize;
        this.maxSize = maxSize;
        this.strategy = strategy;
    }

    private static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config != null ? config : DEFAULT_CONFIG);
    }

    @Override
    public synchronized ImageResource get(int width, int height, Bitmap.Config config) {
        // A null config is looked up as ARGB_8888, the same default createBitmap uses.
        ImageResource resourceCache = strategy.getByDimensions(width, height, config != null ? config : DEFAULT_CONFIG);
        if (resourceCache == null) {
            missCount++;
            if (ImageLog.isLogEnabled()) {
                ImageLog.info(LOG_TAG, "getOrNull: Missing bitmap=" + toKey(width, height, config) + ", miss count =" + missCount);
            }
        } else {
            hitCount++;
            // A hit leaves the pool, so its bytes are removed from currentSize.
            currentSize -= resourceCache.getByteCount();
            prepareForReuse(resourceCache.getBitmap2());
            // Clears the pixels to transparent so the reused bitmap shows nothing of its old
            // image.
            resourceCache.getBitmap2().eraseColor(0);
            if (ImageLog.isLogEnabled()) {
                ImageLog.info(LOG_TAG, "getOrNull: Find in bitmap=" + resourceCache.getDescription());
            }
        }
        logStats();
        return resourceCache;
    }

    @Override
    public void clearMemory() {
        ImageLog.debug(LOG_TAG, "clearMemory");
        evictToSize(0);
    }

    /**
     * setPremultiplied needs API 19, which the annotation declares.
     */
    @TargetApi(19)
    private static void setPremultipliedAlpha(Bitmap result) {
        result.setPremultiplied(true);
    }

    /**
     * Unlike get, a key lookup does not reset alpha, does not erase the pixels and does not count
     * misses.
     */
    public synchronized ImageResource getFromLruPool(String key) {
        ImageResource cache = strategy.getByKey(key);
        if (cache != null) {
            hitCount++;
            currentSize -= cache.getByteCount();
            if (ImageLog.isLogEnabled()) {
                ImageLog.info(LOG_TAG, "load from lruPool, cacheKey = " + key);
            }
        }
        return cache;
    }


    @Override
    public synchronized void setSizeMultiplier(float sizeMultiplier) {
        // For example, an initial 8,000,000 bytes with a multiplier of 0.5 gives a limit of
        // 4,000,000, and the pool is evicted down to it at once.
        this.maxSize = Math.round(initialMaxSize * sizeMultiplier);
        trimToMaxSize();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void trimMemory(int level) {
        ImageLog.error(LOG_TAG, "trimMemory, level=" + level);
        // BACKGROUND or higher empties the pool. UI_HIDDEN, or RUNNING_CRITICAL, evicts down to
        // half of maxSize, which is what getCurrentSize returns.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            evictToSize(getCurrentSize() / 2);
        }
    }

    private synchronized void evictToSize(long size) {
        while (currentSize > size) {
            ImageResource removed = strategy.removeLast();
            // An empty strategy while currentSize is still positive means the two are out of step,
            // so the count is reset to 0 and the loop stops.
            if (removed == null) {
                ImageLog.warning(LOG_TAG, "Size mismatch, LruResourcePool is empty");
                logStats();
                currentSize = 0;
                return;
            }
            currentSize -= removed.getByteCount();

            evictionCount++;
            if (ImageLog.isLogEnabled()) {
                ImageLog.info(LOG_TAG, "Evicting resource=" + removed.getDescription());
                logStats();
            }
        }
    }

    private static void prepareForReuse(Bitmap result) {
        // Only ARGB_8888 bitmaps are marked as having alpha. Premultiplied alpha is set for every
        // bitmap.
        if (result.getConfig() == Bitmap.Config.ARGB_8888) {
            result.setHasAlpha(true);
        }
        setPremultipliedAlpha(result);
    }

    @Override
    public synchronized void put(ImageResource bitmapResource) {
        // Null or non-reusable resources are logged and ignored.
        if (bitmapResource == null || !bitmapResource.isReusable()) {
            ImageLog.error(LOG_TAG, "put: resource is invalid, url = "  + (bitmapResource == null ? "" : bitmapResource.getUrl()));
            return;
        }
        final int bitmapSize = bitmapResource.getByteCount();
        // A single bitmap larger than the whole pool is rejected, rather than emptying the pool
        // for it.
        if (bitmapSize > maxSize) {
            if (ImageLog.isLogEnabled()) {
                ImageLog.info(LOG_TAG, "Reject resource from pool, bitmap=" + bitmapResource.getDescription());
            }
            return;
        }

        strategy.put(bitmapResource);
        putCount++;
        currentSize += bitmapSize;

        if (ImageLog.isLogEnabled()) {
            ImageLog.info(LOG_TAG, "put in lruPool, resource=" + bitmapResource.getDescription());
            logStats();
        }

        // The pool may go over maxSize for a moment after an add; this trim brings it back within
        // the limit.
        trimToMaxSize();
    }

    private void trimToMaxSize() {
        evictToSize(maxSize);
    }

    private void logStats() {
        // Stats are built only when verbose logging is on.
        if (ImageLog.isVerboseEnabled()) {
            ImageLog.verbose(LOG_TAG, "Hits=" + hitCount + ", misses=" + missCount + ", puts=" + putCount
                    + ", evictions=" + evictionCount + ", currentSize=" + currentSize
                    + ", maxSize=" + maxSize + "\nStrategy=" + strategy);
        }
    }

    private static LruResourcePool createStrategy() {
        return new LruResourceStrategy();
    }

    public long getMissCount() {
        return missCount;
    }

    public long getEvictionCount() {
        return evictionCount;
    }

    public long getCurrentSize2() {
        return currentSize;
    }

}
