/*
 * Static entry points that forward library setup to other holders: the context and an optional
 * UiConfig go to GlobalConfig, debug and drawing flags to DebugUtils, log visibility to the static
 * LogUtils2.showDebugLog field, and style pool and theme settings to singleton instances.
 */
package com.norlelor.tileui.utils;

import android.content.Context;

import com.norlelor.tileui.style.StylePool;

import config.UiConfig;
import skin.ThemeProvider;
import typeface.TypefaceProvider;

public class TileUiFacade {
    /**
     * Log tag for the messages written when debug mode or performance tracking is switched on.
     */
    public static final String TAG = "TileUi/TileUi";

    public static void setTypefaceProvider(TypefaceProvider typefaceProvider) {
        GlobalConfig.setTypefaceProvider(typefaceProvider);
    }

    public static void attachContext(Context context) {
        GlobalConfig.init(context);
    }

    /**
     * Overload that also hands a UiConfig to GlobalConfig.init.
     */
    public static void attachContext(Context context, UiConfig config) {
        GlobalConfig.init(context, config);
    }

    public static void openDebug() {
        DebugUtils.openDebug();
        LogUtils2.d(TAG, "openDebug run in debug mode");
    }

    public static void showDebugLog() {
        // Only switches logging on; setShowDebugLog can also switch it off.
        LogUtils2.showDebugLog = true;
    }

    public static void setShowDebugLog(boolean showDebugLog) {
        LogUtils2.showDebugLog = showDebugLog;
    }

    public static void openPerformanceTracking() {
        DebugUtils.openPerformanceTracking();
        LogUtils2.d(TAG, "openPerformanceTracking ,tracking performance with log");
    }

    public static void setDrawBaseline(boolean drawBaseline) {
        DebugUtils.setDrawBaseline(drawBaseline);
    }

    public static void setDrawTileLocation(boolean drawTileLocation) {
        DebugUtils.setDrawTileLocation(drawTileLocation);
    }

    public static void setDrawTileBounds(boolean drawTileBounds) {
        DebugUtils.setDrawTileBounds(drawTileBounds);
    }

    public static void initAsync() {
        StylePool.getInstance().initAsync();
    }

    public static void destory() {
        StylePool.getInstance().destroy();
    }

    public static void setStyleInflater(StylePool.StyleInflater inflater) {
        StylePool.getInstance().setStyleInflater(inflater);
    }

    public static void setThemeProvider(ThemeProvider themeProvider) {
        // Fully qualified because the imported skin.ThemeProvider has the same simple name; the
        // given provider is set on the singleton of the style package's ThemeProvider.
        com.norlelor.tileui.style.ThemeProvider.getInstance().setThemeProvider(themeProvider);
    }
}
