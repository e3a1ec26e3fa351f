/*
 * Decides from stored counters and a JSON config whether a push splash may show. It returns 0 when
 * the stored impression count is below "pushImpression" and the stored interval is at least
 * "pushInterval"; otherwise it logs which test failed and returns -1.
 */
package ads.push;

import com.norvabex.ads.internal.common.Logger;

import org.json.JSONObject;

import app.install.CupidPreferences;

public class PushSplashChecker {
    public static int canShowPushSplash(JSONObject object) {
        int imp = CupidPreferences.getInstance().getPushImpressionCount2();
        String message;
        // optInt reads a missing "pushImpression" as 0, so any non-negative count fails here.
        if (imp >= object.optInt("pushImpression")) {
            message = "pushSplash(): not fit: " + imp;
        } else {
            long interval = CupidPreferences.getInstance().getPushSplashIntervalTime2();
            if (interval >= object.optLong("pushInterval")) {
                return 0;
            }
            message = "pushSplash(): not fit IntervalTime";
        }
        Logger.log(message);
        return -1;
    }
}
