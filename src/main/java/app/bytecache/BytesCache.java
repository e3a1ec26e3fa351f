/*
 * Serves the bytes behind a URL from one lazily created shared instance. loadBytes keeps downloads
 * in an in-memory map of timestamped entries. readBytes looks for a file cache first and otherwise
 * downloads. Both download synchronously on the calling thread.
 */
package app.bytecache;

import android.net.Uri;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.net.adapter.HttpRequest;

import app.error.ErrorReporter;
import cache.CacheKeyUtils;
import app.io.FileUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class BytesCache {
    /**
     * Keyed by the URL passed to loadBytes. The concurrent map lets several threads read and
     * replace entries without extra locking.
     */
    private final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BytesCache instance;

    public static BytesCache getInstance() {
        if (instance == null) {
            synchronized (BytesCache.class) {
                if (instance == null) {
                    instance = new BytesCache();
                }
            }
        }
        return instance;
    }

    // Returns an entry younger than ten minutes; otherwise downloads and caches it when allowed.
    public byte[] loadBytes(String key, boolean useCache) {
        if (entries.containsKey(key)) {
            CacheEntry entry = entries.get(key);
            // 60 * 1000 * 10 = 600000 ms. An entry stored at time t is returned at t + 599999 and
            // is skipped from t + 600000.
            if (entry != null && System.currentTimeMillis() - entry.getTimestamp() < 60 * 1000 * 10) {
                return entry.getData();
            }
        }
        // With no fresh entry and useCache false, null is returned without touching the network.
        if (!useCache) {
            return null;
        }
        HttpRequest<byte[]> request = new HttpRequest.Builder<byte[]>()
                .url(key)
                .responseType(byte[].class)
                .build();
        byte[] data = request.execute().getResult();
        // Overwrites any stale entry for the key and restarts its ten-minute window.
        entries.put(key, new CacheEntry(key, data, System.currentTimeMillis()));
        return data;
    }

    public byte[] readBytes(String url) {
        try {
            // The URL is percent-encoded with Uri.encode before being mapped to a cache file path.
            String cachePath = CacheKeyUtils.toPath(Uri.encode(url));
            if (StringUtils2.isNotEmpty(cachePath)) {
                File cacheFile = new File(cachePath);
                if (cacheFile.exists()) {
                    // A cached file is returned as is, with no age check.
                    return FileUtils.readBytes(cacheFile);
                }
            }
        } catch (Exception e) {
            // Any failure while resolving or reading the file is reported, and control falls
            // through to the download.
            ErrorReporter.report(e);
        }
        HttpRequest<byte[]> request = new HttpRequest.Builder<byte[]>()
                .url(url)
                .responseType(byte[].class)
                .build();
        // The downloaded bytes are returned directly and are stored neither in the map nor in a
        // file.
        return request.execute().getResult();
    }
}
