package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdCardCreative;

/**
 * Full-screen ad view bound to CupidAdHost; its updateAdModel takes card creatives.
 */
public interface CupidFullScreenAdView extends CupidAdView<CupidAdHost> {

    /**
     * 插屏广告是否需要处理手势，只有全屏态的插屏广告可能需要
     *
     * @param bundle bundle result
     */
    void handleCooperate(Bundle bundle);

    /**
     * Gets another view's bounds as left, top, right and bottom, plus an onScreen value, so the ad
     * can show or hide along with that view.
     */
    void showOrHidenWithOtherView(int left, int top, int right, int bottom, int onScreen);

    /**
     * 切换到画中画
     *
     * @param isInPipMode true表示处于画中画
     */
    void switchToPip(boolean isInPipMode);

    /**
     * 切换到画中画
     */
    void switchToPip(boolean isInPipMode, int otherViewDisplayStatus, int l);

    /**
     * 当广告容器大小发生变化时，更新广告各view的大小.
     *
     * @param adContainerWidth  容器宽
     * @param adContainerHeight 容器高
     */
    void updateAdContainerSize(int adContainerWidth, int adContainerHeight);

    /**
     * 根据ad model更新对应的controller.
     *
     * @param cupidAd 新的ad model
     */
    void updateAdModel(CupidAD<CupidAdCardCreative> cupidAd);
}
