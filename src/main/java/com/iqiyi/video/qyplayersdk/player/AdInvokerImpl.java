/*
 * Bridges ad-side callers to a PlayerFacade and an IQYAd. Most calls are logged under the
 * PLAY_SDK_AD_MAIN tag and then forwarded to the facade. Clicks, request-backs, map UI events, the
 * activity and data-source updates go to the IQYAd installed by setAd. Mute answers combine the
 * control config's mute type with a local flag set by setSurfaceLocked, and setAdMute sends a
 * feature code through isFeatureEnabled and may persist the user's choice. release() nulls the
 * facade, the ad handler and the cached scheduler; after that, null-checked methods return
 * defaults such as false, 0, "" or null, while methods that use the facade directly require it to
 * still be set.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.app.Activity;
import android.view.View;

import com.iqiyi.video.qyplayersdk.core.view.VideoSurface;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.Map;

import org.velreren.context.QyContext;

import app.cutout.CutoutDeviceFilter;
import player.control3.PlaybackControl;
import app.log4.PlayerLog;

public class AdInvokerImpl implements PlayerControl {

    /**
     * Facade that receives most forwarded calls; it is assigned in the constructor and set back to
     * null only by release().
     */
    private PlayerFacade player;
    /**
     * Ad handler installed by setAd; while it is null, ad-directed calls return false or null or
     * do nothing.
     */
    private IQYAd iqyAd;
    /**
     * Lazily filled from the facade by the first getSession() call and cached until release()
     * clears it.
     */
    private ScheduledAsyncTask scheduler;
    /**
     * Set by setSurfaceLocked; while true, isMuted and isActive both report false whatever the
     * configured mute type.
     */
    private boolean muteBtnClicked = false;

    public AdInvokerImpl(PlayerFacade playerFacade) {
        this.player = playerFacade;
    }

    @Override
    public boolean onAdClicked(PlayerCupidAdParams playerCupidAdParams) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; onAdClicked() params: "
                , StringUtils2.toStringOrDefault(playerCupidAdParams, ""));
        // With no ad handler the click is reported as unhandled by returning false.
        if (iqyAd != null) {
            return iqyAd.onAdClicked(playerCupidAdParams);
        }
        return false;
    }

    @Override
    public int getCurrentAudioMode() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getCurrentAudioMode() ");
        if (player != null) {
            return player.getCurrentAudioMode();
        }
        // Mode 0 is returned once release() has cleared the facade.
        return 0;
    }

    @Override
    public boolean setAdMute(boolean isMute, boolean isFromUser) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; setAdMute() isMute: ", isMute,
                "; isFromUser: ", isFromUser);
        int featureType;
        // isMuteEffect reads the facade's config without a null check, so setAdMute needs the
        // facade still set.
        boolean isMuteEffect = isMuteEffect();

        // The feature code depends on both inputs: with a mute type of at least 1, muting sends 13
        // and unmuting sends 14; otherwise muting sends 4 and unmuting sends 5.
        if (isMuteEffect) {
            featureType = isMute ? 13 : 14;
        } else {
            featureType = isMute ? 4 : 5;
        }

        // The result only says whether the facade accepted the event; it is false while the core
        // is releasing or released, yet a user choice below is still saved.
        boolean result = isFeatureEnabled(featureType);
        if (isFromUser) {
            QYPlayerADConfig adConfig = getAdConfig2();
            // A missing ad config counts as permission to write, so the silence status is saved
            // unless a config's writeAdMuteOperation returns false.
            boolean needWriteOperation = adConfig == null || adConfig.writeAdMuteOperation();
            if (needWriteOperation) {
                PlayerSPUtility.setAdsSilenceStatus(QyContext.getAppContext(), isMute);
            }
        }
        return result;
    }

    /**
     * 控制配置中的静音类型是否不小于1
     */
    public boolean isMuteEffect() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isMuteEffectConfig() ");
        // Reads the facade without a null check, so this must run before release().
        QYPlayerConfig playerConfig = player.getPlayerConfig();
        QYPlayerControlConfig controlConfig = playerConfig != null ? playerConfig.getControlConfig() : null;
        if (controlConfig != null) {
            int silenceType = controlConfig.getMuteType();
            return silenceType >= 1;
        }
        return false;
    }

    @Override
    public void onAdMayBeBlocked(int detectScene) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; onAdMayBeBlocked() ");
        if (player != null) {
            player.onAdMayBeBlocked(detectScene);
        }
    }

    @Override
    public void onAdReqBack(int showPolicy, String adStrategyType) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; onAdReqBack() templateType: ", showPolicy,
                "; data: ", adStrategyType);
        if (iqyAd != null) {
            iqyAd.onAdReqBack(showPolicy, adStrategyType);
        }
    }

    @Override
    public void onPlayerCupidAdStateChange(CupidAdState cupidAdState) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; onPlayerCupidAdStateChange; cupidAdState = " +
                cupidAdState);
        if (player != null) {
            player.onPlayerCupidAdStateChange(cupidAdState);
        }

    }

    @Override
    public void onCupidAdState(CupidAdState cupidAdState) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; onAdStateChange; cupidAdState = " +
                cupidAdState);
        if (player != null) {
            player.onAdStateChange(cupidAdState);
        }
    }

    @Override
    public boolean isViewVisible(View view) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isEnableImmersive() ");
        // A null view is rejected before the facade is touched; otherwise both immersive mode in
        // the control config and CutoutDeviceFilter must allow the view.
        if (view == null) {
            return false;
        }
        return player.getControlConfig().isEnableImmersive() && CutoutDeviceFilter.isCutoutAllowed(view);
    }


    @Override
    public boolean isMuted() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isNeedMute() ");
        // Example: mute type 2 with the button not clicked gives true, and the same config after
        // setSurfaceLocked(true) gives false; a missing config gives false.
        QYPlayerConfig playerConfig = player.getPlayerConfig();
        QYPlayerControlConfig controlConfig = playerConfig != null ? playerConfig.getControlConfig() : null;
        if (controlConfig != null) {
            int silenceType = controlConfig.getMuteType();
            return silenceType >= 1 && !muteBtnClicked;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; canCapture() ");
        // Reports the facade's supportBigCoreSnapShot() value, and false after release().
        if (player != null) {
            return player.supportBigCoreSnapShot();
        }
        return false;
    }

    @Override
    public void playOrPause(boolean isPlay) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; playOrPause() play: ", isPlay);
        // start2 and pause2 are called without a null check, so the facade must still be set.
        if (isPlay) {
            player.start2();
        } else {
            player.pause2();
        }
    }

    @Override
    public String getAdParam(int commandCode, String jsonStr) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; invokeQYPlayerAdCommand() command: "
                , commandCode, "; jsonStr: ", jsonStr);
        // An empty string, not null, is returned once the facade is cleared.
        if (player != null) {
            return player.invokeQYPlayerAdCommand(commandCode, jsonStr);
        }
        return "";
    }

    @Override
    public void setVolume(int leftVolume, int rightVolume) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; setVolume() left: ", leftVolume,
                "; right: ", rightVolume);
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setLocked(boolean enabled) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; setEnableSeek() enableSeek: ", enabled);
        // The flag is passed on as the facade's seek enablement.
        if (player != null) {
            player.setEnableSeek(enabled);
        }
    }

    @Override
    public void release() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; release() ");
        // Clearing these references makes the null-checked methods fall back to defaults;
        // muteBtnClicked keeps its value.
        player = null;
        iqyAd = null;
        scheduler = null;
    }

    @Override
    public String retrieveVV2VeString() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; retrieveVV2VeString() ");
        if (player != null) {
            return player.retrieveVV2VeString();
        }
        return "";
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getPlayerInfo() ");
        // Like getCurrentState, seekTo and getScreenMode, this uses the facade directly and needs
        // it still set.
        return player.getPlayerInfo();
    }

    @Override
    public VideoSurface getVideoView() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getRenderView() ");
        if (player != null) {
            return player.getRenderView();
        }
        return null;
    }

    @Override
    public boolean isFeatureEnabled(int feature) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; onAdUIEvent() type: ", feature);
        // Short-circuits to false when the facade is gone or its state reports the core releasing
        // or released, so no UI event reaches a core being torn down; otherwise the facade's
        // onAdUIEvent decides.
        if (player == null || player.getCurrentState().isOnCoreReleaseingOrReleased()) {
            return false;
        }
        return player.onAdUIEvent(feature);
    }

    @Override
    public void seekTo(long ms) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; seekTo() ms: ", ms);
        player.seekTo(ms);
    }

    @Override
    public BaseState getCurrentState() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getCurrentState() ");
        return player.getCurrentState();
    }

    @Override
    public void capturePicture2(ICapturePictureListener listener, int downSampleSize) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; capturePicture() downSampleSize:",
                downSampleSize, "");
        if (player != null) {
            player.capturePicture(listener, downSampleSize);
        }
    }

    @Override
    public QYPlayerADConfig getAdConfig2() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getAdConfig() ");
        if (player != null) {
            return player.getAdConfig();
        }
        return null;
    }

    @Override
    public int getAdDuration() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getAdDuration() ");
        return player == null ? 0 : player.getAdDuration();
    }

    @Override
    public int getScreenMode() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getAdUIStrategy() ");
        // The facade's ad UI strategy value is returned as the screen mode.
        return player.getAdUIStrategy();
    }

    @Override
    public void setPlayerListener(PlaybackControl playerListener) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; setStartPauseInterceptor() ");
        if (player != null) {
            // The listener becomes the facade's start/pause interceptor until releaseAdResources
            // removes it.
            player.setStartPauseInterceptor(playerListener);
        }
    }

    @Override
    public void releaseAdResources() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; releaseStartPauseInterceptor() ");
        if (player != null) {
            player.releaseStartPauseInterceptor();
        }
    }

    @Override
    public void setAd(IQYAd ad) {
        // Replaces any earlier handler; passing null turns the ad-directed calls back into no-ops.
        iqyAd = ad;
    }

    @Override
    public boolean isNeedRequestPauseAds() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isNeedRequestPauseAds() ");
        return player == null ? false : player.isNeedRequestPauseAds();
    }

    @Override
    public int getVideoScale(boolean needFullScreen) {
        if (player != null) {
            return player.getVideoScale(needFullScreen);
        }
        return 0;
    }

    @Override
    public boolean isAdShowing() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isCanShowWholeCornerAd() ");
        // Each link of the chain is checked, so a player without info or album info gives false;
        // otherwise the album's full-mark flag is the answer.
        if (player == null || player.getPlayerInfo() == null || player.getPlayerInfo().getAlbumInfo() == null) {
            return false;
        }
        return player.getPlayerInfo().getAlbumInfo().getFullMarkFlag();
    }

    @Override
    @Deprecated
    public boolean adUIEventWithMapParams(int eventType, Map<String, Object> params) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; adUIEventWithMapParams() type: ", eventType,
                "; params: ", StringUtils2.toStringOrDefault(params, ""));
        if (iqyAd != null) {
            return iqyAd.adUIEventWithMapParams(eventType, params);
        }
        return false;
    }

    @Override
    public ScheduledAsyncTask getSession() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getScheduledAsyncTask() ");
        // The first call needs the facade set; because release() also clears the cache, no
        // scheduler is kept across a release.
        if (scheduler == null) {
            scheduler = player.getScheduledAsyncTask();
        }
        return scheduler;
    }

    @Override
    public boolean isVRSource() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isVRSource() ");
        if (player != null) {
            return player.isVRSource();
        }
        return false;
    }

    @Override
    public void setDisplayRect(int videoWidth, int videoHeight, int orientation, int scaleType) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; changeVideoSize() width: ", videoWidth,
                "; height: ", videoHeight, "; orien: ", orientation, "; scaleType: ", scaleType);
        if (player != null) {
            // The four values are passed unchanged to the facade's changeVideoSize.
            player.changeVideoSize(videoWidth, videoHeight, orientation, scaleType);
        }
    }

    @Override
    public long getCurrentPosition() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getCurrentPosition() ");
        // Position and duration both read 0 after release().
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getDuration() ");
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public boolean isActive() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isNeedSustainMute() ");
        // Narrower than isMuted: only a mute type of exactly 1 counts, so type 2 with the button
        // not clicked gives true there but false here.
        QYPlayerConfig playerConfig = player.getPlayerConfig();
        QYPlayerControlConfig controlConfig = playerConfig != null ? playerConfig.getControlConfig() : null;
        if (controlConfig != null) {
            int silenceType = controlConfig.getMuteType();
            return silenceType == 1 && !muteBtnClicked;
        }
        return false;
    }

    @Override
    public Activity getActivity() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getActivity() ");
        if (iqyAd != null) {
            return iqyAd.getActivity();
        }
        return null;
    }

    /**
     * 标记是否点击静音按钮
     *
     * @param isClick
     */
    @Override
    public void setSurfaceLocked(boolean isClick) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; setMuteBtnclicked() muteBtnclicked: ",
                isClick);
        muteBtnClicked = isClick;
    }


    @Override
    public void setAdDataSource(QYAdDataSource dataSource) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; updateCupidAd() dataSource:", dataSource);
        // The ad handler is told first, then the facade updates its cupid ad; each step is skipped
        // on its own when its target is null.
        if (iqyAd != null) {
            iqyAd.onAdDataSourceReady(dataSource);
        }
        if (player != null) {
            player.updateCupidAd(dataSource);
        }
    }

    @Override
    public QYPlayerADConfig getAdConfig() {
        // Shares getAdConfig2's behavior, including null after release(); capturePicture and
        // invokeCommand likewise delegate to their counterparts.
        return getAdConfig2();
    }

    @Override
    public void capturePicture(ICapturePictureListener listener, int downSampleSize) {
        capturePicture2(listener, downSampleSize);
    }

    @Override
    public String invokeCommand(int command, String params) {
        return getAdParam(command, params);
    }

    /** The seconds of ad the core has left; 0 after release(). */
    @Override
    public int getCurrentStatus() {
        return player == null ? 0 : player.getCoreAdCountDown();
    }

    /** Whether the player has a render view whose surface can show the ad. */
    @Override
    public boolean isSurfaceValid() {
        // All four checks must pass; a surface of 0 by 1080, for example, counts as invalid.
        return player != null && player.getRenderView() != null
                && player.getSurfaceWidth() > 0 && player.getSurfaceHeight() > 0;
    }
}
