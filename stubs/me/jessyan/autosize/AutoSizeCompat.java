/*
 * Stand-in for the AndroidAutoSize library's AutoSizeCompat (the library is not served to this
 * build). It rescales the display metrics so the configured design size fills the screen.
 */
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    /**
     * Sets density, densityDpi and scaledDensity of the resources from the screen size and the
     * design size of AutoSizeConfig. Does nothing before the config is initialised.
     */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        int design = config.isBaseOnWidth() ? config.getDesignWidthInDp() : config.getDesignHeightInDp();
        int screen = config.isBaseOnWidth() ? config.getScreenWidth() : config.getScreenHeight();
        if (resources == null || design <= 0 || screen <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = screen * 1.0f / design;
        float fontScale = config.isExcludeFontScale() ? 1f : resources.getConfiguration().fontScale;
        metrics.density = density;
        metrics.densityDpi = (int) (density * 160);
        metrics.scaledDensity = density * fontScale;
    }
}
