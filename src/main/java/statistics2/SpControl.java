package statistics2;

import android.content.Context;

/**
 * Where the statistics module keeps its small values, in named preference files. The host
 * supplies it; each getter gives the default when the key is missing.
 */
public interface SpControl {

    void putLong(Context context, String spName, String key, long value);

    long getLong(Context context, String spName, String key, long defaultValue);

    void putString(Context context, String spName, String key, String value);

    String getString(Context context, String spName, String key, String defaultValue);

    void putInt(Context context, String spName, String key, int value);

    int getInt(Context context, String spName, String key, int defaultValue);

    void putBoolean(Context context, String spName, String key, boolean value);

    boolean getBoolean(Context context, String spName, String key, boolean defaultValue);
}
