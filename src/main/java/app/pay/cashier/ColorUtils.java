/*
 * Parses color strings and comma-grouped integers, returning a fallback value when the input is
 * empty or fails to parse.
 */
package app.pay.cashier;

import android.graphics.Color;

/**
 * 颜色工具类
 */
public class ColorUtils {

    /**
     * 解析以#开头的颜色，失败返回-1
     */
    public static int parseColor(String color) {
        // The string must start with "#", so "ff0000" gives -1. Because -1 is also opaque white
        // (0xFFFFFFFF), callers cannot tell "#FFFFFFFF" apart from a failed parse.
        if (CommonUtils.isEmptyStr(color) || !color.startsWith("#")) {
            return -1;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 解析整数（去掉逗号），失败返回默认值
     */
    public static int parseInt(String text, int defaultValue) {

        if (CommonUtils.isEmptyStr(text)) {
            return defaultValue;
        }

        try {
            // Removing the commas lets "1,234" parse as 1234. Text out of int range still fails
            // and returns the default.
            text = text.replaceAll(",", "");
            return Integer.parseInt(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

}
