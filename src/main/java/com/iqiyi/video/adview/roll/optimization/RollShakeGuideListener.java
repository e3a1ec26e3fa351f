/*
 * RollShakeGuideListener bridges shake-guide callbacks to an AbsRollView by reading and writing
 * that view's package-level fields. Shake and twist both run the view's jump handling and, when an
 * ad model is present, send a click pingback with clickType 1. A plain click goes to the details
 * handler instead and sends no pingback here.
 */
package com.iqiyi.video.adview.roll.optimization;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;

import guide.ShakeGuideListener;

import java.util.HashMap;
import java.util.Map;

import app.log4.PlayerLog;
import cupid.pingback.AdPingbackSender;

class RollShakeGuideListener implements ShakeGuideListener {
    final AbsRollView rollView;

    RollShakeGuideListener(AbsRollView view) {
        this.rollView = view;
    }

    @Override
    public void onShake() {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{AbsRollView}", "ShakeOrTwisGuide onShake");
        // Only shake marks isShakeJumped before jumping; twist leaves that flag as it was.
        this.rollView.isShakeJumped = true;
        this.rollView.handleShakeOrTwistJump();
        if (this.rollView.mCupidAd != null) {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(this.rollView.mContext, this.rollView.mCupidAd);
            Map<String, Object> map = new HashMap<>();
            map.put("clickType", Integer.valueOf(1));
            AdPingbackSender.sendClickEventWithMap(this.rollView.mCupidAd.getAdId(), null, params, map);
        }
    }

    @Override
    public void onTwist() {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{AbsRollView}", "ShakeOrTwisGuide onClick");
        this.rollView.handleShakeOrTwistJump();
        if (this.rollView.mCupidAd != null) {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(this.rollView.mContext, this.rollView.mCupidAd);
            Map<String, Object> map = new HashMap<>();
            map.put("clickType", Integer.valueOf(1));
            AdPingbackSender.sendClickEventWithMap(this.rollView.mCupidAd.getAdId(), null, params, map);
        }
    }

    @Override
    public void onClick() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{AbsRollView}", "ShakeOrTwisGuide onClick");
        // The click is routed with the label "play_graphic" and code 13, unlike the closable
        // view's details button, which passes a null label.
        this.rollView.handleClickDetails("play_graphic", 13);
    }
}
