/*
 * Contract the player uses to reach the view that hosts playback. It gives access to the core,
 * player info and configuration, the player view and its container, sizes and layout parameters,
 * and the loading indicator. It also covers audio mode, live trial countdowns and tips,
 * trial-watching end, and error delivery in both the PlayerError and PlayerErrorV2 forms.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import error.PlayerErrorV2;

import org.teldetix.video.data.PlayerError;

import player.config.ControlConfigObserver;

public interface PlayerViewHost {

    ScheduledAsyncTask getPlayerCore();

    void setPlayerInfo(PlayerInfo info);

    void setPlayerConfig(QYPlayerConfig config);

    void setPlayerListener(ControlConfigObserver listener);

    PlayerInfo getPlayerInfo();

    View getPlayerView();

    void onPlayerCommand(int command, String param);

    int getVideoType();

    /**
     * Returns the same BaseState type whose phase checks, such as initing or stopped, gate events
     * in PlayerCoreCallbackImpl.
     */
    BaseState getCurrentState();

    void onPlayerInfoReady(PlayerInfo playerInfo);

    void onPlayerInfoChanged(PlayerInfo playerInfo);

    ViewGroup getPlayerContainer();

    /**
     * getLayoutParams
     * 说明：获取View的LayoutParams。
     *
     * @return ViewGroup.LayoutParams
     */
    ViewGroup.LayoutParams getLayoutParams();

    /**
     * getRenderHeight
     * 说明：获取View的实际高度。
     *
     * @return 高度
     */
    int getRenderHeight();

    /**
     * getFixedHeight
     * 说明：获取View的固定高度。
     *
     * @return 高度
     */
    int getFixedHeight();

    /**
     * getRenderWidth
     * 说明：获取View的实际宽度。
     *
     * @return 宽度
     */
    int getRenderWidth();

    /**
     * 获取是否加载..
     */
    boolean isLoading();

    /**
     * 显示和隐藏加载中
     */
    void showOrHideLoading(boolean showLoading);

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 隐藏加载中
     */
    void hideLoading();

    /**
     * 获取是否mute状态
     */
    int getCurrentAudioMode();

    QYPlayerControlConfig getPlayerControlConfig();

    /**
     * 是否展示 直播 免费观看倒计时
     */
    void showLiveTrialWatchingCountdown();

    /**
     * 说明：显示和隐藏直播试看tips。
     */
    void updateLiveTrialTips(int code, String param);

    /**
     * onTrialWatchingEnd
     * 说明：会员试看结束。
     */
    void onTrialWatchingEnd();

    /**
     * Receives the older error form; onErrorV2 takes the PlayerErrorV2 form.
     */
    void onError(PlayerError error);

    void onErrorV2(PlayerErrorV2 error);

    int getVideoMode();

}
