package permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * When the user last denied each runtime permission (ms since the epoch), kept in the app's
 * preferences. The permission dialog saves the time of a denial; a page that wants to ask again
 * (e.g. for the location) reads it to wait 48 hours before asking.
 */
public final class PermissionTimeStore {

    private static final String SP_NAME = "permission_denied_time";

    /** How long after a denial a permission is not asked for again (48 hours). */
    private static final long REQUEST_INTERVAL_MS = 48L * 60 * 60 * 1000;

    private static volatile PermissionTimeStore instance;

    private PermissionTimeStore() {
    }

    public static PermissionTimeStore getInstance() {
        if (instance == null) {
            synchronized (PermissionTimeStore.class) {
                if (instance == null) {
                    instance = new PermissionTimeStore();
                }
            }
        }
        return instance;
    }

    /**
     * Saves that permission was denied at time.
     */
    public void saveDeniedTime(Context context, String permission, long time) {
        SharedPreferences sp = preferences(context);
        if (sp == null || TextUtils.isEmpty(permission)) {
            return;
        }
        sp.edit().putLong(permission, time).apply();
    }

    /**
     * When permission was last denied; 0 when it never was.
     */
    public long getLastDeniedTime(Context context, String permission) {
        SharedPreferences sp = preferences(context);
        if (sp == null || TextUtils.isEmpty(permission)) {
            return 0L;
        }
        return sp.getLong(permission, 0L);
    }

    /**
     * Whether permission may be asked for again: true when it was never denied or when its last
     * denial is older than 48 hours; a request inside that time shows the guide instead.
     */
    public boolean isRequestAllowed(Context context, String permission) {
        long lastDenied = getLastDeniedTime(context, permission);
        return lastDenied <= 0L || System.currentTimeMillis() - lastDenied > REQUEST_INTERVAL_MS;
    }

    private static SharedPreferences preferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
