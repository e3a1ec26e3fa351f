/*
 * Static helpers shared by the account code. They cover ROM and device detection through hidden
 * system properties and reflection, null-tolerant reads from intents and bundles, phone checks and
 * masking, SIM carrier and mobile-data checks, dp and colour conversion, theme-dependent
 * resources, and URL and retry rules. Several switches are read from shared preferences on every
 * call, so a changed value takes effect on the next call. Failures are mostly caught and turned
 * into an empty string, false, 0, -1 or the caller's default.
 */
package app.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import orientation.OrientationUtils;
import com.galrivan.iv.ivbase.util.UiModeUtils;
import app.theme2.DarkThemeColors;
import app.theme2.ThemeHolder;
import app.security.CryptoUtils;
import app.user.UserDataManager;
import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;
import app.account3.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PassportUtils {
    /**
     * Created on the main looper when the class loads, so runnables posted from any thread run on
     * the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMiui() {
        // A property the ROM does not set comes back as "", which isEmpty counts as absent.
        return !isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }
    public static boolean isEmui() {
        return !isEmpty(getSystemProperty("ro.build.version.emui"));
    }
    public static boolean isFlyme() {
        String displayId = getSystemProperty("ro.build.display.id");
        // Matches "flyme" anywhere in the build display id, ignoring case, rather than reading a
        // dedicated property.
        return displayId.toLowerCase().contains("flyme");
    }
    public static String getMiuiVersion() {
        return isMiui() ? getSystemProperty("ro.miui.ui.version.name") : "";
    }
    public static String getFlymeVersion() {return isFlyme() ? getSystemProperty("ro.build.display.id") : "";}
    public static String getEmuiVersion() {
        return isEmui() ? getSystemProperty("ro.build.version.emui") : "";
    }
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRomVersion() {
        // Checked in this order, so the first match wins; with no match the plain Android release
        // string is returned.
        if (isMiui()) return getMiuiVersion();
        if (isEmui()) return getEmuiVersion();
        if (isFlyme()) return getFlymeVersion();
        return getAndroidVersion();
    }
    public static boolean isEmpty(String str) {
        // Also counts the literal text "null", in any case, as empty, and every helper here that
        // calls isEmpty inherits that.
        return str == null || str.isEmpty() || "null".equalsIgnoreCase(str);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }

    public static boolean isInCommaList(String list, String target) {
        if (isEmpty(list) || isEmpty(target)) return false;

        // Exact, untrimmed comparison: in "a, b" the second part is " b", so the target "b" is not
        // found.
        String[] parts = list.split(",");
        for (String part : parts) {
            if (target.equals(part)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDarkMode(Context context) {
        if (context == null) {
            context = PassportSdk.getAppContext();
        }
        if (PackageUtils.isQiyiApp(context)) {
            return UiModeUtils.isDarkMode(context);
        }
        // Outside the main app it reads the night bits of uiMode: 0x30 masks them and 0x20 means
        // night mode is on.
        return (context.getResources().getConfiguration().uiMode & 0x30) == 0x20;
    }

    public static boolean isDigitsOnly(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // Only ASCII 0-9 pass. Empty strings never reach the pattern, so the "*" cannot let ""
        // through.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    private static String getSystemProperty(String key) {
        String value = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // SystemProperties is a hidden class, so its static get(key, default) is called by
            // reflection with "" as the default; any failure also yields "".
            Method method = clazz.getMethod("get", new Class[]{String.class, String.class});
            value = (String) method.invoke(clazz, new Object[]{key, ""});
        } catch (Exception e) {
            ErrorLogger.print(e);
        }
        return value;
    }

    public static String urlEncode(String str) {
        // Null, empty or "null" gives "" rather than the encoded word.
        if (isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so in practice this branch is not reached; it
            // only satisfies the checked exception.
            ErrorLogger.print(e);
            return "";
        }
    }

    public static String urlDecode(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.print(e);
            return "";
        }
    }

    public static long getTotalMemorySize() {
        try {
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) QyContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(outInfo);
            AccountLog.log("PBUtils", "getTotalMemorySize: " + outInfo.totalMem);
            return outInfo.totalMem;
        } catch (Exception e) {
            // Any failure, including a missing context, reads as 0 bytes, which isLowMemoryDevice
            // then counts as low memory.
            return 0L;
        }
    }

    public static boolean isLowMemoryDevice() {
        // Android 9 (P) and older always count as low memory. Newer devices count only when total
        // RAM is at most 4294967296 bytes (4 GiB): 6 GiB gives false, exactly 4 GiB gives true.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return true;
        }
        return getTotalMemorySize() > 4294967296L ? false : true;
    }

    public static boolean isStringEqual(String valueA, String valueB) {
        if (valueA == null && valueB == null) {
            return true;
        }
        if (valueA == null || valueB == null) {
            return false;
        }
        return valueA.equals(valueB);
    }

    public static String getPlatformCode() {
        return "21";
    }

    public static String getDeviceId() {
        return DeviceUtil.getDeviceId();
    }

    public static String getDeviceName() {
        String deviceName = DeviceUtil.getDeviceName();
        return isEmpty(deviceName) ? "" : deviceName;
    }

    public static String getEncodedDeviceName() {
        return urlEncode(DeviceUtil.getDeviceName());
    }

    public static String getHuiduVersion() {
        return QyContext.getHuiduVersion();
    }

    public static String getQiyiId() {
        return QyContext.getQiyiId(PassportSdk.getAppContext());
    }

    public static String getQiyiIdV2() {
        return QyContext.getQiyiIdV2(PassportSdk.getAppContext());
    }

    public static String getAppTypeCode() {
        Context context = PassportSdk.getAppContext();
        if (context == null) return "";
        // The main app gives "10", the pad build "11" and any other package "". Both checks
        // compare exact names, so at most one can match.
        if (PackageUtils.isQiyiApp(context)) return "10";
        if (PackageUtils.isPadApp(context)) return "11";
        return "";
    }

    public static String getEncryptedPhone() {
        // Removes every "+86 ", the prefix maskPhoneNumber writes for area code 86, so only the
        // bare number is encrypted.
        return CryptoUtils.encrypt(UserDataManager.getInstance().getSecurityPhone().replace("+86 ", ""));
    }

    public static String getIntentString(Intent intent, String key) {
        String retStr = null;
        if (intent != null) {
            try {
                // A RuntimeException while reading an extra is logged and treated as absent, so
                // the caller gets null or its default instead of a crash. The int and boolean
                // readers below work the same way.
                retStr = intent.getStringExtra(key);
            } catch (RuntimeException e) {
                ErrorLogger.print(e);
            }
        }
        return retStr;
    }

    public static boolean getIntentBoolean(Intent intent, String key, boolean defaultValue) {
        boolean ret = defaultValue;
        if (intent != null) {
            try {
                ret = intent.getBooleanExtra(key, defaultValue);
            } catch (RuntimeException e) {
                ErrorLogger.print(e);
            }
        }
        return ret;
    }

    public static int getIntentInt(Intent intent, String key, int defaultValue) {
        int ret = defaultValue;
        if (intent != null) {
            try {
                ret = intent.getIntExtra(key, defaultValue);
            } catch (RuntimeException e) {
                ErrorLogger.print(e);
            }
        }
        return ret;
    }

    public static String getBundleString(Bundle bundle, String key) {
        String retStr = null;
        if (bundle != null) {
            // Unlike the intent readers, the bundle readers drop failures without logging and
            // return null or the default.
            try {
                retStr = bundle.getString(key);
            } catch (RuntimeException e) {
            }
        }
        return retStr;
    }

    public static boolean getBundleBoolean(Bundle bundle, String key, boolean defaultValue) {
        boolean ret = defaultValue;
        if (bundle != null) {
            try {
                ret = bundle.getBoolean(key, defaultValue);
            } catch (RuntimeException e) {
            }
        }
        return ret;
    }

    public static int getBundleInt(Bundle bundle, String key, int defaultValue) {
        int ret = defaultValue;
        if (bundle != null) {
            try {
                ret = bundle.getInt(key, defaultValue);
            } catch (RuntimeException e) {
            }
        }
        return ret;
    }

    public static boolean hasSimCard(Context context) {
        if (context == null) return false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Locked, not-ready and other states still count as having a card; only the two
                // states below mean no card.
                int simState = telephonyManager.getSimState();
                // 排除无卡状态
                return simState != TelephonyManager.SIM_STATE_ABSENT &&
                        simState != TelephonyManager.SIM_STATE_UNKNOWN;
            }
        } catch (Exception e) {
            AccountLog.log("PBUtils", e.getMessage());
        }
        return false;
    }

    /**
     * -1: 错误
     * 1: 移动
     * 2: 联通
     * 3: 电信
     */
    public static int getSimCarrierType(Context context) {
        // A null context throws inside the try and is caught, so it also ends in -1.
        try {
            TelephonyManager man = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the MCC+MNC string. A null TelephonyManager gives "", which
            // skips the switch and returns -1.
            String iNumeric = man != null ? man.getSimOperator() : "";
            AccountLog.log("PBUtils", "getSimOperator is : " + iNumeric);
            if (!PassportUtils.isEmpty(iNumeric)) {
                switch (iNumeric) {
                    case "46000":
                    case "46002":
                    case "46007":
                    case "46008":
                    case "46004":
                        return 1;
                    case "46001":
                    case "46006":
                    case "46009":
                    case "46020":
                        return 2;
                    case "46003":
                    case "46005":
                    case "46011":
                        return 3;
                    // Codes not listed fall back to the SIM's operator display name; a name
                    // matching none of the three gives -1.
                    default:
                        return getCarrierTypeByName(man != null ? man.getSimOperatorName() : "");
                }
            }
        } catch (Exception e) {
            AccountLog.log("PBUtils", e.getMessage());
        }
        return -1;
    }

    private static int getCarrierTypeByName(String simOperatorName) {
        // Compared with equalsIgnoreCase against three fixed operator names, so the name must
        // match exactly apart from case. The results use the same 1, 2 and 3 as getSimCarrierType.
        if ("中国移动".equalsIgnoreCase(simOperatorName)) {
            return 1;
        } else if ("中国联通".equalsIgnoreCase(simOperatorName)) {
            return 2;
        } else if ("中国电信".equalsIgnoreCase(simOperatorName)) {
            return 3;
        }
        return -1;
    }

    public static boolean isMobileDataEnabledForCarrier(int carrier) {
        Context context = PassportSdk.getAppContext();
        if (context == null) return false;

        // 1. 比较：当前卡类型是否匹配请求的类型 (1=移动, 2=联通, 3=电信)
        int currentCarrier = getSimCarrierType(context);
        // When the SIM type cannot be found it is -1, so a request for 1, 2 or 3 fails here before
        // mobile data is checked.
        if (carrier != currentCarrier) {
            return false; // 卡不匹配（比如请求电信，但当前是移动卡）
        }
        return isMobileDataEnabled(context);
    }

    public static boolean isMobileDataEnabled(Context context) {
        if (context == null) return false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getMobileDataEnabled is not public, so it is looked up on ConnectivityManager and
            // invoked by reflection. Any failure, including a null result being unboxed, reads as
            // false.
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            // 将Method的访问权限设置为true，取消其访问时Java对权限的检测
            getMobileDataEnabledMethod.setAccessible(true);
            // 调用该方法并且获取其返回值
            return (Boolean) getMobileDataEnabledMethod.invoke(conMgr);
        } catch (Exception e) {
            ErrorLogger.print(e);
            return false;
        }
    }

    public static boolean isValidPhoneNumber(String areaCode, String phone) {
        if (isEmpty(areaCode) || isEmpty(phone)) {
            return false;
        }
        if (!isDigitsOnly(phone)) {
            return false;
        }

        // Area "86" needs exactly 11 digits and "886" exactly 10. Any other area accepts any
        // non-empty digit string, e.g. ("1", "5551234") is valid.
        if ("86".equals(areaCode)) {
            return phone.length() == 11;
        } else if ("886".equals(areaCode)) {
            return phone.length() == 10;
        } else {
            return !phone.isEmpty();
        }
    }

    public static String maskPhoneNumber(String areaCode, String phone, String mask) {
        if (isEmpty(phone)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        if (!isEmpty(areaCode)) {
            sb.append("+").append(areaCode).append(" ");
        }

        int length = phone.length();
        // Numbers shorter than 6 characters are shown unmasked.
        if (length < 6) {
            sb.append(phone);
        } else {
            // Four middle characters are replaced by the mask. For 11 digits head = (11-4)/2 = 3,
            // so "12345678901" with area "86" and mask "****" gives "+86 123****8901". For 6
            // digits head = 1, and one digit stays on each side.
            int head = (length - 4) / 2;
            String headStr = phone.substring(0, head);
            String tailStr = phone.substring(head + 4, length);
            sb.append(headStr).append(mask).append(tailStr);
        }

        return sb.toString();
    }

    public static int getIntOrDefault(Object object, int defaultValue) {
        return NumberUtils.parseInt(object, defaultValue);
    }

    public static long getLongOrDefault(Object object, long defaultValue) {
        long value = defaultValue;
        // Accepts any object whose String.valueOf parses as a long, e.g. Long 5 or "5". "5.0" or
        // "abc" is logged and gives the default.
        if (object == null) return defaultValue;
        try {
            String str = String.valueOf(object);
            value = Long.parseLong(str);
        } catch (NumberFormatException e) {
            ErrorLogger.print(e);
        }
        return value;
    }

    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            return dpToPx(dpValue);
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds a positive result to the nearest pixel: density 1.5
        // and 3 dp give 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(float dpValue) {
        // Without an SDK context it falls back to the system resources' density.
        Resources resources = PassportSdk.getAppContext() != null ? PassportSdk.getAppContext().getResources() : Resources.getSystem();
        float scale = resources.getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int parseColorSafe(String colorStr, int defaultValue) {
        try {
            // Null, empty or "null" gives the default without parsing. An unrecognised colour
            // makes Color.parseColor throw IllegalArgumentException, which is logged and also
            // gives the default.
            return !isEmpty(colorStr) ? Color.parseColor(colorStr) : defaultValue;
        } catch (IllegalArgumentException e) {
            ErrorLogger.print(e);
            return defaultValue;
        }
    }

    public static int parseColor(String colorStr) {
        // The fallback 0 is fully transparent black.
        return parseColorSafe(colorStr, 0);
    }

    public static long parseLongSafe(String str) {
        return NumberUtils.parseLong(str, 0L);
    }

    public static int parseIntSafe(String str) {
        return NumberUtils.parseInt(str);
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * @param darkResId  深色主题
     * @param lightResId 浅色主题
     */
    public static void setCheckBoxBackground(CheckBox checkBox, int darkResId, int lightResId) {
        if (checkBox == null) return;
        // Picks the dark resource when isLocalTaskRunner reports a dark theme, otherwise the light
        // one, judged once at the time of the call.
        if (isLocalTaskRunner()) {
            checkBox.setBackgroundResource(darkResId);
        } else {
            checkBox.setBackgroundResource(lightResId);
        }
    }

    /**
     * @param darkResId  深色主题
     * @param lightResId 浅色主题
     */
    public static void setImageForPlayerVariant(ImageView imageView, int darkResId, int lightResId) {
        if (imageView == null) return;
        if (isLocalTaskRunner()) {
            imageView.setImageResource(darkResId);
        } else {
            imageView.setImageResource(lightResId);
        }
    }

    public static boolean isLocalTaskRunner() {
        // True only when ThemeHolder's current theme is a DarkThemeColors or a subclass of it; the
        // two resource setters above rely on this.
        return ThemeHolder.getInstance().getTheme() instanceof DarkThemeColors;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        return NetWorkTypeUtils.isNetAvailable(ctx);
    }

    /**
     * The signed-in user's member type; the same as getUserVipType.
     */
    public static String getVipType() {
        return getUserVipType();
    }

    /**
     * When the signed-in user's membership ends (the vip deadline as the passport gives it); ""
     * when logged out or not a member.
     */
    public static String getVipTime() {
        UserInfo userinfo = PassportSdk.getUserInfo();
        // A missing vip block is treated the same as being logged out.
        if (!UserInfoHelper.isLoginInfoValid(userinfo) || userinfo.getLoginResponse().vip == null) {
            return "";
        }
        String deadline = userinfo.getLoginResponse().vip.deadline;
        return deadline != null ? deadline : "";
    }

    /**
     * 获取用户会员状态
     */
    public static String getUserVipType() {
        UserInfo userinfo = PassportSdk.getUserInfo();

        if (!UserInfoHelper.isLoginInfoValid(userinfo) || userinfo.getLoginResponse().vip == null) {
            // Logged out or no vip block reads as "0"; otherwise the passport's type string is
            // returned unchanged.
            return "0";
        }
        return userinfo.getLoginResponse().vip.type;
    }

    // 当前调用方是否在配置的列表中
    public static boolean isCallerMatched() {
        // The caller is looked up in AuthListStore's caller map by the package name
        // UserDataManager holds. Its callerId must be non-empty and appear exactly in the comma
        // list stored as config 2; see isInCommaList for the no-trim rule.
        CallerInfo callerInfo = AuthListStore.getCallerMap().get(UserDataManager.getInstance().getPackageName());
        String configList = PassportPrefs.getConfigList(2);
        return callerInfo != null && !isEmpty(callerInfo.callerId) && isInCommaList(configList, callerInfo.callerId);
    }

    /**
     * 设置webview根据进程名称，不同的webview
     */
    public static void setWebViewDataDirectorySuffix(Context context) {
        String processName = PackageUtils.getProcessName(context);
        if (isEmpty(processName)) {
            AccountLog.log("PBUtils", "processName is empty, so return");
            return;
        }
        // The main process keeps the default WebView directory and every other process uses its
        // own name as a suffix. The platform needs this call before the process first uses a
        // WebView, and separate processes may not share one data directory.
        if (!processName.equals(context.getPackageName())) {
            WebView.setDataDirectorySuffix(processName);
        }
    }

    /**
     * 是否开启了重试功能接口
     */
    public static boolean isRetryHostEnabled() {
        // Read on every call. Only the exact value "1" enables retry; an unset key ("") or any
        // other value means off.
        String isEnableRetryHost = SharedPreferencesFactory.get(QyContext.getAppContext(), "enable_retry_host", "", "com.iqiyi.passportsdk.SharedPreferences");
        //本地关闭，直接返回false
        if (!"1".equals(isEnableRetryHost)) {
            return false;
        }
        return true;
    }

    /**
     * 是否支持自动重试
     *
     * @param <T>  code 类型可能是 String 或者 JSONObject
     */
    public static <T> boolean isRetryBizCode(T code) {
        if (code == null) {
            return false;
        }
        if (!isRetryHostEnabled()) {
            return false;
        }

        try {
            String bizCodeString = "";
            // With retrying on, a body whose text is "", "null" or "{}" counts as retryable before
            // any code is read.
            if ("{}".equals(code.toString()) || PassportUtils.isEmpty(code.toString())) {
                return true;
            }
            // A String is parsed as JSON and a JSONObject is read directly. Any other type leaves
            // the code empty and so gives false.
            if (code instanceof String) {
                bizCodeString = JsonUtil.getString(new JSONObject((String) code), "code");
            } else if (code instanceof JSONObject) {
                bizCodeString = JsonUtil.getString((JSONObject) code, "code");
            }
            if (isEmpty(bizCodeString)) {
                return false;
            }

            String retryBizCode = SharedPreferencesFactory.get(QyContext.getAppContext(), "retry_biz_code", "", "com.iqiyi.passportsdk.SharedPreferences");
            // The retry list is stored as a JSON array string, e.g. ["E1","E2"], and a code
            // matches only by exact string. An unset list ("") fails to parse and, like any other
            // exception here, gives false.
            JSONArray jsonArray = new JSONArray(retryBizCode);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String bizCode = jsonArray.getString(i);
                if (bizCodeString.equals(bizCode)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断网络接口是不是属于账号服务的接口
     */
    public static boolean isPassportUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        // This toggle-list address lies under the account prefix, so it has to be excluded before
        // the broader prefix test.
        if (url.startsWith("https://account.example/apis/toggle/list/PassSDK")) {
            return false;
        }
        if (url.startsWith("https://account.example/") || url.startsWith("https://check.example/") || url.startsWith("https://challenge.example")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是不是不属于账号服务的接口，本地开关关闭时也返回true
     */
    public static boolean isNonPassportUrl(String url) {
        String closeReplace = SharedPreferencesFactory.get(QyContext.getAppContext(), "close_remove_qdsc_switch_passport_interface", "", "com.iqiyi.passportsdk.SharedPreferences");
        if ("1".equals(closeReplace)) {
            return true;
        }

        if (isEmpty(url)) {
            return true;
        }
        // The prefix set differs from isPassportUrl: it adds the stats host, leaves out the
        // challenge host and has no toggle-list exception, so the two methods are not exact
        // opposites.
        if (url.startsWith("https://account.example/") || url.startsWith("https://stats.example/") || url.startsWith("https://check.example/")) {
            return false;
        }
        return true;
    }

    /**
     * 添加参数到url
     */
    public static String appendQueryParam(String url, String queryString) {
        // Examples: "a" becomes "a?x=1", "a?b=2" becomes "a?b=2&x=1", and "a?" or "a?b=2&" gets
        // the query appended directly. url must not be null, and queryString is added as it is,
        // without encoding.
        if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith("&")) {
                url += queryString;
            } else {
                url += "&" + queryString;
            }
        } else {
            url = url + "?" + queryString;
        }
        return url;
    }

    /**
     * The passport client of this app carries no config switch (PassportSdk has no client config),
     * so the switch reads as off. Nothing calls this.
     */
    public static boolean isConfigSwitchOn() {
        return false;
    }

    public static boolean isKaipingNewEnabled() {
        // Every gate must pass in turn: main app, not a low-memory device, stored user id equal to
        // "kaiping_new", and a non-empty id.
        if (!PackageUtils.isQiyiApp(QyContext.getAppContext())) return false;
        if (isLowMemoryDevice()) return false;
        if (!"kaiping_new".equals(UserDataManager.getInstance().getUserId())) return false;

        String qiyiId = getQiyiId();
        if (isEmpty(qiyiId)) return false;

        // The last character of the id selects the group: '5' to '9' and lowercase 'd' to 'f'
        // pass, 8 characters in all. An id ending in "e" passes; one ending in "4" or "E" does
        // not.
        char lastChar = qiyiId.charAt(qiyiId.length() - 1);
        return lastChar == '5'
                || lastChar == '6'
                || lastChar == '7'
                || lastChar == '8'
                || lastChar == '9'
                || lastChar == 'd'
                || lastChar == 'e'
                || lastChar == 'f';
    }

    // 对整数类型的检验
    public static String getDigitsOrEmpty(String valueStr) {
        if (isEmpty(valueStr)) {
            return "";
        }
        // Any non-digit, including a sign, space or decimal point, gives "" rather than the input.
        if (isDigitsOnly(valueStr)) {
            return valueStr;
        } else {
            return "";
        }
    }

    public static void startAccountPage(Activity activity) {
        OrientationUtils.setOrientation(activity, 1);
    }

    public static void startAccountPageType6(Activity activity) {
        OrientationUtils.setOrientation(activity, 6);
    }

    // 获取按默认时区换算后的天数
    private static long getEpochDay(long timestamp) {
        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getOffset(timestamp);
        long adjustTime = timestamp + offset;
        // The zone offset is added before dividing by 86,400,000 ms so that day boundaries fall at
        // local midnight; e.g. in UTC+8 the instant 16:00 UTC already counts as the next local
        // day.
        return adjustTime / (1000 * 24 * 60 * 60);
    }

    /**
     * 判断两个时间是否属于同一天
     */
    public static boolean isSameDay(long timeStamp1, long timeStamp2) {
        long diff = Math.abs(timeStamp1 - timeStamp2);
        // Both conditions must hold: the instants are under 24 hours apart, and they have the same
        // local day number. Two times a few minutes apart across local midnight therefore give
        // false.
        return diff < 1000 * 24 * 60 * 60 && getEpochDay(timeStamp1) == getEpochDay(timeStamp2);
    }

    public static String getClassName(Object object) {
        if (object == null) {
            return "";
        }
        try {
            return object.getClass().getName();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 检测当前手机号和SIM卡手机号是否一致
     *
     * @return 0: 无卡; 1: 有卡，手机号一致; 2: 有卡，手机号不一致
     */
    public static int getPhoneSimMatchState() {
        // No SIM card and no recorded SIM phone both give 0.
        if (!hasSimCard(QyContext.getAppContext())) return 0;

        String simPhone = SharedPreferencesFactory.get(QyContext.getAppContext(), "sim_card_phone_without_area_key", "", "com.iqiyi.passportsdk.SharedPreferences");
        if (isEmpty(simPhone)) return 0;
        String curPhone = PassportPrefs.getLoginHiddenPhone();
        AccountLog.log("PBUtils", "hiddenPhone is " + curPhone + " , simCardPhone is " + simPhone);
        // Exact string comparison between the stored SIM number and the login's hidden phone from
        // PassportPrefs.
        return simPhone.equals(curPhone) ? 1 : 2;
    }

}
