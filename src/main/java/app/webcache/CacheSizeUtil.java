/*
 * Gives the web memory cache's byte limit: the switch's pre-cache size in megabytes, or 10 MB when
 * it reports 0; e.g. 20 gives 20971520.
 */
package app.webcache;

import app.webcache2.WebCacheSwitch;

public class CacheSizeUtil {

    private final static int MEMORY_CACHE_SIZE_LOW = 10 * 1024 * 1024;

    public static int getMemoryCacheSize() {
        int preCacheSizeMB = WebCacheSwitch.getPreCacheSize();
        return preCacheSizeMB == 0 ? MEMORY_CACHE_SIZE_LOW : preCacheSizeMB * 1024 *
                1024;
    }
}
