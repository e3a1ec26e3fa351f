/*
 * Contract for the landscape ad layer, bound to a CupidAdHost presenter. On top of the base view
 * calls, it takes a display ad model together with zoom, landscape and orientation state, and it
 * manages its sensor listener, its container size and the closing of outside ads.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;

public interface CupidLandscapeAdView extends CupidAdView<CupidAdHost> {

    /**
     * 是否处理重力感应事件
     */
    boolean needInterceptGravity(boolean isNeed);

    /**
     * 根据AdModel更新对应的Controller
     */
    void updateAdModel(boolean isZoomIn, boolean isLandscape, CupidAD<AdDisplayInfo> cupidAd, int orientation);


    /**
     * isInPipMode is true when the player is in picture-in-picture mode and false when it leaves
     * it.
     */
    void switchToPip(boolean isInPipMode);

    /**
     * 如若需要，注册加速度传感器.
     */
    void registerSensorListenerIfNeed();

    /**
     * 如若需要，注销加速度传感器.
     */
    void unRegisterSensorListenerIfNeed();

    /**
     * 当广告容器大小发生变化时，更新广告各view的大小
     */
    void updateAdContainerSize(int adContainerWidth, int adContainerHeight);

    /**
     * 关闭插设广告
     *
     * @param type 外围类型
     */
    void closeOutsideAd(CupidConstants.OutsideAdType type);
}
