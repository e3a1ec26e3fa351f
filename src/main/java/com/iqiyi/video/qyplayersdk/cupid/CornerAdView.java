package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

/**
 * 角标广告管理器：the corner ad. The presenter loads its manager by class name, so the manager
 * may be absent at run time.
 */
public interface CornerAdView extends CupidAdView<CupidAdHost> {

    /**
     * @param cupidAd the corner ad, of whatever creative the ad data carried
     */
    void updateAdModel(CupidAD cupidAd);
}
