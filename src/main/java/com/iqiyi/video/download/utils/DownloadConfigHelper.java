/*
 * Lazily created singleton that stores one string setting in the "DownloadConfigHelper"
 * shared-preferences store.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 下载服务过滤配置
 */

public class DownloadConfigHelper {
    private static final String KEY_SERVICE_FILTER_CAHNGE = "KEY_SERVICE_FILTER_CAHNGE";
    private static DownloadConfigHelper instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static DownloadConfigHelper getInstance() {
        if(null == instance) {
            instance = new DownloadConfigHelper();
        }
        return instance;
    }

    private DownloadConfigHelper() {

    }

    public String getServiceFilterChange(Context context) {
        // Returns "nofilter" until setServiceFilterChange has written a value.
        return SharedPreferencesFactory.get(context, KEY_SERVICE_FILTER_CAHNGE, "nofilter", "DownloadConfigHelper");
    }

    public void setServiceFilterChange(Context context, String change) {
        // Writes the same key and store the getter reads.
        SharedPreferencesFactory.set(context, KEY_SERVICE_FILTER_CAHNGE, change,"DownloadConfigHelper", true);
    }


}
