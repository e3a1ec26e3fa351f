/*
 * Loads native libraries by name. When the system loader fails, it falls back to LibraryInstaller,
 * using a stored or reflectively found application Context.
 */
package com.norlelor.imageprovider.internal;

import android.annotation.SuppressLint;
import android.content.Context;

public class LibraryLoader {
    @SuppressLint({"StaticFieldLeak"})
    private static Context context;

    private LibraryLoader() {
    }

    private static Context getContext() {
        if (context == null) {
            try {
                // If init was never called, the current Application is fetched by reflection
                // through ActivityThread.currentApplication. Any failure becomes an
                // IllegalStateException.
                context = (Context) Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("GalaLibraryLoader not initialized. Call GalaLibraryLoader.initialize() before using library classes.", e);
            }
        }
        return context;
    }

    public static void init(Context appContext) {
        // Stores the application context rather than the one passed in.
        context = appContext.getApplicationContext();
    }

    public static void loadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            // The caller's context is preferred. The stored or reflected one is only needed when
            // loading fails.
            if (context == null) {
                context = getContext();
            }
            LibraryInstaller.install(context, libName);
        }
    }
}
