/*
 * LRU cache whose capacity counts entries. When an entry is evicted or explicitly removed, it
 * reports the old and new video data to statistics and passes the removed PreloadVideoData to an
 * optional listener.
 */
package org.teldetix.video.feedprecache;

import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.statistics.StatisticsHelper;
import org.teldetix.video.tools.LruStringCache;

public class PreloadCache<K, V> extends LruStringCache<K, V> {

    private ConcurrentHashMap<Integer, PreloadCallback> callbacks = new ConcurrentHashMap<>();
    private PreloadCallback listener;

    public PreloadCache(int maxCapacity) {
        super(maxCapacity);
    }

    @Override
    protected int sizeOf(K key, V value) {
        // Every entry weighs 1, so maxCapacity is the number of entries allowed.
        return 1;
    }


    /**
     * Values that are not PreloadVideoData are reported with empty tvid, s2 and s3 strings.
     */
    private void reportStatistics(boolean evicted, V oldValue, V newValue) {
        String oldvid = "", oldS2 = "", oldS3 = "";
        if (oldValue instanceof PreloadVideoData) {
            oldvid = ((PreloadVideoData) oldValue).getTvid();
            oldS2 = ((PreloadVideoData) oldValue).getS2();
            oldS3 = ((PreloadVideoData) oldValue).getS3();
        }
        String newvid = "", newS2 = "", newS3 = "";
        if (newValue instanceof PreloadVideoData) {
            newvid = ((PreloadVideoData) newValue).getTvid();
            newS2 = ((PreloadVideoData) newValue).getS2();
            newS3 = ((PreloadVideoData) newValue).getS3();
        }
        StatisticsHelper.reportPreloadCacheChange(evicted, oldvid, oldS2, oldS3, newvid, newS2, newS3);
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // A plain replacement by put (not evicted, new value present) is neither reported nor
        // passed to the listener.
        if (evicted || newValue == null) {
            reportStatistics(evicted, oldValue, newValue);

            // The listener fires only for String keys holding PreloadVideoData values.
            if (this.listener != null && key instanceof String && oldValue instanceof PreloadVideoData){
                listener.onPreload(evicted, (String) key, (PreloadVideoData) oldValue);
            }
        }
    }

    public void setListener(PreloadCallback listener) {
        this.listener = listener;
    }

    public interface PreloadCallback {
        void onPreload(boolean evicted, String tvid, PreloadVideoData value);
    }
}
