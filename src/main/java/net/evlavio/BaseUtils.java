package net.evlavio;

import android.content.Context;

/**
 * Picks the turbo controller for a network type. The types follow the net types the turbos use
 * (1 cellular, 2 turbo wifi); 3 and 4 are the mixes that start from cellular or from turbo wifi
 * and switch to the other when it appears.
 */
final class BaseUtils {

    static final int TYPE_CELLULAR = 1;
    static final int TYPE_DUAL_WIFI = 2;
    static final int TYPE_CELLULAR_MIX = 3;
    static final int TYPE_DUAL_WIFI_MIX = 4;

    private BaseUtils() {
    }

    /**
     * Returns null for any other type.
     */
    static TurboController createController(Context context, int type) {
        switch (type) {
            case TYPE_CELLULAR:
                return new CellularTurbo(context);
            case TYPE_DUAL_WIFI:
                return new DualWifiTurbo(context);
            case TYPE_CELLULAR_MIX:
                return new CellularMixTurbo(context);
            case TYPE_DUAL_WIFI_MIX:
                return new DualWifiMixTurbo(context);
            default:
                return null;
        }
    }
}
