/*
 * Resolves a device model string once and caches it in static fields for later calls. On MIUI
 * ROMs, detected by a non-empty "ro.miui.ui.version.name" read reflectively from
 * android.os.SystemProperties, it prefers the market name and falls back to "ro.product.model". On
 * other ROMs it uses Build.MODEL. A null result from either branch becomes "".
 */
package org.velreren.basecore.storage;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.error.ErrorReporter;

public class DeviceModelName {
    /**
     * Cached result, returned as is once initialized is set; never null after the first call.
     */
    private static String deviceName = "";
    /**
     * Set after the first lookup, whether it succeeded or not, so later calls skip reflection
     * entirely.
     */
    private static boolean initialized;

    static String getDeviceName() {
        if (initialized) {
            return deviceName;
        }
        if (isMiuiRom()) {
            String model = "";
            try {
                final Class<?> systemProperty = Class.forName("android.os.SystemProperties");
                final Method property = systemProperty.getDeclaredMethod("get", String.class, String.class);

                // 小米设备上优先采用 市场名
                model = (String) property.invoke(systemProperty, "ro.product.marketname", "");
                if (TextUtils.isEmpty(model)) {
                    model = (String) property.invoke(systemProperty, "ro.product.model", "");
                }
            } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException
                    | ClassNotFoundException e) {
                // On any reflection failure model keeps its last value ("" if nothing was read),
                // and that value is cached for good.
                ErrorReporter.report(e);
            }
            deviceName = model;
        } else {
            deviceName = Build.MODEL;
        }

        // Covers a null from either branch so callers always get a String.
        if (deviceName == null) {
            deviceName = "";
        }
        initialized = true;
        return deviceName;
    }

    /**
     * Returns def when the class or method cannot be reached, so callers cannot tell a failure
     * from a missing property.
     */
    private static String getSystemProperty(final String key, final String def) {
        String value = def;
        try {
            final Class<?> systemProperty = Class.forName("android.os.SystemProperties");
            final Method property = systemProperty.getMethod("get", String.class, String.class);

            value = (String) property.invoke(systemProperty, key, def);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | ClassNotFoundException e) {
            ErrorReporter.report(e);
        }
        return value;
    }

    private static boolean isMiuiRom() {
        // Any non-empty version name counts as MIUI; the actual value is not inspected.
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", ""))) {
            return true;
        }
        return false;
    }
}
