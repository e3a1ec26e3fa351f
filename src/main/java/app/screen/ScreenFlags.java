package app.screen;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Size classes of the display, read once when the class loads: a narrow screen is less than
 * 600 dp across its shorter side, a small screen less than 720 dp along its longer side. Pages
 * use smaller text and icons on them.
 */
public class ScreenFlags {
    public static boolean narrowScreen;
    public static boolean smallScreen;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float density = metrics.density > 0 ? metrics.density : 1f;
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        narrowScreen = shortSide / density < 600;
        smallScreen = longSide / density < 720;
    }

    private ScreenFlags() {
    }
}
