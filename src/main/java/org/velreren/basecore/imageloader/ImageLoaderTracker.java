/*
 * Measures image request latency. recordStart stores the first start time for each URL key in a
 * bounded, insertion-ordered map. recordFinish removes that entry and, for a successful request
 * tagged 256, 512 or 768, adds the elapsed time to that tag's running average. Keys are MD5 hex
 * digests of the URL unless hashing is switched off, and start and finish must use the same
 * setting to match. The map is locked on itself, and the averages and counters are written only
 * inside that lock.
 */
package org.velreren.basecore.imageloader;

import android.os.SystemClock;
import android.util.Log;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageLoaderTracker {

    private static final char[] HEX_DIGITS;

    private boolean logEnabled = false;
    private boolean hashKeys = true;

    // Bounded map of request start times, keyed by (optionally hashed) URL
    private final Map<String, Long> startTimes = new LinkedHashMap<String, Long>() {
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            // Checked after each insert: once the size reaches 1000 the oldest start is evicted,
            // so at most 999 pending starts are kept and the oldest unfinished ones go first.
            return size() >= 1000;
        }
    };

    /**
     * Running means in milliseconds of SystemClock.elapsedRealtime, one per size tag.
     */
    private volatile float avgLatency512 = 0.0F;
    private volatile float avgLatency768 = 0.0F;
    private volatile float avgLatency256 = 0.0F;

    private volatile int count512 = 0, count768 = 0, count256 = 0;

    /**
     * Emits two lowercase hex chars per digest byte, giving 32 chars; if hashing throws, the input
     * is returned unchanged.
     */
    public static String md5Hex(String input) {
        MessageDigest digest;
        String hashedUrl;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(input.getBytes("UTF-8"));
            byte data[] = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte aData : data) {
                // The & 0xf drops sign extension from negative bytes, so a byte 0xA3 gives index
                // 10, 'a', then index 3, '3'.
                builder.append(HEX_DIGITS[(aData >> 4) & 0xf]);
                builder.append(HEX_DIGITS[aData & 0xf]);
            }
            hashedUrl = builder.toString();
            return hashedUrl;
        } catch (Exception e) {
            hashedUrl = input;
            return hashedUrl;
        }
    }

    public void recordFinish(String imageUrl, boolean flag, int i) {
        String url;
        if (hashKeys) {
            url = md5Hex(imageUrl);
        } else {
            url = imageUrl;
        }
        synchronized (startTimes) {
            Long startTime = startTimes.get(url);
            // The entry is removed whether or not the request succeeded, so failures free their
            // slot too.
            if (startTime != null) {
                startTimes.remove(url);
            }
            if (flag && startTime != null) {
                long duration = SystemClock.elapsedRealtime() - startTime;
                if (i == 512) {
                    ++count512;
                    // Incremental mean: after one sample of 100 ms, a second sample of 200 ms
                    // gives 100 * 1 / 2 + 200 / 2 = 150.
                    avgLatency512 = avgLatency512 * (count512 - 1) / count512 + duration * 1.0F / count512;
                    if (logEnabled && count512 % 50 == 0) {
                        // Logs the 512 average on every 50th sample when logging is on.
                        Log.e("ImageLoaderTracker", "" + avgLatency512);
                    }
                } else if (i == 768) {
                    ++count768;
                    avgLatency768 = avgLatency768 * (count768 - 1) / count768 + duration * 1.0F / count768;
                } else if (i == 256) {
                    ++count256;
                    avgLatency256 = avgLatency256 * (count256 - 1) / count256 + duration * 1.0F / count256;
                }
            }
        }
    }

    public void recordStart(String imageUrl, int i) {
        String url;
        if (hashKeys) {
            url = md5Hex(imageUrl);
        } else {
            url = imageUrl;
        }
        synchronized (startTimes) {
            // Only the first start per key counts; repeated starts of the same URL before it
            // finishes keep the original time.
            if (!startTimes.containsKey(url)) {
                startTimes.put(url, SystemClock.elapsedRealtime());
            }
        }
    }

    /**
     * Changing this between a request's start and finish makes the finish look up a different key
     * and miss the start.
     */
    public void setHashKeys(boolean flag) {
        hashKeys = flag;
    }

    static {
        char ac[] = new char[16];
        ac[0] = '0';
        ac[1] = '1';
        ac[2] = '2';
        ac[3] = '3';
        ac[4] = '4';
        ac[5] = '5';
        ac[6] = '6';
        ac[7] = '7';
        ac[8] = '8';
        ac[9] = '9';
        ac[10] = 'a';
        ac[11] = 'b';
        ac[12] = 'c';
        ac[13] = 'd';
        ac[14] = 'e';
        ac[15] = 'f';
        HEX_DIGITS = ac;
    }

}
