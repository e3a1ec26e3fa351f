package com.norlelor.imageprovider.internal;

import android.content.Context;

import pl.droidsonroids.relinker.ReLinker;

/**
 * Installs a native library that System.loadLibrary could not find: ReLinker unpacks it from the
 * APK into the app's own files and loads it from there.
 */
public class LibraryInstaller {

    /**
     * Loads the library or throws the UnsatisfiedLinkError ReLinker raises (also when context is
     * null).
     */
    public static void install(Context context, String libName) {
        if (context == null) {
            throw new UnsatisfiedLinkError("no context to install " + libName);
        }
        ReLinker.loadLibrary(context, libName);
    }
}
