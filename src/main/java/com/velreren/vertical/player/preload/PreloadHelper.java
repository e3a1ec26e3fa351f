/*
 * Builds SVPreloadVideoData requests for the preload core and maps its numeric failure and status
 * codes to display text. Every create path produces the same shape: rate 0x10, type 1, a null aid,
 * and an extend_info JSON string in which only the need_cache value changes. isCached looks up an
 * item through PlayerPreloadManager and checks it against the requested tvid.
 */
package com.velreren.vertical.player.preload;

import android.content.Context;
import android.text.TextUtils;

import org.teldetix.video.feedprecache.PlayerPreloadManager;
import org.teldetix.video.feedprecache.PreloadStatus;
import org.teldetix.video.mode.PlayData;

public class PreloadHelper {

    /**
     * Passes a start time of -1, the same default the SVPreloadVideoData constructor sets, and
     * gets need_cache 2 through createPreloadDataWithStart.
     */
    public static SVPreloadVideoData createPreloadData(Context context, String tvid) {
        return createPreloadDataWithStart(context, tvid, -1);
    }

    public static SVPreloadVideoData createPreloadDataWithStart(Context context, String tvid, int startTime) {
        return buildPreloadData(context, tvid, startTime, 2);
    }

    /**
     * need_cache goes into the JSON as raw text with no quoting or checks, so only an integer
     * keeps the string valid JSON; need_cache 2, for example, yields {"need_cache":2,...}.
     */
    public static SVPreloadVideoData buildPreloadData(Context context, String tvid, int startTime, int need_cache) {
        int rate = 0x10;
        int type = 1;
        SVPreloadVideoData data = new SVPreloadVideoData(0, null, tvid, rate, type);
        data.setStart_time(startTime);
        data.setExtend_info("{\"need_cache\":" + need_cache + ",\"del_cache_after_playback\":0,\"cache_video\":1,\"skip_titles\":1}");
        return data;
    }

    /**
     * Unlike buildPreloadData, this leaves start_time at the constructor's -1, copies fromType and
     * fromSubType from the play statistics and fixes need_cache at 1. playData and its statistics
     * must be non-null, or this throws.
     */
    public static SVPreloadVideoData createPreloadDataFromPlay(Context context, PlayData playData) {
        int rate = 0x10;
        int type = 1;
        SVPreloadVideoData data = new SVPreloadVideoData(0, null, playData.getTvId(), rate, type);
        data.setFromType(playData.getPlayerStatistics().getFromType());
        data.setFromSubType(playData.getPlayerStatistics().getFromSubType());
        data.setExtend_info("{\"need_cache\":1,\"del_cache_after_playback\":0,\"cache_video\":1,\"skip_titles\":1}");
        return data;
    }

    /**
     * Any code outside 0 to 5 falls through the switch and returns an empty string.
     */
    public static String getFailedReason(int failedCode) {
        String reason = "";
        switch (failedCode) {
            case 5:
                reason = "该节目正在播放或停止过程中";
                break;
            case 4:
                reason = "不支持音频模式";
                break;
            case 3:
                reason = "tvid无效，包括tvid为空，为0，为负数";
                break;
            case 2:
                reason = "不支持的影片类型";
                break;
            case 1:
                reason = "没有可用的缓存空间";
                break;
            case 0:
                reason = "无错误";
                break;
        }

        return reason;
    }

    /**
     * Labels cover statuses 0 to 6, and isCached treats 6 as fully cached; any other value returns
     * an empty string.
     */
    public static String getStatusText(int status) {
        String text = "";
        switch (status) {
            case 3:
                text = "正在播放";
                break;
            case 1:
                text = "新加入";
                break;
            case 2:
                text = "已删除";
                break;
            case 0:
                text = "错误";
                break;
            case 5:
                text = "vrs数据缓存完成";
                break;
            case 6:
                text = "视频数据缓存完成";
                break;
            case 4:
                text = "正在向后台请求数据";
                break;
        }

        return text;
    }

    public static boolean isCached(String tvid) {
        PreloadStatus hitResult = PlayerPreloadManager.getInstance().findPreloadItem(tvid);
        // status 6: video data fully cached
        boolean cached = hitResult != null && TextUtils.equals(tvid, hitResult.getTvid()) && hitResult.getStatus() == 6;
        return cached;
    }
}
