package com.iqiyi.video.qyplayersdk.player.data.utils;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.velreren.vertical.player.model.PlayerRate;

import java.util.HashMap;
import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.teldetix.video.mode.PlayerDataSizeInfo;

/**
 * Questions about a PlayerInfo that many callers ask, each safe on a null info or missing
 * parts, and the two ways a PlayerInfo is made: from the play data alone (createFrom) and from
 * a vPlay answer together with the play data (merge).
 */
public final class PlayerInfoUtils {

    /** Play address type of a downloaded copy on the device. */
    public static final int PLAY_ADDRESS_TYPE_LOCAL = 4;
    /** Play address type of a direct address that needs no vPlay. */
    public static final int PLAY_ADDRESS_TYPE_DIRECT = 100;

    private static final String KEY_RSEAT = "rseat";
    private static final String KEY_BLOCK = "block";
    private static final String KEY_RPAGE = "rpage";

    private PlayerInfoUtils() {
    }

    /** The episode id, or "" without one. */
    public static String getTvId(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return nonNull(info.getVideoInfo().getId());
    }

    /**
     * The third-party traffic monitor URL of the play, sent with the VV; "" when the play has
     * none, as the play data of this build carries no such URL.
     */
    public static String getMonitorUrl(PlayerInfo info) {
        return "";
    }

    /**
     * Where the opening titles end, in ms: the play answer's start time of the video (seconds);
     * 0 when the video has none. The core's video info carries no such time.
     */
    public static long getTitleTime(QYVideoInfo coreVideoInfo, PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return 0L;
        }
        return secondsToMs(info.getVideoInfo().getStartTime());
    }

    /**
     * Where the closing titles (the trailer) begin, in ms: the play answer's end time of the
     * video (seconds); 0 when the video has none.
     */
    public static long getTrialerTime(QYVideoInfo coreVideoInfo, PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return 0L;
        }
        return secondsToMs(info.getVideoInfo().getEndTime());
    }

    private static long secondsToMs(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return 0L;
        }
        try {
            return Math.max(0L, (long) (Double.parseDouble(seconds.trim()) * 1000));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The album id, or "" without one. */
    public static String getAlbumId(PlayerInfo info) {
        if (info == null || info.getAlbumInfo() == null) {
            return "";
        }
        return nonNull(info.getAlbumInfo().getId());
    }

    /** The download record of the item's album and video, finished or not, or null. */
    public static DownloadObject retrieveDownloadData(PlayerInfo info) {
        if (info == null) {
            return null;
        }
        return DownloadHelper.findDownloadObject(getAlbumId(info), getTvId(info));
    }

    /** The channel id of the album, or -1 without one. */
    public static int getCid(PlayerInfo info) {
        if (info == null || info.getAlbumInfo() == null) {
            return -1;
        }
        return info.getAlbumInfo().getCid();
    }

    /** The content type of the album (3 is live), or -1 without one. */
    public static int getCtype(PlayerInfo info) {
        if (info == null || info.getAlbumInfo() == null) {
            return -1;
        }
        return info.getAlbumInfo().getCtype();
    }

    public static String getPlayPid(PlayerInfo info) {
        if (info == null || info.getAlbumInfo() == null) {
            return "";
        }
        return nonNull(info.getAlbumInfo().getPlayPid());
    }

    /**
     * The id the ZQYH rate choice is saved under: the play pid when there is one, else the album
     * id, as PlayDataUtils.getZqyhRateSaveId does for play data.
     */
    public static String getZqyhRateSaveId(PlayerInfo info) {
        String playPid = getPlayPid(info);
        return !TextUtils.isEmpty(playPid) ? playPid : getAlbumId(info);
    }

    /** The official album id of a cloud film, or "". */
    public static String getCldOfficialId(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return nonNull(info.getVideoInfo().getCldOfficialId());
    }

    /** True for a cut segment of a longer video. */
    public static boolean isSegmentVideo(PlayerInfo info) {
        return info != null && info.getVideoInfo() != null && info.getVideoInfo().isSegmentVideo();
    }

    /**
     * Whether the video lets the screen be recorded while it plays: the play answer's
     * record_screen, where 1 (its default) allows it; with no answer nothing blocks it. The
     * app-wide switch (ScreenRecordHelper) can still block every video.
     */
    public static boolean canRecordScreen(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return true;
        }
        return info.getVideoInfo().getRecordScreen() == 1;
    }

    public static String getLiveType(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return nonNull(info.getVideoInfo().getLiveType());
    }

    public static String getSourceId(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return nonNull(info.getVideoInfo().getSourceId());
    }

    /** Same as getSourceId: the video info's source id, or "". */
    public static String getPlayerVideoInfoSourceId(PlayerInfo info) {
        return getSourceId(info);
    }

    /** The episode's duration in seconds as the play answer gives it, or "". */
    public static String getDruation(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return nonNull(info.getVideoInfo().getDuration());
    }

    /** Whether the episode is a members-only cloud screening. */
    public static boolean isYunBaoChang(PlayerInfo info) {
        return info != null && info.getVideoInfo() != null && info.getVideoInfo().isYunBaoChang();
    }

    /** The id of the full episode a segment was cut from, or "". */
    public static String getFatherId(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return nonNull(info.getVideoInfo().getFatherEpisodeId());
    }

    /** True for a live item (content type 3). */
    /**
     * Whether a play record may be kept for this play: there must be play info with its extra
     * info (the play record policy lives there).
     */
    public static boolean isSaveRc(PlayerInfo info) {
        return info != null && info.getExtraInfo() != null;
    }

    public static boolean isLive(PlayerInfo info) {
        return getCtype(info) == 3;
    }

    /** Same as isLive. */
    public static boolean isLiving(PlayerInfo info) {
        return isLive(info);
    }

    /** True for an album that must be paid for (pc above 0), as the vv pingback counts it. */
    public static boolean isVipVideo(PlayerAlbumInfo albumInfo) {
        return albumInfo != null && albumInfo.getPc() > 0;
    }

    public static boolean isQiyiPro(PlayerAlbumInfo albumInfo) {
        return albumInfo != null && albumInfo.isQiyiPro();
    }

    public static boolean isExclusivePlay(PlayerAlbumInfo albumInfo) {
        return albumInfo != null && albumInfo.isExclusivePlay();
    }

    /** True when the item plays from a downloaded copy. */
    public static boolean isDownLoadVideo(PlayerInfo info) {
        PlayerExtraInfo extraInfo = info == null ? null : info.getExtraInfo();
        return extraInfo != null && extraInfo.getPlayAddressType() == PLAY_ADDRESS_TYPE_LOCAL;
    }

    /** True unless the item plays from a downloaded copy. */
    public static boolean isOnlineVideo(PlayerInfo info) {
        return !isDownLoadVideo(info);
    }

    /** As isOnlineVideo(info); without info the play data decides. */
    public static boolean isOnlineVideo(PlayerInfo info, PlayData playData) {
        if (info == null && playData != null) {
            return PlayDataUtils.isOnlineVideo(playData);
        }
        return isOnlineVideo(info);
    }

    public static PlayerStatistics getPlayerStatistics(PlayerInfo info) {
        return info == null ? null : info.getStatistics();
    }

    public static String getFromRseat(PlayerStatistics statistics) {
        return fromVV2(statistics, KEY_RSEAT);
    }

    public static String getFromBlock(PlayerStatistics statistics) {
        return fromVV2(statistics, KEY_BLOCK);
    }

    public static String getFromPage(PlayerStatistics statistics) {
        return fromVV2(statistics, KEY_RPAGE);
    }

    private static String fromVV2(PlayerStatistics statistics, String key) {
        if (statistics == null) {
            return "";
        }
        HashMap<String, String> map = statistics.getVV2Map();
        if (map == null || map.isEmpty()) {
            map = statistics.getVV2BizNewMap();
        }
        return map == null ? "" : nonNull(map.get(key));
    }

    /**
     * A PlayerInfo from the play data alone, before any vPlay answer: album and episode ids,
     * title, types and the extra play data.
     */
    public static PlayerInfo createFrom(PlayData playData) {
        if (playData == null) {
            return null;
        }
        PlayerAlbumInfo albumInfo = new PlayerAlbumInfo.Builder()
                .albumId(playData.getAlbumId())
                .title(playData.getTitle())
                .ctype(playData.getCtype())
                .cid(playData.getCid())
                .plistId(nonNull(playData.getPlist_id()))
                .build();
        PlayerVideoInfo videoInfo = new PlayerVideoInfo.Builder()
                .tvId(playData.getTvId())
                .title(playData.getTitle())
                .webUrl(playData.getH5Url())
                .build();
        return new PlayerInfo.Builder()
                .albumInfo(albumInfo)
                .videoInfo(videoInfo)
                .extraInfo(extraInfoOf(playData))
                .statistics(playData.getPlayerStatistics())
                .adid(playData.getAdid())
                .build();
    }

    /**
     * A PlayerInfo from a vPlay answer: album, episode, ad and feed ids come from the answer and
     * the extra play data and statistics from the play data. Without an answer it is createFrom.
     */
    public static PlayerInfo merge(VPlayResponse response, PlayData playData) {
        if (response == null) {
            return createFrom(playData);
        }
        PlayerInfo base = createFrom(playData);
        PlayerInfo.Builder builder = new PlayerInfo.Builder().copyFrom(base);
        if (response.getPlayerAlbumInfo() != null) {
            builder.albumInfo(response.getPlayerAlbumInfo());
        }
        if (response.getPlayerVideoInfo() != null) {
            builder.videoInfo(response.getPlayerVideoInfo());
        }
        if (!TextUtils.isEmpty(response.getAdid())) {
            builder.adid(response.getAdid());
        }
        builder.feedId(response.getFeedId());
        return builder.build();
    }

    /**
     * As merge; the rate is the one the answer is meant for and changes nothing here.
     */
    public static PlayerInfo merge(VPlayResponse response, PlayData playData, PlayerRate rate) {
        return merge(response, playData);
    }

    /**
     * Play-info request parameters for the video the player has open: its album, episode and
     * play list, the content types asked for ("1,2,3" for all) and the passport adapter the
     * request carries; common parameters are added.
     */
    public static VPlayParam constructVPlayParam(PlayerInfo info, String ctype, IPassportAdapter passportAdapter) {
        VPlayParam.Builder builder = new VPlayParam.Builder()
                .albumId(getAlbumId(info))
                .tvId(getTvId(info))
                .contentType(ctype)
                .needCommonParam(true)
                .passportAdapter(passportAdapter);
        if (info != null && info.getAlbumInfo() != null && !TextUtils.isEmpty(info.getAlbumInfo().getPlistId())) {
            builder.plistId(info.getAlbumInfo().getPlistId());
        }
        return builder.build();
    }

    /**
     * Bytes of the open video at the rate, from the sizes the play response gave per rate: the
     * length with Dolby audio when the rate plays a Dolby track (audio track type 1) and that
     * length is known, else the plain length; 0 when the response gave no size for the rate.
     */
    public static long calculateVideoDataSize(PlayerInfo info, PlayerRate rate) {
        if (info == null || info.getVideoInfo() == null || rate == null) {
            return 0L;
        }
        List<PlayerDataSizeInfo> sizes = info.getVideoInfo().getPlayerDataSizeInfos();
        if (sizes == null) {
            return 0L;
        }
        for (PlayerDataSizeInfo size : sizes) {
            if (size != null && size.getRateType() == rate.getRate()) {
                if (rate.getAudioTrackType() == 1 && size.getDolbyLength() > 0) {
                    return size.getDolbyLength();
                }
                return size.getLength();
            }
        }
        return 0L;
    }

    private static PlayerExtraInfo extraInfoOf(PlayData playData) {
        return new PlayerExtraInfo.Builder()
                .playAddress(playData.getPlayAddress())
                .playAddressType(playData.getPlayAddressType())
                .cupidSource(playData.getCupidSource())
                .extendInfo(playData.getExtend_info())
                .rcCheckPolicy(playData.getRCCheckPolicy())
                .kFrom(playData.getK_from())
                .build();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
