package app.style;

import android.content.Context;
import android.text.TextUtils;

/**
 * Dimensions as the tile styles write them: a number of dp, optionally with a "dp" or "px"
 * suffix, turned into pixels with the display density.
 */
public class StyleUtils {
    private StyleUtils() {
    }

    /**
     * The number in a dimension text, e.g. 12 for "12", "12dp" or "12.5"; 0 when there is none.
     */
    public static int parseDimension(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String s = text.trim().toLowerCase();
        if (s.endsWith("dp") || s.endsWith("px")) {
            s = s.substring(0, s.length() - 2).trim();
        }
        try {
            return (int) Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * dp to pixels, rounded up as the element views round their sizes: 3 dp at density 1.5 is
     * 5 px.
     */
    public static int toPx(Context context, int dp) {
        if (context == null) {
            return dp;
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int) Math.ceil(dp * density);
    }
}
