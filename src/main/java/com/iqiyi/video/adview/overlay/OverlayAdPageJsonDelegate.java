/*
 * Receives slot callbacks from the ad JSON delegate: failures are only logged, and each ready slot
 * string is forwarded to the registered IOverlayAdPageJson listener, if one is set.
 */
package com.iqiyi.video.adview.overlay;

import com.norvabex.cupid.IAdJsonDelegate;

import app.log4.PlayerLog;

public class OverlayAdPageJsonDelegate implements IAdJsonDelegate {

    private IOverlayAdPageJson mIOverlayAdPageJson;

    private static final String TAG = "{OverlayAdPageJsonDelegate}";

    @Override
    public void OnSlotFailed(int i, long l) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "OnSlotFailed(): i: ", i, " l: ", l);
    }

    @Override
    public void OnSlotReady(String s) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "OnSlotReady(): s: ", s);

        if (mIOverlayAdPageJson != null) {
            mIOverlayAdPageJson.onSlotReady(s);
        }
    }

    public void setIOverlayAdPageJson(IOverlayAdPageJson overlayAdPageJson) {
        // The log records whether the listener is null; setting null clears it, so later ready
        // slots are only logged.
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "setIOverlayAdPageJson(): overlayAdPageJson: ",  overlayAdPageJson == null);
        mIOverlayAdPageJson = overlayAdPageJson;
    }

    public interface IOverlayAdPageJson {
        void onSlotReady(String slot);
    }
}
