/*
 * Builds the bullet-comment (danmaku) segment URLs for a video and the local paths where those
 * files are saved. There are two URL formats: ".z" files covering 300-unit segments and ".br"
 * files covering 60-unit segments with a hash suffix. getLocalDanmakuPaths starts with the ".z"
 * list and switches to ".br" when the first ".z" file is not on disk. File existence is remembered
 * in a static map.
 */
package com.iqiyi.video.download.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;

import com.velreren.baselib.utils.NumberUtils;
import app.hash.FileHashUtil;
import app.logging.Logger2;

public class DownloadDanmakuUtils {
    /**
     * Entries are keyed by full path (save directory plus file name). Only files found to exist
     * are kept, for the life of the process; a missing file is checked again on each call.
     */
    private static final HashMap<String, Boolean> danmakuExistCache = new HashMap<>();

    /**
     * Joins the save dir and file name with no separator added. A cached entry is always true,
     * because only found files are stored.
     */
    private static boolean isDanmakuCached(DownloadObject mObj, String fileName) {
        String path = mObj.getSaveDir() + fileName;
        if(danmakuExistCache.containsKey(path)) {
            return Boolean.TRUE.equals(danmakuExistCache.get(path));
        }

        boolean exist = new File(path).exists();
        if (exist) {
            danmakuExistCache.put(path, exist);
        }
        return exist;
    }

    public static List<String> getLocalDanmakuPaths(DownloadObject mObj) {
        List<String> paths = new ArrayList<>();
        List<String> danmUrls = getDanmakuUrls( mObj, false);
        // Only the first segment's file is checked, as a sign of which format was saved. An empty
        // URL list passes "" and gets a null name, which also selects the ".br" list.
        String fileName = getDanmakuFileName(danmUrls.size() > 0 ? danmUrls.get(0) : "");
        if (fileName == null || !isDanmakuCached(mObj, fileName)) {
            danmUrls = getDanmakuUrls(mObj, true);
        }
        for (String url : danmUrls) {
            String fileName2 = getDanmakuFileName(url);
            if (TextUtils.isEmpty(fileName2)) {
                continue;
            }
            paths.add(mObj.getSaveDir() + fileName2);
        }
        return paths;
    }

    /**
     * Keeps the text after the last slash and prefixes "dm". Example: ".../56/78/5678_300_1.z"
     * gives "dm5678_300_1.z". Returns null when there is no slash or nothing follows it.
     */
    public static String getDanmakuFileName(String danmakuUrl) {
        String fileName = "";
        int pos = danmakuUrl.lastIndexOf("/");
        if (pos != -1) {
            try {
                fileName = danmakuUrl.substring(pos + 1);
            } catch (IndexOutOfBoundsException e) {
                Logger2.error("DownloadDanmakuUtils", "danmakuUrl:", danmakuUrl);
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return "dm" + fileName;
    }

    public static List<String> getDanmakuUrls(DownloadObject mObj, boolean brFormat) {
        List<String> urls = new ArrayList<>();
        if (mObj == null) {
            return urls;
        }
        long duration = mObj.videoDuration;
        // When a tail start point is set and the "dl_dm_tail" preference is 0 (its default),
        // segments stop at the tail. The duration then becomes the tail point divided by 1000.
        if (mObj.video_tail_start_point > 0 && ((Integer) SharedPreferencesFactory.get(QyContext.getAppContext(), "dl_dm_tail", 0)) == 0) {
            Logger2.debug("DownloadDanmakuUtils", "not dl tail dm");
            duration = mObj.video_tail_start_point / 1000;
        }
        int i;
        String segTimeBr = "60";
        String segTimeZ = "300";

        Logger2.error("DownloadDanmakuUtils", "albumId:", mObj.albumId,  ",tvId:", mObj.tvId,  ",duration:",
                duration);

        // 取 tvId 末四位（不足补 0）作为两级目录
        String albumId = mObj.tvId == null ? "0000" : mObj.tvId;
        while (albumId.length() < 4) {
            albumId = "0" + albumId;
        }
        // Example: tvId "12345678" keeps "5678", giving directories "56" and "78"; tvId "123" pads
        // to "0123", giving "01" and "23".
        albumId = albumId.substring(albumId.length() - 4);
        String sub1 = albumId.substring(0, 2);
        String sub2 = albumId.substring(2, 4);

        long segTime = brFormat ? NumberUtils.toInt(segTimeBr, 0) : NumberUtils.toInt(segTimeZ, 0);
        // Integer division plus one, so there is always at least one segment. Example: duration
        // 650 gives 650/300+1 = 3 ".z" segments, or 650/60+1 = 11 ".br" segments.
        int segNums = (int) (duration / segTime + 1);
        for (i = 1; i <= segNums; i++) {
            String url;
            if (brFormat) {
                String mName = mObj.tvId + "_" + segTimeBr + "_" + i;
                String mHash = FileHashUtil.hash(mName + "YOUR_DANMAKU_SALT");
                // Only the last 8 characters of the hash go into the file name.
                if (mHash.length() > 8) {
                    mHash = mHash.substring(mHash.length() - 8);
                }
                url = String.format("http://comments.example/bullet/%s/%s/%s_%s.br", sub1, sub2, mName, mHash);
            } else {
                url = String.format("http://comments.example/bullet/%s/%s/%s_%s_%s.z", sub1, sub2, mObj.tvId,
                        segTimeZ, i);
            }
            urls.add(url);
        }
        return urls;
    }
}
