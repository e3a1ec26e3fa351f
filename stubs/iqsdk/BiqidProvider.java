/*
 * Stand-in for the device-identity SDK's biqid provider (the identity SDK is not served by any
 * registry). It hands out a random id made on first use and kept in the app's private
 * preferences, so the qyid logic has a stable value to fall back on.
 */
package iqsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class BiqidProvider {
    private static final String FILE = "iqsdk_biqid";
    private static final String KEY = "biqid";

    private BiqidProvider() {
    }

    /**
     * The biqid, 32 hex digits; "" without a context.
     */
    public static synchronized String getBiqid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, "");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
