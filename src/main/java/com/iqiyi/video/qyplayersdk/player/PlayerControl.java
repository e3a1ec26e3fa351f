package com.iqiyi.video.qyplayersdk.player;

import android.app.Activity;
import android.view.View;

import com.iqiyi.video.qyplayersdk.core.view.VideoSurface;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import java.util.Map;

import player.control3.PlaybackControl;

/**
 * Player operations offered to callers: state and position queries, playback, surface control and
 * ad callbacks.
 */
public interface PlayerControl {
    ScheduledAsyncTask getSession();

    /**
     * Deprecated, as are getActivity and onAdClicked. New code should not call them.
     */
    @Deprecated
    boolean adUIEventWithMapParams(int id, Map<String, Object> params);

    //监听播放广告状态
    void onCupidAdState(CupidAdState adState);

    //获取广告倒计时（秒）
    int getCurrentStatus();

    //获取播放器的某些功能开关是否启用
    boolean isFeatureEnabled(int feature);

    @Deprecated
    Activity getActivity();

    int getCurrentAudioMode();

    long getCurrentPosition();

    BaseState getCurrentState();

    long getDuration();

    PlayerInfo getPlayerInfo();

    void releaseAdResources();

    QYPlayerADConfig getAdConfig();

    boolean isNeedRequestPauseAds();

    boolean isVRSource();

    int getScreenMode();

    //设置广告静音
    boolean setAdMute(boolean flag, boolean results);

    void setAd(IQYAd ad);

    boolean isAdShowing();

    //截屏
    void capturePicture(ICapturePictureListener listener, int format);

    void setPlayerListener(PlaybackControl listener);

    void setDisplayRect(int l, int t, int r, int b);

    @Deprecated
    boolean onAdClicked(PlayerCupidAdParams params);

    void onAdMayBeBlocked(int scene);

    void onAdReqBack(int adtype, String adid);

    void onPlayerCupidAdStateChange(CupidAdState adState);

    boolean isPlaying();

    void playOrPause(boolean isPause);

    /**
     * Command and reply both pass as strings. The reply format depends on the command.
     */
    String invokeCommand(int command, String params);

    void setLocked(boolean locked);

    void release();

    String retrieveVV2VeString();

    VideoSurface getVideoView();

    void seekTo(long pos);

    void setVolume(int volume1, int volume2);

    boolean isMuted();

    void setSurfaceLocked(boolean locked);

    void setAdDataSource(QYAdDataSource source);

    int getVideoScale(boolean isHeight);

    boolean isSurfaceValid();

    /**
     * Checks the given view's visibility, not the video surface's.
     */
    boolean isViewVisible(View view);

    /** Same as getAdConfig. */
    default QYPlayerADConfig getAdConfig2() {
        return getAdConfig();
    }

    /** An ad command to the player (command code and JSON); same as invokeCommand. */
    default String getAdParam(int command, String params) {
        return invokeCommand(command, params);
    }

    /** An ad command to the player whose answer the caller does not need; as getAdParam. */
    default void sendAdCommand(int command, String params) {
        invokeCommand(command, params);
    }

    /** Same as capturePicture. */
    default void capturePicture2(ICapturePictureListener listener, int downSampleSize) {
        capturePicture(listener, downSampleSize);
    }

    /** Duration of the ad now playing (ms); 0 when unknown. */
    default int getAdDuration() {
        return 0;
    }

    /** Whether the ad is to keep the player muted (mute type 1, mute button not pressed). */
    default boolean isActive() {
        return false;
    }

    /** The player's task scheduler; same as getSession(). */
    default ScheduledAsyncTask getScheduledAsyncTask() {
        return getSession();
    }

    /** Whether the player itself is muted; same as isMuted(). */
    default boolean isPlayerMute() {
        return isMuted();
    }

    /**
     * How the roll ads lay out their buttons: 0 (the default) follows the ad config
     * (QYPlayerADConfig); other values are set by hosts with their own ad UI.
     */
    default int getAdUiStrategy() {
        return 0;
    }

    /** Whether an ad mute outlives the ad slot; by default it ends with the slot. */
    default boolean isAdMuteRetained() {
        return false;
    }

    /** Records that the user changed the volume during an ad; players that keep it override this. */
    default void setUserOperatedVolume(boolean operated) {
    }

    /** Turns the player's audio output on or off; players that can switch it override this. */
    default void setAudioEnabled(boolean enabled) {
    }
}
