package app.phone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small web view records kept in shared preferences: the web view's user agent as last seen
 * (without the app's suffix), when each offline web package was last downloaded (in the
 * "webview_offline_download_time_sp" file, keyed by the package's MD5), and when an ad page last
 * showed its download reminder and its in-page download dialog (intervals in seconds).
 */
public final class UserAgentStore {

    private static final String UA_PREFS = "webview_user_agent_sp";
    private static final String KEY_UA = "user_agent";
    private static final String DOWNLOAD_TIME_PREFS = "webview_offline_download_time_sp";
    private static final String KEY_REMINDER_TIME = "ad_download_reminder_time";
    private static final String KEY_INNER_DIALOG_TIME = "ad_inner_dialog_time";

    private UserAgentStore() {
    }

    /** Keeps the user agent; an empty one is ignored. */
    public static void save(Context context, String userAgent) {
        if (context == null || userAgent == null || userAgent.isEmpty()) {
            return;
        }
        prefs(context, UA_PREFS).edit().putString(KEY_UA, userAgent).apply();
    }

    /** The saved user agent; "" when none was saved. */
    public static String get(Context context) {
        if (context == null) {
            return "";
        }
        return prefs(context, UA_PREFS).getString(KEY_UA, "");
    }

    /** Records now as the download time of the offline package with this key. */
    public static void saveDownloadTime(Context context, String key) {
        if (context == null || key == null || key.isEmpty()) {
            return;
        }
        prefs(context, DOWNLOAD_TIME_PREFS).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /** When the offline package with this key was last downloaded (ms); 0 when never. */
    public static long getDownloadTime(Context context, String key) {
        if (context == null || key == null) {
            return 0L;
        }
        return prefs(context, DOWNLOAD_TIME_PREFS).getLong(key, 0L);
    }

    /** Records now as the time the ad page's download reminder was shown. */
    public static void saveReminderTime(Context context) {
        if (context != null) {
            prefs(context, UA_PREFS).edit().putLong(KEY_REMINDER_TIME, System.currentTimeMillis()).apply();
        }
    }

    /** True while less than intervalSeconds have passed since the reminder was last shown. */
    public static boolean isInReminderInterval(Context context, int intervalSeconds) {
        if (context == null) {
            return false;
        }
        long last = prefs(context, UA_PREFS).getLong(KEY_REMINDER_TIME, 0L);
        return last > 0 && System.currentTimeMillis() - last < intervalSeconds * 1000L;
    }

    /** Records now as the time the in-page download dialog was shown. */
    public static void saveInnerDialogTime(Context context) {
        if (context != null) {
            prefs(context, UA_PREFS).edit().putLong(KEY_INNER_DIALOG_TIME, System.currentTimeMillis()).apply();
        }
    }

    /** True when the in-page download dialog was never shown or at least intervalSeconds ago. */
    public static boolean shouldShowInnerDialog(Context context, long intervalSeconds) {
        if (context == null) {
            return false;
        }
        long last = prefs(context, UA_PREFS).getLong(KEY_INNER_DIALOG_TIME, 0L);
        return last <= 0 || System.currentTimeMillis() - last >= intervalSeconds * 1000L;
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
