package com.iqiyi.video.adview.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import org.velreren.basecore.storage.StorageManager;
import org.velreren.context.QyContext;

/**
 * Where the ad views find files the player keeps: the ad creatives that the player core caches
 * and the audio files of audio ads.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The player's files dir for subDir, under a dir named after the current process (':' and
     * ';' become '_'), e.g. "com.app_player/PauseAd/": on external storage when there is one,
     * else in the app's internal files. Always ends with a separator, so callers append file
     * names directly.
     */
    public static String getPlayerExternalFilesDir(Context context, String subDir) {
        if (context == null) {
            return "";
        }
        String processName = QyContext.getCurrentProcessName(context);
        if (processName == null) {
            processName = context.getPackageName();
        }
        String dir = processName.replaceAll(":", "_").replaceAll(";", "_");
        if (!TextUtils.isEmpty(subDir)) {
            dir = dir + File.separator + subDir;
        }
        File files = StorageManager.getExternalFilesDir(context, dir);
        if (files == null) {
            files = new File(context.getFilesDir(), dir);
            if (!files.exists()) {
                files.mkdirs();
            }
        }
        return files.getAbsolutePath() + File.separator;
    }

    /**
     * The last path segment of a url, the name the cached copy of a creative is stored under;
     * "" for an empty url or one without a path.
     */
    public static String getUriLastSegment(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return segment == null ? "" : segment;
    }
}
