package utils;

import android.content.Context;

import app.deviceid.IqidPrefs;

/**
 * Flags the device-identity code reads before a fetch: whether the last IQID answer asked for a
 * refresh of the device id (its "refresh" field, kept in IqidPrefs).
 */
public final class SystemPropertyUtil {

    private SystemPropertyUtil() {
    }

    public static boolean isNeedRefreshQyid(Context context) {
        return context != null && IqidPrefs.isFetchNeedRefreshQyid(context);
    }
}
