package com.velreren.baselib.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Small array helpers.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Splits the text at every occurrence of the separator, taken literally (not as a regular
     * expression). Empty pieces are dropped; null or empty text gives an empty array.
     */
    public static String[] split(String text, String separator) {
        if (text == null || text.length() == 0) {
            return new String[0];
        }
        if (separator == null || separator.length() == 0) {
            return new String[]{text};
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            if (index > start) {
                parts.add(text.substring(start, index));
            }
            start = index + separator.length();
        }
        if (start < text.length()) {
            parts.add(text.substring(start));
        }
        return parts.toArray(new String[0]);
    }
}
