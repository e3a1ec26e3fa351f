// Stand-in for the Baidu mobads SDK, which no registry serves: what an interstitial ad reports. Every
// method does nothing by default.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    default void onAdLoaded() {
    }

    default void onAdDismissed() {
    }

    default void onAdPresent() {
    }

    default void onAdClick(float x, float y) {
    }

    default void onAdFailed(String message) {
    }

    default void onADExposed() {
    }

    default void onADExposureFailed() {
    }

    default void onADStatusChanged() {
    }

    default void onAdCacheFailed() {
    }

    default void onAdCacheSuccess() {
    }
}
