/*
 * Detects the phone's vendor ROM and 5G capability from Android system properties and the build
 * brand. getSystemProperty reads properties by reflection on android.os.SystemProperties and falls
 * back to the given default on any failure. Each vendor check combines a ROM-specific property
 * with a brand match, and the version getters build on those checks. Three static flags cache
 * probe results as -1 for not checked, 0 for no and 1 for yes, so after the first call the cached
 * value is returned. get5gStatus pairs each vendor check with that vendor's 5G probe.
 */
package com.velreren.baselib.utils.device;

import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.utils.ExceptionLogger;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringHelper;

import app.error.ErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RomDetector {

    /**
     * Shared by isFiveG and checkSdx50mFiveG; whichever runs first fills it.
     */
    private static int fiveGFlag = -1;
    /**
     * Cache for isHwNrSupported, using the same -1/0/1 scheme.
     */
    private static int nrFlag = -1;
    /**
     * Cache for isMi5g, using the same -1/0/1 scheme.
     */
    private static int fiveGMiFlag = -1;

    public static boolean isFiveG() {
        // checkSdx50mFiveG already stores its result in fiveGFlag, so the assignments here write
        // the same value again.
        if(fiveGFlag == -1) {
            if(RomDetector.checkSdx50mFiveG()) {
                fiveGFlag = 1;
            } else {
                fiveGFlag = 0;
            }
        }

        return fiveGFlag == 1;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static String getBrand() {
        return StringHelper.normalize(Build.BRAND);
    }

    /**
     * 获取 emui 版本号
     */
    public static String getEmuiVersion() {
        return isEmui() ? getSystemProperty("ro.build.version.emui", "") : "";
    }

    /**
     * 获取ROM版本
     */
    public static String getRomVersion() {
        // Vendors are tried in a fixed order and the first match decides. A huawei-brand device
        // without the EMUI property still takes the EMUI branch and gets an empty version.
        try {
            if (isEmui()) {
                return getEmuiVersion();
            } else if (isMiui()) {
                return getMiuiVersion();
            } else if (isOppo()) {
                return getOppoVersion();
            } else if (isVivo()) {
                return getVivoVersion();
            } else return "";
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives "unknown", which differs from the "" returned for an
            // unrecognised ROM.
            return "unknown";
        }
    }

    private static String getDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * 获取 miui 版本号
     */
    public static String getMiuiVersion() {
        return isMiui() ? getSystemProperty("ro.miui.ui.version.name", "") : "";
    }

    /**
     * 获取 oppo 版本号
     */
    public static String getOppoVersion() {
        return getSystemProperty("ro.build.version.opporom", "");
    }

    /**
     * 读取系统属性
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // The class is looked up by name, and invoke gets the class object as its receiver,
            // which Java ignores for a static method.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            return (String) get.invoke(clz, key, defaultValue);
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | ClassNotFoundException e) {
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Reached only after an exception, so a failed read looks the same to callers as an absent
        // property, e.g. "" for the vendor checks.
        return defaultValue;
    }

    /**
     * 获取 vivo 版本号
     */
    public static String getVivoVersion() {
        return RomDetector.getSystemProperty("ro.vivo.os.version", "");
    }

    /**
     * 是否是EMUI
     */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", "")) || isHuawei();
    }

    public static boolean isHuawei() {
        return getBrand().equalsIgnoreCase("huawei");
    }

    public static boolean isFlyme() {
        return getDisplayId().toLowerCase().contains("flyme");
    }

    private static boolean checkHwNrSupported() {
        try {
            Class<?> hwTelephonyManagerClass = Class.forName("android.telephony.HwTelephonyManager");
            Method isNrSupported = hwTelephonyManagerClass.getMethod("isNrSupported");
            // Built with the no-argument constructor, and the result below is cast to Boolean.
            Object hwTelephonyManager = hwTelephonyManagerClass.newInstance();
            Object supported = isNrSupported.invoke(hwTelephonyManager);
            return (Boolean) supported;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException | InstantiationException e) {
            // Reflection failures are reported and count as no NR support, which isHwNrSupported
            // then caches.
            ErrorReporter.reportException(e);
            return false;
        }
    }

    public static boolean isHwNrSupported() {
        if (nrFlag == -1) {
            if (checkHwNrSupported()) {
                nrFlag = 1;
            } else {
                nrFlag = 0;
            }
        }

        return nrFlag == 1;
    }

    /**
     * 是否是 honor
     */
    public static boolean isHonor() {
        return getBrand().equalsIgnoreCase("honor");
    }

    /**
     * 是否是 Xiaomi
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", "")) || isXiaomi();
    }

    public static boolean isMiuiVersionAtLeast(int version) {
        String miuiVersion = getMiuiVersion();
        int ver = 0;
        if (!TextUtils.isEmpty(miuiVersion)) {
            // The first character is dropped before parsing, e.g. "V12" gives 12. An unparsable
            // rest or an empty version gives 0, so any positive threshold fails.
            ver = StringHelper.parseInt(miuiVersion.substring(1), 0);
        }
        return ver >= version;
    }

    public static boolean isXiaomi() {
        return getBrand().equalsIgnoreCase("xiaomi");
    }

    public static boolean isMi5gDevice() {
        // A listed model name (case-insensitive) or a positive ro.vendor.radio.5g value marks the
        // device as 5G; a missing or unparsable property parses to 0.
        int radio5g = NumberUtils.parseInt(getSystemProperty("ro.vendor.radio.5g", "0"), 0);
        String model = DeviceUtil.getModel();
        return "MI 10".equalsIgnoreCase(model)
                || "MI 10 Pro".equalsIgnoreCase(model)
                || "Redmi K30 5G".equalsIgnoreCase(model)
                || "MI9 Pro 5G".equalsIgnoreCase(model)
                || radio5g > 0;
    }

    public static boolean isMi5g() {
        if (fiveGMiFlag == -1) {
            if (isMi5gDevice()) {
                fiveGMiFlag = 1;
            } else {
                fiveGMiFlag = 0;
            }
        }
        return fiveGMiFlag == 1;
    }

    /**
     * OPPO
     * 判断是否有OPPO系统版本，或品牌为oppo
     */
    public static boolean isOppo() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom", "")) || isOppoBrand();
    }

    public static boolean isOppoBrand() {
        return getBrand().equalsIgnoreCase("oppo");
    }

    /**
     * 支持5G状态
     * 0：非5G机型,
     * 1：5G机型
     */
    public static int get5gStatus() {
        int status = 0;

        try {
            // Each vendor check guards its own probe, and short-circuiting means a probe runs, and
            // caches its flag, only on a matching ROM. For example, a vivo device with
            // ro.boot.sdx50m=1 returns 1 from the first clause without running the Huawei
            // reflection.
            if ((isVivo() && RomDetector.isFiveG())
                    || (isEmui() && RomDetector.isHwNrSupported())
                    || (isMiui() && isMi5g())) {
                status = 1;
            }
        } catch (Exception e) {
            // Failures are reported and the status stays 0.
            ErrorReporter.reportException(e);
        }
        return status;
    }

    /**
     * VIVO
     * <p>
     * 判断是否有vivo系统版本，或品牌为vivo
     */
    public static boolean isVivo() {
        return !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version", "")) || isVivoBrand();
    }

    public static boolean isVivoBrand() {
        return getBrand().equalsIgnoreCase("vivo");
    }

    public static boolean checkSdx50mFiveG() {
        if (fiveGFlag == -1) {
            String isFiveSDX50M = getSystemProperty("ro.boot.sdx50m", "");
            String isFiveVIVO = getSystemProperty("persist.radio.vivo.fiveg", "");

            // Only the exact string "1" in either property counts; an empty or any other value
            // caches 0.
            if ("1".equals(isFiveSDX50M) || "1".equals(isFiveVIVO)) {
                fiveGFlag = 1;
            } else {
                fiveGFlag = 0;
            }
        }
        return fiveGFlag == 1;
    }


}
