package com.iqiyi.video.adview.overlay;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;

/**
 * One overlay ad as its views show it: the ad, the texts and icon of its card, its landing page,
 * the request it came from (result id, ad zone, time slice) and the pingback values (tv id and
 * log string). Each view that binds the data puts itself in the matching current* field, so the
 * others can reach it. An empty ad (isEmptyAd) has no card texts.
 */
public class OverlayAdData {

    public CupidAD<CupidAdShopCreative> cupidAd;
    public boolean isEmptyAd;

    public String title = "";
    public String desc = "";
    /** Name of the ad source, shown on the ad mark; empty keeps the plain mark. */
    public String dspName = "";
    public String appIcon = "";
    /** Text of the detail button. */
    public String btnTxt = "";
    /** Text of the button while the ad's app is a download. */
    public String dlBtnTxt = "";
    /** Landing page; the creative's web url is taken when empty. */
    public String webUrl = "";
    public String adExtra = "";

    public int resultId;
    public String zoneId = "";
    public String timeSlice = "";

    public String tvId = "";
    public String logStr = "";

    public OverlayAdDesView currentDesView;
    public OverlayFinishView currentFinishView;
    public OverlayAdIconView currentIconView;
    public OverlayPrivacyView currentPrivacyView;
    public OverlayWebView currentWebView;

    @Override
    public String toString() {
        return "OverlayAdData{isEmptyAd=" + isEmptyAd
                + ", title='" + title + "'"
                + ", resultId=" + resultId
                + ", zoneId='" + zoneId + "'"
                + ", timeSlice='" + timeSlice + "'"
                + ", tvId='" + tvId + "'}";
    }
}
