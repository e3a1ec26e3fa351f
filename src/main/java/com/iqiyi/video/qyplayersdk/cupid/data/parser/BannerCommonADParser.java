package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdRequestParams;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

import java.util.List;

import parser.AbsCupidAdParser;

/**
 * Parses the banner ads that the player keeps ready (banner cache and episode banner slots);
 * their creative holds the request parameters of the banner.
 */
public class BannerCommonADParser extends AbsCupidAdParser<AdRequestParams> {

    @Override
    protected AdRequestParams createCreative() {
        return new AdRequestParams();
    }

    /**
     * Every banner ad of the slot JSON.
     */
    public List<CupidAD<AdRequestParams>> getCupidAdsBannerCacheAD(String json) {
        return getCupidAds(json);
    }
}
