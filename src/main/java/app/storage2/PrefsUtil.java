package app.storage2;

import config.ConfigManager;

/**
 * Reads a string preference from the "QIYI_SKIN" config, passing defaultValue through to
 * getString.
 */
public class PrefsUtil {
    public PrefsUtil() {
    }

    public static String getStringPref(String key, String defaultValue) {
        ConfigManager config = ConfigManager.getConfig("QIYI_SKIN");
        return config.getString(key, defaultValue);
    }
}
