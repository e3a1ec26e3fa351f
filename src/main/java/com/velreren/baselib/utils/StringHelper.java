package com.velreren.baselib.utils;

import org.velreren.basecard.common.utils.StringUtils2;

/**
 * The text helpers the device code calls by this name; StringUtils2 holds the logic.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isEmpty(CharSequence str) {
        return StringUtils2.isEmpty(str);
    }

    /**
     * Trimmed, with control characters dropped; null gives "".
     */
    public static String normalize(String str) {
        return StringUtils2.normalize(str);
    }

    public static int parseInt(Object value, int defaultValue) {
        return StringUtils2.toInt(value, defaultValue);
    }
}
