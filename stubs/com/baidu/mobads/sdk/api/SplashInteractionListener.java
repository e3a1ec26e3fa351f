// Stand-in for the Baidu mobads SDK, which no registry serves: what a splash ad reports. Every method
// does nothing by default.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    default void onAdPresent() {
    }

    default void onAdClick() {
    }

    default void onAdDismissed() {
    }

    default void onAdFailed(String reason) {
    }

    default void onLpClosed() {
    }

    default void onAdLoaded() {
    }

    default void onADLoaded() {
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
