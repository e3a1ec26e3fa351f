package app.startup;

import android.content.res.Resources;

/**
 * Converts dp values to pixels with the display density.
 */
public class DpUtil {
    private DpUtil() {
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }
}
