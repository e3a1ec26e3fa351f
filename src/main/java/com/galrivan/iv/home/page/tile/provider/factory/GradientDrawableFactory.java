/*
 * Builds a GradientDrawable from a ThemeIndicator. The first "gradient" value picks the direction
 * through a fixed table. "colors", or "colors_day" when night mode is off, gives the color stops,
 * and an optional "corners" entry rounds the shape. A missing gradient, an unknown direction key
 * or an empty color list gives null.
 */
package com.galrivan.iv.home.page.tile.provider.factory;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

import com.galrivan.iv.home.page.tile.provider.ThemeIndicator;
import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.galrivan.iv.ivcore.CoreApplication;

import java.util.HashMap;
import java.util.Map;

public class GradientDrawableFactory extends CachedDrawableThemeFactory {

    /**
     * The four edge directions use a hyphen ("t-b") and the four diagonals use an underscore
     * ("tl_br"). So "tl-br" finds nothing, and onCreate returns null.
     */
    private static final Map<String, Orientation> mOrientationMap = new HashMap<>(16);

    static {
        mOrientationMap.put("b-t", Orientation.BOTTOM_TOP);
        mOrientationMap.put("t-b", Orientation.TOP_BOTTOM);
        mOrientationMap.put("l-r", Orientation.LEFT_RIGHT);
        mOrientationMap.put("r-l", Orientation.RIGHT_LEFT);
        mOrientationMap.put("tl_br", Orientation.TL_BR);
        mOrientationMap.put("tr_bl", Orientation.TR_BL);
        mOrientationMap.put("bl_tr", Orientation.BL_TR);
        mOrientationMap.put("br_tl", Orientation.BR_TL);
    }

    @Override
    protected Drawable onCreate(final ThemeIndicator indicator) {
        if (!indicator.constants("gradient")) {
            return null;
        }
        String[] gradient = indicator.getValue("gradient");
        if (gradient.length < 1) {
            return null;
        }
        final Orientation orientation = mOrientationMap.get(gradient[0]);
        if (orientation == null) {
            return null;
        }
        String[] colors = indicator.getValue("colors");
        if (colors.length < 1) {
            return null;
        }
        boolean change2Color = !UiModeUtils.isNightModeOn(CoreApplication.getApplication().getApplicationContext());
        if (change2Color && indicator.constants("colors_day")) {
            colors = indicator.getValue("colors_day");
        }
        // Each string goes through Color.parseColor. One unreadable color throws
        // IllegalArgumentException out of onCreate instead of returning null.
        final int[] colorValue = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            colorValue[i] = Color.parseColor(colors[i]);
        }

        // Colors run from the start to the end of the chosen direction in list order. For example,
        // "t-b" with red then blue runs from red at the top to blue at the bottom.
        GradientDrawable drawable = new GradientDrawable(orientation, colorValue);
        String[] r = indicator.getValue("corners");
        // Four values are duplicated into x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left. For example, "0,0,6,6" at density 3 gives
        // [0,0,0,0,18,18,18,18].
        if (r.length == 4) {
            float[] radii = new float[r.length * 2];
            for (int i = 0; i < r.length; i++) {
                radii[i * 2] = radii[(i * 2) + 1] = dp2Px(Float.parseFloat(r[i]));
            }
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadii(radii);
        } else if (r.length == 8) {
            float[] radii = new float[r.length];
            for (int i = 0; i < r.length; i++) {
                radii[i] = dp2Px(Float.parseFloat(r[i]));
            }
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadii(radii);
        } else if (r.length == 1) {
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(dp2Px(Float.parseFloat(r[0])));
        }
        return drawable;
    }
}
