/*
 * Reads and writes Android system properties by calling the platform's hidden
 * android.os.SystemProperties class through reflection. A static initializer loads the class once,
 * then looks up each getter overload and the setter separately, leaving a Method field null when
 * its lookup fails. Each public accessor checks its field, invokes the static method with a null
 * receiver, and falls back to an empty string or the caller's default when the method is absent or
 * the call throws. Failures go to the nested ErrorLog as warnings instead of being thrown to
 * callers.
 */
package com.norlelor.android.dlna.sdk.mediarenderer;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties {
    private static final String CLASS_NAME_SYSTEM_PROPERTIES = "android.os.SystemProperties";

    private static final String METHOD_NAME_GET = "get";

    private static final String METHOD_NAME_GET_INT = "getInt";

    private static final String METHOD_NAME_GET_LONG = "getLong";

    private static final String METHOD_NAME_GET_BOOLEAN = "getBoolean";

    private static final String METHOD_NAME_SET = "set";

    /**
     * Stays null when the class cannot be loaded; then every Method field also stays null and each
     * accessor returns its fallback value.
     */
    private static Class<?> sClassSystemProperties;

    /**
     * Single-argument get(String) overload; sMethodGet2 below holds the get(String, String)
     * overload.
     */
    private static Method sMethodGet1;

    private static Method sMethodGet2;

    private static Method sMethodGetInt;

    private static Method sMethodGetLong;

    private static Method sMethodGetBoolean;

    private static Method sMethodSet;

    static {
        try {
            // Throwable is caught, not just ClassNotFoundException, because class loading can also
            // fail with linkage errors.
            sClassSystemProperties = Class.forName(CLASS_NAME_SYSTEM_PROPERTIES);
        } catch (Throwable tr) {
            com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.loadClassError(CLASS_NAME_SYSTEM_PROPERTIES, tr);
        }

        if (sClassSystemProperties != null) {
            // Each lookup has its own try block, so one missing overload does not stop the
            // remaining methods from being resolved.
            try {
                sMethodGet1 = sClassSystemProperties.getMethod(METHOD_NAME_GET, new Class[]{String.class});
            } catch (Exception e) {
                com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.loadMethodError(CLASS_NAME_SYSTEM_PROPERTIES, METHOD_NAME_GET, e);
            }

            try {
                sMethodGet2 = sClassSystemProperties.getMethod(METHOD_NAME_GET, new Class[]{String.class, String.class});
            } catch (Exception e) {
                com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.loadMethodError(CLASS_NAME_SYSTEM_PROPERTIES, METHOD_NAME_GET, e);
            }

            try {
                sMethodGetInt = sClassSystemProperties.getMethod(METHOD_NAME_GET_INT, new Class[]{String.class, int.class});
            } catch (Exception e) {
                com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.loadMethodError(CLASS_NAME_SYSTEM_PROPERTIES, METHOD_NAME_GET_INT, e);
            }

            try {
                sMethodGetLong = sClassSystemProperties.getMethod(METHOD_NAME_GET_LONG,
                        new Class[]{String.class, long.class});
            } catch (Exception e) {
                com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.loadMethodError(CLASS_NAME_SYSTEM_PROPERTIES, METHOD_NAME_GET_LONG, e);
            }

            try {
                sMethodGetBoolean = sClassSystemProperties.getMethod(METHOD_NAME_GET_BOOLEAN,
                        new Class[]{String.class, boolean.class});
            } catch (Exception e) {
                com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.loadMethodError(CLASS_NAME_SYSTEM_PROPERTIES, METHOD_NAME_GET_BOOLEAN, e);
            }

            try {
                sMethodSet = sClassSystemProperties.getMethod(METHOD_NAME_SET, new Class[]{String.class, String.class});
            } catch (Exception e) {
                com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.loadMethodError(CLASS_NAME_SYSTEM_PROPERTIES, METHOD_NAME_SET, e);
            }

        }

    }

    public static String get(String key) {
        // The empty string is returned when the method was not resolved or the reflective call
        // fails.
        String ret = "";
        try {
            if (sMethodGet1 != null) {
                // The receiver is null because the target is a static method; the result is cast
                // from Object.
                ret = (String) sMethodGet1.invoke(null, key);
            }
        } catch (Exception e) {
            com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.invokeMethodError(sClassSystemProperties, sMethodGet1, e);
        }

        return ret;
    }

    public static String get(String key, String def) {
        // The caller's default is returned unchanged if the method is unresolved or the call
        // throws.
        String ret = def;
        try {
            if (sMethodGet2 != null) {
                ret = (String) sMethodGet2.invoke(null, key, def);
            }
        } catch (Exception e) {
            com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.invokeMethodError(sClassSystemProperties, sMethodGet2, e);
        }

        return ret;
    }

    /**
     * Get the value for the given key, and return as an boolean type.
     * @return the value as an boolean type. If the key isn't found,
     *           return default value.
     */
    public static boolean getBoolean(String key, boolean def) {
        boolean ret = def;
        try {
            if (sMethodGetBoolean != null) {
                // The primitive default is boxed to match the boolean.class parameter, and the
                // boxed result is unboxed here; a null result would throw NullPointerException,
                // which the catch logs while ret keeps def.
                ret = (Boolean) sMethodGetBoolean.invoke(null, key, def);
            }
        } catch (Exception e) {
            com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.invokeMethodError(sClassSystemProperties, sMethodGetBoolean, e);
        }

        return ret;
    }

    /**
     * Get the value for the given key, and return as an integer.
     * @return the value as an integer. If the key isn't found,
     *           return default value.
     */
    public static int getInt(String key, int def) {
        int ret = def;
        try {
            if (sMethodGetInt != null) {
                // Same boxing pattern as getBoolean: def goes in as an Integer, and any failure,
                // including a bad cast or null unboxing, leaves ret at def.
                ret = (Integer) sMethodGetInt.invoke(null, key, def);
            }
        } catch (Exception e) {
            com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.invokeMethodError(sClassSystemProperties, sMethodGetInt, e);
        }

        return ret;
    }

    /**
     * Get the value for the given key, and return as a long.
     * @return the value as a long. If the key isn't found, return def.
     */
    public static long getLong(String key, long def) {
        long ret = def;
        try {
            if (sMethodGetLong != null) {
                // The long default is boxed to Long to match the long.class parameter resolved in
                // the static block.
                ret = (Long) sMethodGetLong.invoke(null, key, def);
            }
        } catch (Exception e) {
            com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.invokeMethodError(sClassSystemProperties, sMethodGetLong, e);
        }

        return ret;
    }

    /**
     * Does nothing when the setter could not be resolved; exceptions thrown by the platform call
     * arrive wrapped in InvocationTargetException and are only logged.
     */
    public static void set(String key, String val) {
        try {
            if (sMethodSet != null) {
                sMethodSet.invoke(null, key, val);
            }
        } catch (Exception e) {
            com.norlelor.android.dlna.sdk.mediarenderer.SystemProperties.ErrorLog.invokeMethodError(sClassSystemProperties, sMethodSet, e);
        }
    }

    /**
     * Central warning logger for reflection failures; all messages share one tag so they can be
     * filtered together.
     */
    static class ErrorLog {
        public static final String TAG = "AndroidHideApiError";

        public static void loadClassError(String className, Throwable tr) {
            Log.w(TAG, "load class " + className + " failed, error msg: " + tr);
        }

        public static void loadMethodError(String className, String method, Throwable tr) {
            Log.w(TAG, "load method " + className + "." + method + " failed, error msg: " + tr);
        }

        public static void loadFieldError(String className, String fieldName, Throwable tr) {
            Log.w(TAG, "load field " + className + "." + fieldName + " failed, error msg: " + tr);
        }

        /**
         * Either argument may be null, so each is replaced by an empty string in the message
         * rather than dereferenced.
         */
        public static void invokeMethodError(Class<?> cls, Method method, Throwable tr) {
            Log.w(TAG, "invoke method " + ((cls != null) ? cls.getCanonicalName() : "")
                    + " " + ((method != null) ? method.toString() : "")
                    + " failed, error msg: " + tr);
        }
    }
}
