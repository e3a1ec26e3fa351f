package com.galrivan.iv.home.page.tile.provider;

import android.graphics.drawable.Drawable;

import skin.ThemeProvider;

/**
 * The second argument is ignored, and style names are returned without any theme change.
 */
public class TileThemeProvider implements ThemeProvider {
    @Override
    public Drawable getDrawable(String s, String s1) {
        return ThemeManager.getInstance().parseDrawable(s);
    }

    @Override
    public int getIntColor(String s, String s1) {
        return ThemeManager.getInstance().parseColor(s);
    }

    @Override
    public String getStyleNameWithTheme(String s, String s1) {
        return s;
    }
}
