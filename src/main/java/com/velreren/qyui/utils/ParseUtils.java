/*
 * Parses numbers from any object through its String.valueOf text, returning 0 or a given default
 * instead of throwing NumberFormatException.
 */
package com.velreren.qyui.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class ParseUtils {

    /**
     * 兼容 CharSequence为NULL的情况
     */
    public static boolean isCharSequenceEmpty(@Nullable CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 遇到异常返回0f，避免崩溃
     */
    public static float parseFloatOrZero(@Nullable Object objValue) {
        try {
            // A null object becomes the text null, which fails to parse and yields 0.
            // Float.parseFloat also accepts surrounding whitespace and NaN.
            return Float.parseFloat(String.valueOf(objValue));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float parseFloatOrDefault(@Nullable Object objValue, float defaultValue) {
        try {
            return Float.parseFloat(String.valueOf(objValue));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 遇到异常返回0，避免崩溃
     */
    public static int parseIntOrZero(@Nullable Object objValue) {
        try {
            // Text beyond the int range, such as 3000000000, also fails and gives 0.
            return Integer.parseInt(String.valueOf(objValue));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
