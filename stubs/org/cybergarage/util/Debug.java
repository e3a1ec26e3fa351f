// Stand-in for the CyberGarage UPnP library, which the DLNA renderer SDK is built on and no
// package registry serves. Only the members the project calls are given.
package org.cybergarage.util;

import android.util.Log;

/**
 * The library's debug log.
 */
public final class Debug {
    private static final String TAG = "CyberGarage";

    private Debug() {
    }

    public static void message(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
