/*
 * Holds process-wide ad SDK settings in static fields that init fills from a QySdkConfig and that
 * the getters read back. Location and OAID come from the custom-made object. They fall back to an
 * empty string or null when that object or its location is missing. The qyid is kept in memory and
 * in shared preferences under "dqyid". An app id starting with "qc_" changes where the qyid is
 * read from and whether it becomes the device channel.
 */
package app.ads2;

import android.text.TextUtils;
import android.util.Log;

import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.QyLocation;
import com.norvabex.sspsdk.QySdkConfig;

import app.ad3.AdSharedPrefs;
import app.scanner.DeviceInfo;
import app.ssp.util.SspUtils;
import app.context.AppContext;
import app.logging.Logger2;

import java.util.HashMap;
import java.util.Map;

public class AdsConfig {
    public static String STAT_URL = "https://stats.adserver.example/mcp2.gif";
    public static String APP_URL = "https://resource.adserver.example/app?";
    public static boolean canLocate = true;
    public static boolean canTrack = true;
    public static QyCustomMade customMade;
    private static String appId;
    private static boolean debug = true;
    private static String qyid;
    private static final Map<String, Object> extras = new HashMap();

    public static Object getExtra(String key) {
        return extras.get(key);
    }

    public static String getAppId() {
        return appId;
    }

    public static void init(QySdkConfig qySdkConfig) {
        appId = qySdkConfig.getAppId();
        qySdkConfig.getAppName();
        debug = qySdkConfig.isDebug();
        customMade = qySdkConfig.getQyCustomMade();
        // Debug builds log at level 0 and all others at level 3.
        Logger2.setLevel(debug ? 0 : 3);
        Log.e("ssp_sdk", "Version: 1.14.003, Version Code: 2025030719");
    }

    public static String getLatitude() {
        QyLocation qyLocation;
        QyCustomMade qyCustomMade = customMade;
        if (qyCustomMade == null || (qyLocation = qyCustomMade.getQyLocation()) == null) {
            return "";
        }
        return "" + qyLocation.mLatitude;
    }

    public static void setQyid(String id) {
        // A blank id, or the id already held, is ignored, so repeated calls with the same id write
        // nothing to preferences.
        if (SspUtils.isBlank(id) || id.equals(qyid)) {
            return;
        }
        qyid = id;
        AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dqyid", id);
        // For "qc_" apps the id is stored but not set as the device channel.
        if (isQcId()) {
            return;
        }
        DeviceInfo.getInstance().setChannel(id);
    }

    public static String getLongitude() {
        QyLocation qyLocation;
        QyCustomMade qyCustomMade = customMade;
        if (qyCustomMade == null || (qyLocation = qyCustomMade.getQyLocation()) == null) {
            return "";
        }
        return "" + qyLocation.mLongitude;
    }

    public static String getOaid() {
        QyCustomMade qyCustomMade = customMade;
        if (qyCustomMade != null) {
            return qyCustomMade.getOaid();
        }
        return null;
    }

    public static String getQyid() {
        // A "qc_" app with a custom-made object takes the id from that object, even when it
        // returns null. Otherwise the field is loaded from preferences the first time it is still
        // null.
        if (isQcId()) {
            QyCustomMade qyCustomMade = customMade;
            if (qyCustomMade != null) {
                return qyCustomMade.getQyid();
            }
        }
        if (qyid == null) {
            qyid = AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("dqyid");
        }
        return qyid;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isQcId() {
        // For example "qc_42" gives true, while null, an empty id or "QC_42" gives false.
        String id = appId;
        return !TextUtils.isEmpty(id) && id.startsWith("qc_");
    }
}
