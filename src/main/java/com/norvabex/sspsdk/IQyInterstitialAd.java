package com.norvabex.sspsdk;

/**
 * A loaded interstitial ad (app.ssp.interstitial.SspInterstitialAd), handed to
 * IQYNative.InterstitialAdListener. Its click layout reports taps through the interaction
 * listener.
 */
public interface IQyInterstitialAd {

    /** Callbacks for one shown interstitial. */
    interface IAdInteractionListener {
        void onAdClick();

        void onAdClose();

        /** The user went back from the ad's landing page. */
        void onAdGoBack();
    }
}
