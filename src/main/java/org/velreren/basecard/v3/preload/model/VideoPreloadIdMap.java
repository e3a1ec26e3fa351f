package org.velreren.basecard.v3.preload.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory map from tvId to what was decided for its preload. It keeps the most recently used
 * {@link #MAX_SIZE} videos and drops the oldest beyond that; all access is synchronized.
 */
public class VideoPreloadIdMap {

    public static final int MAX_SIZE = 200;

    private final LinkedHashMap<String, PolicySaveModel> mMap =
            new LinkedHashMap<String, PolicySaveModel>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, PolicySaveModel> eldest) {
                    return size() > MAX_SIZE;
                }
            };

    public synchronized PolicySaveModel get(String tvId) {
        return tvId == null ? null : mMap.get(tvId);
    }

    public synchronized void put(String tvId, PolicySaveModel model) {
        if (tvId != null && model != null) {
            mMap.put(tvId, model);
        }
    }

    public synchronized void remove(String tvId) {
        mMap.remove(tvId);
    }

    public synchronized void clear() {
        mMap.clear();
    }
}
