/*
 * Adapts Cupid's app-delegate callbacks to a CupidCallback: the ad-ready code is forwarded, a
 * possible ad block is reported only when two conditions hold, and slot events are at most logged.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.IAdObjectAppDelegate;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.log4.PlayerLog;

public class CupidAppDelegate implements IAdObjectAppDelegate {

    /**
     * May be null; every forwarding call checks it first.
     */
    private final CupidCallback listener;

    public CupidAppDelegate(CupidCallback listener) {
        this.listener = listener;
    }

    /**
     * Reports code 4142 only when the stored app_ad_enable preference is 1 (it reads 0 when unset)
     * and Cupid says the ad domain is mapped.
     */
    @Override
    public void OnAdMayBeBlocked() {
        int adBlockedEnable = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "app_ad_enable", 0);
        PlayerLog.debugArgs("PLAY_SDK_AD_CORE", "{CupidAppJsonDelegate}",
                "; OnAdMayBeBlocked() adBlockedEnable:" + adBlockedEnable + " isAdDomainMapped:" + Cupid.isAdDomainMapped());

        if (listener != null) {
            if (adBlockedEnable == 1 && Cupid.isAdDomainMapped()) {
                listener.onAdMayBeBlocked(4142);
            }
        }
    }

    @Override
    public void OnSlotReady(long requestId) {
    }

    /**
     * Logs the code, then passes it unchanged to onAdReady2.
     */
    @Override
    public void OnAdReady(int code) {
        PlayerLog.debugArgs("PLAY_SDK_AD_CORE", "{CupidAppJsonDelegate}", "; OnAdReady() adId:" + code);
        if (listener != null) {
            listener.onAdReady2(code);
        }
    }

    @Override
    public void OnSlotFailed(int failureType, long requestId) {
        PlayerLog.debugArgs("PLAY_SDK_AD_CORE", "{CupidAppJsonDelegate}", "; OnSlotFailed() SlotFailureType:" + failureType);
    }
}
