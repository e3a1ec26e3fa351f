package com.velreren.baselib.utils.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.velreren.context.QyContext;

import java.io.File;
import java.util.Locale;

/**
 * What the requests, pingbacks and feedback say about the device: model, system version, user
 * agent, memory, battery and the device level that decides whether heavy features (player pool,
 * web view cache, animations) stay off.
 */
public final class DeviceUtil {

    /**
     * Device levels, from the weakest up. A device is at a level when its total memory is at or
     * below the level's bound.
     */
    public enum LEVEL {
        BAD(2L * 1024 * 1024 * 1024),
        LOW(3L * 1024 * 1024 * 1024),
        MIDDLE(6L * 1024 * 1024 * 1024),
        HIGH(Long.MAX_VALUE);

        final long maxMemory;

        LEVEL(long maxMemory) {
            this.maxMemory = maxMemory;
        }
    }

    /**
     * The battery as the sticky ACTION_BATTERY_CHANGED broadcast last told it.
     */
    public static final class BatteryInfo {
        public int level;
        public int scale;
        /** BatteryManager.BATTERY_STATUS_*: 2 is charging. */
        public int status;
        public int plugged;

        @Override
        public String toString() {
            return "BatteryInfo{level=" + level + ", scale=" + scale + ", status=" + status
                    + ", plugged=" + plugged + '}';
        }
    }

    private static volatile String sUserAgent;

    private DeviceUtil() {
    }

    // ---- model and system ----

    public static String getMobileModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getModel() {
        return getMobileModel();
    }

    public static String getDeviceModel() {
        return getMobileModel();
    }

    /**
     * Manufacturer and model, as in "Acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = getMobileModel();
        if (model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))) {
            return model;
        }
        return (manufacturer + " " + model).trim();
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /**
     * The Android release, as in "13".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getOSVersion() {
        return getOsVersion();
    }

    public static String getSystemVersion() {
        return getOsVersion();
    }

    // ---- user agent ----

    /**
     * The system http agent ("Dalvik/2.1.0 (Linux; U; Android 13; X1 Build/...)"), or one built
     * from the release and model when the system gives none.
     */
    public static String getUserAgent() {
        String ua = sUserAgent;
        if (ua == null) {
            ua = System.getProperty("http.agent");
            if (TextUtils.isEmpty(ua)) {
                ua = "Android " + getOsVersion() + "; " + getMobileModel();
            }
            sUserAgent = ua;
        }
        return ua;
    }

    public static String getDefaultUserAgent() {
        return getUserAgent();
    }

    public static String getUserAgentInfo() {
        return getUserAgent();
    }

    /**
     * The model as the dev_ua request parameter carries it.
     */
    public static String getDeviceUa() {
        return getMobileModel();
    }

    /**
     * Brand, model, system version and cpu abi in one line, for diagnostics.
     */
    public static String getDeviceInfo() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0
                ? Build.SUPPORTED_ABIS[0] : "";
        return getBrand() + ";" + getMobileModel() + ";" + getOsVersion() + ";" + Build.VERSION.SDK_INT
                + ";" + abi;
    }

    // ---- ids ----

    public static String getDeviceId() {
        return getDeviceId(QyContext.getAppContext());
    }

    public static String getDeviceId(@Nullable Context context) {
        if (context == null) {
            return "";
        }
        String id = QyContext.getQiyiId(context);
        return id == null ? "" : id;
    }

    public static String getDeviceIdentifier() {
        return getDeviceId();
    }

    public static String getImei(@Nullable Context context) {
        if (context == null) {
            return "";
        }
        String imei = QyContext.getIMEI(context);
        return imei == null ? "" : imei;
    }

    /**
     * The terminal id that the user agent names: the device id.
     */
    public static String getTerminalId() {
        return getDeviceId();
    }

    /**
     * The SIM operator (MCC+MNC, as in "46000"), or "" without a SIM or a context.
     */
    public static String getOperatorId() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "1" when a SIM card is ready, else "0".
     */
    public static String hasSimCard(@Nullable Context context) {
        if (context == null) {
            return "0";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? "1" : "0";
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getCurrentProcessName(Context context) {
        return QyContext.getCurrentProcessName(context);
    }

    // ---- memory and level ----

    /**
     * Total memory in bytes, 0 when unknown.
     */
    public static long getTotalMemory(@Nullable Context context) {
        if (context == null) {
            return 0L;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static long getTotalMemory() {
        return getTotalMemory(QyContext.getAppContext());
    }

    /**
     * Total memory in megabytes.
     */
    public static long getDeviceMemory(@Nullable Context context) {
        return getTotalMemory(context) / (1024L * 1024L);
    }

    /**
     * True when the device is at the given level or below it; unknown memory counts as HIGH.
     */
    public static boolean isDeviceLevel(@Nullable Context context, LEVEL level) {
        long total = getTotalMemory(context);
        if (total <= 0 || level == null) {
            return false;
        }
        return total <= level.maxMemory;
    }

    /**
     * True for a low-RAM device or one at LEVEL.LOW or below.
     */
    public static boolean isLowEndDevice(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.isLowRamDevice()) {
            return true;
        }
        return isDeviceLevel(context, LEVEL.LOW);
    }

    /**
     * Low end by {@link #isLowEndDevice(Context)}, or by the caller's limits: an API level below
     * minSdk, total memory of at most maxTotalMemoryMb megabytes, or an app memory class of at most
     * maxHeapMb megabytes.
     */
    public static boolean isLowEndDevice(@Nullable Context context, int minSdk, int maxTotalMemoryMb, int maxHeapMb) {
        if (context == null) {
            return false;
        }
        if (isLowEndDevice(context) || Build.VERSION.SDK_INT < minSdk) {
            return true;
        }
        long totalMb = getTotalMemory(context) / (1024L * 1024L);
        if (totalMb > 0 && totalMb <= maxTotalMemoryMb) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getMemoryClass() <= maxHeapMb;
    }

    public static boolean isLowSpecificationDevice(@Nullable Context context) {
        return isLowEndDevice(context);
    }

    public static boolean isLowMemoryDevice(@Nullable Context context) {
        return isDeviceLevel(context, LEVEL.BAD);
    }

    /**
     * True when the system reports a hinge angle sensor, as foldable devices have.
     */
    public static boolean isFoldScreen(@Nullable Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        try {
            return context.getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle");
        } catch (Exception e) {
            return false;
        }
    }

    // ---- battery and root ----

    @Nullable
    public static BatteryInfo getBatteryInfo(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        Intent intent;
        try {
            intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            return null;
        }
        if (intent == null) {
            return null;
        }
        BatteryInfo info = new BatteryInfo();
        info.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        info.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        info.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        info.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        return info;
    }

    /**
     * True when an su binary stands in one of the usual places.
     */
    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
