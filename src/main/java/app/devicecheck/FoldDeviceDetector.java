/*
 * Decides once per process whether the device folds, by running a chain of independent checks and
 * caching the answer in static fields. The chain tries, in order, a system property, manufacturer
 * feature flags from the package manager, vendor classes found by reflection, fixed lists of build
 * device and model names, and the foldable flag of DeviceConfig. It stops at the first check that
 * answers true. Most checks catch their own reflection or lookup failures and answer false, so a
 * missing vendor class only means that check does not match.
 */
package app.devicecheck;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.flags.FeatureSwitches;

public class FoldDeviceDetector {
    private static boolean foldableResult;
    private static boolean resultChecked;

    public static boolean isFoldable(Context context) {
        // resultChecked is set before the chain runs, so the chain runs at most once; if an
        // exception escapes it, foldableResult keeps its default false for every later call.
        if (!resultChecked) {
            resultChecked = true;
            foldableResult = isMultiDisplayProp()
                    || isHonorFoldable(context)
                    || isFtFoldable()
                    || isOplusFold(context)
                    || isHuaweiFoldable(context)
                    || isConfigFoldable();
        }

        return foldableResult;
    }

    public static boolean isHonorFoldable(Context context) {
        try {
            // The feature lookup runs only after a manufacturer match and null checks; any
            // exception is swallowed, and the method falls back to the build-name check below.
            if ("HONOR".equalsIgnoreCase(Build.MANUFACTURER)
                    && context != null
                    && context.getPackageManager() != null
                    && context.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture")) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return isHonorFoldModel();
    }

    public static boolean isOplusFold(Context context) {
        boolean hasFeature = false;
        try {
            // The class and its methods are resolved by name at run time; on devices without them
            // ClassNotFoundException or NoSuchMethodException is printed and false is returned.
            Class<?> oplusFeatureConfigClazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method getInstance = oplusFeatureConfigClazz.getMethod("getInstance");
            Object oplusFeatureConfig = getInstance.invoke(null);
            Method hasFeatureMethod = oplusFeatureConfigClazz.getDeclaredMethod("hasFeature", String.class);
            Object res = hasFeatureMethod.invoke(oplusFeatureConfig, "oplus.hardware.type.fold");
            // Only a Boolean result is taken; any other return value leaves false.
            if (res instanceof Boolean) hasFeature = (boolean) res;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            e.printStackTrace();
        }
        return hasFeature;
    }

    public static boolean isFtFoldable() {
        boolean isFt = false;
        try {
            Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
            Method method = clazz.getMethod("getDeviceType");
            method.setAccessible(true);
            // True only when getDeviceType returns a value equal to "foldable"; null, any other
            // value, or any exception gives false.
            isFt = "foldable".equals(method.invoke(null));
        } catch (Exception e) {
        }
        return isFt;
    }

    public static boolean isMultiDisplayProp() {
        boolean isMulti = false;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            // SystemProperties is a hidden platform class, hence reflection; only the exact value
            // "2" matches.
            isMulti = "2".equals(method.invoke(null, "persist.sys.muiltdisplay_type"));
        } catch (Exception e) {
        }
        return isMulti;
    }

    public static boolean isHuaweiFoldable(Context context) {
        // Each check runs only when the ones before it said false: the feature flag, then the
        // debug switch from FeatureSwitches, then the device and model name lists. With the debug
        // switch on, the answer is true on any device.
        boolean retFeature = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                && context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
        if (!retFeature) {
            retFeature = FeatureSwitches.getInstance().isDebugEnabled();
        }
        if (!retFeature) {
            retFeature = isHuaweiFoldDevice()
                    || isHuaweiModelFold()
                    || isHuaweiModelMate();
        }

        return retFeature;
    }

    /*
     * 是否是华为折叠设备。
     */

    private static boolean isHuaweiFoldDevice() {
        boolean isHuawei = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
        if (!isHuawei) {
            return false;
        }
        String device = Build.DEVICE;
        // Compared ignoring case against a fixed list; any other device name gives false.
        return "HWTAH".equalsIgnoreCase(device)
                || "HWTAH-C".equalsIgnoreCase(device)
                || "unknownRLI".equalsIgnoreCase(device)
                || "unknownRHA".equalsIgnoreCase(device);
    }

    private static boolean isHuaweiModelMate() {
        boolean isHuawei = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
        if (!isHuawei) {
            return false;
        }
        String model = Build.MODEL;
        return "TXL-AN00".equalsIgnoreCase(model)
                || "TET-AN00".equalsIgnoreCase(model)
                || "TXL-NX9".equalsIgnoreCase(model)
                || "TET-NX9".equalsIgnoreCase(model)
                || "TET-AL00".equalsIgnoreCase(model)
                || "TET-AN10".equalsIgnoreCase(model);
    }

    private static boolean isHuaweiModelFold() {
        boolean isHuawei = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
        if (!isHuawei) {
            return false;
        }
        String model = Build.MODEL;
        return "TAH-AN00".equalsIgnoreCase(model)
                || "TAH-N29".equalsIgnoreCase(model)
                || "TAH-AN00m".equalsIgnoreCase(model)
                || "TAH-N29m".equalsIgnoreCase(model)
                || "RLI-AN00".equalsIgnoreCase(model)
                || "RLI-N29".equalsIgnoreCase(model)
                || "RHA-AN00m".equalsIgnoreCase(model)
                || "RHA-N29m".equalsIgnoreCase(model);
    }

    private static boolean isConfigFoldable() {
        DeviceConfig config = DeviceConfig.getInstance();
        // The last check in the chain reads the foldable flag of the shared DeviceConfig.
        return config.isFoldable();
    }

    private static boolean isHonorFoldModel() {
        // Both the manufacturer and the device name must match before the model list is consulted.
        if (!"HONOR".equalsIgnoreCase(Build.MANUFACTURER) || !"HNMGI".equalsIgnoreCase(Build.DEVICE)) {
            return false;
        }
        String model = Build.MODEL;
        return "DIA-AN00".equalsIgnoreCase(model)
                || "MGI-AN00".equalsIgnoreCase(model);
    }
}
