package cache;

/**
 * Page data that can be kept in the page cache: when it was cached, how long it stays valid
 * (minutes, from the server's exp_time), and whether the copy at hand came from the cache.
 */
public interface CacheableData {

    long getCacheTimestamp();

    void setCacheTimestamp(long cacheTimestamp);

    /**
     * How long the data stays valid after it was cached, in minutes.
     */
    int getExpireTime();

    void setFromCache(boolean fromCache);
}
