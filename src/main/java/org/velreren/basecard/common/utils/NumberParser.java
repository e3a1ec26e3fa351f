package org.velreren.basecard.common.utils;

import com.velreren.qyui.utils.ColorUtils;

public class NumberParser {

    /**
     * Both methods delegate to ColorUtils color parsing.
     */
    public static int parseIntOrDefault(String source, int defaultVal) {
        return ColorUtils.parseColor(source, defaultVal);
    }

    public static Integer parseInteger(String value) {
        return ColorUtils.parseColorOrBlack(value);
    }

    /**
     * A colour such as "#RRGGBB" or "#AARRGGBB"; 0 (transparent) when it cannot be read.
     */
    public static int parseColor(String value) {
        return ColorUtils.parseColor(value, 0);
    }

}
