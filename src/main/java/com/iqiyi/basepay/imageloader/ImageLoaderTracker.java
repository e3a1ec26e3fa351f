/*
 * Times image requests per url. recordStart stamps the first start and counts it as a cache or
 * network request. recordEnd removes the stamp and adds the elapsed time to totalDuration, but
 * only for cache hits.
 */
package com.iqiyi.basepay.imageloader;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageLoaderTracker {
    private boolean started;
    private long totalDuration;

    private int networkCount;
    private int cacheCount;
    /**
     * 请求的url,和开始时间戳
     */
    private Map<String, Long> startTimes = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            // Keeps at most 100 urls; the 101st insert evicts the oldest one.
            return size() > 100;
        }
    };

    private void addDuration(long duration) {
        // Skips a duration that would overflow the total rather than letting it wrap.
        if (Long.MAX_VALUE - totalDuration > duration)
            totalDuration += duration;
    }

    /**
     * 记录开始时间
     *
     */
    public void recordStart(String url, boolean hasCache) {
        synchronized (startTimes) {
            // A repeated start for a url that is still pending keeps the first timestamp.
            if (!startTimes.containsKey(url))
                startTimes.put(url, System.currentTimeMillis());
        }
        if (hasCache) cacheCount++;
        else networkCount++;
        if (!started)
            started = true;
    }

    /**
     * 记录结束时间，并累加耗时
     * @param status 类型
     */
    public void recordEnd(String url, boolean hasCache, int status) {
        Long started;
        synchronized (startTimes) {
            started = startTimes.get(url);
            if (started != null)
                startTimes.remove(url);
        }

        if (hasCache && started != null) {
            addDuration(System.currentTimeMillis() - started);
        }
    }


}
