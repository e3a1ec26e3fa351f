package com.velreren.baselib.utils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.Collection;
import java.util.Map;

/**
 * The short form of the text helpers that ad and download code calls by this name; each method
 * hands on to StringUtils2, which holds the logic.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return StringUtils2.isEmpty(str);
    }

    public static boolean isEmpty(Collection<?> list) {
        return StringUtils2.isEmpty(list);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return StringUtils2.isEmpty(map);
    }

    public static boolean isEmpty(Object[] array) {
        return StringUtils2.isEmpty(array);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return StringUtils2.isNotEmpty(str);
    }

    public static boolean isBlank(CharSequence str) {
        return StringUtils2.isBlank(str);
    }

    public static boolean isEqual(String str1, String str2) {
        return StringUtils2.isEqual(str1, str2);
    }

    public static boolean isEquals(String str1, String str2) {
        return StringUtils2.isEqual(str1, str2);
    }

    public static boolean equalsText(String str1, String str2) {
        return StringUtils2.isEqual(str1, str2);
    }

    public static boolean equals(String str1, String str2) {
        return StringUtils2.isEqual(str1, str2);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return StringUtils2.isEmptyList(list);
    }

    public static boolean isEmptyList(Collection<?> list, int minSize) {
        return StringUtils2.isEmptyList(list, minSize);
    }

    public static boolean isEmptyArray(Object[] array) {
        return StringUtils2.isEmptyArray(array);
    }

    public static boolean isEmptyArray(Object[] array, int minSize) {
        return StringUtils2.isEmptyArray(array, minSize);
    }

    public static int toInt(Object value, int defaultValue) {
        return StringUtils2.toInt(value, defaultValue);
    }

    public static int parseInt(Object value, int defaultValue) {
        return StringUtils2.toInt(value, defaultValue);
    }

    public static int parseIntOrDefault(Object value, int defaultValue) {
        return StringUtils2.toInt(value, defaultValue);
    }

    public static long toLong(Object value, long defaultValue) {
        return StringUtils2.toLong(value, defaultValue);
    }

    public static float toFloat(Object value, float defaultValue) {
        return StringUtils2.toFloat(value, defaultValue);
    }

    public static float parseFloatOrDefault(Object value, float defaultValue) {
        return StringUtils2.toFloat(value, defaultValue);
    }

    public static String toStr(Object value, String defaultValue) {
        return StringUtils2.toStr(value, defaultValue);
    }

    /**
     * Null becomes "".
     */
    public static String maskNull(String str) {
        return str == null ? "" : str;
    }

    public static String encode(String value) {
        return StringUtils2.encode(value);
    }

    /**
     * The value parsed as an int, or the default when it is null or no number.
     */
    public static int parse(String value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    /**
     * The value parsed as a long, or the default when it is null or no number.
     */
    public static long parse(String value, long defaultValue) {
        return toLong(value, defaultValue);
    }

    /**
     * The lowercase hex MD5 of the UTF-8 text, "" for null.
     */
    public static String md5(String text) {
        return app.hash.FileHashUtil.md5(text);
    }
}
