/*
 * Routes the tile library's drawable and color lookups to ThemeManager using only the resource
 * string, ignores the theme argument, and returns style names unchanged.
 */
package com.galrivan.iv.home.page.tile.provider;

import android.graphics.drawable.Drawable;

import skin.ThemeProvider;

public class TileThemeProvider implements ThemeProvider {
    @Override
    public Drawable getDrawable(String resId, String theme) {
        return ThemeManager.getInstance().parseDrawable(resId);
    }

    @Override
    public int getIntColor(String resId, String theme) {
        return ThemeManager.getInstance().parseColor(resId);
    }

    @Override
    public String getStyleNameWithTheme(String styleName, String theme) {
        return styleName;
    }
}
