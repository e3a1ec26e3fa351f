package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

/**
 * 暂停广告管理器：the ad shown while the player is paused (PauseAdViewManger, or
 * PauseAdViewMangerV2 with the optimization switch on).
 */
public interface PauseAdView extends CupidAdView<CupidAdHost> {

    /**
     * @param cupidAd        the pause ad
     * @param playScreenMode the presenter's play screen mode (2: portrait page)
     */
    void updateAdModel(CupidAD<CardAdData> cupidAd, int playScreenMode);

    /**
     * Whether the pause ad is on screen.
     */
    boolean isShow();

    /**
     * 是否处理重力感应事件
     */
    boolean needInterceptGravity(boolean isNeed);

    void notifyPauseAdViewVisible();

    void notifyPauseAdViewInvisible();

    void registerSensorListenerIfNeed();

    void unRegisterSensorListenerIfNeed();

    void switchToPip(boolean isPip);
}
