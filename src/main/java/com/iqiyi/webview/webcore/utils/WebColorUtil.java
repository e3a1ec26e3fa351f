/*
 * Maps theme state and strings to colors and gradient orientations for the web container. The
 * theme methods ask ThemeHelper whether dark mode is on and choose between fixed light and dark
 * values. parseColor wraps Color.parseColor in a result object that marks invalid input.
 * parseOrientation and transformOrientation translate between the codes "0" to "3" and four
 * GradientDrawable orientations.
 */
package com.iqiyi.webview.webcore.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import org.velreren.basecard.common.utils.StringUtils2;

import theme.ThemeHelper;

public class WebColorUtil {

    public static int getThemeBackgroundColor(Context context) {
        boolean isDarkStyle = ThemeHelper.isDarkMode(context);
        int mBackgroundColor = -1;
        if (isDarkStyle) {
            mBackgroundColor = Color.parseColor("#191C21");
        } else {
            mBackgroundColor = Color.WHITE;
        }
        return mBackgroundColor;
    }

    public static int getThemeTextColor(Context context) {
        boolean isDarkStyle = ThemeHelper.isDarkMode(context);
        return Color.parseColor(isDarkStyle ? "#E6FFFFFF" : "#E6191C21");
    }

    public static ColorParseResult parseColor(String src) {
        // Empty input and any string Color.parseColor rejects, such as "#12345", both produce a
        // result built with false. A valid string such as "#FF0000" produces one holding the
        // parsed int.
        boolean isInvalid = StringUtils2.isEmpty(src);
        if (isInvalid) {
            return new ColorParseResult(false);
        }
        try {
            int color = Color.parseColor(src);
            return new ColorParseResult(color);
        } catch (Exception e) {
            return new ColorParseResult(false);
        }
    }

    public static GradientDrawable.Orientation parseOrientation(String index) {
        // Null and unknown codes fall back to LEFT_RIGHT, the same orientation that code "1"
        // selects.
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        if ("0".equals(index)) {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        } else if ("1".equals(index)) {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        } else if ("2".equals(index)) {
            orientation = GradientDrawable.Orientation.TL_BR;
        } else if ("3".equals(index)) {
            orientation = GradientDrawable.Orientation.BL_TR;
        }
        return orientation;
    }

    public static String transformOrientation(GradientDrawable.Orientation orientation) {
        if (GradientDrawable.Orientation.TOP_BOTTOM.equals(orientation)) {
            return "0";
        }
        if (GradientDrawable.Orientation.LEFT_RIGHT.equals(orientation)) {
            return "1";
        }
        if (GradientDrawable.Orientation.TL_BR.equals(orientation)) {
            return "2";
        }
        if (GradientDrawable.Orientation.BL_TR.equals(orientation)) {
            return "3";
        }
        // Null and any orientation outside the four mapped ones report "1". So
        // transformOrientation(parseOrientation(x)) returns x only when x is "0" to "3", and "1"
        // otherwise.
        return "1";
    }


}
