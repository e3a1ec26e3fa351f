/*
 * Builds pingback parameter maps for player ad events and hands each one to the PingbackController
 * singleton with a chosen URL type. Each reporting method creates a fresh map, fills keys such as
 * t, rpage, rseat and block from the screen mode and the ad or coupon data, and sends it. No state
 * is kept between calls. Most events go to LONGYUAN_ALT, while the coupon events use PINGBACK_V1,
 * PINGBACK_V2 or BABEL, and only the onAdShowOrClick path checks a fusion switch before sending.
 */
package com.iqiyi.video.adview.statistics;

import android.text.TextUtils;

import com.iqiyi.video.adview.util.PlayerAdFusionSwitchUtils;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import app.config.AdPageConstants;

import cupid.pingback.AdInfo;

import cupid.adstate.AdHelper;

import java.util.HashMap;
import java.util.Map;

import app.log4.PlayerLog;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType;
import org.teldetix.video.statistics.PingbackController;
import org.velreren.context.QyContext;

public class GPhoneStatisticsTool implements IPlayerStatisticsTool{

    @Override
    public void onAdShowOrClick(AdInfo mVideoAdCupidParams, boolean isFullScreen){
        // Delegates with no player, so the resulting pingback has no pt key.
        onAdShowOrClick(mVideoAdCupidParams, isFullScreen, null);
    }

    @Override
    public void onAdShowOrClick(AdInfo mVideoAdCupidParams, boolean isFullScreen, PlayerControl adInvoker) {
        // A null ad sends nothing.
        if(mVideoAdCupidParams == null){
            return;
        }

        // The pingback is sent only when the fusion switch allows it for the application context.
        if (!PlayerAdFusionSwitchUtils.sendPlayerAdPingback(QyContext.getAppContext())) {
            return;
        }
        
        Map<String, String> params = new HashMap<String, String>();
        // Ad type 1 sets t to 21 with upgrade_show, and type 2 sets t to 20 with upgrade_click.
        // Any other type is sent with neither t nor an upgrade key.
        if (mVideoAdCupidParams.getAdType() == 1) {
            params.put("t", "21");
            params.put("upgrade_show", "upgrade");
        } else if (mVideoAdCupidParams.getAdType() == 2) {
            params.put("t", "20");
            params.put("upgrade_click", "upgrade");
        }

        params.put("rpage", isFullScreen ? AdPageConstants.FULL_SCREEN_RPAGE : AdPageConstants.HALF_SCREEN_RPAGE);
        params.put("block", mVideoAdCupidParams.getCreativeName());
        params.put("rseat", mVideoAdCupidParams.getClickUrl());
        params.put("aid", mVideoAdCupidParams.getAdUrl());
        params.put("sc1", mVideoAdCupidParams.getLandingPage());
        params.put("sqpid", mVideoAdCupidParams.getAppName());
        // Numeric fields are turned into strings by concatenation, so an enforce type of 3 becomes
        // "3".
        params.put("position", mVideoAdCupidParams.getEnforceType() + "");
        if(adInvoker != null){
            // The current playback position is added only when a player is given.
            params.put("pt", adInvoker.getCurrentPosition() + "");
        }
        params.put("plyert", mVideoAdCupidParams.getScreenType() + "");

        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", "pingback :", params.toString());
        PingbackController.getInstance().send2(PingbackUrlType.LONGYUAN_ALT, params);
    }

    @Override
    public void onPauseAdShowOrClick(final AdInfo adInfo, boolean isFullScreen){
        Map<String, String> params = new HashMap<String, String>();
        // Uses the same type-to-t mapping as onAdShowOrClick but adds no upgrade keys, and oris
        // carries the ad sign. adInfo must be non-null, since getAdType is called on it directly.
        if (adInfo.getAdType() == 1) {
            params.put("t", "21");
        } else if (adInfo.getAdType() == 2) {
            params.put("t", "20");
        }
        params.put("rpage", isFullScreen ? AdPageConstants.FULL_SCREEN_RPAGE : AdPageConstants.HALF_SCREEN_RPAGE);
        params.put("block", adInfo.getCreativeName());
        params.put("rseat", adInfo.getClickUrl());
        params.put("oris", adInfo.getSign());

        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", "pingback params:", params.toString());
        PingbackController.getInstance().send2(PingbackUrlType.LONGYUAN_ALT, params);
    }

    @Override
    public void onRpageShowOrClick(AdInfo info){
        if (info == null) {
            return;
        }

        Map<String, String> pingbackParams = new HashMap<String, String>();
        if (info.getAdType() == 1) {
            pingbackParams.put("t", "21");
        } else if (info.getAdType() == 2) {
            pingbackParams.put("t", "20");
        }
        // The rpage is fixed regardless of screen mode, and the app name goes into both sqpid and
        // qpid.
        pingbackParams.put("rpage", "ppc_play");
        pingbackParams.put("block", info.getCreativeName());
        pingbackParams.put("rseat", info.getClickUrl());
        pingbackParams.put("sqpid", info.getAppName());
        pingbackParams.put("qpid", info.getAppName());
        // Extras are merged through AdHelper only when they are non-empty.
        if(!TextUtils.isEmpty(info.getExtras())){
            AdHelper.putExtras(pingbackParams, info.getExtras());
        }

        PingbackController.getInstance().send2(PingbackUrlType.LONGYUAN_ALT, pingbackParams);
    }

    /**
     * 详情按钮点击
     */
    @Override
    public void onStatisticAdDetailButtonClick(boolean isFullScreen){
        Map<String, String> params;
        String block;
        // Full screen maps to the full-screen rpage, rseat full_ply_ggljxq and block qtgg2;
        // otherwise the half-screen rpage, half_ply_ggljxq and qtgg1 are used.
        if(isFullScreen){
            params = new HashMap<String, String>();
            params.put("t", "20");

            params.put("rpage", AdPageConstants.FULL_SCREEN_RPAGE);
            params.put("rseat", "full_ply_ggljxq");
            block = "qtgg2";

        }else{
            params = new HashMap<String, String>();
            params.put("t", "20");

            params.put("rpage", AdPageConstants.HALF_SCREEN_RPAGE);
            params.put("rseat", "half_ply_ggljxq");

            block = "qtgg1";
        }
        // The block and upgrade_click keys added here are shared by both branches.
        params.put("block", block);
        params.put("upgrade_click", "upgrade");
        PingbackController.getInstance().send2(PingbackUrlType.LONGYUAN_ALT, params);

    }

    @Override
    public void onStatisticAdVolumeButtonClick(boolean isHalfFullEqual, boolean isInterrupt, int adId) {
        Map<String, String> params;
        String block;
        // isHalfFullEqual selects the full-screen rpage, rseat full_ply_ggjy and block qtgg2;
        // otherwise the half-screen values with qtgg1 are used.
        if(isHalfFullEqual){
            params = new HashMap<String, String>();
            params.put("t", "20");

            params.put("rpage", AdPageConstants.FULL_SCREEN_RPAGE);
            params.put("rseat", "full_ply_ggjy");
            block = "qtgg2";

        }else{
            params = new HashMap<String, String>();
            params.put("t", "20");

            params.put("rpage", AdPageConstants.HALF_SCREEN_RPAGE);
            params.put("rseat", "half_ply_ggjy");

            block = "qtgg1";
        }

        params.put("block", block);
        params.put("upgrade_click", "upgrade");

        PingbackController.getInstance().send2(PingbackUrlType.LONGYUAN_ALT, params);
    }

    @Override
    public void onStatisticPlayPauseClick(boolean isHalfFullEqual){
        Map<String, String> params;
        String block;
        // Follows the same pattern as the volume click but adds no upgrade_click. The rseat is
        // full_ply_ggbfzt for full screen and half_ply_ggztbf for half screen.
        if(isHalfFullEqual){
            params = new HashMap<String, String>();
            params.put("t", "20");

            params.put("rpage", AdPageConstants.FULL_SCREEN_RPAGE);
            params.put("rseat", "full_ply_ggbfzt");
            block = "qtgg2";

        }else{
            params = new HashMap<String, String>();
            params.put("t", "20");

            params.put("rpage", AdPageConstants.HALF_SCREEN_RPAGE);
            params.put("rseat", "half_ply_ggztbf");

            block = "qtgg1";
        }

        params.put("block", block);
        PingbackController.getInstance().send2(PingbackUrlType.LONGYUAN_ALT, params);
    }

    @Override
    public void onStatisticShowLandAd(){
        // Landscape show: fixed t 21, the full-screen rpage, block qtgg2 and delay 10, with no
        // per-ad fields.
        Map<String, String> pingbackParams = new HashMap<String, String>();
        pingbackParams.put("t", "21");
        pingbackParams.put("rpage", AdPageConstants.FULL_SCREEN_RPAGE);
        pingbackParams.put("block", "qtgg2");
        pingbackParams.put("delay", "10");

        PingbackController.getInstance().send2(PingbackUrlType.LONGYUAN_ALT, pingbackParams);
    }

    @Override
    public void onStatisticShowPortraitAd(String sc1, String sqpid, String aid){
        // The portrait counterpart uses the half-screen rpage and block qtgg1, and also carries
        // the caller's sc1, sqpid and aid.
        Map<String, String> pingbackParams = new HashMap<String, String>();
        pingbackParams.put("t", "21");
        pingbackParams.put("rpage", AdPageConstants.HALF_SCREEN_RPAGE);
        pingbackParams.put("block", "qtgg1");
        pingbackParams.put("sc1", sc1);
        pingbackParams.put("sqpid", sqpid);
        pingbackParams.put("aid", aid);
        pingbackParams.put("delay", "10");

        PingbackController.getInstance().send2(PingbackUrlType.LONGYUAN_ALT, pingbackParams);
    }

    /**
     * Sends no pingback.
     */
    @Override
    public void onStatisticViewPointAdBuyClick() {
    }

    @Override
    public void onStatisticsClickAdContent(boolean isFullScreen, int place) {
        Map<String, String> params;
        String block;
        // Content click: rseat full_ply_ggdjnr or half_ply_ggdjnr with the matching block, plus
        // upgrade_click.
        if(isFullScreen){
            params = new HashMap<String, String>();
            params.put("t", "20");

            params.put("rpage", AdPageConstants.FULL_SCREEN_RPAGE);
            params.put("rseat", "full_ply_ggdjnr");
            block = "qtgg2";

        }else{
            params = new HashMap<String, String>();
            params.put("t", "20");

            params.put("rpage", AdPageConstants.HALF_SCREEN_RPAGE);
            params.put("rseat", "half_ply_ggdjnr");

            block = "qtgg1";
        }

        params.put("block", block);
        params.put("upgrade_click", "upgrade");
        PingbackController.getInstance().send2(PingbackUrlType.LONGYUAN_ALT, params);
    }

    @Override
    public void onStatisticsClickSkip(final boolean isFullScreen) {
        Map<String, String> params;
        String block;
        // Plain skip: rseat full_ply_ggmgg or half_ply_ggmgg with the matching block, and no
        // upgrade_click.
        if(isFullScreen){
            params = new HashMap<String, String>();
            params.put("t", "20");

            params.put("rpage", AdPageConstants.FULL_SCREEN_RPAGE);
            params.put("rseat", "full_ply_ggmgg");
            block = "qtgg2";

        }else{
            params = new HashMap<String, String>();
            params.put("t", "20");

            params.put("rpage", AdPageConstants.HALF_SCREEN_RPAGE);
            params.put("rseat", "half_ply_ggmgg");

            block = "qtgg1";
        }

        params.put("block", block);
        PingbackController.getInstance().send2(PingbackUrlType.LONGYUAN_ALT, params);

    }

    @Override
    public void onStatisticsClickSkipWhenCouponsShow(final CouponsData couponsData, final boolean isFullScreen) {
        // Without coupon data the skip falls back to the plain skip rseat and block values. With
        // coupon data both come from CouponsUtils.
        Map<String, String> params = new HashMap<String, String>();
        String block;
        params.put("t", "20");
        if(isFullScreen){
            params.put("rpage", AdPageConstants.FULL_SCREEN_RPAGE);
            params.put("rseat", couponsData != null ? CouponsUtils.getRseatValue(couponsData) : "full_ply_ggmgg");
            block = couponsData == null ? "qtgg2" : CouponsUtils.getBlockValue(couponsData);
        }else{
            params.put("rpage", AdPageConstants.HALF_SCREEN_RPAGE);
            params.put("rseat", couponsData != null ? CouponsUtils.getRseatValue(couponsData) : "half_ply_ggmgg");
            block = couponsData == null ? "qtgg1" : CouponsUtils.getBlockValue(couponsData);
        }
        params.put("block", block);

        // The qiyue_interact key added here is removed again below and replaced by
        // mcnt=qiyue_interact. With coupon data, the sent map therefore has bstp 56 and mcnt but
        // no qiyue_interact key.
        if(couponsData != null) {
            params.put("bstp", "56");
            params.put("qiyue_interact", "1");
        }

        params.put("upgrade_click", "upgrade");
        if(couponsData != null) {
            params.remove("qiyue_interact");
            params.put("mcnt", "qiyue_interact");
        }
        // Unlike the plain skip, this event goes to PINGBACK_V1.
        PingbackController.getInstance().send2(PingbackUrlType.PINGBACK_V1, params);
    }

    @Override
    public void onStatisticsClickSkipWhenCouponsShowV2(CouponsData couponsData, boolean isFullScreen) {
        Map<String, String> params = new HashMap<String, String>();
        // The block and rseat are fixed. The coupon codes and fc are added only when coupon data
        // is present.
        params.put("t", "20");
        params.put("block", "qiyue_interact_vplay_ad_rights");
        params.put("rseat", "qiyue_interact_rseat");
        params.put("rpage", isFullScreen ? AdPageConstants.FULL_SCREEN_RPAGE : AdPageConstants.HALF_SCREEN_RPAGE);
        if(couponsData != null){
            params.put("bstp", "56");
            params.put("qiyue_interact", "1");
            params.put("inter_posi_code", couponsData.getCouponsInterfaceCode());
            params.put("strategy_code", couponsData.getStrategyCode());
            params.put("cover_code", couponsData.getCoverCode());
            params.put("fc", couponsData.getFc());

        }

        PingbackController.getInstance().send2(PingbackUrlType.PINGBACK_V2, params);
    }

    @Override
    public void onStatisticsContentShowAdCoupons(CouponsData couponsData, boolean isFullScreen) {
        Map<String, String> params = new HashMap<String, String>();
        // Uses t 36 and the same coupon code fields as the V2 click, but has no rseat or
        // qiyue_interact.
        params.put("t", "36");

        params.put("block", "qiyue_interact_vplay_ad_rights");
        params.put("rpage", isFullScreen ? AdPageConstants.FULL_SCREEN_RPAGE : AdPageConstants.HALF_SCREEN_RPAGE);

        if(couponsData != null){
            params.put("bstp", "56");
            params.put("inter_posi_code", couponsData.getCouponsInterfaceCode());
            params.put("strategy_code", couponsData.getStrategyCode());
            params.put("cover_code", couponsData.getCoverCode());
            params.put("fc", couponsData.getFc());

        }

        PingbackController.getInstance().send2(PingbackUrlType.PINGBACK_V2, params);
    }

    @Override
    public void onStatisticsShowAdCoupons(CouponsData couponsData, boolean isHalfFullEqual) {

        Map<String, String> params = new HashMap<String, String>();
        // Show counterpart of the coupon skip: the same rseat and block choice, with t 21.
        params.put("t", "21");
        String block;
        if(isHalfFullEqual){

            params.put("rpage", AdPageConstants.FULL_SCREEN_RPAGE);
            params.put("rseat", couponsData != null ? CouponsUtils.getRseatValue(couponsData) : "full_ply_ggmgg");
            block = couponsData == null ? "qtgg2" : CouponsUtils.getBlockValue(couponsData);
        }else{

            params.put("rpage", AdPageConstants.HALF_SCREEN_RPAGE);
            params.put("rseat", couponsData != null ? CouponsUtils.getRseatValue(couponsData) : "half_ply_ggmgg");
            block = couponsData == null ? "qtgg1" : CouponsUtils.getBlockValue(couponsData);
        }
        params.put("block", block);
        if(couponsData != null) {
            params.put("bstp", "56");
            params.put("qiyue_interact", "1");
        }
        params.put("upgrade_click", "upgrade");
        // The same map is sent twice. When passed to BABEL it holds qiyue_interact=1 if there is
        // coupon data, and it is then changed to mcnt=qiyue_interact before being passed to
        // PINGBACK_V1. Without coupon data both sends receive the same keys.
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.BABEL, params);
        if(couponsData != null) {
            params.remove("qiyue_interact");
            params.put("mcnt", "qiyue_interact");
        }
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.PINGBACK_V1, params);
    }

    @Override
    public void onStatisticsShowAdCouponsV2(CouponsData couponsData, boolean isFullScreen) {
        Map<String, String> params = new HashMap<String, String>();
        // Show counterpart of onStatisticsContentShowAdCoupons with t 21 instead of 36; the keys
        // and the PINGBACK_V2 target are otherwise the same.
        params.put("t", "21");

        params.put("block", "qiyue_interact_vplay_ad_rights");
        params.put("rpage", isFullScreen ? AdPageConstants.FULL_SCREEN_RPAGE : AdPageConstants.HALF_SCREEN_RPAGE);
        if(couponsData != null){
            params.put("bstp", "56");
            params.put("inter_posi_code", couponsData.getCouponsInterfaceCode());
            params.put("strategy_code", couponsData.getStrategyCode());
            params.put("cover_code", couponsData.getCoverCode());
            params.put("fc", couponsData.getFc());

        }

        PingbackController.getInstance().send2(PingbackUrlType.PINGBACK_V2, params);
    }

}
