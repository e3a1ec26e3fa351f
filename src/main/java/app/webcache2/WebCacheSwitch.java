/*
 * Reads web memory pre-cache settings from the switch center, logging each lookup, and interprets
 * them. The on and off checks compare against "1" and "0", and the size is parsed with a fallback
 * of 0.
 */
package app.webcache2;

import android.text.TextUtils;

import app.switches.SwitchCenter;

import app.logging.Logger2;

public class WebCacheSwitch {

    public static boolean isPreCacheOn() {
        return "1".equals(getPreCacheSwitch());
    }

    /**
     * On and off are not complements: a null or unrecognised value makes both false.
     */
    public static boolean isPreCacheOff() {
        return "0".equals(getPreCacheSwitch());
    }

    public static String getPreCacheSwitch() {
        return optSwitchValue("web_memory_pre_cache");
    }

    public static int getPreCacheSize() {
        return parseIntOrDefault(optSwitchValue("web_memory_pre_cache_size"), 0);
    }

    public static boolean isPreCacheAllUrl() {
        return "0".equals(optSwitchValue("web_memory_pre_cache_all_url"));
    }

    private static String optSwitchValue(String subKey) {
        String value = SwitchCenter.getSwitchQuery().getValue("m_qiyi_webview", subKey);
        Logger2.log("PerfFusionSwitchHelper", "optValueForSwitchKey : subKey=" + subKey + " ,value=" + value);
        return value;
    }

    /**
     * Null, empty or non-numeric input gives the default. "12" gives 12, while " 12" or a value
     * beyond int range throws inside the try and also falls back to the default.
     */
    public static int parseIntOrDefault(String intStr, int defaultValue) {
        if (intStr == null) {
            return defaultValue;
        } else {
            try {
                if (!TextUtils.isEmpty(intStr)) {
                    return Integer.parseInt(intStr);
                }
                return defaultValue;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }
}
