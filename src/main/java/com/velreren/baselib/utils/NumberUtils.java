/*
 * Any value that is not a Number goes through textOf and then the exact parser of its type. The
 * int and long parsers fall back to parsing a double and cutting it, while the float and double
 * parsers go straight to the default. toInt, getInt, i and the other short names only forward to
 * these.
 */
package com.velreren.baselib.utils;

/**
 * Lenient number parsing for values that come from switches, key-value maps and server text.
 * Every method takes the value as an Object: a Number is converted directly, anything else is
 * parsed from its trimmed text, and null or text that does not parse gives the default.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static int parseInt(Object value) {
        return parseInt(value, 0);
    }

    public static int parseInt(Object value, int defaultValue) {
        // A Number is narrowed by Java's rules, so a Long of 3000000000 wraps to a negative int
        // rather than giving the default.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = textOf(value);
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // "12.0" and the like still give their whole part.
            try {
                // The cast cuts toward zero, so "12.7" gives 12, "-3.9" gives -3 and "1e3" gives
                // 1000. Text beyond the int range, such as "3000000000", fails Integer.parseInt
                // and then stops at Integer.MAX_VALUE here.
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static int toInt(Object value) {
        return parseInt(value, 0);
    }

    public static int toInt(Object value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int parseOrDefault(Object value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int parseIntOrDefault(Object value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int getInt(Object value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int i(Object value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static long parseLong(Object value) {
        return parseLong(value, 0L);
    }

    public static long parseLong(Object value, long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = textOf(value);
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                // As in parseInt: "5.9" gives 5, "1e3" gives 1000, and out-of-range text stops at
                // Long.MIN_VALUE or Long.MAX_VALUE.
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static long toLong(Object value, long defaultValue) {
        return parseLong(value, defaultValue);
    }

    public static float parseFloat(Object value) {
        return parseFloat(value, 0f);
    }

    public static float parseFloat(Object value, float defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        String text = textOf(value);
        if (text == null) {
            return defaultValue;
        }
        try {
            // No whole-part retry is needed, since Float.parseFloat already takes both "12" and
            // "12.7".
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float toFloat(Object value, float defaultValue) {
        return parseFloat(value, defaultValue);
    }

    public static float getFloatOrDefault(Object value, float defaultValue) {
        return parseFloat(value, defaultValue);
    }

    public static double parseDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String text = textOf(value);
        if (text == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The trimmed text of the value, or null when there is nothing to parse.
     */
    private static String textOf(Object value) {
        if (value == null) {
            return null;
        }
        // Any object goes through its toString, so Boolean.TRUE becomes "true", fails every parser
        // and gives the default. Blank text such as "  " is treated like null.
        String text = String.valueOf(value).trim();
        return text.isEmpty() ? null : text;
    }
}
