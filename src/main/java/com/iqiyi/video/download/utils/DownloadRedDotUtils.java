/*
 * Static helpers for the download red-dot flags and the cached download counters, backed by
 * SharedPreferencesFactory in the application context. Each setter writes one boolean flag.
 * fillDownloadCounter turns a comma-separated counter string into named int entries of a Bundle.
 */
package com.iqiyi.video.download.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.NumberUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public class DownloadRedDotUtils {

    public static void setShowDownloadRedDot(boolean is_download) {
        // Unlike the other setters, this one passes an extra "song_download" argument to
        // SharedPreferencesFactory.set.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "showDownloadRedDot", is_download, "song_download", true);
    }

    public static void setMyTabDownloadRedDot(boolean is_download) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "MyTabDownloadRedDot", is_download, true);
    }

    /**
     * Null input yields a fresh Bundle. A missing, empty or short counter string returns the
     * bundle unchanged, so callers always get a non-null result.
     */
    public static Bundle fillDownloadCounter(Bundle counterBundle) {
        Bundle bundle = counterBundle == null ? new Bundle() : counterBundle;
        String cachedCounter = SharedPreferencesFactory.get(QyContext.getAppContext(), "download.sp.message_counter_array", "");
        if (TextUtils.isEmpty(cachedCounter)) {
            return bundle;
        }
        // The string needs at least four fields, ordered done, fail, pause, downloading. For
        // example, "3,1,2,4" gives done=3, fail=1, pause=2, downloading=4.
        String[] splits = cachedCounter.split(",");
        if (splits.length < 4) {
            return bundle;
        }
        // Any field that cannot be parsed falls back to 0.
        int pauseCount = NumberUtils.toInt(splits[2], 0);
        int doneCount = NumberUtils.toInt(splits[0], 0);
        int failCount = NumberUtils.toInt(splits[1], 0);
        int downloadingCount = NumberUtils.toInt(splits[3], 0);
        // Counters are only filled into an empty bundle, so entries a caller already put in are
        // never overwritten.
        if (bundle.isEmpty()) {
            bundle.putInt("pause", pauseCount);
            bundle.putInt("fail", failCount);
            bundle.putInt("done", doneCount);
            bundle.putInt("downloading", downloadingCount);
        }
        Logger2.logArgs("ReddotUtils","loadMyMainDownloadCounter: ", cachedCounter);
        return bundle;
    }

    public static void setMyMainDownloadRedDot(boolean show) {
        SharedPreferencesFactory.set(QyContext.getAppContext(),
                "MyMainDownloadRedDot", show, true);
    }
}
