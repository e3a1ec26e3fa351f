/*
 * Base for reward-video ad objects that pairs an ad slot with its ad data and answers bidding
 * callbacks by updating that data.
 */
package com.norvabex.sspsdk.e.card;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.feedback.FeedbackLogger;

import java.util.Map;

import ad.event.AdEventManager;
import ad.info.AdInfo;
import app.logging.Logger2;

/**
 * 激励视频的基类实现
 *
 */
abstract class BaseRewardAd implements IQyRewardVideoAd {

    final AdInfo adData;
    final QyAdSlot slot;

    /**
     * 激励类广告基础信息构造方法
     * @param slot 广告位
     * @param adData 广告数据
     */
    BaseRewardAd(QyAdSlot slot, AdInfo adData) {
        this.adData = adData;
        this.slot = slot;
    }

    /**
     * 返回广告的额外参数，并记录反馈日志
     *
     * @return 额外参数
     */
    @Override
    public Map<String, String> getAdExtra() {
        // Logs the third-party parameters for feedback, then returns the same map read again from
        // the ad data.
        FeedbackLogger.getInstance().log(adData.getPosition(), "getAdExtra():", adData.getThirdPartyParams());
        return adData.getThirdPartyParams();
    }

    /**
     * On a lost bid the price map goes to applyPrice, and an empty tracking event is reported for
     * this ad.
     */
    @Override
    public void loss(Map<String, Object> map) {
        Logger2.log("ssp_base_ad_control", "loss()", map);
        adData.applyPrice(map);
        AdEventManager.getInstance().reportEmptyTracking(adData);
    }

    /**
     * A won bid only calls updatePrice and reports no tracking event, unlike loss.
     */
    @Override
    public void win(Map<String, Object> map) {
        Logger2.log("ssp_base_ad_control", "win()", map);
        adData.updatePrice(map);
    }
}
