// Stand-in for the Pangle (bytedance openadsdk) ad SDK entry, which no registry serves. The SDK
// is never initialised here, so every load through it ends without an ad.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /** Always false: the ad network is not started. */
    public static boolean isInitSuccess() {
        return false;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
