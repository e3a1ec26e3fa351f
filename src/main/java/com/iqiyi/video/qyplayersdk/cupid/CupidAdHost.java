package com.iqiyi.video.qyplayersdk.cupid;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;

import ad.cooperate.AdCooperator;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础广告Presenter，用于描述广告感知播放器的能力
 */
public interface CupidAdHost extends AdPresenter {

    /**
     * 分屏比，播放器高度占分屏的比例，主要针对非全屏
     */
    double splitRatio();

    /**
     * 获取广告显示策略
     */
    int getAdShowPolicy();

    /**
     * 视频队列广告是否在播放
     */
    boolean isAdPlaying();

    /**
     * 播放器是否为画中画模式
     */
    boolean isPlayerInPipMode();

    /**
     * 是否处于全屏状态，普通的全屏，含播放-歌词/回顾画面全屏
     */
    boolean isFullScreen();

    /**
     * 当前分屏场景
     */
    int getSplitType();

    /**
     * 当前播放器的虚拟窗格，一般是在分屏状态下的投放比例
     */
    float getPlayerRatio();

    /**
     * 获取高度像素，假设高度总像素为100%
     * @param percent 高度比例
     */
    int getPixelForPercent(int percent);

    /**
     * 当且仅当adContainer可能会因为异常情况显示不在自定义区域时调用
     * @param horizontalScreenBias 横屏偏移量
     * @param verticalScreenBias 竖屏偏移量
     * @param horizontalScreenHeight 横屏屏幕高度
     * @param verticalScreenHeight 竖屏屏幕高度
     */
    void updateAdLayout(int horizontalScreenBias, int verticalScreenBias,
                        int horizontalScreenHeight, int verticalScreenHeight, int videoOrientation);

    /**
     * Variant of getPixelForPercent that, going by its name, does not apply splitRatio; keep the
     * two apart when sizing in split screen.
     */
    int getPixelForPercentNotDependSplitRatio(int percent);


    Activity getActivity();


    ViewGroup getAdParentView();


    boolean isLandscapeForVertical();

    HashMap<String, String> getPageInfoFormPortraitVideoByAd();

    int getVideoDuration();

    int getVideoHeight();

    View getAnchorAdTopLayer();

    int getOrientation();

    float getPlayerScale();

    void setAdVisibility(int visibility);

    boolean onAdClicked(PlayerCupidAdParams cupidAdParams);

    void onSlotReady(String slotId);


    void onIVGAdShow(String jsonShown);

    void onPauseAdAudioPlayEnd(boolean hasAudio);

    void onPauseAdAudioPlayStart();

    void onIVGAdVideoChanged(String tookAdInfo);

    void onIVGAdProgressChanged(String showTime, long tookTime);

    void onIVGAdPlayEnd();

    void onAdMayBeBlocked(int channelId);

    /**
     * orientationAtClick is the orientation when the click happened, which may differ from
     * getOrientation() by the time the event is handled.
     */
    void onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType type, int orientationAtClick);

    /**
     * Takes a split type instead of reading the current one, so a width can be asked for a scene
     * other than getSplitType().
     */
    int getAdWidthPx(int splitType);
    float getScreenHeightRatio();

    float getScreenWidthRatio();


    int getAdContainerWidth();

    int getAdContainerHeight();

    AdCooperator getAdCooperator();

    boolean adUIEvent(int pingbackCode, PlayerCupidAdParams playerCupidAdParams);

    /**
     * Map-based counterpart of adUIEvent. It takes an event id and a parameter map instead of
     * PlayerCupidAdParams.
     */
    boolean adUIEventWithMapParams(int eventId, Map<String, Object> params);

    boolean isFoldPlayer();


    CupidPlayData getCupidPlayData();

    int getCurrentPosition();

    /**
     * Top of the player in the portrait page, in pixels; the same value as getPlayerScale(), as
     * RollAdViewManagerV2 reads it.
     */
    default float getPortraitPlayerY() {
        return getPlayerScale();
    }

    /** Width of the surface the ads are laid over: the ad container's width. */
    default int getSurfaceWidth() {
        return getAdContainerWidth();
    }

    /** Height of the surface the ads are laid over: the ad container's height. */
    default int getSurfaceHeight() {
        return getAdContainerHeight();
    }

    /** Width the ad views may take: the ad container's width. */
    default int getAdViewWidth() {
        return getAdContainerWidth();
    }

    default int getContainerWidth() {
        return getAdContainerWidth();
    }

    default int getContainerHeight() {
        return getAdContainerHeight();
    }

    default int getAdAreaWidth() {
        return getAdContainerWidth();
    }

    default int getAdAreaHeight() {
        return getAdContainerHeight();
    }

    default int getPlayerWidth() {
        return getAdContainerWidth();
    }

    default int getPlayerHeight() {
        return getAdContainerHeight();
    }

    /** Size of the player in the vertical full-screen page: the ad container's width. */
    default int getVerticalFullWidth() {
        return getAdContainerWidth();
    }

    /** Size of the player in the vertical full-screen page: the ad container's height. */
    default int getVerticalFullHeight() {
        return getAdContainerHeight();
    }

    /**
     * Height that the ads of the given type may take; the ad container's height (the host keeps
     * per-type sizes for widths only).
     */
    default int getAdHeightPx(int adType) {
        return getAdContainerHeight();
    }

    /**
     * Height of a half-screen landing web view under the portrait player: the screen below the
     * player's bottom edge, never negative.
     */
    default int getAdWebViewHeight() {
        int below = getScreenHeight() - (int) getPortraitPlayerY() - getAdContainerHeight();
        return Math.max(below, 0);
    }

    /** The view the ads sit in. */
    default View getPlayerView() {
        return getAdParentView();
    }

    default int getScreenWidth() {
        Activity activity = getActivity();
        return activity == null ? 0 : activity.getResources().getDisplayMetrics().widthPixels;
    }

    default int getScreenHeight() {
        Activity activity = getActivity();
        return activity == null ? 0 : activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the status bar from the system dimension, 0 without an activity. */
    default int getStatusBarHeight() {
        Activity activity = getActivity();
        if (activity == null) {
            return 0;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Same as getAdCooperator. */
    default AdCooperator getAdCooperateManager() {
        return getAdCooperator();
    }
}
