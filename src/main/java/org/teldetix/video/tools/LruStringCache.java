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
}
