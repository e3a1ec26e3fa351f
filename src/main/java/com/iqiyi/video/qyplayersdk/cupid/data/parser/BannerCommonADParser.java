package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

import java.util.List;

import parser.AbsCupidAdParser;

/**
 * Parses the banner ads that the player keeps ready (banner cache and episode banner slots), with
 * BannerCommonAD creatives.
 */
public class BannerCommonADParser extends AbsCupidAdParser<BannerCommonAD> {

    @Override
    protected BannerCommonAD createCreative() {
        return new BannerCommonAD();
    }

    /**
     * Every banner ad of the slot JSON.
     */
    public List<CupidAD<BannerCommonAD>> getCupidAdsBannerCacheAD(String json) {
        return getCupidAds(json);
    }
}
