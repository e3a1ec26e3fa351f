package app.account;

import com.iqiyi.psdk.base.db.SpHelper;

import org.json.JSONArray;

/**
 * Keeps the two auth lists the switch config delivers: the apps that may log in through this
 * one ("auth_login_app_list") and the callers allowed to ask for an auth ("auth_white_list").
 * Both are stored as their JSON text in the passport preferences.
 */
public final class AuthListStore {

    private static final String SP_NAME = "com.iqiyi.passportsdk.SharedPreferences";
    private static final String KEY_AUTH_APP_LIST = "auth_login_app_list";
    private static final String KEY_AUTH_WHITE_LIST = "auth_white_list";

    /** The apps that asked for a sign-in in this process, keyed by their package name. */
    private static final java.util.Map<String, com.iqiyi.passportsdk.interflow.core.CallerInfo> CALLERS =
            new java.util.concurrent.ConcurrentHashMap<>();

    private AuthListStore() {
    }

    /**
     * The callers known in this process, by package name; the map is live and may be added to.
     */
    public static java.util.Map<String, com.iqiyi.passportsdk.interflow.core.CallerInfo> getCallerMap() {
        return CALLERS;
    }

    private static volatile boolean autoAdd;

    /**
     * Whether a caller that asks for a sign-in is put into the caller map by itself; the module
     * turns this on for the apps it serves (action 306).
     */
    public static void setAutoAdd(boolean add) {
        autoAdd = add;
    }

    public static boolean isAutoAdd() {
        return autoAdd;
    }

    /**
     * A null list clears the stored one.
     */
    public static void setAuthAppList(JSONArray list) {
        store(KEY_AUTH_APP_LIST, list);
    }

    public static void setAuthWhiteList(JSONArray list) {
        store(KEY_AUTH_WHITE_LIST, list);
    }

    /**
     * The stored auth app list, or an empty array when none was stored or it no longer parses.
     */
    public static JSONArray getAuthAppList() {
        return load(KEY_AUTH_APP_LIST);
    }

    public static JSONArray getAuthWhiteList() {
        return load(KEY_AUTH_WHITE_LIST);
    }

    private static void store(String key, JSONArray list) {
        if (list == null) {
            SpHelper.removeKey(key, SP_NAME);
        } else {
            SpHelper.putString(key, list.toString(), SP_NAME);
        }
    }

    private static JSONArray load(String key) {
        String text = SpHelper.getString(key, "", SP_NAME);
        if (PassportUtils.isEmpty(text)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(text);
        } catch (org.json.JSONException e) {
            return new JSONArray();
        }
    }
}
