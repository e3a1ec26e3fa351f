package com.iqiyi.video.adview.util;

import android.content.Context;

/**
 * Switches of the player-ad statistics.
 */
public final class PlayerAdFusionSwitchUtils {

    private PlayerAdFusionSwitchUtils() {
    }

    /**
     * Whether the player sends its own ad pingbacks (GPhoneStatisticsTool) beside the ad
     * engine's. On: no configuration turns it off.
     */
    public static boolean sendPlayerAdPingback(Context context) {
        return true;
    }
}
