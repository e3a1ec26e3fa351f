/*
 * Implements ResourceStore as an LRU cache keyed by each resource's cache key and sized in bytes.
 * When caching is disabled or the size is not positive, the inner cache is null: every operation
 * does nothing and get returns null. decode returns null and recycle is empty.
 */
package com.norlelor.imageprovider.internal;

import android.graphics.BitmapFactory;

import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.util.AppUtils;
import com.norlelor.imageprovider.util.ImageLog;

public class LruMemoryCache implements ResourceStore {
    public static final String TAG = "ImageProvider/LruMemoryCache";
    /**
     * Null when caching is disabled. Every method checks for null before using it.
     */
    private final LruCache2<String, ImageResource> cache;

    public LruMemoryCache(boolean enableCache, int maxSizeBytes) {
        LruCache2<String, ImageResource> lruCache;
        // For example, maxSizeBytes = 0 with enableCache = true still disables the cache.
        if (!enableCache || maxSizeBytes <= 0) {
            lruCache = null;
        } else {
            lruCache = new LruCache2<String, ImageResource>(maxSizeBytes) {
                @Override
                protected int sizeOf(String key, ImageResource value) {
                    // Entries are weighed by their byte count, so maxSizeBytes is a budget in
                    // bytes rather than a number of entries.
                    return value.getByteCount();
                }
            };
        }
        this.cache = lruCache;
        ImageLog.debug(TAG, "LruMemoryCache: init<> enable =" + enableCache + ", maxSize =" + AppUtils.toMegabytes(maxSizeBytes) + "M");
    }

    @Override
    public ImageResource get(String key, boolean returnIfUnused) {
        if (this.cache != null) {
            return this.cache.get(key);
        }
        return null;
    }

    @Override
    public void clear() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    @Override
    public void put(ImageResource image) {

        if (this.cache != null) {
            // The key comes from the image, so get and remove must use that same cache key.
            this.cache.put(image.getCacheKey(), image);
        }
    }

    @Override
    public void remove(String key) {
        if (this.cache != null) {
            this.cache.remove(key);
        }
    }

    @Override
    public ImageResource decode(BitmapFactory.Options options) {
        return null;
    }

    @Override
    public void recycle(ImageResource image) {
    }
}
