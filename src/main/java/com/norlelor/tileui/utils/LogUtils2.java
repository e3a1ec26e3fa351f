/*
 * Log wrapper in which debug messages pass only while the public showDebugLog switch is on, and
 * errors always reach Log.e.
 */
package com.norlelor.tileui.utils;

import android.util.Log;

/**
 * 全局log开关管理
 */
public class LogUtils2 {

    public static boolean showDebugLog = false;

    public static void d(String TAG, String message) {
        if (showDebugLog) {
            Log.d(TAG, message);
        }
    }

    public static void e(String TAG, String message) {
        Log.e(TAG, message);
    }

    public static void d(String TAG, String message, Throwable throwable) {
        if (showDebugLog) {
            Log.d(TAG, message, throwable);
        }
    }

    public static void e(String TAG, String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /**
     * Logs through d, so it needs both logCase and showDebugLog to be true.
     */
    public static void assertLog(boolean logCase, String TAG, String message) {
        if (logCase) {
            d(TAG, message);
        }
    }

}
