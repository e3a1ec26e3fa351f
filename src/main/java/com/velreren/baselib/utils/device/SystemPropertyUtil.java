package com.velreren.baselib.utils.device;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (ro.hardware and the like) through android.os.SystemProperties,
 * which apps can only reach by reflection.
 */
public final class SystemPropertyUtil {

    /** Whether this is a debug build of the app, as its build config says. */
    public static final boolean DEBUG = com.galrivan.iv.BuildConfig.DEBUG;

    private static volatile Method sGet;

    private SystemPropertyUtil() {
    }

    /**
     * The property's value, or defaultValue when it is unset or cannot be read.
     */
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Method get = sGet;
            if (get == null) {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                get = clazz.getMethod("get", String.class, String.class);
                sGet = get;
            }
            Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
