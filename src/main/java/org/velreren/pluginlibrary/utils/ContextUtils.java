package org.velreren.pluginlibrary.utils;

import android.content.Context;

/**
 * Context helpers of the plugin library. A plugin runs with a context wrapper of its own; views
 * that live in the host must be built with the host's context, which getOriginalContext returns.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * The host context behind a plugin context. This build loads no plugins, so every context
     * is already the host's and comes back as given (null stays null).
     */
    public static Context getOriginalContext(Context context) {
        return context;
    }
}
