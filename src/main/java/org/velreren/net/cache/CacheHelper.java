package org.velreren.net.cache;

import org.velreren.net.HttpManager;

/**
 * Reads the shared response cache without going through a request.
 */
public class CacheHelper {

    /**
     * Bytes stored for the cache key (a request URL by default); 0 when nothing is cached.
     */
    public static long getCacheSize(String key) {
        Cache cache = HttpManager.getInstance().getCache();
        if (cache == null || key == null) {
            return 0;
        }
        Cache.Entry entry = cache.get(key);
        return entry == null || entry.data == null ? 0 : entry.data.length;
    }
}
