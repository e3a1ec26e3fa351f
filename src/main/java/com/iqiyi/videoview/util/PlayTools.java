/*
 * Static helpers for the player screens. They switch the Activity between fullscreen landscape and
 * portrait, inspect the current bit rate of an IVideoPlayerModel, and read or write player
 * settings kept in shared preferences. They also build PlayData requests from album and episode
 * ids or from IVPlayerMedia, and start the player Activity. Several helpers read process-wide
 * state: SpeakerPlayerDataCenter's current player info and play data,
 * PlayerGlobalStatus.playerGlobalContext, QyContext's application context and DLController. Those
 * must be set up before the helpers are called.
 */
package com.iqiyi.videoview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;

import app.screen.ScreenUtils2;

import app.startup.DeviceFeatures;

import app.codec.DecoderConfig;

import app.core.compat.ActivityStartHook;

import audio.settings.AudioSettings;

import ralrovex.service.RalroVexService;

import playback.PlayDataFactory;

import java.util.HashMap;
import java.util.Locale;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPlayerDataCenter;

import app.logging.Logger2;

public class PlayTools {
    /**
     * Evaluated once, when the class is first loaded. A later change in the service connection or
     * device checks is not reflected unless the field is assigned again.
     */
    public static boolean useAPIControlle = RalroVexService.getInstance().isConnected() || RalroVexService.getInstance().isControlEnabled() || DeviceFeatures.isApiControlDevice() || DeviceFeatures.isApiVolumeDevice() || DeviceFeatures.isRemoteDevice() || DeviceFeatures.isMediaDevice();

    public static void changeScreen(Activity activity, boolean isFullScreen) {
        changeScreen(activity, isFullScreen, false);
    }

    public static PlayData getPlayDataFromMedia(IVPlayerContract.IVPlayerMedia media) {
        return getPlayData(media.getAlbumId(), media.getQipuId(), media.getChnId(), media.getTitle());
    }

    /**
     * The call does nothing when the Activity already has the target state, that is, when
     * landscape matches isFullScreen and the requested reverse-landscape matches
     * fullScreenReverse. Otherwise it toggles FLAG_FULLSCREEN (1024) on the window and requests
     * the orientation.
     */
    public static void changeScreen(Activity activity, boolean isFullScreen, boolean fullScreenReverse) {
        if (activity != null) {
            // The reverse check uses the requested orientation, not the sensor's. So going from
            // landscape to reverse landscape still counts as a change, even though both are
            // landscape.
            if (isLandscape(activity) == isFullScreen && isReverseLandscape(activity) == fullScreenReverse) {
                Logger2.debug("PlayTools", "current orientation is equal the target orientation");
            } else {
                int orientation;
                if (isFullScreen) {
                    activity.getWindow().addFlags(1024);
                    // These are Android's SCREEN_ORIENTATION constants: 8 is reverse landscape and
                    // 0 is landscape. Portrait below is 1.
                    orientation = fullScreenReverse ? 8 : 0;

                    // The fullscreen branch swallows any Exception and prints it only in debug
                    // builds. The portrait branch catches only IllegalStateException, so any other
                    // exception from setRequestedOrientation propagates to the caller.
                    try {
                        activity.setRequestedOrientation(orientation);
                    } catch (Exception e) {
                        if (Logger2.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    activity.getWindow().clearFlags(1024);

                    try {
                        activity.setRequestedOrientation(1);
                    } catch (IllegalStateException e) {
                        Logger2.error("PlayTools", "activity.setRequestedOrientation get a IllegalStateException");
                    }
                }

            }
        }
    }

    public static boolean isLandscape(Activity activity) {
        return ScreenUtils2.isLandscape(activity);
    }

    private static boolean isReverseLandscape(Activity activity) {
        // This is the counterpart of the value 8 that changeScreen requests for reverse
        // fullscreen, so it reflects what this class last asked for.
        return activity != null && 8 == activity.getRequestedOrientation();
    }

    /**
     * Any null along the chain model → current code rates → current bit rate gives false.
     * Otherwise the result is true only when the rate value equals 2048.
     */
    public static boolean isPlay4KRate(IVideoPlayerModel model) {
        if (model == null) {
            return false;
        } else {
            BitRateInfo curentRateInfo = model.getCurrentCodeRates();
            if (curentRateInfo == null) {
                return false;
            } else {
                PlayerRate playerRate = curentRateInfo.getCurrentBitRate();
                if (playerRate == null) {
                    return false;
                } else {
                    int rate = playerRate.getRate();
                    return rate == 2048;
                }
            }
        }
    }

    public static boolean isPlayHigFrameBitStream(IVideoPlayerModel model) {
        if (model == null) {
            return false;
        } else {
            BitRateInfo curentRateInfo = model.getCurrentCodeRates();
            boolean is50FPS = false;
            if (curentRateInfo != null) {
                PlayerRate playerRate = curentRateInfo.getCurrentBitRate();
                // Strictly above 25 counts as high frame rate: 30 or 50 give true, while 25 gives
                // false. A missing rate info or bit rate also gives false.
                if (playerRate != null && playerRate.getFrameRate() > 25) {
                    is50FPS = true;
                }
            }

            return is50FPS;
        }
    }

    public static boolean canLoadLottie() {
        // This returns false only for one hard-coded Build.MODEL string. Every other device may
        // load Lottie animations.
        return !TextUtils.equals("Coolpad 8675-A", Build.MODEL);
    }

    /**
     * The player Activity is named by a class string and started from the application context.
     * FLAG_ACTIVITY_NEW_TASK (0x10000000) is required because that context is not an Activity.
     */
    public static void doPlay(String aid, String tvid) {
        try {
            Intent intent = new Intent();
            intent.setClassName(QyContext.getAppContext(), "com.velreren.video.speaker.activity.PlayerActivity");
            intent.putExtra("aid", aid);
            intent.putExtra("tvid", tvid);
            intent.putExtra("rcCheckPolicy", 0);
            intent.addFlags(0x10000000);
            ActivityLauncher.launch(QyContext.getAppContext(), intent);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                // In debug builds a launch failure is rethrown so it surfaces at once. In release
                // builds it is only printed and the call returns normally.
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, density 2.75 and
     * 10 dp give 27.5 + 0.5 = 28.0, which becomes 28 px.
     */
    public static int dpTopx(int dp) {
        float density = PlayerGlobalStatus.playerGlobalContext.getResources().getDisplayMetrics().density;
        return (int) (density * (float) dp + 0.5F);
    }

    /**
     * The switch is only honoured when the custom kernel is loaded. Otherwise it is always false.
     * The stored default is -1, so hardware decoding counts as on until the user has saved 0.
     */
    public static boolean getHardwareDedoceSwitch() {
        boolean isOpenHardwareDecode = false;
        if (DLController.getInstance().isCustomKernelLoaded()) {
            isOpenHardwareDecode = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "USER_DECODE_TYPE", -1) != 0;
        }

        return isOpenHardwareDecode;
    }

    /**
     * The audio settings are checked in a fixed order: Dolby, then YueYin, then Audio Vivid. The
     * first one that is open picks the PlayDataFactory variant, and the plain variant is used when
     * none is open.
     */
    public static PlayData getNextData(IVPlayerContract.IVPlayerMedia media, PlayerPB2NextData playerData) {
        Context appContext = QyContext.getAppContext();
        AudioSettings audioSettings = AudioSettings.INSTANCE;
        if (audioSettings.isDolbyOpen(appContext)) {
            return PlayTools.getPlayDataFromMediaOnDolby(media, playerData);
        } else if (audioSettings.isYueYinOpen(appContext)) {
            return PlayTools.getPlayDataFromMediaOnYueYin(media, playerData);
        } else {
            return audioSettings.isAudioVividOpen(appContext) ? PlayTools.getPlayDataFromMediaOnAudioVivid(media, playerData) : PlayTools.getPlayDataFromMedia(media, playerData);
        }
    }

    /**
     * ctype comes from the current album's TPc, or 0 when there is no player or album info.
     * Statistics are derived only when a current PlayData exists. Without one, the result carries
     * no PlayerStatistics.
     */
    public static PlayData getPlayData(String albumId, String tvId, int cid, String title) {
        int tpc = 0;
        if (SpeakerPlayerDataCenter.getInstance().getPlayerInfo() != null && SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo() != null) {
            tpc = SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getTPc();
        }

        PlayerStatistics statistics = null;
        if (SpeakerPlayerDataCenter.getInstance().getPlayData() != null) {
            statistics = SpeakerPlayerDataCenter.getInstance().getPlayData().getPlayerStatistics();
            HashMap<String, String> vv2Param = null;
            if (statistics != null && statistics.getVV2Map() != null) {
                vv2Param = statistics.getVV2Map();
            } else {
                vv2Param = new HashMap();
            }

            // The vv2 map falls back to tvId for "aid", but the biz-new map below uses albumId
            // only. For example, albumId "" and tvId "123" put aid=123 into vv2 and no aid into
            // biz-new.
            String aid = "";
            if (!TextUtils.isEmpty(albumId)) {
                aid = albumId;
            } else {
                aid = tvId;
            }

            if (!StringUtils2.isEmpty(aid)) {
                vv2Param.put("aid", aid);
            }

            // A cid of 0 or less adds no "c1" and is passed to the builder as -1. A cid of 7 adds
            // c1="7" and cid 7.
            if (cid > 0) {
                vv2Param.put("c1", cid + "");
            }

            vv2Param.put("wint", "4");
            HashMap<String, String> vv2BizNewParam = null;
            if (statistics != null && statistics.getVV2BizNewMap() != null) {
                vv2BizNewParam = statistics.getVV2BizNewMap();
            } else {
                vv2BizNewParam = new HashMap();
            }

            if (!StringUtils2.isEmpty(albumId)) {
                vv2BizNewParam.put("aid", albumId);
            }

            vv2BizNewParam.put("wint", "4");
            // The builder copies the remaining fields of the existing statistics and replaces only
            // the two maps, which are filled with aid, c1 and wint=4.
            statistics = (new PlayerStatistics.Builder()).copyFrom(statistics).vv2Map(vv2Param).vv2BizNewMap(vv2BizNewParam).build();
            return (new PlayData.Builder()).albumId(albumId).playerStatistics(statistics).tvId(tvId).cid(cid > 0 ? cid : -1).playSource(4).title(title).ctype(tpc).build();
        } else {
            return (new PlayData.Builder()).albumId(albumId).tvId(tvId).cid(cid > 0 ? cid : -1).playSource(4).title(title).ctype(tpc).build();
        }
    }

    public static PlayData getPlayDataFromMedia(IVPlayerContract.IVPlayerMedia media, PlayerPB2NextData playerData) {
        return PlayDataFactory.createPlayData(media.getAlbumId(), media.getQipuId(), SpeakerPlayerDataCenter.getInstance().getPlayerInfo(), playerData);
    }

    public static PlayData getPlayDataFromMediaOnYueYin(IVPlayerContract.IVPlayerMedia media, PlayerPB2NextData playerData) {
        return PlayDataFactory.createSurroundPlayData(media.getAlbumId(), media.getQipuId(), SpeakerPlayerDataCenter.getInstance().getPlayerInfo(), playerData);
    }

    public static PlayData getPlayDataFromMediaOnDolby(IVPlayerContract.IVPlayerMedia media, PlayerPB2NextData playerData) {
        return PlayDataFactory.createMusicPlayData(media.getAlbumId(), media.getQipuId(), SpeakerPlayerDataCenter.getInstance().getPlayerInfo(), playerData);
    }

    public static PlayData getPlayDataFromMediaOnAudioVivid(IVPlayerContract.IVPlayerMedia media, PlayerPB2NextData playerData) {
        return PlayDataFactory.createAudioPlayData(media.getAlbumId(), media.getQipuId(), SpeakerPlayerDataCenter.getInstance().getPlayerInfo(), playerData);
    }

    /**
     * The steps match getPlayData exactly. The only difference is that vrsParam is also set on the
     * built PlayData, in both the with-statistics and without-statistics branches.
     */
    public static PlayData getPlayDataWithVrsParam(String albumId, String tvId, int cid, String title, String vrsParam) {
        int tpc = 0;
        if (SpeakerPlayerDataCenter.getInstance().getPlayerInfo() != null && SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo() != null) {
            tpc = SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getTPc();
        }

        PlayerStatistics statistics = null;
        if (SpeakerPlayerDataCenter.getInstance().getPlayData() != null) {
            statistics = SpeakerPlayerDataCenter.getInstance().getPlayData().getPlayerStatistics();
            HashMap<String, String> vv2Param = null;
            if (statistics != null && statistics.getVV2Map() != null) {
                vv2Param = statistics.getVV2Map();
            } else {
                vv2Param = new HashMap();
            }

            String aid = "";
            if (!TextUtils.isEmpty(albumId)) {
                aid = albumId;
            } else {
                aid = tvId;
            }

            if (!StringUtils2.isEmpty(aid)) {
                vv2Param.put("aid", aid);
            }

            if (cid > 0) {
                vv2Param.put("c1", cid + "");
            }

            vv2Param.put("wint", "4");
            HashMap<String, String> vv2BizNewParam = null;
            if (statistics != null && statistics.getVV2BizNewMap() != null) {
                vv2BizNewParam = statistics.getVV2BizNewMap();
            } else {
                vv2BizNewParam = new HashMap();
            }

            if (!StringUtils2.isEmpty(albumId)) {
                vv2BizNewParam.put("aid", albumId);
            }

            vv2BizNewParam.put("wint", "4");
            statistics = (new PlayerStatistics.Builder()).copyFrom(statistics).vv2Map(vv2Param).vv2BizNewMap(vv2BizNewParam).build();
            return (new PlayData.Builder()).albumId(albumId).playerStatistics(statistics).tvId(tvId).cid(cid > 0 ? cid : -1).playSource(4).title(title).ctype(tpc).vrsParam(vrsParam).build();
        } else {
            return (new PlayData.Builder()).albumId(albumId).tvId(tvId).cid(cid > 0 ? cid : -1).playSource(4).title(title).ctype(tpc).vrsParam(vrsParam).build();
        }
    }

    public static int getVolume() {
        // This is read from the "default_sharePreference" file and defaults to 100 when setVolume
        // has never stored a value.
        int i = SharedPreferencesFactory.get(QyContext.getAppContext(), "currentVolume", 100, "default_sharePreference");
        Log.i("PlayTools", "getVolume:" + i);
        return i;
    }

    public static int getVolumeModel() {
        // The result is 1 as soon as any single listed device check or service state is true, and
        // 0 only when all of them are false.
        return !DeviceFeatures.isSystemVolumeDevice() && !DeviceFeatures.isApiVolumeDevice() && !DeviceFeatures.isApiControlDevice() && !DeviceFeatures.isExternalSpeakerDevice() && !RalroVexService.getInstance().isConnected() && !RalroVexService.getInstance().isVolumeSynced() && !DeviceFeatures.isRemoteDevice() && !DeviceFeatures.isMediaDevice() && !DeviceFeatures.isStreamVolumeDevice() && !DeviceFeatures.isFixedVolumeDevice() ? 0 : 1;
    }

    /**
     * Hardware decoding can only be toggled when the system core is not the one in use.
     */
    public static boolean isHardwareDedoceSwitchValid() {
        return !DLController.getInstance().isSystemCore();
    }

    public static boolean isWiredHeadsetOn() {
        // A missing AudioManager is treated as no headset, giving false instead of a
        // NullPointerException.
        AudioManager audioManager = (AudioManager) PlayerGlobalStatus.playerGlobalContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    public static boolean judgeIsLocalPlayByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            url = url.toLowerCase(Locale.CHINA);
            return url.startsWith("content://") || url.startsWith("file://") || url.startsWith("/");
        }
    }

    public static boolean isSupportTripleSpeedPlay() {
        DecoderConfig decoderConfig = DLController.getInstance().getPlayerConfig();
        // A null decoder config gives false. Otherwise the result is true only when ratesCount is
        // exactly 1.
        return decoderConfig != null && decoderConfig.ratesCount == 1;
    }

    /**
     * The write is skipped entirely without the custom kernel, matching the read side, which
     * ignores the stored value in that case. true is stored as 1 and false as 0.
     */
    public static void setHardwareDedoceSwitch(boolean isOpenHardwareDecode) {
        if (DLController.getInstance().isCustomKernelLoaded()) {
            SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, "USER_DECODE_TYPE", isOpenHardwareDecode ? 1 : 0);
        }

    }

    public static void setVolume(int i) {
        Log.i("PlayTools", "setVolume:" + i);
        SharedPreferencesFactory.set(QyContext.getAppContext(), "currentVolume", i, "default_sharePreference", true);
    }

    public static class ActivityLauncher {
        public static void launch(Context context, Intent intent) {
            Intent originIntent = intent;
            // The hook may replace the intent or return null. A null result means no Activity is
            // started and no error is raised.
            intent = ActivityStartHook.hookIntent(originIntent, null, null, context);
            if (intent != null) {
                context.startActivity(intent);
            }

        }
    }

    /**
     * Whether the close button of the unlock layer is left out. No device of this build leaves it
     * out.
     */
    public static boolean isCloseHidden() {
        return false;
    }

    /**
     * Whether the change-password button of the concurrent-play layer goes through the newer
     * registration route. Off: it opens the passport page as before.
     */
    public static boolean useNewPasswordFlow() {
        return false;
    }

    /**
     * volatile because the ad state is set and read through static accessors that may be called
     * from different threads. Each read then sees the latest write.
     */
    private static volatile boolean sAdPlaying;

    /** Whether the main player is showing an ad; told by the player presenter. */
    public static boolean isAdPlaying() {
        return sAdPlaying;
    }

    public static void setAdPlaying(boolean adPlaying) {
        sAdPlaying = adPlaying;
    }

    /**
     * Opens the normal cashier, where the user can claim vouchers, with the caller's code as its
     * entry source (fc).
     */
    public static void openCouponPage(Context context, int fromCode) {
        // The int code is passed as its decimal string.
        app.util5.CashierUtils.openCashierByFc(context, String.valueOf(fromCode), 0);
    }
}
