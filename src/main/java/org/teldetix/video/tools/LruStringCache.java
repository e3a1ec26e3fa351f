package org.teldetix.video.tools;

import android.util.LruCache;

/**
 * A least-recently-used cache of the player: the platform LruCache, with clear() for emptying
 * it. Subclasses weigh entries with sizeOf and hear of removals through entryRemoved.
 */
public class LruStringCache<K, V> extends LruCache<K, V> {

    public LruStringCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Removes every entry; each removal reaches entryRemoved with evicted true.
     */
    public void clear() {
        evictAll();
    }

    /** The most the cache holds, in the units of sizeOf. */
    public int getCapacity() {
        return maxSize();
    }

    /**
     * Changes the most the cache holds, evicting the least recently used entries past it. A
     * capacity of 0 or less empties the cache and keeps the old capacity, since the platform
     * cache needs one above 0.
     */
    public void setCapacity(int capacity) {
        if (capacity <= 0) {
            evictAll();
            return;
        }
        resize(capacity);
    }
}
