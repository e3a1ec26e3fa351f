package org.velreren.basecard.v3.page;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-memory cache of card pages for this process: the card models last shown for a page URL
 * (so a page can come back without a request), and the cache times of URLs (absolute deadlines
 * in milliseconds, or durations in minutes, as the page config writes them). Times are kept as
 * text, the way the config reads them back.
 */
public final class PageCache {

    private static final PageCache INSTANCE = new PageCache();

    private final ConcurrentHashMap<String, Object> mCaches = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> mCacheTimes = new ConcurrentHashMap<>();

    private PageCache() {
    }

    public static PageCache get() {
        return INSTANCE;
    }

    public Object getCache(String url) {
        return url == null ? null : mCaches.get(url);
    }

    /**
     * Null data removes the entry.
     */
    public void putCache(String url, Object data) {
        if (url == null) {
            return;
        }
        if (data == null) {
            mCaches.remove(url);
        } else {
            mCaches.put(url, data);
        }
    }

    public void removeCache(String url) {
        if (url != null) {
            mCaches.remove(url);
        }
    }

    /**
     * The stored time as text, or null when none was stored.
     */
    public String getCacheTime(String key) {
        return key == null ? null : mCacheTimes.get(key);
    }

    public void setCacheTime(String key, long time) {
        if (key != null) {
            mCacheTimes.put(key, String.valueOf(time));
        }
    }
}
