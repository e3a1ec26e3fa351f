/*
 * Parses color strings into ARGB ints and rewrites a color's alpha. Parsing tries Color.parseColor
 * first, then an rgb()/rgba() parser for strings that contain rgb. Each successful result goes
 * into a shared cache keyed by the raw string, and a failure falls back to the caller's default.
 */
package com.velreren.qyui.utils;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.config5.AppEnv;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColorUtils {

    /**
     * Grows without bound and holds only successful parses, so a bad string is parsed again on
     * every call.
     */
    private static Map<String, Integer> colorCache = new ConcurrentHashMap<>(32);

    /**
     * e.g. withAlpha(0xff00ff00, 0.5f) = 0x7f00ff00
     */
    public static int withAlpha(final int color, final float alpha) {
        // Clamps alpha to 0..1, then truncates 255 * alpha: 0.5 gives 127, that is 0x7f. The
        // color's old alpha is dropped.
        final float _alpha = alpha > 1 ? 1 : (alpha < 0 ? 0 : alpha);
        return Color.argb(
                (int) (255 * _alpha),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        );
    }

    /**
     * Same as withAlpha with the arguments the other way round.
     */
    public static int applyAlpha(final float alpha, final int color) {
        return withAlpha(color, alpha);
    }

    /**
     * #RRGGBB or #AARRGGBB (or rgb()/rgba()); 0, i.e. transparent, when it cannot be parsed.
     */
    @ColorInt
    public static int parseColor(@Nullable String colorString) {
        return parseColorOrDefault(colorString, 0);
    }

    public static int parseColor(@Nullable String colorString, @ColorInt int defaultColor) {
        return parseColorOrDefault(colorString, defaultColor);
    }

    @ColorInt
    public static Integer parseColorOrBlack(@Nullable String colorString) {
        // Falls back to 0, the same as parseColor(String), only boxed.
        return parseColorOrDefault(colorString, 0);
    }

    /**
     * 缓存+异常catch避免崩溃
     */
    @Nullable
    public static Integer parseColorOrDefault(@Nullable String colorString,
                                              @ColorInt int defaultColor) {
        if (TextUtils.isEmpty(colorString)) {
            return defaultColor;
        }
        // A cached value wins over defaultColor, because the cache key ignores the default.
        Integer color = colorCache.get(colorString);
        if (color != null) {
            return color;
        }
        try {
            color = Color.parseColor(colorString);
            colorCache.put(colorString, color);
        } catch (Exception e) {
            // If parseRgbColor rethrows in debug mode, the exception leaves this catch block and
            // reaches the caller. Any other unparseable string ends at defaultColor.
            if (colorString.contains("rgb") || colorString.contains("rgba")) {
                color = parseRgbColor(colorString, defaultColor);
            }
        }
        if (color != null) {
            return color;
        }
        return defaultColor;
    }

    /**
     * @return 支持rgb类型颜色的解析，如rgb(0,229,180);rgba(0,229,180,0.3)
     */
    private static int parseRgbColor(@Nullable final String colorString,
                                     @ColorInt final int defaultColor) {
        try {
            // Takes the text between the first ( and the first ). A missing ) makes substring
            // throw, and outside debug mode the catch turns that into defaultColor.
            String rgb = colorString.substring(colorString.indexOf("(") + 1, colorString.indexOf(")"));
            String[] splits = rgb.split(",");
            if (splits.length == 3 || splits.length == 4) {
                Integer red = Integer.valueOf(splits[0].trim());
                Integer green = Integer.valueOf(splits[1].trim());
                Integer blue = Integer.valueOf(splits[2].trim());
                // Alpha is a 0..1 fraction times 255, truncated. For rgba(0,229,180,0.3), 0.3f
                // widens to about 0.30000001, which gives 76.5 and so alpha 76. With three parts,
                // alpha is 255.
                int alpha = splits.length == 4 ? BigDecimal.valueOf(Float.parseFloat(splits[3].trim())).multiply(BigDecimal.valueOf(255)).intValue() : 255;
                int color = Color.argb(alpha, red, green, blue);
                colorCache.put(colorString, color);
                return color;
            }
        } catch (Exception e) {
            if (AppEnv.isDebugSwitchOn()) {
                throw e;
            }
        }
        return defaultColor;
    }
}
