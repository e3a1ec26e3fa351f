package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdLinkCreative;

/**
 * 内容广告管理器：the content (link creative) ad over the player.
 */
public interface ContentAdView extends CupidAdView<CupidAdHost> {

    /**
     * @param isFullScreen whether the player is full screen
     * @param cupidAd      the content ad
     */
    void updateAdModel(boolean isFullScreen, CupidAD<CupidAdLinkCreative> cupidAd);

    void switchToPip(boolean isPip);
}
