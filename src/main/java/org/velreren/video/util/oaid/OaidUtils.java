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

    /**
     * The stored OAID record (loaded on first use); null while reading is off.
     */
    static OaidInfo getOaidInfo(Context context) {
        OaidManager m = obtainManager(context);
        return m != null ? m.getOaidInfo() : null;
    }

    /**
     * Reads the ids from the SDK again; true when the record changed.
     */
    static boolean refresh(Context context) {
        OaidManager m = obtainManager(context);
        return m != null && m.refresh();
    }

    private static OaidManager obtainManager(Context context) {
        if (!OaidHelper.enabled || context == null) {
            return null;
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
        return m;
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
