package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The private preference file that keeps the device ids the app has read or made (qyid, Android
 * id, MAC address, md5 qyid and so on), so they are read from the system only once.
 */
public class IdPreferences {
    private static final String FILE_NAME = "qy_device_ids";

    private IdPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, "" when the key is unset or the context is null.
     */
    public static String getString(Context context, String key) {
        if (context == null || key == null) {
            return "";
        }
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }

    /**
     * Stores the value; a null value removes the key. Nothing happens without a context.
     */
    public static void putString(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }
}
