// Stand-in for the Kuaishou (kwad) ad SDK entry, which no registry serves: the SDK is not
// started, and its load manager serves no ads.
package com.kwad.sdk.api;

public final class KsAdSDK {

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
