/*
 * Records a first-view value together with the current time, both in static fields and in shared
 * preferences under AD_CUPID_FV and AD_CUPID_TIMESTAMP; empty or null input changes nothing.
 */
package app.player2;

import android.text.TextUtils;

import app.log4.PlayerLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public final class CupidTrackingUtils {
    private static volatile String firstView;
    private static long timestamp;

    public static void saveFirstView(String fv){
        if (!TextUtils.isEmpty(fv)){
            firstView = fv;
            // The timestamp is taken at save time, so it marks when this value was recorded here.
            timestamp = System.currentTimeMillis();
            SharedPreferencesFactory.set(QyContext.getAppContext(), "AD_CUPID_FV", firstView);
            SharedPreferencesFactory.set(QyContext.getAppContext(), "AD_CUPID_TIMESTAMP", timestamp);
            if (PlayerLog.isLogSuppressed()) {
                PlayerLog.debugArgs("AdCupidTrackingUtils", "fv: ", firstView, "   timestamp:", timestamp);
            }
        }

    }

}
