package params;

import android.content.Intent;
import android.os.Bundle;

import app.webview.log.WebLog;

/**
 * Reads intent extras without letting a bad or foreign parcel crash the page: a missing intent,
 * a missing key or an extra that fails to unparcel gives the default.
 */
public class ParamUtils {

    private static final String TAG = "ParamUtils";

    /**
     * The extra under key as it was put (a Serializable or Parcelable configuration, say), or
     * null.
     */
    public static Object getExtra(Intent intent, String key) {
        if (intent == null || key == null) {
            return null;
        }
        try {
            Bundle extras = intent.getExtras();
            return extras == null ? null : extras.get(key);
        } catch (RuntimeException e) {
            WebLog.warn(TAG, "bad extra ", key, e);
            return null;
        }
    }

    public static String getString(Intent intent, String key) {
        Object value = getExtra(intent, key);
        return value instanceof String ? (String) value : null;
    }

    public static String getString(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        try {
            return bundle.getString(key);
        } catch (RuntimeException e) {
            WebLog.warn(TAG, "bad extra ", key, e);
            return null;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        return getString(intent, key);
    }

    public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
        Object value = getExtra(intent, key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        return getBoolean(intent, key, defaultValue);
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        Object value = getExtra(intent, key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    /**
     * The optional page an opener may ask for instead of the one it names otherwise (the
     * "OPTIONAL_URL" string extra); null when absent.
     */
    public static String getOptionalExtra(Intent intent) {
        return getString(intent, "OPTIONAL_URL");
    }
}
