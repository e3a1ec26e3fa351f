package com.galrivan.iv.mc.pub;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The application lifecycle as each module sees it. Every module application is registered under
 * a path ending in "/app" ("iv/home/app", "iv/core/uimode/app", ...), so a lookup of this
 * interface reaches all of them in priority order; BaseApplication passes its own lifecycle on
 * through that lookup.
 */
@ServiceRegistration("iv/*/app")
public interface AppLifecycle {
    /**
     * The host application has its base context; the module attaches to it.
     */
    void attachBase(Context base);

    void onCreate();

    void onTerminate();

    void onLowMemory();

    void onTrimMemory(int level);

    void onConfigurationChanged(Configuration newConfig);
}
