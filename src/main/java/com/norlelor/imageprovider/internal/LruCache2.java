package com.norlelor.imageprovider.internal;

import android.util.LruCache;

/**
 * The platform LruCache with clear(), which the memory caches call to drop every entry. Each
 * dropped entry goes through entryRemoved with evicted = true, as with evictAll.
 */
public class LruCache2<K, V> extends LruCache<K, V> {

    /**
     * @param maxSize the budget in the units sizeOf returns (bytes for the image caches)
     */
    public LruCache2(int maxSize) {
        super(maxSize);
    }

    public void clear() {
        evictAll();
    }
}
