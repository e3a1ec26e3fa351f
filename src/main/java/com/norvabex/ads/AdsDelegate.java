package com.norvabex.ads;

/**
 * The app's hooks into the ad SDK (AdsCommonUtils.setDelegate); the app installs none, so the SDK
 * runs with its own defaults.
 */
public interface AdsDelegate {
}
