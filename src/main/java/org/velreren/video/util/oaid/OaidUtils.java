package org.velreren.video.util.oaid;

import android.content.Context;

/**
 * The device's OAID for requests: the one in the stored OAID record, "" while reading is off
 * (OaidHelper.enabled) or no record has one.
 */
public final class OaidUtils {

    private static volatile OaidManager manager;

    private OaidUtils() {
    }

    public static String getOaid(Context context) {
        if (!OaidHelper.enabled || context == null) {
            return "";
        }
        OaidManager m = manager;
        if (m == null) {
            synchronized (OaidUtils.class) {
                m = manager;
                if (m == null) {
                    m = new OaidManager(context);
                    m.load();
                    manager = m;
                }
            }
        }
        OaidInfo info = m.getOaidInfo();
        return info != null && info.oaid != null ? info.oaid : "";
    }
}
