package org.velreren.context;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityManager;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.velreren.context.constants.AppConstants;
import org.velreren.speaker.SpeakerPreferences;
import org.velreren.video.util.oaid.OaidUtils;

import app.device.DeviceIdUtils;
import app.device.QiyiIdUtils;

/**
 * The application-wide context and the ids that go with it: the application context bound at
 * start, the process checks, the client and gray versions, the channel key, the device ids (qyid,
 * qyidv2, imei, mac, android id) and the session id sent with requests and pingbacks.
 *
 * <p>bindContext must run first (IVApplication does it in attachBaseContext); before that
 * getAppContext returns null.
 */
public final class QyContext {

    private static final String SP_NAME = "qy_context";
    private static final String KEY_RID = "rid";
    private static final String KEY_PRE_U = "pre_u";
    private static final String KEY_DID = "did";
    private static final String KEY_LAUNCH_TYPE = "launch_type";
    private static final String KEY_LAUNCH_SOURCE = "launch_source";

    /**
     * The application context. Kotlin callers read it as a property; Java callers use
     * getAppContext().
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;

    /** The same context under the name the card config reads by reflection. */
    @SuppressLint("StaticFieldLeak")
    public static volatile Context sAppContext;

    private static volatile String currentProcessName;
    private static volatile String clientVersion;
    private static volatile String sid;
    private static volatile String did;
    private static volatile boolean allowMobile;
    private static volatile int launchType;
    private static volatile String launchSource = "";

    private QyContext() {
    }

    /**
     * Keeps the application context of the given one. A context without an application context
     * (a base context during attach) is kept as it is.
     */
    public static void bindContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        sAppContext = appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The name of the process this runs in, read once and cached. Empty when it cannot be read.
     */
    public static String getCurrentProcessName(Context context) {
        String name = currentProcessName;
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        Context ctx = context != null ? context : appContext;
        if (TextUtils.isEmpty(name) && ctx != null) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes =
                    am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        currentProcessName = name;
        return name;
    }

    /**
     * True in the process named after the package (or the application's declared process).
     */
    public static boolean isMainProcess(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return true;
        }
        String mainName = ctx.getApplicationInfo() != null ? ctx.getApplicationInfo().processName : null;
        if (TextUtils.isEmpty(mainName)) {
            mainName = ctx.getPackageName();
        }
        String current = getCurrentProcessName(ctx);
        // An unknown process name counts as the main process.
        return TextUtils.isEmpty(current) || TextUtils.equals(current, mainName);
    }

    public static boolean isPluginProcess(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return false;
        }
        return isPluginProcess(getCurrentProcessName(ctx), ctx.getPackageName());
    }

    /**
     * A plugin process is a sub-process of the package whose name starts with ":plugin".
     */
    public static boolean isPluginProcess(String processName, String packageName) {
        if (TextUtils.isEmpty(processName) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        return processName.startsWith(packageName + ":plugin");
    }

    /**
     * Set at init from the product config; overrides the package version name.
     */
    public static void setClientVersion(String version) {
        clientVersion = version;
    }

    /**
     * The client version: the one set at init, else the package version name, else "".
     */
    public static String getClientVersion(Context context) {
        String version = clientVersion;
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return "";
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = info != null ? info.versionName : null;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            version = null;
        }
        return version != null ? version : "";
    }

    /**
     * The gray (seed) version; empty for a release build.
     */
    public static String getHuiduVersion() {
        String version = AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU;
        return version != null ? version : "";
    }

    /**
     * The channel key (mkey) of this build, set at init.
     */
    public static String getAppChannelKey() {
        String key = AppConstants.param_mkey_phone;
        return key != null ? key : "";
    }

    public static String getQiyiId() {
        return getQiyiId(appContext);
    }

    public static String getQiyiId(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return "";
        }
        return QiyiIdUtils.getQiyiId(ctx);
    }

    /**
     * Keeps the qyid the server handed out at init login.
     */
    public static void saveQiyiId(Context context, String qiyiId) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return;
        }
        QiyiIdUtils.saveQiyiId(ctx, qiyiId);
    }

    public static String getQiyiIdV2(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return "";
        }
        return DeviceIdUtils.getQyIdV2(ctx);
    }

    public static void saveQyIdV2(Context context, String qyIdV2) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return;
        }
        DeviceIdUtils.saveQyIdV2(ctx, qyIdV2);
    }

    /**
     * The device id of this install. The car has no id service of its own, so it is the qyidv2.
     */
    public static String getIQID(Context context) {
        return getQiyiIdV2(context);
    }

    /**
     * The base device id; the same as getIQID here.
     */
    public static String getBaseIQID(Context context) {
        return getIQID(context);
    }

    /**
     * The advertising id from the device's OAID record (OaidUtils); "" while reading it is off or
     * no id service gave one.
     */
    public static String getOAID(Context context) {
        return OaidUtils.getOaid(context != null ? context : appContext);
    }

    /**
     * The IMEI from the system, "" when the permission is missing or the system refuses it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ctx.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei != null ? imei : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", "" when there is none.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format(Locale.US, "%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The screen size in pixels as "width*height". A null context uses the app context.
     */
    public static String getResolution(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return "";
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * True when the system screen reader (touch exploration) is on.
     */
    public static boolean isSysTalkbackOpen(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return false;
        }
        AccessibilityManager am = (AccessibilityManager) ctx.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public static boolean isTalkbackEnable(Context context) {
        return isSysTalkbackOpen(context);
    }

    /**
     * Whether downloads may use mobile data, as the user last chose.
     */
    public static boolean isAllowMobile() {
        return allowMobile;
    }

    public static void setAllowMobile(boolean allow) {
        allowMobile = allow;
    }

    /**
     * The personalised recommendation switch of the settings page; on until the user turns it off.
     */
    public static boolean getRecommendSwitch() {
        Context ctx = appContext;
        if (ctx == null) {
            return true;
        }
        return SpeakerPreferences.getRecommendSwitch(ctx);
    }

    /**
     * The session id: made once per process from the qyid and the start time.
     */
    public static String getSid() {
        String id = sid;
        if (id == null) {
            synchronized (QyContext.class) {
                if (sid == null) {
                    sid = md5(getQiyiId() + System.currentTimeMillis() + Process.myPid());
                }
                id = sid;
            }
        }
        return id;
    }

    public static String getSid(Context context) {
        return getSid();
    }

    /**
     * Keeps how the app was launched (6 is a hot start) and the launch source parameters, a JSON
     * text that the coupon request reads back through getInitSourceParams.
     */
    public static void saveLaunchType(int type, String sourceParams) {
        launchType = type;
        launchSource = sourceParams != null ? sourceParams : "";
        SharedPreferences sp = prefs(appContext);
        if (sp != null) {
            sp.edit().putInt(KEY_LAUNCH_TYPE, type).putString(KEY_LAUNCH_SOURCE, launchSource).apply();
        }
    }

    public static int getLaunchType() {
        return launchType;
    }

    /**
     * The launch source parameters saved by saveLaunchType, "" when there are none.
     */
    public static String getInitSourceParams(Context context) {
        if (!TextUtils.isEmpty(launchSource)) {
            return launchSource;
        }
        SharedPreferences sp = prefs(context);
        return sp != null ? sp.getString(KEY_LAUNCH_SOURCE, "") : "";
    }

    /**
     * The install id: a random id made on first use and kept in preferences.
     */
    public static String getRID(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp == null) {
            return "";
        }
        String rid = sp.getString(KEY_RID, "");
        if (TextUtils.isEmpty(rid)) {
            rid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_RID, rid).apply();
        }
        return rid;
    }

    /**
     * The qyid this device had before the last refresh, "" when it never changed.
     */
    public static String getPreU(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return "";
        }
        String preU = QiyiIdUtils.getPreviousQiyiId(ctx);
        return preU != null ? preU : "";
    }

    /**
     * 1 when a previous qyid is known and differs from the current one, else 0.
     */
    public static int getPreUS(Context context) {
        String preU = getPreU(context);
        if (TextUtils.isEmpty(preU)) {
            return 0;
        }
        return TextUtils.equals(preU, getQiyiId(context)) ? 0 : 1;
    }

    /**
     * Keeps the device id part that init login hands out.
     */
    public static void setDid(String value) {
        did = value;
        SharedPreferences sp = prefs(appContext);
        if (sp != null) {
            sp.edit().putString(KEY_DID, value != null ? value : "").apply();
        }
    }

    public static String getDid() {
        String value = did;
        if (value == null) {
            SharedPreferences sp = prefs(appContext);
            value = sp != null ? sp.getString(KEY_DID, "") : "";
        }
        return value;
    }

    private static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : appContext;
        return ctx != null ? ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) : null;
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
