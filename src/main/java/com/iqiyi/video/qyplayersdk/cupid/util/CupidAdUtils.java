/*
 * Builds the parameters the Cupid ad library needs for a playback and forwards player events to
 * it. convert gathers episode, source, statistics, play-record, download and ad-context data from
 * a PlayData into a CupidEpisodeInitParam. generateCupidCommonParam packs extra fields into one
 * JSON string for it. generateCupidVvId then turns that into a CupidEpisodeParam, picks the
 * playback scene and asks Cupid for a vvId, which the pause, resume and speed-card helpers later
 * pass back; those helpers avoid calling Cupid inline on the main thread. Other helpers map click
 * and bitrate codes to Cupid values, push member status, store the fv query value in shared
 * preferences, cache screen sizes in static fields and read a comma-separated animation blocklist.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.error.ErrorReporter;

import playerstate.PlayerContext;

import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidEpisodeInitParam;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdCardEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.norvabex.cupid.constant.CupidPageType;
import com.norvabex.cupid.constant.CupidPlayAction;
import com.norvabex.cupid.constant.CupidPlaySource;
import com.norvabex.cupid.constant.CupidPlaybackScene;
import com.norvabex.cupid.constant.VVEvent;
import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidMemberParam;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import passport.PlayerUtils;

import player.cupid.TraceHelper;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.playrecord.exbean.RC;

import app.log4.PlayerLog;

/**
 * 存放一些可能与 Cupid 、广告等相关的工具方法
 */
public final class CupidAdUtils {
    /**
     * Tag for logs, and the key under which main-thread Cupid calls are posted to JobManagerUtils.
     */
    private static final String TAG = "CupidAdUtils";

    /**
     * Shared-preference keys written together by setLocalAdFv: the last fv value and the
     * millisecond time it was saved.
     */
    private static final String AD_CUPID_FV = "AD_CUPID_FV";
    private static final String AD_CUPID_TIMESTAMP = "AD_CUPID_TIMESTAMP";
    /**
     * Screen sizes in pixels, zero until initScreenSize fills them; landscape width equals
     * portrait height and landscape height equals portrait width.
     */
    private static int mLandHeight, mLandWidth;
    private static int mPortHeight, mPortWidth;

    private CupidAdUtils() {
        // private constructor
    }

    /**
     * 创建 Cupid 播放所需要的对象
     * @param adConfig:用于获取 verPreLoad。
     */
    public static CupidEpisodeInitParam convert(PlayData playData, PlayerInfo playerInfo, boolean
            isPreload, IPlayerRecordAdapter playerRecordAdapter, int sourceType, QYPlayerADConfig adConfig) {
        // Fills the builder in numbered steps; playData is dereferenced throughout so it must be
        // non-null, while the record adapter and adConfig may be null.
        CupidEpisodeInitParam.Builder builder = new CupidEpisodeInitParam.Builder();
        playData.getCtype();
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            playerInfo.getAlbumInfo().getCtype();
        }
        // Play mode 2 marks audio, so content_dir is "2"; every other mode, including 0 or an
        // unknown value, is sent as video "1".
        String contentDir = playData.getPlayMode() == 2
                ? "2"   // 音频模式，标志1是视频，2是音频。
                : "1";

        // 1.参数初始化
        builder.episodeId(getEpisodeId(playData))
                .source(parseFromSource(playData, playerInfo))
                .isNew((short) PlayerGlobalStatus.isNew)
                .definition(getDownloadVideoDefinition(playData.getBitRate()))
                .playTime(playData.getPlayTime())
                .flag(isPreload)
                .sourceType(sourceType)
                .commonParam(generateCupidCommonParam(playData, contentDir, adConfig));

        // 2.统计信息，fromType、fromSub
        PlayerStatistics statistics = PlayerInfoUtils.getPlayerStatistics(playerInfo);
        // fromType and fromSubType stay unset on the builder when no statistics are found for the
        // player info.
        if (statistics != null) {
            builder.fromType(statistics.getFromType());
            builder.fromSubType(statistics.getFromSubType());
        }

        // 3.播放记录，时间戳
        if (playData.getLastVideoTimeStamp() >= 0) {
            // A stored timestamp of zero or more is used as is; only a negative value falls back
            // to the play record.
            builder.lastVideoTimeStamp(playData.getLastVideoTimeStamp());
        } else if(playerRecordAdapter!=null){
            RC rc = playerRecordAdapter.retrievePlayerRecord(playData);
            if (rc != null) {
                // The record's updateTime is in seconds and is multiplied by 1000L in long
                // arithmetic to get milliseconds, e.g. 1,600,000,000 becomes 1,600,000,000,000. No
                // record leaves the timestamp unset; a timestamp above zero later makes
                // generateCupidVvId choose the continued scene unless the episode is downloaded.
                builder.lastVideoTimeStamp(rc.updateTime * 1000L);
            }
        }

        // 4.下载参数
        boolean isDownloadPlay = false;
        // The download record is looked up by album and tv id; without one, downloaded is not set
        // and downloadPlay is false.
        DownloadObject downloadObject = DownloadHelper.retrieveDownloadData(playData.getAlbumId(),
                playData.getTvId());
        if (downloadObject != null) {
            // Download-play is true only for an item flagged isDownloadPlay, not yet FINISHED, and
            // with a non-empty play address; a finished item instead sets downloaded, which in
            // generateCupidVvId blocks the continued scene and sends a play time of 0.
            isDownloadPlay = downloadObject.isDownloadPlay
                    && downloadObject.getStatus() != DownloadStatus.FINISHED.ordinal()
                    && !TextUtils.isEmpty(playData.getPlayAddr());
            if (downloadObject.getStatus() == DownloadStatus.FINISHED.ordinal()) {
                builder.downloaded(true);
            }
            // A second definition is set from the download record's res_type through the same
            // bitrate table, after the one taken from playData's bitrate.
            builder.definition(getDownloadVideoDefinition(downloadObject.res_type));
        }
        builder.downloadPlay(isDownloadPlay);

        // 5.CupidPlayData 相关参数
        CupidPlayData cupidPlayData = playData.getCupidPlayData();
        if (cupidPlayData != null) {
            // hasRelativeFeature and videoAroundInfo go both to these builder fields and, through
            // generateCupidCommonParam, into the common JSON as short_with_large_overlay and
            // video_type_info.
            builder.hasRelativeFeature(cupidPlayData.getHasRelativeFeature()).videoAroundInfo(cupidPlayData
                    .getVideoAroundInfo());
            PlayerLog.log("PLAY_SDK_AD_MAIN", "CupidAdUtilsconvert():  hasRelativeFeature = " + cupidPlayData.getHasRelativeFeature(), " videoAroundInfo = ", cupidPlayData.getVideoAroundInfo());
        }
        return builder.build();
    }

    private static String generateCupidCommonParam(PlayData playData, String contentDir, QYPlayerADConfig adConfig) {
        // Collects optional context into one JSON object that Cupid receives as a single string.
        JSONObject recordCookieJson = new JSONObject();
        try {
            if (playData != null) {
                String sessionId = playData.getSessionId();
                // sessionId, init_sub_type and init_type are added only when non-empty, so absent
                // values leave no key at all.
                if (!TextUtils.isEmpty(sessionId)) {
                    recordCookieJson.put("sessionId",sessionId);
                }
                String initSubType = playData.getCupidInitSubType();
                if (!TextUtils.isEmpty(initSubType)) {
                    recordCookieJson.put("init_sub_type",initSubType);
                }
                String initType = playData.getCupidInitType();
                if (!TextUtils.isEmpty(initType)) {
                    recordCookieJson.put("init_type",initType);
                }
                CupidPlayData cupidPlayData = playData.getCupidPlayData();
                if (cupidPlayData != null) {
                    recordCookieJson.put("short_with_large_overlay", cupidPlayData.getHasRelativeFeature());
                    recordCookieJson.put("video_type_info", cupidPlayData.getVideoAroundInfo());
                    recordCookieJson.put("rps", cupidPlayData.getRps());
                    PlayerLog.log("PLAY_SDK_AD_MAIN", "CupidAdUtils; short_with_large_overlay = ", cupidPlayData.getHasRelativeFeature(),
                            ", video_type_info = ", cupidPlayData.getVideoAroundInfo(),", rps = ", cupidPlayData.getRps());

                    JSONObject adCommonParams = cupidPlayData.getAdCommonParams();
                    if (adCommonParams != null) {
                        // Every key of adCommonParams is copied in after the fixed CupidPlayData
                        // keys, so an entry such as "rps" here replaces the value set just above,
                        // while keys put later (player_type through vv_from_ps4, content_dir,
                        // verPreLoad) replace any same-named ad entry.
                        for (Iterator i = adCommonParams.keys(); i.hasNext(); ) {
                            String adCommonKey = (String) i.next();
                            Object adCommonValue = adCommonParams.get(adCommonKey);
                            recordCookieJson.put(adCommonKey, adCommonValue);
                            PlayerLog.log("PLAY_SDK_AD_MAIN", "CupidAdUtils; adCommonParams = ", ", key = ", adCommonKey,", value = ", adCommonValue);
                        }
                    }
                }
                // ctype 3 adds isLiveVideo "1"; other ctypes add no such key.
                if (playData.getCtype() == 3) {
                    recordCookieJson.put("isLiveVideo","1");
                }

                recordCookieJson.put("player_type", playData.getCupidPlayerType());
                recordCookieJson.put("episode_scene", playData.getCupidEpisodeScene());
                // refreshall is sent as the number 1 or 0, not as a boolean.
                recordCookieJson.put("refreshall", playData.isRefreshAll() ? 1 : 0);
                recordCookieJson.put("ad_content_cookie", playData.getAdContentCookie());
                recordCookieJson.put("vv_from_s2", playData.getS2());
                recordCookieJson.put("vv_from_s3", playData.getS3());
                recordCookieJson.put("vv_from_s4", playData.getS4());
                recordCookieJson.put("vv_from_ps2", playData.getPS2());
                recordCookieJson.put("vv_from_ps3", playData.getPS3());
                recordCookieJson.put("vv_from_ps4", playData.getPS4());
            }

            // content_dir is put even when playData is null.
            recordCookieJson.put("content_dir", contentDir);

            // verPreLoad is added only when an ad config is given.
            if (adConfig != null )  {
                int videoResolutionAvaliable = adConfig.getVerPreLoad();
                PlayerLog.log("PLAY_SDK_AD_MAIN", "CupidAdUtils; verPreLoad = ", videoResolutionAvaliable );
                recordCookieJson.put("verPreLoad", videoResolutionAvaliable );
            }
        } catch (JSONException e) {
            // A JSONException stops filling but keeps the keys already added, so a partial object
            // is still returned.
            ErrorReporter.report(e);
        }

        // Because content_dir is put on every run that reaches it, the empty string comes back
        // only when an exception is thrown before any key is added.
        if(recordCookieJson.length() == 0){
            return "";
        }
        return recordCookieJson.toString();
    }

    /**
     * 将 {@link CupidEpisodeInitParam} 记录的参数制作为 {@link CupidEpisodeParam} 并请求 Cupid 获取 vvId
     * @param playAction   1 表示重启播放器
     */
    public static int generateCupidVvId(CupidEpisodeInitParam cupidEpisodeInitParam, int playAction) {
        // With the new-user ad-free switch on, Cupid is not called for 3 days (3*24*60*60*1000 =
        // 259,200,000 ms) after first_launch_app_ts, and 0 is returned instead of a vvId. The
        // absolute difference makes a stored time in the future count as recent too; a missing
        // timestamp reads as 0, far more than 3 days back, so ads go on.
        if (AppConstants.isNewUserAdFreeEnabled()) {
            long launchAppTime = SharedPreferencesFactory.get(QyContext.getAppContext(), "first_launch_app_ts", (long) 0);
            if (Math.abs(System.currentTimeMillis() - launchAppTime) <= (long) 3 * 24 * 60 * 60 * 1000) {
                return 0;
            }
        }

        // The trace section opens only after the early return, so each opened section reaches the
        // endSection below.
        TraceHelper.beginSection("CupidAdUtils.generateCupidVvId");
        PlayerLog.log("PLAY_SDK_AD_MAIN", "generateCupidVvId. CupidEpisodeInitParam is: ", cupidEpisodeInitParam, ", action: ", playAction, "");
        int pageType, playbackScene = 0;
        long playDeliverTime = 0;
        // Page type is always the play page.
        pageType = CupidPageType.PAGE_TYPE_PLAY.value();

        // Scene choice, first match wins: preload; else continued when a last timestamp above zero
        // exists and the episode is not downloaded; else normal. Example: not preload, timestamp
        // 1,600,000,000,000, not downloaded gives continued with that timestamp as
        // playDeliverTime; the same with downloaded true gives normal and a deliver time of 0.
        if (cupidEpisodeInitParam.isPreload()) {  // 预加载状态
            playbackScene = CupidPlaybackScene.PLAYBACK_SCENE_PRELOAD.value();

        } else if (cupidEpisodeInitParam.getLastVideoTimeStamp() > 0 && !cupidEpisodeInitParam.isDownloaded()) {  // 续播
            playbackScene = CupidPlaybackScene.PLAYBACK_SCENE_CONTINUED.value();
            playDeliverTime = cupidEpisodeInitParam.getLastVideoTimeStamp();

        } else {
            playbackScene = CupidPlaybackScene.PLAYBACK_SCENE_NORMAL.value();
        }

        // playDeliverTime stays 0 outside the continued scene, and a downloaded episode sends a
        // play time of 0 whatever was stored.
        CupidEpisodeParam cupidEpisodeParam = new CupidEpisodeParam(pageType, playbackScene,
                cupidEpisodeInitParam.getEpisodeId(),
                cupidEpisodeInitParam.getSource(),
                cupidEpisodeInitParam.getIsNew(),
                cupidEpisodeInitParam.getDefinition(),
                playDeliverTime,
                cupidEpisodeInitParam.getSourceType(),
                cupidEpisodeInitParam.isDownloadPlay(),
                cupidEpisodeInitParam.isDownloaded() ? 0 : cupidEpisodeInitParam.getPlayTime());
        // 通用参数
        if (!StringUtils2.isEmpty(cupidEpisodeInitParam.getCommonParam())) {
            // The common param is set only when non-empty, which skips the "" that
            // generateCupidCommonParam returns when it holds nothing.
            cupidEpisodeParam.setCommonParam(cupidEpisodeInitParam.getCommonParam());
        }
        // lastVVId
        if (cupidEpisodeInitParam.getLastVvId() > 0) {
            PlayerLog.logMessage("PLAY_SDK_AD_MAIN", "lastvvid:" + cupidEpisodeInitParam.getLastVvId());
            // A last vvId of 0 or below is not sent.
            cupidEpisodeParam.setLastVideoVVId(cupidEpisodeInitParam.getLastVvId());
        }
        // fromType subType
        cupidEpisodeParam.setVVFromType(cupidEpisodeInitParam.getFromType());
        cupidEpisodeParam.setVVFromSubType(cupidEpisodeInitParam.getFromSubType());
        // reboot player
        if (playAction == 1){
            // Only action 1 marks a player reboot; other values leave Cupid's default play action.
            cupidEpisodeParam.setPlayAction(CupidPlayAction.PLAY_ACTION_REBOOT_PLAYER.value());
        }

        // The returned vvId is the id later handed to requestPauseAd, onResumePlayer and
        // requestSpeedAd.
        int vvId = Cupid.initCupidEpisode(QyContext.getAppContext(), cupidEpisodeParam);
        TraceHelper.endSection();

        return vvId;
    }

    /**
     * Maps a landing-page click code to a Cupid click-through type in two passes. The first switch
     * covers 1 to 7 and gives DEFAULT for anything else; the second overrides only 9, 10, 11, 14
     * and 67. Example: 14 becomes DEFAULT in the first pass, then DEEPLINK; 3 becomes VIP and the
     * second pass leaves it; 8 stays DEFAULT.
     */
    public static CupidClickThroughType MapUrlClickType(int urlClickType) {
        CupidClickThroughType cupidClickThroughType;
        // 点击类型
        switch (urlClickType) {
            case 1:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW;
                break;
            case 2:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_BROWSER;
                // 浏览器落地
                break;
            case 3:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_VIP;
                // vip购买
                break;
            case 4:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD;
                // app下载
                break;
            case 5:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_VIDEO;
                break;
            case 6:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_PREDOWNLOAD;
                // 预下载
                break;
            case 7:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_APP_CENTER;
                break;
            default:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT;
        }

        // With no default branch here, codes other than 9, 10, 11, 14 and 67 keep the first pass's
        // result.
        switch (urlClickType) {
            case 10:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_INNER_START;
                break;
            case 11:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD;
                break;
            case 67:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_REGISTRATION;
                break;
            //秀场
            case 9:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_QIXIU;
                break;
            //点击跳深度链接
            case 14:
                cupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK;
                break;
        }
        return cupidClickThroughType;
    }

    /**
     * Maps a bitrate code to Cupid's definition code: 128 to 1, 4 to 2, 8 to 3, 512 to 5, 2048 to
     * 7, and any other value, including 0 or a negative one, to 4. Example: 16 gives 4.
     */
    public static int getDownloadVideoDefinition(int bitRate) {
        int bitRateType = 4;
        if (bitRate == 128) {
            bitRateType = 1;
        } else if (bitRate == 4) {
            bitRateType = 2;
        } else if (bitRate == 8) {
            bitRateType = 3;
        } else if (bitRate == 512) {
            bitRateType = 5;
        } else if (bitRate == 2048) {
            bitRateType = 7;
        }
        return bitRateType;
    }

    /**
     * getRealMetrics needs API 17, hence the target annotation;
     * PlayerGlobalStatus.playerGlobalContext must be set before this runs.
     */
    @TargetApi(17)
    public static void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) PlayerGlobalStatus.playerGlobalContext.getSystemService(Context
                .WINDOW_SERVICE);
        // Real metrics include the system decoration areas, so the sizes cover the full display.
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;
        // Portrait height is the larger side whatever the current rotation: 2340x1080 and
        // 1080x2340 both give portrait 1080 wide by 2340 high and landscape 2340 wide by 1080
        // high.
        mPortHeight = Math.max(widthPixels, heightPixels);
        mLandWidth = mPortHeight;
        mPortWidth = Math.min(widthPixels, heightPixels);
        mLandHeight = mPortWidth;
    }

    private static String getEpisodeId(PlayData playerData) {
        String tvId = playerData.getTvId();
        // Uses the tv id, falling back to the play address when the tv id is null or empty.
        return TextUtils.isEmpty(tvId) ? playerData.getPlayAddress() : tvId;
    }

    /**
     * Derives Cupid's play source from playData's Cupid source; later checks override earlier
     * ones, so the client type wins over the UGC-live rule, which wins over the statistics rules.
     */
    private static int parseFromSource(PlayData playData, PlayerInfo playerInfo) {
        int fromSource = playData.getCupidSource();
        if (playData.getPlayerStatistics() != null) {
            int fromType = playData.getPlayerStatistics().getFromType();
            // fromType 22 gives hot channel; 27 gives native video only with sub type 25; any
            // other combination keeps the starting source.
            if (!(fromType == 66
                    && isFromPaoPaoToBase(playData.getPlayerStatistics()))) {
                if (fromType == 22) {
                    fromSource = CupidPlaySource.PLAY_SOURCE_HOT_CHANNEL.value();
                } else if (fromType == 27) {
                    if (playData.getPlayerStatistics().getFromSubType()
                            == 25) {
                        fromSource = CupidPlaySource.PLAY_SOURCE_NATIVE_VIDEO.value();
                    }
                }
            }
        }

        String mLiveType = "";
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            mLiveType = playerInfo.getVideoInfo().getLiveType();
        }
        // A video whose ctype is not 3 and whose live type is "UGC_TYPE" counts as UGC live;
        // missing player or video info leaves the live type empty, so this rule is skipped.
        if (playData.getCtype() != 3 && "UGC_TYPE".equals(mLiveType)) {
            fromSource = CupidPlaySource.PLAY_SOURCE_UGC_LIVE.value();
        }

        // Client types CLIENT_QIXIU and PLUGIN_DIANYINGPIAO override every earlier choice.
        if (PlayerContext.getInstance().getClientType() == IQIYIClientType.CLIENT_QIXIU) {
            fromSource = CupidPlaySource.PLAY_SOURCE_QISHOW_INDIVIDUAL_APP.value();
        } else if (PlayerContext.getInstance().getClientType() == IQIYIClientType.PLUGIN_DIANYINGPIAO) {
            fromSource = CupidPlaySource.PLAY_SOURCE_MOVIE_TICKET.value();
        }
        if (PlayerLog.isDebug()) {
            PlayerLog.logMessage("PLAY_SDK_AD_MAIN", TAG + "; parse fromSource, fromSource = " + fromSource);
        }
        return fromSource;
    }

    private static boolean isFromPaoPaoToBase(PlayerStatistics info) {
        // Reads the album extra info as JSON and is true only when its "ppvdtp" field is the
        // string "1"; null statistics, empty info, malformed JSON or a missing field all give
        // false.
        if (info != null && !TextUtils.isEmpty(info.getAlbumExtInfo())) {
            try {
                JSONObject extInfo = new JSONObject(info.getAlbumExtInfo());
                return extInfo.optString("ppvdtp").equals("1");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 通知 Cupid 暂停视频广告
     */
    public static void requestPauseAd(final int vvId) {
        // On the main thread the Cupid call is posted through JobManagerUtils.postRunnable under
        // TAG instead of running inline; on any other thread it runs at once on the caller's
        // thread. vvId is final so the Runnable can capture it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Cupid.onVVEvent(vvId, VVEvent.VV_EVENT_PAUSE.value());
                }
            }, TAG);
        } else {
            Cupid.onVVEvent(vvId, VVEvent.VV_EVENT_PAUSE.value());
        }
    }

    /**
     * 通知 Cupid 恢复视频广告
     *
     * @param vvId
     */
    public static void onResumePlayer(final int vvId) {
        // Same thread rule as requestPauseAd, sending the resume event instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Cupid.onVVEvent(vvId, VVEvent.VV_EVENT_RESUME.value());
                }
            }, TAG);
        } else {
            Cupid.onVVEvent(vvId, VVEvent.VV_EVENT_RESUME.value());
        }
    }

    /**
     * 通知 Cupid 展示倍速广告卡片
     */
    public static void requestSpeedAd(final int vvId) {
        // Same thread rule, sending the x-speed card show event.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Cupid.onAdCardEvent(vvId, AdCardEvent.AD_CARD_EVENT_X_SPEED_SHOW);
                }
            }, TAG);
        } else {
            Cupid.onAdCardEvent(vvId, AdCardEvent.AD_CARD_EVENT_X_SPEED_SHOW);
        }
    }


    /**
     * Extracts the fv query parameter from the link and stores it; null or empty links are
     * ignored. Uri.getQueryParameter throws UnsupportedOperationException for a non-hierarchical
     * URI such as "mailto:x", which is caught and printed, so nothing is stored.
     */
    public static void getAndSaveFV(String fvlink) {
        if (TextUtils.isEmpty(fvlink)) {
            return;
        }

        try {
            Uri uri = Uri.parse(fvlink);
            // A link without fv yields null, which setLocalAdFv ignores.
            setLocalAdFv(uri.getQueryParameter("fv"));
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存 FV 及保存时间
     *
     * @param fv
     */
    private static void setLocalAdFv(String fv) {
        // Value and timestamp are written together, and only for a non-empty fv, so an empty value
        // never overwrites a stored one.
        if (!TextUtils.isEmpty(fv)) {
            long timeStamp = System.currentTimeMillis();
            SharedPreferencesFactory.set(QyContext.getAppContext(), AD_CUPID_FV, fv);
            SharedPreferencesFactory.set(QyContext.getAppContext(), AD_CUPID_TIMESTAMP, timeStamp);
        }
    }

    /**
     * 设置是否会员、传递passport参数用于会员用户身份校验、传递userProperty参数。
     */
    public static void setMemberStatus() {
        // Both passport fields stay null unless the user is logged in.
        String passportId = null;
        String passportCookie = null;
        if (PlayerUtils.isLogin()) {
            passportId = PlayerUtils.getUserId();
            passportCookie = PlayerUtils.getCookie();
        }
        // 没有 cookie 时不传 passportId
        if (passportCookie == null) {
            // A logged-in user whose cookie is null also has the id dropped, so Cupid gets either
            // both or neither.
            passportId = null;
        }

        String vipStatus = PlayerUtils.getVipTypes();

        // propertyInfo holds {"vipTypes": ...}; with org.json a null vipStatus removes the key,
        // leaving "{}".
        JSONObject propertyInfo = new JSONObject();
        try {
            propertyInfo.put("vipTypes", vipStatus);
        } catch (JSONException e) {
            PlayerLog.logInfo("PLAY_SDK_AD_MAIN", TAG, "setUserProperty error");
        }
        short isVip = 0;
        if (!StringUtils2.isEmpty(vipStatus)) {
            // Any non-empty vip type string counts as a member, sent as 2; otherwise 0.
            isVip = 2;
        }
        // The cookie is logged only as "***" or null.
        PlayerLog.logInfo("PLAY_SDK_AD_MAIN", TAG,"; setMemberStatus() ###  vip =", isVip , " passport id = ", passportId, " passport cookie =", passportCookie == null ? null : "***", " userProperty =", propertyInfo.toString());
        //isVip表示是否是vip，passportId表示用户id，passportCookie表示是用来验证用户身份的cookie
        //propertyInfo用来表示用户属性，json格式。
        CupidMemberParam memberParam = new CupidMemberParam(isVip, passportId, passportCookie, propertyInfo.toString());
        Cupid.setMemberStatus(memberParam);
    }

    /**
     * 判断该类型是否禁止播放动画
     */
    public static boolean shouldPreventAnimationFromPlaying(int type) {
        // Reads a comma-separated list of type codes; the default "" splits into one empty token
        // that matches no number.
        String preventAdMode = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "preventLottieAdByType", "");
        String[] splitedMode = preventAdMode.split(",");
        List<String> preventAdModeList = Arrays.asList(splitedMode);
        // Matching is by exact token, so with "3,5" type 5 returns true and 51 false; tokens are
        // not trimmed, so " 5" in "3, 5" does not match 5.
        if (preventAdModeList.contains(String.valueOf(type))) {
            return true;
        }

        return false;
    }

}
