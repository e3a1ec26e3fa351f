/*
 * Forwards drawable, color and themed-style-name lookups to a delegate skin.ThemeProvider when one
 * is set. Without a delegate it falls back to ResourceUtils by resource name and ignores the
 * theme. StyleParser2 resolves element resources through this single shared instance.
 */
package com.norlelor.tileui.style;

import android.graphics.drawable.Drawable;

import com.norlelor.tileui.utils.LogUtils2;
import com.norlelor.tileui.utils.ResourceUtils;

/**
 * 只提供样式相关资源的内联服务
 *
 */
public class ThemeProvider implements skin.ThemeProvider {
	public static final String TAG = "TileUi/ThemeProvider";
	private skin.ThemeProvider mProvider;

	private static class ProviderHolder {
		static final ThemeProvider INSTANCE = new ThemeProvider();
	}

	public static ThemeProvider getInstance() {
		return ProviderHolder.INSTANCE;
	}

	@Override
	public Drawable getDrawable(String resId, String theme) {
		if (LogUtils2.showDebugLog) {
			LogUtils2.d(TAG, "getDrawable: name = " + resId);
		}
		Drawable drawable = null;
		if (mProvider == null) {
			drawable = ResourceUtils.getDrawable(resId);
		} else {
			drawable = mProvider.getDrawable(resId, theme);
		}
		return drawable;
	}

	@Override
	public int getIntColor(String resId, String theme) {
		int color;
		if (mProvider == null) {
			color = ResourceUtils.getColor(resId);
		} else {
			color = mProvider.getIntColor(resId, theme);
		}
		return color;
	}

	@Override
	public String getStyleNameWithTheme(String styleName, String theme) {
		// With no delegate the style name comes back unchanged, whatever the theme.
		if (mProvider == null) {
			return styleName;
		} else {
			return mProvider.getStyleNameWithTheme(styleName, theme);
		}

	}

	/**
	 * Passing null returns every lookup to the ResourceUtils fallback.
	 */
	public void setThemeProvider(skin.ThemeProvider provider) {
		mProvider = provider;
	}
}
