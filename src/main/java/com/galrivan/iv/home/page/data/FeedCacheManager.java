/*
 * Keeps one cached feed render payload per page id, persisted through HomeService as a JSON
 * wrapper that holds the payload under feedData together with a mark_version tag. obtain returns a
 * shared instance per page id, creating it and loading the stored text on first use under a lock
 * on the map. setFeedRenderData writes or clears the stored copy and updates the in-memory string.
 */
package com.galrivan.iv.home.page.data;

import android.text.TextUtils;

import home.cache.HomeService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedCacheManager {
    private static final Map<String, FeedCacheManager> CACHE = new HashMap<>();
    private static final String MARK_VERSION = "4.6.1";
    private final String pageId;
    private String feedRenderData;

    public FeedCacheManager(String pageId) {
        this.pageId = pageId;
    }

    /**
     * A stored entry is accepted only when its mark_version equals MARK_VERSION. An empty,
     * malformed or differently tagged entry leaves feedRenderData null.
     */
    private void init() {
        String text = HomeService.getInstance().getString("FeedCacheManager.feedRenderData." + pageId, "");
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONObject cache = new JSONObject(text);
                JSONObject data = cache.getJSONObject("feedData");
                String mark = cache.getString("mark_version");
                if (TextUtils.equals(mark, MARK_VERSION)) {
                    feedRenderData = data.toString();
                }
            } catch (Exception e) {
                feedRenderData = null;
            }
        }
    }

    public static FeedCacheManager obtain(String pageId) {
        synchronized (CACHE) {
            FeedCacheManager feedCacheManager = CACHE.get(pageId);
            if (feedCacheManager == null) {
                feedCacheManager = new FeedCacheManager(pageId);
                feedCacheManager.init();
                CACHE.put(pageId, feedCacheManager);
            }
            return feedCacheManager;
        }
    }


    public String getFeedRenderData() {
        return feedRenderData;
    }

    /**
     * If the input fails to parse, nothing is written and the field becomes null. An empty input
     * stores an empty string, so the next init finds nothing.
     */
    public void setFeedRenderData(String feedRenderData) {
        if (!TextUtils.isEmpty(feedRenderData)) {
            try {
                JSONObject data = new JSONObject(feedRenderData);
                JSONObject object = new JSONObject();
                object.put("feedData", data);
                object.put("mark_version", MARK_VERSION);
                String cache = object.toString();
                HomeService.getInstance().edit().putString("FeedCacheManager.feedRenderData." + pageId, cache).apply();
                // The field keeps the caller's original text, not the wrapped copy written to
                // storage.
                this.feedRenderData = feedRenderData;
                return;
            } catch (Exception e) {
                // ignore
            }
        } else {
            HomeService.getInstance().edit().putString("FeedCacheManager.feedRenderData." + pageId, "").apply();
        }
        this.feedRenderData = null;
    }
}
