// Stand-in for the ad SDK's client (com.norvabex.ads.AdsClient, part of the Cupid ad SDK that no
// registry serves). Only the version query is called; it reports the engine's version, which
// the Cupid stand-in gives as "".
package com.norvabex.ads;

import android.content.Context;

import com.norvabex.cupid.Cupid;

public class AdsClient {

    public static String getSDKVersion() {
        return Cupid.getSdkVersion();
    }

    private static Context appContext;

    /**
     * Hands the SDK the application context it keeps for its requests; the stand-in only keeps it.
     */
    public static void initContext(Context context) {
        appContext = context;
    }
}
