/*
 * Reads typed values out of loosely typed maps, falling back to a default when the map is null or
 * the value is unusable. Number conversion is delegated to CardJsonValueConvertUtils.
 */
package org.velreren.basecard.v3.parser;

import java.util.Map;

import org.velreren.basecard.v3.parser.gson.CardJsonValueConvertUtils;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;

public final class CardMapUtils {

    /**
     * A missing or unconvertible value defaults to 0.
     */
    public static int getIntDataFromMap(Map map, String key) {
        return getIntDataFromMap(map, key, 0);
    }

    public static int getIntDataFromMap(Map map, String key, int defValue) {
        if (map != null) {
            return CardJsonValueConvertUtils.parseInt(map.get(key), defValue);
        }
        return 0;
    }

    /**
     * A Boolean is returned as is; anything else goes through its string form, so "TRUE" gives
     * true, while a missing key becomes "null" and so false.
     */
    public static boolean getBooleanDataFromMap(Map map, String key) {
        if (map != null) {
            Object value = map.get(key);
            if (value instanceof Boolean) {
                return (boolean) value;
            }
            return Boolean.parseBoolean(String.valueOf(value));
        }
        return false;
    }

    /**
     * A missing or unconvertible value becomes 0, as with the int variant.
     */
    public static long getLongDataFromMap(Map map, String key) {
        if (map != null) {
            return CardJsonValueConvertUtils.parseLong(map.get(key), 0);
        }
        return 0;
    }

    /**
     * A null map or a missing key gives null, and any non-numeric value comes back through
     * String.valueOf unchanged.
     */
    public static String getStringDataFromMap(Map map, String key) {
        if (map != null && map.get(key) != null) {
            Object object = map.get(key);
            // numeric values are normalized to their long string form and written back
            if (KvMapToObjUtils.isNumValue(object)) {
                long longValue = CardJsonValueConvertUtils.parseLong(object, 0);
                String str = String.valueOf(longValue);
                map.put(key, str);
                return str;
            }
            return String.valueOf(object);
        }
        return null;
    }

    /**
     * The map stored under key, or null when the map is null or the value is not a map.
     */
    public static Map getMapDataFromMap(Map map, String key) {
        if (map != null) {
            Object value = map.get(key);
            if (value instanceof Map) {
                return (Map) value;
            }
        }
        return null;
    }
}
