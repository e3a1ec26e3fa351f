/*
 * Adapts Cupid's JSON delegate to a CupidCallback and logs each slot event; ready slot text is
 * forwarded when a listener is set, while failures are only logged.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.norvabex.cupid.IAdJsonDelegate;

import app.log4.PlayerLog;

public class CupidJsonDelegate implements IAdJsonDelegate {

    /**
     * Null is allowed; OnSlotReady then only logs.
     */
    private final CupidCallback listener;

    public CupidJsonDelegate(CupidCallback listener) {
        this.listener = listener;
    }

    @Override
    public void OnSlotReady(String str) {
        PlayerLog.infoArgs("PLAY_SDK_AD_CORE", "{CupidJsonDelegate}", " OnSlotReady. " + str);

        if (listener != null) {
            listener.onSlotReady(str);
        }
    }

    @Override
    public void OnSlotFailed(int type, long errorCode) {
        PlayerLog.debugArgs("PLAY_SDK_AD_CORE", "{CupidJsonDelegate}", " OnSlotFailed. slotFailureType:" + type + ", startTime:" + errorCode);
    }
}
