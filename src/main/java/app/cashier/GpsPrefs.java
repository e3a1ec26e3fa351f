/*
 * Reads the "key_gps" string from the "default_sharePreference" preferences and splits it on "|":
 * "a|b" gives {"a","b"}, and an absent value gives {""}.
 */
package app.cashier;

import android.content.Context;

public class GpsPrefs {

    public static String[] getSavedGps(Context context) {
        String gpsString = context.getApplicationContext()
                .getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE)
                .getString("key_gps", "");
        try {
            // The pipe is escaped because split takes a regex; trailing empty parts are dropped,
            // so "a|" gives {"a"}.
            return gpsString.split("\\|");
        } catch (Exception e) {
        }
        return null;
    }
}
