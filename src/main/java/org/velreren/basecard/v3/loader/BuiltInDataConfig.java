/*
 * Keeps one static name-to-version table for the layout and css configs built into the package.
 * The table is seeded with three entries when the class loads. Callers read a version by name,
 * iterate all pairs, or add more through register.
 */
package org.velreren.basecard.v3.loader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.utils.StringUtils2;

/**
 * Names and versions of the layout and css configs that are built into the package.
 */

public class BuiltInDataConfig {

    public final static String TOTAL_LAYOUT_NAME = "qiyi_layout";
    public final static String TOTAL_LAYOUT_VERSION = "27.99.1528095891";
    public final static String HOME_PAGE_CSS_NAME = "qiyi_home";
    public final static String HOME_PAGE_CSS_VERSION = "29.99.1530250054";
    public final static String TOTAL_CSS_NAME = "base_layout";
    public final static String TOTAL_CSS_VERSION = "154.2";

    public final static String PPS_TOTAL_CSS_NAME = "pps_layout";

    /**
     * The object is a LinkedHashMap behind the HashMap type, so entrySet yields entries in
     * insertion order: base_layout, qiyi_home, qiyi_layout, then any registered names.
     */
    private static HashMap<String, String> sBuiltInConfig = new LinkedHashMap<>(4);

    static {
        sBuiltInConfig.put(TOTAL_CSS_NAME, TOTAL_CSS_VERSION);
        sBuiltInConfig.put(HOME_PAGE_CSS_NAME, HOME_PAGE_CSS_VERSION);
        sBuiltInConfig.put(TOTAL_LAYOUT_NAME, TOTAL_LAYOUT_VERSION);
    }

    public static Set<Map.Entry<String, String>> entrySet() {
        return sBuiltInConfig.entrySet();
    }

    public static Object getVersion(String key) {
        if (StringUtils2.isNullString(key)) {
            return null;
        }
        return sBuiltInConfig.get(key);
    }

    /**
     * Overwrites the version of an existing name in place without changing its iteration position;
     * a key rejected by isNullString is refused with false.
     */
    public static boolean register(String key, String version) {
        if (StringUtils2.isNullString(key)) {
            return false;
        }
        sBuiltInConfig.put(key, version);
        return true;
    }

}
