package com.norvabex.ads;

import com.norvabex.ads.internal.common.SdkContext;

import ads.model.AdItem;

/**
 * An ad of the ad SDK as the app gets it (a splash's ads): the ad item the server sent and the
 * request it belongs to.
 */
public class CupidAd {

    private final AdItem adItem;
    private final SdkContext sdkContext;

    public CupidAd(AdItem adItem, SdkContext sdkContext) {
        this.adItem = adItem;
        this.sdkContext = sdkContext;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public SdkContext getSdkContext() {
        return sdkContext;
    }

    /** The ad's id within its schedule. */
    public int getAdId() {
        return adItem == null ? 0 : adItem.getIndex();
    }

    /** The kind of order (which ad network or the engine itself fills it). */
    public int getOrderItemType() {
        return adItem == null ? 0 : adItem.getOrderItemType();
    }

    /** Whether the ad can still be shown: it exists and is not a paused download ad. */
    public boolean isValid() {
        return adItem != null && !(adItem.isDownloadAdType() && adItem.isPaused());
    }
}
