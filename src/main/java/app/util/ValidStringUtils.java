package app.util;

import android.text.TextUtils;

public class ValidStringUtils {
    /**
     * isUsable and isUsableValue both defer to isNotEmptyValue.
     */
    public static boolean isUsable(String value) {
        return isNotEmptyValue(value);
    }

    /**
     * Checks that the value is not empty and not "0", "null" or "NULL".
     *
     * @param value
     * @return true if the value is usable
     */
    public static boolean isNotEmptyValue(String value) {
        // The match is case-sensitive, so "Null", "00" and " " count as usable, while null and ""
        // do not.
        return !TextUtils.isEmpty(value) && !"0".equals(value) && !"null".equals(value) && !"NULL".equals(value);
    }

    public static boolean isUsableValue(String value) {
        return isNotEmptyValue(value);
    }
}
