// Stand-in for the Baidu mobads SDK, which no registry serves: an interstitial ad that never loads;
// bidding data is answered with a failure.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd {

    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setDialogFrame(boolean dialogFrame) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public String getBiddingToken() {
        return "";
    }

    public void setBiddingData(String biddingData) {
        ExpressInterstitialListener l = listener;
        if (l != null) {
            l.onAdFailed("ad network not available");
        }
    }

    public boolean isReady() {
        return false;
    }

    /** Nothing to show. */
    public void show(Activity activity) {
    }

    public void destroy() {
        listener = null;
    }
}
