package com.iqiyi.video.qyplayersdk.cupid;

/**
 * 广告位提示管理器：the tip shown before an ad slot (SlotTipAdViewManager, or
 * SlotTipAdViewManagerV2 with the optimization switch on).
 */
public interface SlotTipAdView extends CupidAdView<AdPresenter> {

    /**
     * @param tipInfo the tip data as the ad engine gave it (JSON)
     */
    void updateAdModel(String tipInfo);

    /**
     * While set, the tip is held back; the presenter sets it for roll ads of deliver type 4 or 11
     * and clears it when the roll ends.
     */
    void setInterceptor(boolean intercept);

    void switchToPip(boolean isPip);
}
