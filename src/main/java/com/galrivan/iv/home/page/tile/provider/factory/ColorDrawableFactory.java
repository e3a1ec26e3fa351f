/*
 * Builds a solid-color drawable from the "colors" entry of a ThemeIndicator, using "colors_day"
 * instead when night mode is off. With one color and a "corners" entry of 1, 4 or 8 values, it
 * returns a RoundColorDrawable with those radii in pixels. With any other corner count it returns
 * a plain ColorDrawable. With no "colors" entry, or a color count other than one, it returns null.
 */
package com.galrivan.iv.home.page.tile.provider.factory;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.galrivan.iv.home.page.tile.provider.ThemeIndicator;
import com.galrivan.iv.ivbase.uimode.NightMode;

import java.util.Arrays;

public class ColorDrawableFactory extends CachedDrawableThemeFactory {

    @Override
    protected Drawable onCreate(final ThemeIndicator indicator) {
        if (!indicator.constants("colors")) {
            return null;
        }
        String[] color = indicator.getValue("colors");
        // Day values replace the default ones only when night mode is off and a "colors_day" entry
        // exists, so night mode always uses "colors".
        boolean change2Color = !NightMode.getInstance().isNight();
        if (change2Color && indicator.constants("colors_day")) {
            color = indicator.getValue("colors_day");
        }
        // A color string that Color.parseColor cannot read throws IllegalArgumentException out of
        // this method.
        if (color.length == 1) {
            final ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(color[0]));
            if (indicator.constants("corners")) {
                final RoundColorDrawable result = new RoundColorDrawable(Color.parseColor(color[0]));
                String[] r = indicator.getValue("corners");

                // Four values are per-corner radii, and each is written to both the x and the y
                // slot. For example, "4,0,0,4" at density 2 gives [8,8,0,0,0,0,8,8].
                if (r.length == 4) {
                    float[] radii = new float[r.length * 2];
                    for (int i = 0; i < r.length; i++) {
                        radii[i * 2] = radii[(i * 2) + 1] = dp2Px(Float.parseFloat(r[i]));
                    }
                    result.setRadii(radii);
                } else if (r.length == 8) {
                    float[] radii = new float[r.length];
                    for (int i = 0; i < r.length; i++) {
                        radii[i] = dp2Px(Float.parseFloat(r[i]));
                    }
                    result.setRadii(radii);
                } else if (r.length == 1) {
                    // A single value rounds all eight slots equally.
                    float[] radii = new float[r.length * 8];
                    Arrays.fill(radii, dp2Px(Float.parseFloat(r[0])));
                    result.setRadii(radii);
                } else {
                    // Any other corner count falls back to the square drawable.
                    return colorDrawable;
                }
                return result;
            }
            return colorDrawable;
        }
        return null;
    }

}
