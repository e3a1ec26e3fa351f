/*
 * Gives the whole process one shared FileCache and forwards path queries, stream saves, the size
 * limit and init to it. saveStream respects an on/off flag, while saveStreamUnchecked always
 * writes.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;

import java.io.BufferedInputStream;

public class CacheManager {

    public String getCacheDirectory() {
        return cacheStore.getNormalPath();
    }

    public String getCacheFilePath(DownloadModels.DownloadRequest key) {
        return cacheStore.getCachedPath(key);
    }

    public String getCacheFileName(DownloadModels.DownloadRequest key) {
        // Returns the same value as getCacheFilePath, the store's cached path for the key.
        return cacheStore.getCachedPath(key);
    }

    public String getCacheRoot() {
        return cacheStore.getDirName();
    }

    private boolean cacheEnabled = true;
    public String saveStream(DownloadModels.DownloadRequest key, BufferedInputStream stream) {
        // When caching is disabled, nothing is written and null is returned instead of a path.
        if (!cacheEnabled) {
            return null;
        }
        return cacheStore.saveStream(key, stream);
    }
    public String saveStreamUnchecked(DownloadModels.DownloadRequest key, BufferedInputStream stream) {
        return cacheStore.saveStream(key, stream);
    }
    public void setCacheSize(int cacheSize) {
        cacheStore.setLimit(cacheSize);
    }
    public void init(Context context) {
        cacheStore.init(context);
    }

    public void setPreference(String key, String value) {
        // Only forwards the key and value to the store's removeFileRecord; nothing is kept here.
        cacheStore.removeFileRecord(key, value);
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }


    /**
     * Created when the class loads; the initializer below runs before the constructor body, so
     * cacheStore is set before getInstance can return.
     */
    private static CacheManager INSTANCE = new CacheManager();
    private CacheManager() {}

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private FileCache cacheStore;
    {
        cacheStore = new FileCache();
    }
}
