/*
 * Gathers device, app, display and network facts for one eagerly created singleton, and caches
 * most of them in fields, many also in AdSharedPrefs under short keys. The IMEI and Android ID
 * getters try, in order, the field, the stored value, an AdsConfig.customMade override when it
 * forbids the real value, and then the system source; getMacAddress checks the override before the
 * stored value. Only non-blank results are stored. getDeviceId and getUuid build on these
 * identifiers, and updateScreenInfo fills screen size and type together. osType, harmonyOsVersion
 * and pureModeState keep their defaults until detectHarmonyOs runs.
 */
package app.scanner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;
import android.webkit.WebSettings;

import java.lang.reflect.Method;
import java.util.Locale;

import app.context.AppContext;
import app.logging.Logger2;
import common.ViewUtils;
import app.ads2.AdsConfig;
import app.ad3.AdSharedPrefs;
import ads.thread.ThreadManager;
import app.ssp.util.SspUtils;
import privacy.MacAddressUtils;

public class DeviceInfo {
    private String imei;//设备imei号
    private String macAddress;//设备mac地址
    private String androidId;//设备androidid
    private String deviceId;//设备唯一标识：imei比androidid优先
    private String userAgent;//useragent
    private String uuid;//channel
    private String hwIdVersion ;//华为id版本号
    private String screenSize;//屏幕尺寸
    private String defaultUserAgent;//Android系统默认UA
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static DeviceInfo instance = new DeviceInfo();
    private String wifiSsid;
    /**
     * Default type code; detectHarmonyOs replaces it with "5" when any of its checks succeeds.
     */
    private String osType = "2";
    private String appMarketVersion;//华为应用市场版本号
    private String harmonyOsVersion = "-1";
    /**
     * -1 means not yet computed for screenType and lowMemory; pureModeState stays -1 unless
     * detectHarmonyOs reads a setting.
     */
    private int screenType = -1;
    private int lowMemory = -1;
    private int pureModeState = -1;

    private DeviceInfo() {
        androidId = null;
        userAgent = null;
        screenSize = null;
        defaultUserAgent = null;
        wifiSsid = null;
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * True only when NetworkStateMonitor reports "1", the code it assigns for TYPE_WIFI. The first
     * such call also registers the connectivity receiver.
     */
    public static boolean isWifi() {
        return TextUtils.equals(NetworkStateMonitor.getNetworkType(), "1");
    }

    /**
     * Returns the integer versionCode as text. It returns null when the name is empty, the context
     * is null, the package is missing, or the lookup throws; the failure is logged and not
     * rethrown.
     */
    public static String getVersionCode(Context context, String packagename) {
        String versionCode = null;
        PackageInfo packageInfo = null;
        try {
            if (!TextUtils.isEmpty(packagename) && context != null) {
                try {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        packageInfo = pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
                    }
                } catch (Exception e) {
                    Logger2.error("ssp_sdk", "getSingleSysPackageInfo error", e);
                }
            }

            if (packageInfo != null) {
                versionCode = String.valueOf(packageInfo.versionCode);
            }
        } catch (Exception e) {
            Logger2.error("ssp_sdk", "getVersionCode error", e);
        }
        return versionCode;
    }

    /**
     * The name is trimmed both for the lookup and in the returned AppInfo. Any exception,
     * including a package that is not installed, gives null. String.valueOf turns a null
     * versionName into the text "null".
     */
    public static AppInfo getAppInfo(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName.trim(), PackageManager.GET_GIDS);
            String label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            String installTime = String.valueOf(packageInfo.firstInstallTime);
            String updateTime = String.valueOf(packageInfo.lastUpdateTime);
            String versionName = String.valueOf(packageInfo.versionName);
            return new AppInfo(pkgName.trim(), label, installTime, updateTime, versionName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the country part is lowercased, so language "en" with country "US" gives "en_us".
     */
    public String getLocale() {
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().toLowerCase();
    }

    /**
     * Reads the WebView default user agent on the IO scheduler. A non-empty result goes to both
     * defaultUserAgent and prefs key "dsua"; a failed or empty read leaves the old value in place.
     */
    public void updateUserAgentInBackground() {
        ThreadManager.getIoScheduler().execute(new Runnable() {
            public void run() {
                try {
                    // When a user agent is already known and one particular WebView package has
                    // this exact versionName, the refresh is skipped. Any exception here, such as
                    // the package being absent, is swallowed and the refresh goes ahead.
                    if (!TextUtils.isEmpty(getDefaultUserAgent())) {
                        PackageInfo pinfo = AppContext.getContext().getPackageManager().getPackageInfo("com.huawei.webview", PackageManager.GET_META_DATA);
                        if ("12.1.2.314".equals(pinfo.versionName)) {
                            return;
                        }
                    }
                } catch (Throwable throwable) {
                }
                String ua = null;
                try {
                    ua = WebSettings.getDefaultUserAgent(AppContext.getContext());
                } catch (Throwable throwable) {
                    Logger2.error("ssp_sdk", "updateDefaultUserAgentInBackground", throwable);
                }
                if (!TextUtils.isEmpty(ua)) {
                    Logger2.info("ssp_sdk", ua);
                    defaultUserAgent = ua;
                    AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dsua", ua);
                }
            }
        });
    }

    /**
     * Only null triggers a lookup, and a missing package is cached as "". So the package manager
     * is asked at most once per process.
     */
    public String getAppMarketVersion() {
        if (this.appMarketVersion == null) {
            String version = getVersionCode(AppContext.getContext(), "com.huawei.appmarket");
            appMarketVersion = version == null ? "" : version;
        }
        return appMarketVersion;
    }

    public void setChannel(String channel) {
        // A blank channel is ignored, so any uuid already held is kept.
        if (SspUtils.isBlank(channel)) return;
        this.uuid = channel;
    }

    /**
     * The customMade override is returned as is, even when blank. A missing system value becomes
     * "". Because the first check accepts only non-blank values, an empty result sends the next
     * call through the whole lookup again.
     */
    public String getAndroidId() {
        if (!SspUtils.isBlank(this.androidId)) {
            return this.androidId;
        }
        this.androidId = AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("danid");
        if (!SspUtils.isBlank(this.androidId)) {
            return this.androidId;
        }
        if (AdsConfig.customMade != null && !AdsConfig.customMade.isCanUsePhoneAndroidId()) {
            this.androidId = AdsConfig.customMade.getDevAndroidId();
            if (!SspUtils.isBlank(this.androidId)) {
                AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("danid", this.androidId);
            }
            return this.androidId;
        }
        this.androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), "android_id");
        this.androidId = TextUtils.isEmpty(this.androidId) ? "" : this.androidId;
        if (!SspUtils.isBlank(this.androidId)) {
            AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("danid", this.androidId);
        }
        return this.androidId;
    }

    /**
     * Reads the host app's own versionName. It stays "" only when the package manager throws
     * NameNotFoundException.
     */
    public String getAppVersionName() {
        String versionName = "";
        Context context = AppContext.getContext();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("ssp_utils", "get Version error:", e);
        }
        return versionName;
    }

    public String getDeviceId() {
        if (!SspUtils.isBlank(this.deviceId)) {
            return this.deviceId;
        }
        // Picks the first non-blank of IMEI, then Android ID, and otherwise a ViewUtils.hash of
        // the MAC with its colons removed and lowercased, so "AA:BB:CC" is hashed as "aabbcc". The
        // result is cached, so later changes to the underlying IDs are not seen.
        return this.deviceId = SspUtils.isBlank(getImei()) ? (SspUtils.isBlank(getAndroidId()) ? ViewUtils.hash(getMacAddress().replace(":", "").toLowerCase()) : getAndroidId()) : getImei();
    }

    /**
     * Falls back to prefs key "dsua" whenever the field is empty. It returns whatever is stored
     * there if nothing has been fetched yet.
     */
    public String getDefaultUserAgent() {
        if (TextUtils.isEmpty(defaultUserAgent)) {
            defaultUserAgent = AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("dsua");
        }
        return defaultUserAgent;
    }

    public String getHarmonyOsVersion() {
        return harmonyOsVersion;
    }

    public int getPureModeState() {
        return pureModeState;
    }

    /**
     * Appends the SDK marker to the http.agent system property. The Dalvik-style string, built
     * from the OS release, getLocale and the lowercased model, is used only if reading the
     * property throws.
     */
    public String getUserAgent() {
        if (!TextUtils.isEmpty(this.userAgent)) {
            return this.userAgent;
        }
        try {
            this.userAgent = System.getProperty("http.agent") + " cupidVersion/1.14.003";
        } catch (Exception e) {
            this.userAgent = "Dalvik/2.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + getLocale() + "; " + Build.MODEL.toLowerCase() + ") cupidVersion/1.14.003";
        }
        return this.userAgent;
    }

    public String getHwIdVersion() {
        if (this.hwIdVersion == null) {
            String version = getVersionCode(AppContext.getContext(), "com.huawei.hwid");
            this.hwIdVersion = version == null ? "" : version;
        }
        return this.hwIdVersion;
    }

    public String getImei() {
        if (!SspUtils.isBlank(this.imei)) {
            return this.imei;
        }
        this.imei = AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("dim");
        if (!SspUtils.isBlank(this.imei)) {
            return this.imei;
        }
        // When the override forbids the real IMEI, the override value is returned even if blank,
        // and it is persisted only when non-blank.
        if (AdsConfig.customMade != null && !AdsConfig.customMade.isCanUsePhoneIMEI()) {
            this.imei = AdsConfig.customMade.getDevImei();
            if (!SspUtils.isBlank(this.imei)) {
                AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dim", this.imei);
            }
            return this.imei;
        }
        String imei = null;
        Context context = AppContext.getContext();
        try {
            // The telephony read happens only with READ_PHONE_STATE granted; otherwise, or on an
            // exception, the result is "". MEID is the fallback when getImei is empty.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context,
                    "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getImei();
                    if (TextUtils.isEmpty(imei)) {
                        imei = tm.getMeid();
                    }
                }
            }
        } catch (Exception e) {
            Logger2.debug("get im failed");
        }
        this.imei = TextUtils.isEmpty(imei) ? "" : imei;
        if (!SspUtils.isBlank(this.imei)) {
            AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dim", this.imei);
        }
        return this.imei;
    }

    public String getMacAddress() {
        if (!SspUtils.isBlank(this.macAddress)) {
            return this.macAddress;
        }
        // Unlike the other identifiers, the override is checked before the stored "dma" value. A
        // null override becomes "".
        if (AdsConfig.customMade != null && !AdsConfig.customMade.isCanUsePhoneMacAddress()) {

            this.macAddress = AdsConfig.customMade.getDevMac();
            this.macAddress = this.macAddress == null ? "" : this.macAddress;
            if (!SspUtils.isBlank(this.macAddress)) {
                AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dma", this.macAddress);
            }
            return this.macAddress;
        }
        this.macAddress = AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("dma");
        if (!SspUtils.isBlank(this.macAddress)) {
            return this.macAddress;
        }
        this.macAddress = MacAddressUtils.getMacAddress(AppContext.getContext());
        if (!SspUtils.isBlank(this.macAddress)) {
            AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("dma", this.macAddress);
        }
        return this.macAddress;
    }

    public String getNetworkType() {
        return NetworkStateMonitor.getNetworkType();
    }

    public String getOsType() {
        return this.osType;
    }

    /**
     * After the first call this is always 16 or 8, as set by updateScreenInfo.
     */
    public int getScreenType() {
        if (this.screenType != -1) {
            return this.screenType;
        }
        updateScreenInfo();
        return this.screenType;
    }

    /**
     * The order is the channel from setChannel, then AdsConfig.getQyid(), then a hash of the
     * Android ID with a fixed suffix. The first non-blank value is cached; a later non-blank
     * setChannel replaces it.
     */
    public String getUuid() {
        if (!SspUtils.isBlank(this.uuid)) {
            return this.uuid;
        }
        String qyid = AdsConfig.getQyid();
        if (!SspUtils.isBlank(qyid)) {
            return uuid = qyid;
        }
        return uuid = ViewUtils.hash(getAndroidId() + "M_ssp_sdk");
    }

    /**
     * Uses the display's real metrics and stores "width,height". The type is chosen by
     * height/width: 1080x2340 gives about 2.17, which is over 1.8, so 16; 1080x1920 gives about
     * 1.78, so 8. No WindowManager, or a zero side, gives "" and 8.
     */
    private void updateScreenInfo() {
        Pair<Integer, Integer> sizePair;
        WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            sizePair = new Pair<>(metrics.widthPixels, metrics.heightPixels);
        } else {
            sizePair = new Pair<>(0, 0);
        }

        if (sizePair.first != 0 && sizePair.second != 0) {
            this.screenSize = sizePair.first + "," + sizePair.second;
            double hw = (double) sizePair.second / sizePair.first;
            if (hw > 1.8) {
                this.screenType = 16;
            } else {
                this.screenType = 8;
            }
        } else {
            this.screenSize = "";
            this.screenType = 8;
        }
    }

    public String getWifiSsid() {
        String wifiname = "";
        // Returns "" unless the network type is "1". NetworkStateMonitor clears wifiSsid whenever
        // it sees Wi-Fi, so each new Wi-Fi state forces a fresh read.
        if (!"1".equals(NetworkStateMonitor.getNetworkType())) return wifiname;
        if (!TextUtils.isEmpty(wifiSsid)) return wifiSsid;

        if (AdsConfig.customMade != null && !AdsConfig.customMade.isCanUsePhoneWifiSSID()) {
            wifiSsid = AdsConfig.customMade.getWifiSSID();
            return TextUtils.isEmpty(wifiSsid) ? wifiname : wifiSsid;
        }
        try {
            WifiManager wifiManager = (WifiManager) AppContext.getContext().getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiname = wifiManager.getConnectionInfo().getSSID();
                // The SSID arrives wrapped in quotes. Quotes are stripped, and the "<unknown
                // ssid>" placeholder becomes "", which is re-read on the next call because only a
                // non-empty value short-circuits.
                wifiname = wifiname.replace("\"", "");
                if ("<unknown ssid>".equals(wifiname)) {
                    wifiname = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        wifiSsid = wifiname;
        return wifiSsid;
    }

    public void clearWifiSsid() {
        wifiSsid = null;
    }

    /**
     * Total RAM is integer-divided into whole GiB, so 3.9 GiB counts as 3 and is low (< 4), while
     * 4 GiB or more is not. With no ActivityManager the total is -1 and counts as low. Only a
     * stored 1 returns early; a stored 0 leads to a fresh measurement.
     */
    public boolean isLowMemory() {
        if (lowMemory > 0) return lowMemory == 1;
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        long totalMem;
        if (am == null) {
            totalMem = -1;
        } else {
            am.getMemoryInfo(memInfo);
            totalMem = memInfo.totalMem / (1024 * 1024 * 1024);
        }
        lowMemory = (totalMem < 4) ? 1 : 0;
        return lowMemory == 1;
    }

    /**
     * Stops at the first check that succeeds: an OS brand read by reflection, then an installed
     * package, then whether a system capability class loads. On success it sets osType, then reads
     * the version system property and the pure_mode_state secure setting (default -1). A failed
     * read is logged and leaves that field unchanged.
     */
    public void detectHarmonyOs() {
        AppContext.getContext();
        boolean isHarmonyOs = isHarmonyOSByOsBrand();
        if (!isHarmonyOs) {
            isHarmonyOs = isHarmonyOSByFaManager();
        }

        if (!isHarmonyOs) {
            isHarmonyOs = isHarmonyOsBySystemCapability();
        }

        if (isHarmonyOs) {
            this.osType = "5";
            try {
                Class<?> classType = Class.forName("android.os.SystemProperties");
                Method getMethod = classType.getMethod("get", new Class<?>[]{String.class});
                // SystemProperties.get is static, so the class passed as the receiver is ignored
                // by invoke.
                this.harmonyOsVersion = (String) getMethod.invoke(classType, new Object[]{"hw_sc.build.platform.version"});
            } catch (Exception e) {
                Logger2.info("ssp_sdk", "Set harmony os version occured exception: " + e.toString());
            }

            Context context = AppContext.getContext();
            if (context != null) {
                try {
                    this.pureModeState = Settings.Secure.getInt(context.getContentResolver(), "pure_mode_state", -1);
                } catch (RuntimeException e) {
                    Logger2.info("ssp_sdk", "Set harmony pure mode occured exception: " + e.toString());
                }
            }
        }
    }

    /**
     * True only when getOsBrand returns exactly "harmony". A missing class or method is logged and
     * gives false.
     */
    private boolean isHarmonyOSByOsBrand() {
        boolean isHarmony = false;
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            isHarmony = "harmony".equals(osBrand);
        } catch (Exception e) {
            Logger2.info("ssp_sdk", "isHarmonyOSByOsBrand Exception:" + e);
        }
        return isHarmony;
    }

    private boolean isHarmonyOSByFaManager() {
        try {
            return SspUtils.isAppInstalled("com.huawei.ohos.famanager");
        } catch (Throwable e) {
            Logger2.info("ssp_sdk", "isHarmonyOSByFaManager:" + e);
            return false;
        }
    }

    /**
     * Loading the class is the test itself; any Throwable, such as ClassNotFoundException, means
     * false.
     */
    private boolean isHarmonyOsBySystemCapability() {
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            return true;
        } catch (Throwable e) {
            Logger2.info("ssp_sdk", "isHarmonyOsBySystemCapability throwable:" + e);
            return false;
        }
    }

    /**
     * null means not computed. After updateScreenInfo the value is either "w,h" or "", and both
     * end the lazy path.
     */
    public String getScreenSize() {
        if (this.screenSize != null) {
            return this.screenSize;
        }
        updateScreenInfo();
        return this.screenSize;
    }
}
