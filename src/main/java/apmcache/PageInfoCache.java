package apmcache;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import apmmodel.PageInfo;

/**
 * The PageInfo of the pages opened in this process, by url key (the url without query and
 * fragment). Pages that were moved out of the live map after they were reported stay readable
 * in the cached map until clear().
 */
public class PageInfoCache {

    private static final PageInfoCache INSTANCE = new PageInfoCache();

    private final ConcurrentHashMap<String, PageInfo> pageInfos = new ConcurrentHashMap<>();

    private final HashMap<String, PageInfo> cachedPages = new HashMap<>();

    private PageInfoCache() {
    }

    public static PageInfoCache getInstance() {
        return INSTANCE;
    }

    /**
     * The url without query and fragment; null stays null.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    public static String getUrlKey(String url) {
        String key = normalizeUrl(url);
        return key == null ? "" : key;
    }

    /**
     * The record of the url's page, created on first use; null for an empty url.
     */
    public PageInfo getPageInfo(String url) {
        String key = getUrlKey(url);
        if (key.isEmpty()) {
            return null;
        }
        PageInfo info = pageInfos.get(key);
        if (info == null) {
            info = new PageInfo(url);
            info.pageUrlKey = key;
            info.startTime = System.currentTimeMillis();
            PageInfo previous = pageInfos.putIfAbsent(key, info);
            if (previous != null) {
                info = previous;
            }
        }
        return info;
    }

    /**
     * A new record for one exception of the page at url; it is not kept in the cache.
     */
    public PageInfo createExceptionInfo(String url) {
        PageInfo info = new PageInfo(url);
        info.pageUrlKey = getUrlKey(url);
        return info;
    }

    public ConcurrentHashMap<String, PageInfo> getAllPageInfos() {
        return pageInfos;
    }

    /**
     * Moves the url's record from the live map to the cached map.
     */
    public synchronized void cachePageInfo(String url) {
        String key = getUrlKey(url);
        PageInfo info = pageInfos.remove(key);
        if (info != null) {
            cachedPages.put(key, info);
        }
    }

    public synchronized PageInfo getCachedPageInfo(String url) {
        return cachedPages.get(getUrlKey(url));
    }

    public synchronized HashMap<String, PageInfo> getCachedPages() {
        return new HashMap<>(cachedPages);
    }

    public synchronized void clear() {
        pageInfos.clear();
        cachedPages.clear();
    }
}
