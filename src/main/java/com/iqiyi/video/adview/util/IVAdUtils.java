package com.iqiyi.video.adview.util;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

/**
 * Checks the ad views make before they act on an ad.
 */
public final class IVAdUtils {

    private IVAdUtils() {
    }

    /**
     * Whether the ad can be shown and take clicks: it has to exist and carry its creative; a
     * click on an ad without one would open nothing.
     */
    public static boolean canClickAndShow(CupidAD<?> ad) {
        return ad != null && ad.getCreativeObject() != null;
    }
}
