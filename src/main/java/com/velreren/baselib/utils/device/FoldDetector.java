/*
 * Decides once per process whether the device is a foldable by trying several vendor-specific
 * probes, each of which turns an absent feature into false. isFoldDevice runs them in a
 * short-circuit chain and keeps the answer in two static flags. Later calls therefore return the
 * stored value, whatever context they pass.
 */
package com.velreren.baselib.utils.device;

import android.content.Context;
import android.os.Build;

import app.error.ErrorReporter;
import app.logging.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FoldDetector {
    private static boolean foldChecked;
    private static boolean foldDevice;

    public static boolean isFoldDevice(Context context) {
        if (!foldChecked) {
            // The flag is set before the probes run, so if a probe throws, later calls see
            // foldChecked true and foldDevice false.
            foldChecked = true;
            foldDevice = isMultiDisplayType() || isHonorFoldFeature(context) || isFtFoldable() ||
                    isOppoFoldDisplay(context) || DeviceUtil.isFoldScreen(context);
        }
        return foldDevice;
    }

    // 荣耀折叠屏手机适配
    public static boolean isHonorFoldFeature(Context context) {
        try {
            if (!"HONOR".equalsIgnoreCase(Build.MANUFACTURER))
                return isHonorFoldModel();
            if (context != null && context.getPackageManager() != null && context.getPackageManager()
                    .hasSystemFeature("com.hihonor.hardware.sensor.posture")) {
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return isHonorFoldModel();
    }

    private static boolean isHonorFoldModel() {
        // All three Build fields are compared case-insensitively, and the model must be one of the
        // two listed names.
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER) && "HNMGI".equalsIgnoreCase(Build.DEVICE)
                && ("DIA-AN00".equalsIgnoreCase(Build.MODEL) || "MGI-AN00".equalsIgnoreCase(Build.MODEL));
    }

    public static boolean isOppoFoldDisplay(Context context) {
        boolean result = false;
        try {
            Class<?> cls = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method getInstanceMethod = cls.getMethod("getInstance");

            // getInstance is static, so it is invoked with a null receiver.
            Object featureConfigManager = getInstanceMethod.invoke(null);
            Method hasFeatureMethod = cls.getDeclaredMethod("hasFeature", String.class);

            Object flag = hasFeatureMethod.invoke(featureConfigManager, "oplus.hardware.type.fold");
            // A null or non-Boolean result leaves the answer false.
            if (flag instanceof Boolean) {
                result = (boolean) flag;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // Only these reflection exceptions are reported and leave the result false. Other
            // runtime exceptions reach the caller.
            ErrorReporter.report(e);
        }
        if (Logger2.isDebugEnabled()) {
            Logger2.logDebug("FoldDeviceUtil", "isFoldDisplay4OPPO:", result);
        }
        return result;
    }

    public static boolean isFtFoldable() {
        boolean foldable = false;
        try {
            Class<?> deviceInfoClass = Class.forName("android.util.FtDeviceInfo");
            Method method = deviceInfoClass.getMethod("getDeviceType");
            method.setAccessible(true);
            // Comparing from the literal keeps a null return from throwing. Every exception,
            // including a missing class, yields false.
            foldable = "foldable".equals(method.invoke(null));
        } catch (Exception e) {
            //ignore
        }
        return foldable;
    }

    public static boolean isMultiDisplayType() {
        boolean result = false;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            // SystemProperties.get returns an empty string for an unset property, which fails the
            // comparison and yields false.
            result = "2".equals(method.invoke(null, "persist.sys.muiltdisplay_type"));
        } catch (Exception e) {
            //ignore
        }
        return result;
    }
}
