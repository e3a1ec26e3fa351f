// Stand-in for the Baidu mobads SDK, which no registry serves: a splash ad that never loads; bidding
// data is answered with a failure.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class SplashAd {

    private SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters params, SplashInteractionListener listener) {
        this.listener = listener;
    }

    /** No token: the network takes part in no bidding. */
    public String getBiddingToken() {
        return "";
    }

    public void setBiddingData(String biddingData) {
        SplashInteractionListener l = listener;
        if (l != null) {
            l.onAdFailed("ad network not available");
        }
    }

    public void destroy() {
        listener = null;
    }
}
