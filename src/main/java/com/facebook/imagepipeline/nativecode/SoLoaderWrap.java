/*
 * Loads a native library by name by one of two routes, chosen by a process-wide static switch:
 * NativeLoader when the switch is on, otherwise System.loadLibrary. Each load logs which route it
 * used.
 */
package com.facebook.imagepipeline.nativecode;

import com.facebook.common.logging.FLog;
import com.facebook.soloader.nativeloader.NativeLoader;

public class SoLoaderWrap {

    private static String TAG = "SoLoaderWrap";
    /**
     * Starts false, so every load uses System.loadLibrary until the setter turns the switch on.
     */
    private static boolean isNativeLoaderEnable = false;

    public static void setIsNativeLoaderEnable(boolean isNativeLoaderEnable) {
        SoLoaderWrap.isNativeLoaderEnable = isNativeLoaderEnable;
    }

    public static boolean loadLibrary(String name) {
        if (isNativeLoaderEnable) {
            boolean result = NativeLoader.loadLibrary(name);
            String msg = "use NativeLoader load " + name + ":" + result;
            FLog.i(TAG, msg);
            FLog.e(TAG, msg);
            return result;
        } else {
            // This route always returns true; a failed load surfaces as the UnsatisfiedLinkError
            // that System.loadLibrary throws, not as a false result.
            System.loadLibrary(name);
            String msg = "use System.loadLibrary load " + name;
            FLog.i(TAG, msg);
            FLog.e(TAG, msg);
            return true;
        }
    }

    /**
     * Same as the one-argument form, except the flag is passed to NativeLoader; the
     * System.loadLibrary route loads by name alone.
     */
    public static boolean loadLibrary(String name, int skip_merged_jni_onload) {
        if (isNativeLoaderEnable) {
            boolean result = NativeLoader.loadLibrary(name, skip_merged_jni_onload);
            String msg = "use NativeLoader load " + name + ":" + result;
            FLog.i(TAG, msg);
            FLog.e(TAG, msg);
            return result;
        } else {
            System.loadLibrary(name);
            String msg = "use System.loadLibrary load " + name;
            FLog.i(TAG, msg);
            FLog.e(TAG, msg);
            return true;
        }
    }

    public static int SKIP_MERGED_JNI_ONLOAD = 1;
}
