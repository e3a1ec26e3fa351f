/*
 * Reads a value at a dotted key path from a JSONObject. getNestedObject walks every segment except
 * the last through getJSONObject, and lastKeySegment picks the last segment. Each public getter
 * reads that last key from the object reached and returns its default on JSONException.
 */
package app.util2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 获取子级最后key对应的布尔值
     *
     * 失败时返回defaultValue
     */
    public static boolean getBoolean2(JSONObject jo, String keyStr, boolean defaultValue) {
        // For {"a":{"b":true}}, the key "a.b" walks to {"b":true} and reads b, giving true. "a.x",
        // or a non-object at "a", throws JSONException and returns defaultValue. Only
        // JSONException is caught, so a null jo throws NullPointerException.
        String lastKey = lastKeySegment(keyStr);
        try {
            JSONObject tempJo = getNestedObject(jo, keyStr);
            return tempJo.getBoolean(lastKey);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    private static String lastKeySegment(String keySeg) {
        // split drops trailing empty strings, so "a." yields ["a"] and is read as key a on the
        // root object. A key made only of dots yields an empty array, and the method then returns
        // null.
        String[] keys = keySeg.split("\\.");
        if (keys.length > 0) {
            return keys[keys.length - 1];
        }
        return null;
    }

    private static JSONObject getNestedObject(JSONObject jo, String keyStr) throws JSONException {
        String[] keys = keyStr.split("\\.");
        JSONObject tempJo = jo;
        for (int i = 0; i < keys.length - 1; i++) {
            tempJo = tempJo.getJSONObject(keys[i]);
        }
        return tempJo;
    }

    /**
     * 获取子级最后key对应的长整型
     *
     * 失败时返回defaultValue
     *
     * @param jo
     */
    public static long getLong2(JSONObject jo, String keyStr, long defaultValue) {
        String lastKey = lastKeySegment(keyStr);
        try {
            return getNestedObject(jo, keyStr).getLong(lastKey);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * 获取子级最后key对应的字符串
     *
     * 失败或为null时返回defaultValue
     *
     * @param jo
     */
    public static String getString3(JSONObject jo, String keyStr, String defaultValue) {
        String lastKey = lastKeySegment(keyStr);
        String value;
        try {
            value = getNestedObject(jo, keyStr).getString(lastKey);
        } catch (JSONException e) {
            value =  defaultValue;;
        }
        // The null check also covers a null defaultValue, so this method can return null.
        return value==null ? defaultValue : value;
    }

}
