package cache;

/**
 * Data that knows whether it was read from the cache, and when it was cached.
 */
public interface CacheState {

    boolean isFromCache();

    void setFromCache(boolean fromCache);

    long getCacheTimestamp();

    void setCacheTimestamp(long cacheTimestamp);
}
