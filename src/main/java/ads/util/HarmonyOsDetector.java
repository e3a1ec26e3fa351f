/*
 * Decides whether the device runs HarmonyOS and records an OS type code, the platform version, and
 * the pure mode setting in static fields read by the getters. init runs from AppContext's
 * background dependency setup and does nothing until AdsCommonUtils.isPrivacyAllowed returns true.
 * Detection tries three checks in turn, and the version and pure mode are read only when the type
 * code is "5". Until init completes, the getters return the defaults: "" for the version, -1 for
 * pure mode, and "2" for the type.
 */
package ads.util;

import android.content.Context;
import android.provider.Settings;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;

import java.lang.reflect.Method;

public class HarmonyOsDetector {
    // Harmony系统版本号
    private static String harmonyVersion = "";
    /**
     * Stays -1 unless the device is HarmonyOS and the setting can be read.
     */
    private static int pureMode = -1;
    // 是否已经初始化init操作
    private static boolean initialized;
    // 5=HarmonyOs，其他系统为2
    private static String osType = "2";

    public static String getHarmonyVersion() {
        return harmonyVersion;
    }

    public static int getPureMode() {
        return pureMode;
    }

    public static String getOsType() {
        return osType;
    }
    // 初始化init
    public static void init() {
        // Returning before the flag is set lets init run again once the privacy check passes.
        if (!AdsCommonUtils.isPrivacyAllowed()) return;
        // 是否初始化过
        if (initialized) return;
        // The flag is set before detection, so a failed or partial detection is not retried on
        // later calls.
        initialized = true;
        // HarmonyOs为5，否则为2
        osType = isHarmonyOs(AdsClient._context)
                ? "5"
                : "2";
        loadHarmonyVersion(osType);
        loadPureMode(AdsClient._context, osType);
    }
    // 通过FaManager包判定是否HarmonyOs
    private static boolean isHarmonyByFaManager(Context context) {
        try {
            return AdsCommonUtils.isPackageInstalled(context, "com.huawei.ohos.famanager");
        } catch (Throwable e) {
            Logger.warn("isHarmonyOSByFaManager:" + e);
            return false;
        }
    }
    // 通过OsBrand()判定OsHarmony操作系统
    private static boolean isHarmonyByOsBrand() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is called as a static method, so the receiver passed to invoke is
            // ignored; any reflection failure counts as not HarmonyOS.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equals(osBrand);
        } catch (ClassNotFoundException e) {
            Logger.warn("isHarmonyOSByOsBrand ClassNotFoundException:" + e);
            return false;
        } catch (NoSuchMethodException e) {
            Logger.warn("isHarmonyOSByOsBrand NoSuchMethodException:" + e);
            return false;
        } catch (Exception e) {
            Logger.warn("isHarmonyOSByOsBrand Exception:" + e);
            return false;
        }
    }
    // 判断是否HarmonyOs系统
    private static boolean isHarmonyOs(Context context) {
        // The checks short-circuit in order: OS brand, then the installed package, then the
        // SystemCapability class, stopping at the first true.
        return isHarmonyByOsBrand() || isHarmonyByFaManager(context)  || hasHarmonySystemCapability();
    }
    // 以SystemCapability名称判定是否HarmonyOs
    private static boolean hasHarmonySystemCapability() {
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            return true;
        } catch (Throwable e) {
            Logger.warn("isHarmonyOsBySystemCapability throwable:" + e);
            return false;
        }
    }
    // 加载HarmonyOsVersion
    private static void loadHarmonyVersion(String osType) {
        if (!"5".equals(osType)) {
            // Non-HarmonyOS devices report "-1"; on HarmonyOS a failed lookup below leaves the
            // version at its initial "".
            harmonyVersion = "-1";
            return;
        }
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            harmonyVersion = (String) get.invoke(c, "hw_sc.build.platform.version");
        } catch (Exception ex) {
            Logger.warn("Set harmony os version occured exception: " + ex.toString());
        }

    }
    // 加载pureMode配置信息
    private static void loadPureMode(Context context, String osType) {
        try {
            if (context != null && "5".equals(osType)) {
                // Reads a secure setting with -1 as the default, so a missing setting gives the
                // same value as the uninitialized field.
                pureMode = Settings.Secure.getInt(context.getContentResolver(), "pure_mode_state", -1);
            }
        } catch (RuntimeException e) {
            Logger.warn("Set harmony pure mode occured exception: " + e.toString());
        }

    }
}
