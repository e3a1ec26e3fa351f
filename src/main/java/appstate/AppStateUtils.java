package appstate;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Reads process and device state for code that has only a Context at hand.
 */
public final class AppStateUtils {

    private static volatile String currentProcessName;

    private AppStateUtils() {
    }

    /**
     * Name of the process this code runs in: from Application.getProcessName on API 28 and up,
     * else from the activity manager, else from /proc/self/cmdline. Kept once found.
     */
    public static String getCurrentProcessName(Context context) {
        String name = currentProcessName;
        if (name != null) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if ((name == null || name.isEmpty()) && context != null) {
            name = findByPid(context, Process.myPid());
        }
        if (name == null || name.isEmpty()) {
            name = readCmdline();
        }
        if (name != null && !name.isEmpty()) {
            currentProcessName = name;
        }
        return name;
    }

    /**
     * The mobile network generation as TelephonyManager reports it (NETWORK_TYPE_*); 0 when it
     * is unknown or cannot be read.
     */
    @SuppressLint("MissingPermission")
    public static int getMobileNetworkType(Context context) {
        if (context == null) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return TelephonyManager.NETWORK_TYPE_UNKNOWN;
            }
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? tm.getDataNetworkType() : tm.getNetworkType();
        } catch (SecurityException | IllegalStateException e) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    private static String findByPid(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info != null && info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    private static String readCmdline() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream("/proc/self/cmdline"), "UTF-8"))) {
            String line = reader.readLine();
            return line == null ? null : line.trim().replace("\u0000", "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Elder mode reads its setting through the application context; without one (for example
     * before the application is bound) the mode cannot be offered.
     */
    public static boolean isElderModeUnavailable(Context context) {
        return context == null;
    }

    /**
     * Whether the app runs in elder mode (large text and simple pages): the user's setting, or
     * TalkBack being on; never while the mode is unavailable.
     */
    public static boolean isElderMode(Context context) {
        return !isElderModeUnavailable(context) && app.elder.ElderModeChecker.isElderModeEnabled();
    }

    /**
     * Whether the app runs in the basic mode (no personalisation); as AppModeUtils.isBasicMode().
     */
    public static boolean isBasicMode(Context context) {
        return org.velreren.context.mode.AppModeUtils.isBasicMode();
    }

    /**
     * Whether the app runs in the reduced mini mode. This build has no mini mode, so always false.
     */
    public static boolean isMiniMode(Context context) {
        return false;
    }

    /**
     * Whether ad clicks are held back: in a restricted mode (youth or basic) the app holds ads
     * back, so an ad's click must not open its landing page either.
     */
    public static boolean isClickBlocked(Context context) {
        return org.velreren.context.mode.AppModeUtils.isRestrictedMode();
    }

    /**
     * The full-screen mode the start (splash) ad left the app in; 0 = none. No start ad state
     * is kept in this build, so always 0 (its one caller does not use the value).
     */
    public static int getStartAdFullScreenModel(Context context) {
        return 0;
    }

    private static volatile AppStateCallback callback;
    private static final java.util.Map<Integer, Long> lastReadTimes = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * MAC addresses the system hands out when the real one is hidden; they identify nothing.
     */
    public static final java.util.Set<String> invalidMacAddresses = new java.util.HashSet<>(
            java.util.Arrays.asList("02:00:00:00:00:00", "00:00:00:00:00:00", "ff:ff:ff:ff:ff:ff"));

    /**
     * Installs the application's answers; until then no device identifier is read.
     */
    public static void setCallback(AppStateCallback appStateCallback) {
        callback = appStateCallback;
    }

    /**
     * When the identifier read at the call site with this hash code was last taken, in
     * milliseconds; 0 when never.
     */
    public static long getLastTime(int hashcode) {
        Long time = lastReadTimes.get(hashcode);
        return time == null ? 0L : time;
    }

    private static void markRead(int hashcode) {
        lastReadTimes.put(hashcode, System.currentTimeMillis());
    }

    /**
     * Forgets when each identifier was last read, so every read counts as the first again (the
     * device-identity reset calls it after clearing its stored ids).
     */
    public static void clearState(Context context) {
        lastReadTimes.clear();
    }

    /**
     * Device identifiers may be read only once the user has accepted the licence.
     */
    public static boolean isDeviceIdAllowed() {
        AppStateCallback cb = callback;
        return cb != null && cb.isLicenceAccepted();
    }

    /**
     * The Android id, or "" while identifiers may not be read.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null || !isDeviceIdAllowed()) {
            return "";
        }
        markRead("android_id".hashCode());
        try {
            String id = android.provider.Settings.Secure.getString(
                    context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The legacy device id. Hardware ids are closed to apps, so this is the Android id; "" while
     * identifiers may not be read.
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    /**
     * Maker and model of the device, e.g. "maker_model"; "" while identifiers may not be read.
     */
    public static String getDeviceInfo(Context context) {
        if (!isDeviceIdAllowed()) {
            return "";
        }
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /**
     * The MAC address cannot be read before the licence is accepted, nor from Android 6 on,
     * where the system hides it.
     */
    public static boolean isMacAddressRestricted(Context context) {
        return !isDeviceIdAllowed() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Whether the app is in the foreground: the process lifecycle has at least started.
     */
    public static boolean isAppForeground() {
        return androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                .isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
    }

    /**
     * Whether the app is in the background; the same as isBackgroundMode (null when unknown).
     */
    public static Boolean isInBackground() {
        return isBackgroundMode();
    }

    /**
     * The name of the current process; the same as getCurrentProcessName.
     */
    public static String getProcessName(Context context) {
        return getCurrentProcessName(context);
    }

    /**
     * Whether the app runs in the background (no started activity), or null when the process
     * lifecycle cannot be read; callers take null as foreground.
     */
    public static Boolean isBackgroundMode() {
        try {
            return !isAppForeground();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Whether the app is in the background: not isAppForeground(). The context is not needed.
     */
    public static boolean isAppInBackground(Context context) {
        return !isAppForeground();
    }

    /**
     * Whether this process runs with foreground importance.
     */
    public static boolean isProcessForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The package info, or null when the package is not installed or cannot be read.
     */
    public static android.content.pm.PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The app's device id (the qiyi id), "" without a context.
     */
    public static String obtainDeviceId(Context context) {
        return org.velreren.context.QyContext.getQiyiId(context);
    }

    /**
     * The system's id for this device and app signer (ANDROID_ID), "" when it cannot be read.
     */
    public static String obtainUniqueId(Context context) {
        return org.velreren.context.QyContext.getAndroidId(context);
    }

    /**
     * The device's id as the app's own id service gives it (QyContext.getQiyiId); "" when there
     * is none yet.
     */
    public static String getUuid(Context context) {
        String id = org.velreren.context.QyContext.getQiyiId(context);
        return id == null ? "" : id;
    }

    /** The wlan0 address as "aa:bb:cc:dd:ee:ff", or "" (see privacy.MacAddressUtils). */
    public static String getMacAddress(Context context) {
        return privacy.MacAddressUtils.getMacAddress(context);
    }

    /**
     * The consent stored for a permission group in a scene ("true" once the user agreed in the
     * scene dialog), kept in the "qy_private_policy" preferences under
     * "scene_type_state_GROUP@scene"; null when nothing is stored.
     */
    public static String getSceneSetting(Context context, String permissionGroup, String scene) {
        if (context == null) {
            return null;
        }
        String value = org.velreren.basecore.utils.SharedPreferencesFactory.get(context,
                "scene_type_state_" + permissionGroup + "@" + scene, "", "qy_private_policy");
        return value == null || value.isEmpty() ? null : value;
    }
}
