/*
 * Declares the ad statistics callbacks for reporting shows, clicks and coupon events;
 * GPhoneStatisticsTool implements each one by building a parameter map and sending a pingback.
 */
package com.iqiyi.video.adview.statistics;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import cupid.pingback.AdInfo;

/**
 * 统计模块类
 */
public interface IPlayerStatisticsTool {

    /**
     * 广告展示或点击统计
     */
    public void onAdShowOrClick(AdInfo adInfo, boolean isFullScreen);

    /**
     * Variant that also records the player's current position when adInvoker is non-null; the
     * two-argument form passes null.
     */
    public void onAdShowOrClick(AdInfo adInfo, boolean isFullScreen, PlayerControl adInvoker);

    /**
     * Pause-ad event. The implementation adds the ad sign and expects a non-null adInfo.
     */
    public void onPauseAdShowOrClick(AdInfo adInfo, boolean isFullScreen);

    public void onRpageShowOrClick(AdInfo info);

    /**
     * 详情按钮点击
     */
    public void onStatisticAdDetailButtonClick(boolean isFullScreen);

    /**
     * In the implementation, the first flag selects the full-screen parameters.
     */
    public void onStatisticAdVolumeButtonClick(boolean isHalfFullEqual, boolean isInterrupt, int adId);

    /**
     * 暂停-播放按钮点击
     */
    public void onStatisticPlayPauseClick(boolean isfullscreen);

    /**
     * 横屏广告展示
     */
    public void onStatisticShowLandAd();

    /**
     * 竖屏广告展示
     */
    public void onStatisticShowPortraitAd(String sc1, String sqpid, String aid);


    /**
     * 视点广告购买点击
     */
    public void onStatisticViewPointAdBuyClick();

    /**
     * 广告内容区域点击
     */
    public void onStatisticsClickAdContent(boolean isFullScreen, int place);

    public void onStatisticsClickSkip(final boolean isFullScreen);

    /**
     * Coupon-aware skip; couponsData may be null, in which case the plain skip values are used.
     */
    public void onStatisticsClickSkipWhenCouponsShow(final CouponsData couponsData, final boolean isFullScreen);
    
    /**
     * The V2 coupon events report to PINGBACK_V2 with a fixed block and with coupon codes when
     * data is present.
     */
    public void onStatisticsClickSkipWhenCouponsShowV2(final CouponsData couponsData, final boolean isFullScreen);

    public void onStatisticsContentShowAdCoupons(CouponsData couponsData, boolean isFullScreen);

    public void onStatisticsShowAdCoupons(CouponsData couponsData, boolean isFullScreen);

    public void onStatisticsShowAdCouponsV2(CouponsData couponsData, boolean isFullScreen);
}
