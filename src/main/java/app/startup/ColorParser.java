package app.startup;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Theme colors as the theme classes write them: "#RRGGBB" or "#AARRGGBB".
 */
public final class ColorParser {

    private ColorParser() {
    }

    /**
     * The color int of a theme color; transparent (0) when the text is empty or not a color.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }
}
