package org.velreren.android.corejar.deliver.miui;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Whether the system is MIUI and which version, from the system property that MIUI sets.
 */
public final class MIUIUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private static volatile String versionName;

    private MIUIUtils() {
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getKeyMiuiVersion());
    }

    /**
     * The MIUI version name (as "V12"), "" on other systems.
     */
    public static String getKeyMiuiVersion() {
        String name = versionName;
        if (name == null) {
            name = readSystemProperty(KEY_MIUI_VERSION_NAME);
            versionName = name;
        }
        return name;
    }

    private static String readSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value instanceof String ? (String) value : "";
        } catch (Exception e) {
            return "";
        }
    }
}
