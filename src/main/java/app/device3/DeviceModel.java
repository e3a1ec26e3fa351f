/*
 * Resolves a device model name once and caches it for the process. getModel lazily fills a
 * volatile static field under a class lock. readMarketName uses reflection on the hidden
 * SystemProperties class and falls back to Build.MODEL whenever a property is blank or reflection
 * fails.
 */
package app.device3;

import android.annotation.SuppressLint;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.Unit;
import kotlin.text.StringsKt;

public final class DeviceModel {
    private static volatile String cachedModel;
    public static final DeviceModel INSTANCE = new DeviceModel();

    private DeviceModel() {
    }

    // On MIUI devices the market name is preferred; otherwise Build.MODEL is used.
    @SuppressLint({"PrivateApi"})
    private final String readMarketName() {
        String value;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class, String.class);
            // get is static, so the receiver argument is ignored. A blank MIUI version name sends
            // the call straight to Build.MODEL without reading the market name.
            value = (String)(method != null ? method.invoke(clazz, "ro.miui.ui.version.name", "") : null);
            if (value == null || StringsKt.isBlank(value)) {
                return this.getBuildModel();
            }

            value = (String)(method != null ? method.invoke(clazz, "ro.product.marketname", "") : null);
            if (value == null || StringsKt.isBlank(value)) {
                return this.getBuildModel();
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            // Any of these reflection failures is logged and answered with Build.MODEL, so the
            // method never throws them.
            StatsLogger.INSTANCE.logException(e);
            return this.getBuildModel();
        }
        return value;
    }

    private final String getBuildModel() {
        String model = "";
        try {
            String buildModel = Build.MODEL;
            if (buildModel != null) {
                model = buildModel;
            }
        } catch (Exception e) {
            StatsLogger.INSTANCE.logException(e);
        }
        return model;
    }


    public final String getModel() {
        if (cachedModel == null) {
            synchronized (DeviceModel.class) {
                // The second check inside the lock keeps two threads that both saw null from
                // running the reflective lookup twice.
                if (cachedModel == null) {
                    cachedModel = this.readMarketName();
                }
                Unit unit = Unit.INSTANCE;
            }
        }
        String model = cachedModel;
        return model != null ? model : "";
    }
}
