/*
 * Converts the string forms used in widget data into Android values: flex basis, colors with
 * optional alpha, gradient angles and dimensions. Pixel dimensions are halved and passed to
 * AdUtils.dip2px, and percentages are taken against a reference size the caller supplies.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.utils;

import android.graphics.drawable.GradientDrawable;

import androidx.core.graphics.ColorUtils;

import app.error.ErrorReporter;

import com.velreren.baselib.utils.NumberUtils;

import java.text.NumberFormat;
import java.text.ParseException;

public class AdConvertUtils {
    private AdConvertUtils() {

    }

    /**
     * Returns -1 for empty input or a zero pixel result. "40px" becomes dip2px(20); "50%" is
     * parsed by the default-locale percent format, giving 0.5; any other text is parsed as a
     * float, falling back to -1.
     */
    public static float convertFlexBasis(String flexBasis) {
        if (AdUtils.isEmpty(flexBasis)) return -1.0f;
        flexBasis = flexBasis.trim();
        float default_value = -1.0f;
        if (flexBasis.endsWith("px")) {
            flexBasis = flexBasis.substring(0, flexBasis.length() - 2);
            int temp = AdUtils.dip2px(AdUtils.toInt(flexBasis, 0) / 2f);
            default_value = temp == 0 ? -1.0f : temp;
        } else if (flexBasis.endsWith("%")) {


            try {
                default_value = NumberFormat.getPercentInstance().parse(flexBasis).floatValue();
            } catch (ParseException e) {
                // A parse failure is reported and leaves the result at -1.
                ErrorReporter.report(e);
            }
        } else {
            default_value = NumberUtils.toFloat(flexBasis, default_value);
        }
        return default_value;
    }

    public static int convertColor(String color, String alpha, int defaultColor) {
        // Alpha is a 0 to 1 fraction: "0.5" gives 127 after truncation, a missing value gives 255,
        // and anything outside 0 to 255 is clamped to fully opaque. This alpha replaces any alpha
        // in an eight-digit color.
        int alphaValue = (int) (255 * AdUtils.toFloat(alpha, 1.0f));
        return ColorUtils.setAlphaComponent(convertColor(color, defaultColor), alphaValue > 255 || alphaValue < 0 ? 255 : alphaValue);
    }

    /**
     * @param color        传入的颜色值
     * @param defaultColor 默认颜色值
     * @return 转换后的int类型的值
     */
    public static int convertColor(String color, int defaultColor) {
        if (AdUtils.isEmpty(color)) return defaultColor;
        color = color.trim();
        int start_index = 0;
        // Only "0x" or "#" prefixes are accepted; any other form returns the default.
        if (color.toLowerCase().startsWith("0x")) {
            start_index = 2;
        } else if (color.toLowerCase().startsWith("#")) {
            start_index = 1;
        } else {
            return defaultColor;
        }
        String value = color.substring(start_index);

        try {
            long result = Long.parseLong(value, 16);
            // Six hex digits gain an opaque alpha byte, so "#FF0000" becomes 0xFFFF0000; eight
            // digits are taken as ARGB; any other length, or a non-hex digit, returns the default.
            if (value.length() == 6) {
                result = result | 0xFF000000;
            } else if (value.length() != 8) {
                return defaultColor;
            }
            return (int) result;
        } catch (NumberFormatException e) {
            return defaultColor;
        }

    }

    /**
     * Maps angles in steps of 45 degrees, counted counter-clockwise from left-to-right, to
     * gradient directions, so "90" draws bottom to top. Any other text falls back to
     * left-to-right.
     */
    public static GradientDrawable.Orientation convertGradientOrientation(String gradientOrientation) {
        if (AdUtils.isEmpty(gradientOrientation)) return GradientDrawable.Orientation.LEFT_RIGHT;
        gradientOrientation = gradientOrientation.trim();
        switch (gradientOrientation) {
            case "0":
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case "45":
                return GradientDrawable.Orientation.BL_TR;
            case "90":
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case "135":
                return GradientDrawable.Orientation.BR_TL;
            case "180":
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case "225":
                return GradientDrawable.Orientation.TR_BL;
            case "270":
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case "315":
                return GradientDrawable.Orientation.TL_BR;
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;

        }
    }


    public static int convertDimension(String dimension) {

        if (AdUtils.isEmpty(dimension)) return 0;
        dimension = dimension.trim();
        int defaultValue = 0;

        // Only a "px" suffix is understood: "24px" gives dip2px(12). Bare numbers and other units
        // return 0.
        if (dimension.endsWith("px")) {
            dimension = dimension.substring(0, dimension.length() - 2);
            defaultValue = AdUtils.dip2px(AdUtils.toInt(dimension,0) / 2f);
        }

        return defaultValue;
    }

    public static int convertPercentDimension(String dimension, int preferDimen) {

        if (AdUtils.isEmpty(dimension)) return 0;
        dimension = dimension.trim();
        int defaultValue = 0;

        if (dimension.endsWith("%")) {
            dimension = dimension.substring(0, dimension.length() - 1);
            if (AdUtils.isEmpty(dimension)) return defaultValue;
            int percent = AdUtils.toInt(dimension,0);
            if (percent > 0) {
                // Percent of the reference size, truncated: "50%" of 1080 gives 540; a zero,
                // negative or unparsable percent, or no "%" suffix, gives 0.
                defaultValue = (int) (percent / 100f * preferDimen);
            }
        }
        return defaultValue;
    }


}
