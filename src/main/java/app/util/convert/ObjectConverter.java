/*
 * Converts loosely typed values to primitives by turning them into text with String.valueOf and
 * parsing it, returning the caller's default for null, empty or unparsable input.
 */
package app.util.convert;

import android.text.TextUtils;

public final class ObjectConverter {

    public static boolean toBoolean(Object obj, boolean defaultValue) {
        boolean ret = defaultValue;
        if (obj != null) {
            // Any non-null text other than "true" (ignoring case) gives false rather than the
            // default; for example, "yes" or "1" yields false.
            ret = Boolean.parseBoolean(String.valueOf(obj));
        }
        return ret;
    }

    public static float toFloat(Object obj, float defaultValue) {
        if (obj == null) {
            return defaultValue;
        } else {
            // Because String.valueOf returns String, this call resolves to the private String
            // overload instead of recursing into this method.
            return toFloat(String.valueOf(obj), defaultValue);
        }
    }

    public static int toInt(Object obj, int defaultValue) {
        if (obj == null) {
            return defaultValue;
        } else {
            return toInt(String.valueOf(obj), defaultValue);
        }
    }

    public static long toLong(Object obj, long defaultValue) {
        if (obj == null) {
            return defaultValue;
        } else {
            return toLong(String.valueOf(obj), defaultValue);
        }
    }

    private static float toFloat(String content, float defaultValue) {
        float ret = defaultValue;
        try {
            if (!TextUtils.isEmpty(content)) {
                ret = Float.parseFloat(content);
            }
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    private static int toInt(String content, int defaultValue) {
        int ret = defaultValue;
        try {
            if (!TextUtils.isEmpty(content)) {
                // Decimal text, or a value beyond int range, throws NumberFormatException and
                // keeps the default; for example, toInt(3.0f, 7) returns 7 because "3.0" is not an
                // integer.
                ret = Integer.parseInt(content);
            }
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    private static long toLong(String content, long defaultValue) {
        long ret = defaultValue;
        try {
            if (!TextUtils.isEmpty(content)) {
                ret = Long.parseLong(content);
            }
        } catch (NumberFormatException e) {
        }
        return ret;
    }
}
