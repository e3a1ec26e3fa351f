/*
 * Reads and writes local-site settings in shared preferences, one key per method. The init, plain
 * and current site values use separate keys, so setInitLocalSite does not change what getLocalSite
 * returns. Both getters return 1023 when their key is unset; after removeCurrentLocalSite,
 * getCurrentLocalSite returns 1023 again.
 */
package app.launch;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public final class LocalSitePrefs {
    public static void setInitLocalSite(Context context, int localSite) {
        SharedPreferencesFactory.set(context, "init_local_site", localSite);
    }

    public static int getLocalSite(Context context) {
        return SharedPreferencesFactory.get(context, "local_site", 1023);
    }

    public static void setLocalSite(Context context, int localSite) {
        SharedPreferencesFactory.set(context, "local_site", localSite);
    }

    public static int getCurrentLocalSite(Context context) {
        return SharedPreferencesFactory.get(context, "current_local_site", 1023);
    }

    public static void removeCurrentLocalSite(Context context) {
        SharedPreferencesFactory.remove(context, "current_local_site");
    }

    public static void setInitLocalSiteName(Context context, String localName) {
        SharedPreferencesFactory.set(context, "init_local_site_name", localName);
    }

    public static void setLocalSiteStatus(Context context, int status) {
        SharedPreferencesFactory.set(context, "local_site_status", status);
    }

    public static void setLocalSiteName(Context context, String localSiteName) {
        SharedPreferencesFactory.set(context, "local_site_name", localSiteName);
    }

    public static void setLocalSiteGpsOn(Context context, boolean on) {
        SharedPreferencesFactory.set(context, "local_site_gps_on", on);
    }
}
