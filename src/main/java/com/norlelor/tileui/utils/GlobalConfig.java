/*
 * Process-wide static holder for the application Context, the UI config that supplies the scale
 * factor, and an optional TypefaceProvider. init must run before getContext, getResource or
 * getPackageName is used. Until a config exists, getScale returns 0.
 */
package com.norlelor.tileui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import config.AppConfigFactory;
import config.UiConfig;
import typeface.TypefaceProvider;

/**
 * Global Config
 */
public class GlobalConfig {

    private static UiConfig sIAppConfig;
    private static Context sContext;

    private static TypefaceProvider sTypefaceProvider;

    private static String sPackageName;

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, UiConfig appConfig) {
        sContext = context;

        sIAppConfig = appConfig;

        // A null config is replaced by one built from the context, so after init getScale reads a
        // real config.
        if (appConfig == null) {
            // no config given, create one from the context
            sIAppConfig = AppConfigFactory.create(context);
        }
    }

    public static Context getContext() {
        // Only in debug mode does a missing context throw; otherwise null is returned to the
        // caller.
        if (sContext == null && DebugUtils.isDebug()) {
            throw new IllegalStateException(
                    "sContext is null, call init(appContext) in onCreate() of application "
                            + "before use GhostCtx");
        }
        return sContext;
    }


    public static UiConfig getIAppConfig() {
        return sIAppConfig;
    }

    public static String getPackageName() {
        // The name is read once and cached, so a later init with another context does not refresh
        // it.
        if (TextUtils.isEmpty(sPackageName)) {
            sPackageName = getContext().getPackageName();
        }
        return sPackageName;
    }

    public static Resources getResource() {
        return getContext().getResources();
    }

    public static float getScale() {
        return sIAppConfig == null ? 0 : sIAppConfig.getScale();
    }

    public static TypefaceProvider getTypefaceProvider() {
        return sTypefaceProvider;
    }

    public static void setTypefaceProvider(TypefaceProvider typefaceProvider) {
        sTypefaceProvider = typefaceProvider;
    }
}
