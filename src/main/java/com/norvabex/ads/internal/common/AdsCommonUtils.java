/*
 * Holds process-wide static state for the ads SDK, such as network, account, device and switch
 * values, and reads it back through plain getters. Most of this state is filled by setSdkStatus2
 * from a key/value map the host app passes in. A privacy gate, isPrivacyAllowed, combines the app
 * mode with a persisted "privacy" flag and guards the package and version queries; granting
 * privacy starts a one-off SDK initialisation thread. Changing identity fields rebuilds one
 * XOR-plus-Base64 device-info string. Around this sit default-returning converters, URL, Base64
 * and Deflate codecs, JSON and map helpers, package-manager lookups, and clock helpers that add a
 * persisted debug offset.
 */
package com.norvabex.ads.internal.common;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.AdsDelegate;
import com.norvabex.ads.CupidAd;
import com.norvabex.ads.constants.DeeplinkBootSwitchType;
import com.norvabex.cupid.Cupid;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import ads.model.AdItem;
import ads.model.SearchItemInfo;

import ads.analytics.AdsConfig;

import app.install.CupidPreferences;

import app.executor.AdsExecutors;

import ads.util.HarmonyOsDetector;

public class AdsCommonUtils {
    /** Cached result of queryVersionCode(). */
    private static String cachedVersionCode = null;
    /** Cached result of queryPackageVersion(). */
    private static String cachedPackageVersion = null;
    /**
     * Counter behind nextRequestId. The static block starts it at -1, so the first id handed out
     * is 0. setSequenceIndex overwrites it, and the next id is then that index plus one.
     */
    private static AtomicInteger sequenceIndex;
    /**
     * Splash mode stored by setMode. It stays -1 until set, so getSplashMode reports "-1" before
     * the host app calls setMode.
     */
    private static int mode = -1;
    public static int counter = 0;
    /**
     * Backs generateRequestId and is only touched inside that synchronized method, so increments
     * do not race.
     */
    private static int requestCounter = 0;
    /**
     * Normalised by setSdkStatus2: values of zero or below, and unparsable values, become 1, and
     * 30 is mapped to 14.
     */
    private static int networkType;
    /**
     * setSdkStatus2 stores a passport id of "0" as empty text, so "0" and a missing id read the
     * same.
     */
    private static String passportId;
    private static String playerId;
    private static String clientType;
    private static String passportCookie;
    /**
     * Derived from vipTypes rather than set directly: 1 when vipTypes is non-empty, otherwise 0.
     */
    private static int vipFlag;
    private static String vipTypes;
    /**
     * Only the md52 hex digest of the IMEI passed to setSdkStatus2 is kept, never the raw value.
     */
    private static String imeiHash;
    private static String androidId;
    private static String macAddress;
    private static String longitude;
    private static String latitude;
    private static String extraParam;
    private static String resolution;
    /**
     * Once set through setSdkStatus2, it holds only "1" or "0"; any other input is stored as "0".
     */
    private static String usePartnerData;
    private static String netflowType;
    private static int useHttps;
    private static String extraValue2;
    private static String oaid;
    private static String adSwitchFlag;
    private static String personalizedAdSwitchClose = "0";
    private static String extraValue3;
    private static String phoneManufacturer;
    private static String grayAppVersion;
    /**
     * "1" means privacy was granted. isPrivacyAllowed re-reads it from preferences while it holds
     * anything else, so a grant persisted elsewhere becomes visible.
     */
    private static String privacyFlag;
    /**
     * Available data-volume space in MB. The value -1 means "not measured yet", and getSdAvailable
     * keeps retrying while it stays negative.
     */
    private static int availableSdMb = -1;
    /**
     * An app mode of "1" makes isPrivacyAllowed return false whatever privacyFlag holds.
     * getAppMode replaces an empty value with "0".
     */
    private static String appMode;
    private static String userAgent;
    /**
     * Both writers only assign while this is empty, so the first non-empty version supplied wins
     * for the whole process.
     */
    private static String appVersion;
    /**
     * Set once by setCupidUserId. getCupidUserId2 returns it only when the preference copy is
     * empty.
     */
    private static String cupidUserId;
    /**
     * setDeviceKey only assigns while this is empty, so the first key wins.
     */
    private static String deviceKey;
    private static String cupidInfo;
    /**
     * Output of rebuildSdkParams, which recomputes it whenever an identity field changes. It is
     * read through getEncodedDeviceInfo.
     */
    private static String encodedDeviceInfo;
    private static String extraValue4;
    /**
     * Only its emptiness matters: getH265Flag never looks at the content.
     */
    private static String h265BitStreams;
    private static String wxVersion;
    private static String wxOpenVersion;
    /**
     * Null means "never supplied", which shouldShowDeeplinkBootAd treats as no restriction at all.
     * Once supplied, parseCupidInitSubType derives deeplinkEnabled and idsaEnabled from it.
     */
    private static String cupidInitSubType;
    private static boolean idsaEnabled = false;
    private static boolean deeplinkEnabled = false;
    /**
     * Added to the device clock by getServerTime. Long.MIN_VALUE is a sentinel meaning "not loaded
     * from preferences yet".
     */
    private static long serverDebugTimeOffset;
    private static long coldStartTime = 0L;

    static {
        // Starting at -1 makes the first incrementAndGet in nextRequestId return 0.
        sequenceIndex = new AtomicInteger(-1);
        networkType = 1; // Default network type, would be updated later.
        passportId = ""; // Default passport id, would be updated later.
        playerId = ""; // Default player id, would be updated later.
        clientType = "gphone"; // Default clientType, would be updated later.
        passportCookie = ""; // Default passport cookie, would be updated later.
        vipFlag = 0;
        useHttps = 0;
        vipTypes = "";
        imeiHash = "";
        androidId = "";
        macAddress = "";
        longitude = "";
        latitude = "";
        extraParam = "";
        resolution = "";
        usePartnerData = "";
        netflowType = "";
        extraValue2 = "";
        oaid = "";
        adSwitchFlag = "1";
        extraValue3 = "";
        phoneManufacturer = "";
        grayAppVersion = "";
        privacyFlag = "0";
        appMode = "";
        userAgent = "";
        appVersion = "";
        cupidUserId = "";
        deviceKey = "";
        cupidInfo = "";
        encodedDeviceInfo = "";
        extraValue4 = "";
        h265BitStreams = "";
        wxVersion = "";
        wxOpenVersion = "";
        cupidInitSubType = null;
        idsaEnabled = false;
        deeplinkEnabled = false;
        // Sentinel that makes getServerDebugTimeOffset load the stored offset on its first call.
        serverDebugTimeOffset = Long.MIN_VALUE;
        cachedVersionCode = null;
        cachedPackageVersion = null;
        coldStartTime = 0L;

        // bufferSize is declared near the end of the class with no initializer of its own.
        // Assigning it here before its textual declaration is legal in a static block, so the 2048
        // persists and sizes the buffers of deflateCompress and inflateDecompress.
        bufferSize = 2048;
    }

    /**
     * Returns the default for null. Integers are unboxed and Strings parsed. Any other object is
     * parsed from its String.valueOf text, so Long 5 gives 5 while Double 2.0 gives "2.0", which
     * fails to parse and yields the default. Every parse failure also returns the default.
     */
    public static int objectToInt(Object paramObject, int paramInt) {
        int i;
        if (null == paramObject) {
            i = paramInt;
            return i;
        }

        try {
            if ((paramObject instanceof Integer)) {
                paramInt = ((Integer) paramObject).intValue();
                i = paramInt;
                return i;
            } else if ((paramObject instanceof String)) {
                i = Integer.parseInt((String) paramObject);
                return i;
            }

            i = Integer.parseInt(String.valueOf(paramObject));
            return i;
        } catch (Exception localException) {
            i = paramInt;
        }
        return i;
    }

    /**
     * Longs are unboxed and anything else is parsed from toString(), so Integer 7 gives 7. A null
     * value makes toString throw inside the try, so null also falls back to the default.
     */
    public static long objectToLong(Object value, long defaultValue) {
        long l;
        if ((value instanceof Long)) {
            l = ((Long) value).longValue();
            return l;
        }

        try {
            l = Long.parseLong(value.toString());
            return l;
        } catch (Exception e) {
            l = defaultValue;
        }
        return l;
    }

    /**
     * Null gives the default. The catch covers objects whose toString() throws, which also yield
     * the default.
     */
    public static String objectToString(Object value, String defaultValue) {
        String str;
        if (null != value) {
            try {
                str = String.valueOf(value);
                return str;
            } catch (Exception e) {
                str = defaultValue;
                return str;
            }
        }

        str = defaultValue;
        return str;
    }

    /**
     * Parses the String.valueOf text, so null becomes "null", fails to parse, and returns the
     * default, as does any non-numeric input.
     */
    public static double objectToDouble(Object value, double defaultValue) {
        double d;
        try {
            d = Double.parseDouble(String.valueOf(value));
            return d;
        } catch (Exception e) {
            d = defaultValue;
        }
        return d;
    }

    /**
     * Floats are unboxed and anything else is parsed from toString(). A parse failure is logged
     * and returns the default, and null returns the default without logging.
     */
    public static float objectToFloat2(Object value, float defaultValue) {
        float result;
        if (null != value) {
            try {
                if ((value instanceof Float)) {
                    result = ((Float) value).floatValue();
                    return result;
                }

                result = Float.parseFloat(value.toString());
                return result;
            } catch (Exception e) {
                Logger.debug("objectToFloat(): ", e);
                result = defaultValue;
                return result;
            }
        }

        result = defaultValue;
        return result;
    }

    /**
     * Gets package version without exception.
     */
    public static String getCachedPackageVersion() {
        // queryPackageVersion never returns null; it returns "" instead. The value from the first
        // call is therefore kept for the rest of the process, including the "" returned while
        // privacy is still withheld.
        if (null == cachedPackageVersion) {
            cachedPackageVersion = queryPackageVersion();
        }
        return cachedPackageVersion;
    }

    /**
     * Gets version code without exception.
     */
    public static String getCachedVersionCode() {
        // Same caching as getCachedPackageVersion: whatever the first call returns, including ""
        // before privacy is granted, is kept permanently.
        if (null == cachedVersionCode) {
            cachedVersionCode = queryVersionCode();
        }
        return cachedVersionCode;
    }


    /**
     * Returns "" rather than null, both when privacy is not granted and when the package lookup
     * yields nothing, so callers can concatenate the result directly.
     */
    public static String queryVersionCode() {
        if (!isPrivacyAllowed()) {
            return "";
        }
        String str = getVersionCode(AdsClient._context, "");
        if (null != str) {
            return str;
        }

        return "";
    }


    public static String getDeviceKey() {
        return deviceKey;
    }

    public static String getAndroidId() {
        return androidId;
    }


    public static int getUseHttps() {
        return useHttps;
    }

    public static String getExtraValue4() {
        return extraValue4;
    }


    /**
     * Returns false for a null context, an empty name, or withheld privacy. The package manager
     * throws for a package that is not installed, and that exception is swallowed into false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean flag = false;

        if ((context == null) || (!AdsCommonUtils.isNotEmpty(packageName)) || (!isPrivacyAllowed())) {
            return flag;
        }

        try {
            if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }


    public static boolean isPackageInstalledByName(String name) {
        return isPackageInstalled(AdsClient._context, name);
    }


    /**
     * Tries three sources in order. First the in-memory value, then the preference value, which
     * the assignment inside the condition also caches. Finally it builds a fallback from the
     * system "http.agent" property plus appVersion; this fallback is kept in memory but not
     * persisted.
     */
    public static String getUserAgent() {
        if ((!isNotEmpty(userAgent))
                && (!isNotEmpty(userAgent = CupidPreferences.getInstance()
                .getStringValue("")))) {
            userAgent = System.getProperty("http.agent", "")
                    + ("") + appVersion;
        }
        return userAgent;
    }


    /**
     * With privacy withheld, the result stays -1 and is replaced by defaultTime. With privacy
     * granted, a missing package makes getPackageInfo throw, and the catch returns -1 rather than
     * the default.
     */
    public static long getInstallTime(String packageName, long defaultTime) {
        long result = -1;
        try {
            if (isPrivacyAllowed()) {
                PackageInfo packageInfo = AdsClient._context
                        .getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo == null) {
                    return result;
                }
                result = packageInfo.firstInstallTime;
            }
            if (result < 0) {
                result = defaultTime;
            }
        } catch (Exception e) {
            Logger.debug("remind_pop_http", e);
        }
        return result;
    }


    public static String getUsePartnerData() {
        return usePartnerData;
    }


    /**
     * Stores "0" the first time an empty mode is read, so later reads and isPrivacyAllowed see
     * "0".
     */
    public static String getAppMode() {
        if (TextUtils.isEmpty(appMode)) {
            appMode = ("0");
        }
        return appMode;
    }

    /**
     * Reads versionCode through findPackageInfo and returns it as text. The result is null when
     * the name is empty, the context is null, or the package is absent, since findPackageInfo
     * returns null in those cases.
     */
    public static String getVersionCode(Context context, String packageName) {
        String str2 = null;
        try {
            PackageInfo findPackageInfo = findPackageInfo(context, packageName);
            if (findPackageInfo != null) {
                return String.valueOf(findPackageInfo.versionCode);
            }
            return str2;
        } catch (Exception e) {
            Logger.info(e.toString());
            return null;
        }
    }

    public static String getAppVersion() {
        return appVersion;
    }


    /**
     * Produces the md52 hex digest of a fresh random UUID's text, so each call returns a new
     * value.
     */
    public static String newRandomId() {
        UUID uuid = UUID.randomUUID();
        return md52(uuid.toString());
    }


    public static int getMode() {
        return mode;
    }

    public static String getVipTypes() {
        return vipTypes;
    }


    public static String getClientType() {
        return clientType;
    }

    public static String getWxOpenVersion() {
        return wxOpenVersion;
    }


    public static long getColdStartTime() {
        return coldStartTime;
    }


    public static String getWxVersion() {
        return wxVersion;
    }


    /**
     * Reads preferences on every call. A non-empty "new_cupid_user_id" preference always takes
     * precedence over the in-memory value from setCupidUserId.
     */
    public static String getCupidUserId2() {
        String str = CupidPreferences.getInstance().getStringValue(
                "new_cupid_user_id");
        Logger.info(
                "getCupidUserId(): " + (isNotEmpty(str) ? str : cupidUserId));
        if (!isNotEmpty(str)) {
            return cupidUserId;
        }
        return str;
    }


    public static boolean isDeeplinkEnabled() {
        return deeplinkEnabled;
    }


    /**
     * Shifts the instant by the default zone's offset at that moment before dividing, so the
     * result counts local days. In UTC+8, 16:00 UTC on 1 January 1970 is 57,600,000 ms; adding the
     * 28,800,000 ms offset gives 86,400,000, which is day 1.
     */
    public static long toEpochDay(long timestamp) {
        // Calculate the epoch day by adding the time zone offset and dividing by milliseconds in a day.
        int timeZoneOffset = TimeZone.getDefault().getOffset(timestamp);
        return (timestamp + timeZoneOffset) / (24 * 60 * 60 * 1000);
    }

    /**
     * The first test quickly rejects times more than 24 hours apart. Closer pairs still need the
     * same local day: 23:00 and 01:00 the next morning are two hours apart, but their epoch days
     * differ, so the result is false.
     */
    public static boolean isSameDay(long time1, long time2) {

        if (Math.abs(time2 - time1) > 24 * 60 * 60 * 1000) {
            return false;
        } else {
            long day1 = toEpochDay(time1);
            long day2 = toEpochDay(time2);
            if (day1 != day2) {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns the text unchanged when either argument is null or the delimiter is absent. For
     * example, "a?b" with "?" gives "a".
     */
    public static String substringBefore(String text, String delimiter) {
        if ((text != null) && (delimiter != null)) {
            int index = text.indexOf(delimiter);
            if (-1 != index) {
                text = text.substring(0, index);
            }
        }
        return text;
    }

    public static boolean isNotEmpty(String str) {
        return !((str == null) || (str.equals("")));
    }

    /**
     * The pattern allows zero digits, so an empty string counts as numeric. A null argument makes
     * matcher() throw. The pattern is compiled again on every call.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Returns null for null, for the literal text "null", and for a path without "/". For example,
     * "a/b/c" gives "c", and "a/" gives an empty segment.
     */
    public static String getLastPathSegment(String path) {
        String str = null;
        try {
            if ((path != null)
                    && (!"null".equals(path))) {
                int i = path.lastIndexOf("/");
                if (-1 != i) {
                    str = path.substring(i + 1);
                }
            }
        } catch (Exception e) {

        }
        return str;
    }


    public static String getGrayAppVersion() {
        return grayAppVersion;
    }


    /**
     * Returns null when either argument is null and "" for an empty list. The separator goes only
     * between items, and null items append as "null". For example, ["a","b"] with "," gives "a,b".
     */
    public static String join(List<String> list, String separator) {
        if ((list == null) || (separator == null)) {
            return null;
        }

        if (list.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            builder.append(list.get(index));
            if (index != size - 1) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }


    /**
     * Returns the fixed flag "16" whenever any bitstream text was set through setSdkStatus2,
     * otherwise null.
     */
    public static String getH265Flag() {
        if (TextUtils.isEmpty(h265BitStreams)) {
            return null;
        }

        return "16";
    }


    /**
     * Runs on the IO executor through asyncSaveGlobalData. Catching Throwable also swallows errors
     * raised by the Cupid call, not just exceptions.
     */
    private static void saveGlobalData(AdItem adItem) {
        try {
            Cupid.saveGlobalData(1, adItem.getAdTunnelData2());
        } catch (Throwable e) {
        }
    }


    /**
     * Wraps the vipTypes text as the only member of a JSON object built by concatenation. It is
     * called off the caller's thread through asyncPushSdkStatus.
     */
    private static void pushSdkStatus(String paramString) {
        try {
            Cupid.setSdkStatus("{\"vipTypes\":\"" + paramString + "\"}");
        } catch (Throwable localThrowable) {
        }
    }


    public static String getImeiHash() {
        return imeiHash;
    }


    public static String getCupidInitSubType() {
        return cupidInitSubType;
    }


    /**
     * Encodes each digest byte as two lowercase hex digits, high nibble first. The int copy of the
     * byte is sign-extended, but the 0xF0 and 0xF masks isolate the nibbles, so the byte -1
     * becomes "ff". If the digest fails, the array stays empty and the result is "".
     */
    public static String md52(String text) {
        byte[] digest = new byte[0];
        try {
            digest = MessageDigest.getInstance("").digest(
                    text.getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.debug("md5(): NoSuchAlgorithmException: ", e);
        }
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        int i = digest.length;
        char[] hexChars = new char[i << 1];
        int j = 0;
        int k = 0;
        while (k < i) {
            int l = digest[k];
            hexChars[(j++)] = hexDigits[((l & 0xF0) >>> 4)];
            hexChars[(j++)] = hexDigits[(l & 0xF)];
            k++;
        }
        return new String(hexChars);
    }


    public static String getExtraValue3() {
        return extraValue3;
    }


    /**
     * A missing or unparsable preference gives 0. rebuildSdkParams leaves out its private-data
     * block only when this value is exactly 1.
     */
    public static int isPrivateInfoNotUploaded() {
        return stringToInt2(
                CupidPreferences.getInstance().getStringValue("not_upload_private_info"),
                0);
    }


    public static int getVipFlag() {
        return vipFlag;
    }


    public static String getLatitude() {
        return latitude;
    }


    public static String getLongitude() {
        return longitude;
    }


    public static String getMacAddress() {
        return macAddress;
    }


    public static String getPhoneManufacturer() {
        return phoneManufacturer;
    }


    public static String getCupidInfo() {
        return cupidInfo;
    }


    /**
     * URL-decodes the text and splits it into ";"-separated "name:value" pairs, skipping entries
     * that do not have exactly two parts. A value of "1" turns the matching flag on and anything
     * else turns it off. A flag absent from a later string keeps its earlier value. For example,
     * "idsa:1" sets idsaEnabled to true.
     */
    public static void parseCupidInitSubType() {
        if (TextUtils.isEmpty(cupidInitSubType)) {
            return;
        }

        String decoded = urlDecode(cupidInitSubType);
        if (TextUtils.isEmpty(decoded)) {
            // Storing "" rather than null means shouldShowDeeplinkBootAd treats the type as
            // supplied and still consults the stored switches.
            cupidInitSubType = "";
            return;
        }

        String[] items = decoded.split(";");
        for (int i = 0; i < items.length; ++i) {
            String[] parts = items[i].split(":");
            if (2 != parts.length) {
                continue;
            }
            if ("".equals(parts[0])) {
                deeplinkEnabled = "1".equals(parts[1]);
            }
            if ("idsa".equals(parts[0])) {
                idsaEnabled = "1".equals(parts[1]);
            }
        }
    }


    /**
     * Returns "" for empty input and for decoding failures, such as a malformed "%" escape, so
     * callers never get null.
     */
    public static String urlDecode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Falls back to the value setSdkStatus2 persisted, so the type survives a restart until the
     * host app sends a new one.
     */
    public static String getNetflowType() {
        if (!isNotEmpty(netflowType)) {
            netflowType = CupidPreferences
                    .getInstance()
                    .getStringValue("netflowType");
        }
        return netflowType;
    }


    /**
     * Skips entries whose value is null or has empty text. The separator is added only between
     * emitted pairs, and only values are encoded, never keys. Order follows the map's iteration.
     * For example, {a=1, b=null, c="x y"} with "&", "=" and encode true gives a=1&c=x+y in some
     * order.
     */
    public static <V> String joinMapParams(Map<String, V> map, String separator,
                                           String keyValueSeparator, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, V> next : map.entrySet()) {
            V value = next.getValue();
            if (null != value) {
                String text = String.valueOf(value);
                if (!TextUtils.isEmpty(text)) {
                    if (encode) {
                        text = urlEncodeSafe(text);
                    }
                    if (sb.length() > 0) {
                        sb.append(separator);
                    }
                    sb.append(next.getKey());
                    sb.append(keyValueSeparator);
                    sb.append(text);
                }
            }
        }
        return sb.toString();
    }


    /**
     * Unlike urlEncodeSafe, this throws the checked exception to the caller. buildDeviceInfoUrl
     * relies on that to fall back to its base URL.
     */
    public static String urlEncode(String str)
            throws UnsupportedEncodingException {
        return URLEncoder.encode(str, "UTF-8");
    }


    public static int getNetworkType() {
        return networkType;
    }


    /**
     * optString returns "" for absent keys, so missing parts simply disappear. There is no
     * separator, so the parts are run together.
     */
    public static String concatOrderIds(JSONObject jSONObject) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(jSONObject.optString("orderItemId"))
                .append(jSONObject.optString(""))
                .append(jSONObject.optString(
                        "uniformCrid"));
        return stringBuilder.toString();
    }


    /**
     * Returns "" for empty input and for encoding failures, so joinMapParams can append the result
     * without checks.
     */
    public static String urlEncodeSafe(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }


    public static String getExtraValue2() {
        return extraValue2;
    }


    /**
     * Hands the native save to the IO executor so the caller's thread does not wait on it.
     */
    public static void asyncSaveGlobalData(final AdItem ad) {
        AdsExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdsCommonUtils.saveGlobalData(ad);
            }
        });
    }


    /**
     * Returns the input unchanged when it is not valid Base64, and "" for empty input. Decoded
     * bytes are read in the platform default charset.
     */
    public static String base64Decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return new String(Base64.decode(text.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
        }
        return text;
    }


    public static String getOaid() {
        return oaid;
    }


    /**
     * Pushes the VIP status on the IO executor. setSdkStatus2 calls this whenever it receives
     * vipTypes.
     */
    public static void asyncPushSdkStatus(final String paramString) {
        AdsExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdsCommonUtils.pushSdkStatus(paramString);
            }
        });
    }


    /**
     * NO_WRAP keeps the output on one line. The input bytes use the platform default charset.
     */
    public static String base64Encode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return new String(Base64.encode(str.getBytes(), Base64.NO_WRAP));
    }


    /**
     * Takes a comma-separated list of package names. Names are not trimmed, so "a, b" looks up "
     * b". Packages that are not installed are logged and skipped, and a repeated name overwrites
     * its earlier entry.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static Map<String, SearchItemInfo> getPackagesInfo(
            Context context, String source) {
        Map<String, SearchItemInfo> retMap = new HashMap<String, SearchItemInfo>();

        if (null == source || null == context || source.length() == 0) {
            return retMap;
        }

        String[] split = source.split(",");
        int length = split.length;
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < length; i++)
            try {
                PackageInfo pInfo = pm.getPackageInfo(split[i], 256);
                String appName = pInfo.applicationInfo.loadLabel(
                        context.getPackageManager()).toString();
                String installTime = String
                        .valueOf(pInfo.firstInstallTime);
                String updateTime = String.valueOf(pInfo.lastUpdateTime);
                String versionName = String.valueOf(pInfo.versionName);
                SearchItemInfo item = new SearchItemInfo(split[i], appName,
                        installTime, updateTime, versionName);
                retMap.put(split[i], item);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        Logger.info("scan list : " + source);
        Logger.info("res size : " + retMap.size());
        return retMap;
    }


    public static void setAppVersionIfEmpty(String versionName) {

        if (TextUtils.isEmpty(appVersion)) {
            appVersion = versionName;

        }
    }


    /**
     * Converts standard Base64 to the URL-safe alphabet and drops the padding. For example, "a"
     * encodes to "YQ==" and comes out as "YQ".
     */
    public static String base64UrlSafe(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return base64Encode(text).replace("+", "-").replace("/", "_")
                .replace("=", "");
    }


    /**
     * Lists apps with a launcher activity. When persItem is false, apps carrying FLAG_SYSTEM are
     * skipped; that flag is bit 1, so the comparison with 1 tests it. Several launcher activities
     * of one package collapse into one entry. Any exception ends the scan and returns what was
     * gathered so far.
     */
    public static Map<String, SearchItemInfo> getLauncherApps(Context context,
                                                              boolean persItem) {
        Map<String, SearchItemInfo> retMap = new HashMap<String, SearchItemInfo>();
        if (null == context) {
            return retMap;
        }

        try {
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> resolveInfoList = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            for (int i = 0; i < resolveInfoList.size(); i++) {
                ResolveInfo resolveInfo = resolveInfoList.get(i);

                if (!persItem
                        && 1 == (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) {
                    continue;
                }

                String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                PackageInfo pInfo = context.getPackageManager()
                        .getPackageInfo(packageName, 256);
                String appName = pInfo.applicationInfo.loadLabel(
                        context.getPackageManager()).toString();
                String installTime = String
                        .valueOf(pInfo.firstInstallTime);
                String updateTime = String.valueOf(pInfo.lastUpdateTime);
                String versionName = String.valueOf(pInfo.versionName);
                SearchItemInfo item = new SearchItemInfo(packageName, appName,
                        installTime, updateTime, versionName);
                retMap.put(packageName, item);
            }
        } catch (Exception e) {
        }
        return retMap;
    }


    public static void setMode(int mode) {
        AdsCommonUtils.mode = mode;
    }


    /**
     * Keeps the input order but drops download-type ads that are paused. Each kept ad is wrapped
     * with the same sdkContext.
     */
    public static List<CupidAd> toCupidAds(List<AdItem> adItems,
                                           SdkContext sdkContext) {
        List<CupidAd> ads = new ArrayList<>(adItems.size());
        for (AdItem adItem : adItems) {
            if (adItem.isDownloadAdType() && adItem.isPaused()) {
                Logger.info("ad is invalid." + adItem.getIndex());
                continue;
            }
            ads.add(new CupidAd(adItem, sdkContext));
        }
        Logger.info("changeCupidAd(): finish");
        return ads;
    }


    public static String getPassportCookie() {
        return passportCookie;
    }


    /**
     * Overwrites the counter atomically; the next nextRequestId call returns index plus one.
     */
    public static void setSequenceIndex(int index) {
        sequenceIndex.set(index);
    }


    /**
     * Queries whether the Mi app store supports the direct mail provider and saves the result.
     */
    public static void queryMiAppStoreSupport(Context context) {
        // Runs only with privacy granted and the checked package installed. It reads the "support"
        // and "detailStyle" columns of the provider's first row. "false" is stored when there is
        // no cursor or no row, and getMiAppStoreSupport reads the stored value back. A missing
        // column makes getString throw, so nothing is saved.
        if (isPrivacyAllowed()
                && AdsCommonUtils.isPackageInstalled(context, "")) {
            try {
                String support = "false";
                ContentResolver resolver = context
                        .getContentResolver();
                Cursor cursor = resolver
                        .query(Uri
                                        .parse("content://com.xiaomi.market.provider.DirectMailProvider"),
                                null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        support = cursor.getString(
                                cursor.getColumnIndex("support"));
                        String style = cursor.getString(
                                cursor.getColumnIndex("detailStyle"));
                        Logger.info(
                                "getMiAppStoreDirectMailProvider(), support:" + support + ",style:"
                                        + style);
                    }
                    cursor.close();
                }
                CupidPreferences.getInstance().saveStringValue(
                        "support_miappstore_directmailprovider", support);
            } catch (Exception e) {
                Logger.debug("getMiAppStoreDirectMailProvider(), e:", e);
            }
        }
    }


    public static String getPassportId() {
        return passportId;
    }


    public static String getPlayerId() {
        return playerId;
    }


    /**
     * Uses server time, so a debug offset set through setServerDebugTime shifts the recorded cold
     * start too.
     */
    public static long recordColdStartTime() {
        coldStartTime = getServerTime();
        Logger.info(
                "setColdStartTime(): cold start time: " + coldStartTime);
        return coldStartTime;
    }


    /**
     * Stores the gap between the supplied time and the device clock. For example, debug time
     * 1,000,000 at clock 400,000 stores 600,000, so clock 500,000 later reads as 1,100,000.
     * Non-positive input is ignored, so an offset cannot be cleared through this method.
     */
    public static void setServerDebugTime(long debugTime) {
        if (debugTime <= 0L) {
            return;
        }

        serverDebugTimeOffset = (debugTime - System.currentTimeMillis());
        CupidPreferences.getInstance().saveLongValue("server_debug_time",
                serverDebugTimeOffset);
        Logger.info("setDebugTime(): " + serverDebugTimeOffset);
    }

    public static long getServerTime() {
        return System.currentTimeMillis() + getServerDebugTimeOffset();
    }


    /**
     * Loads the persisted offset only while the sentinel is present, defaulting to 0 when nothing
     * was stored. After that the cached field is used.
     */
    public static long getServerDebugTimeOffset() {
        if (AdsCommonUtils.serverDebugTimeOffset == Long.MIN_VALUE) {
            serverDebugTimeOffset = CupidPreferences
                    .getInstance().getLongValue("server_debug_time", 0L);
        }
        return serverDebugTimeOffset;
    }


    /**
     * An app mode of "1" denies privacy regardless of the flag. Otherwise a cached "1" returns
     * immediately; any other value causes a preference read on every call. Revoking privacy
     * therefore only takes effect when setSdkStatus2 writes "0".
     */
    public static boolean isPrivacyAllowed() {
        if ("1".equals(getAppMode())) {
            return false;
        }

        if (!"1".equals(privacyFlag)) {
            privacyFlag = CupidPreferences.getInstance()
                    .getStringValue(
                            "privacy");
        }
        return "1".equals(privacyFlag);
    }


    /**
     * Uses the maximum compression level and drains the deflater in buffer-sized chunks until it
     * reports finished. The output is Base64 without padding, and "" is returned when no bytes
     * came out. inflateDecompress reverses this. Input bytes use the platform default charset.
     */
    public static String deflateCompress(String str) {

        Deflater compresser = new Deflater(
                Deflater.BEST_COMPRESSION); // Compression level: best compression
        compresser.setInput(str.getBytes()); // Set the string to compress
        compresser.finish();
        final byte[] buff = new byte[bufferSize]; // Data cache
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bufferSize);
        try {
            while (!compresser.finished()) {
                int i = compresser.deflate(buff); // Compress data

                bos.write(buff, 0, i); // Output the compressed data
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            compresser.end();
        }

        String compressedStr = bos.toByteArray().length > 0 ? Base64.encodeToString(
                bos.toByteArray(), Base64.NO_PADDING) : "";
        return compressedStr;
    }

    /**
     * Reverses xorEncodeBase64: it Base64-decodes, XORs byte i with key character i modulo the key
     * length, and reads UTF-8. With key "ab", bytes 0, 1 and 2 are XORed with 'a', 'b' and 'a'.
     * Empty input or key returns the input unchanged, and a failure returns "".
     */
    public static String xorDecodeBase64(String str, String key) {
        if ((TextUtils.isEmpty(str)) || (TextUtils.isEmpty(key))) {
            return str;
        }
        try {
            byte[] arrayOfChar = Base64.decode(str, Base64.NO_WRAP);
            byte[] arrayOfByte = new byte[arrayOfChar.length];
            for (int i = 0; i < arrayOfChar.length; i++) {
                arrayOfByte[i] = ((byte) (arrayOfChar[i]
                        ^ key.charAt(i % key.length())));
            }
            String decodeStr = new String(arrayOfByte,
                    "UTF-8");

            return decodeStr;
        } catch (Exception localException) {
            str = "";
        }
        return str;
    }


    /**
     * JSONObject.get throws for absent keys rather than returning null, and JSON nulls come back
     * as JSONObject.NULL and are kept. An exception part-way stops the copy but returns the
     * entries gathered so far.
     */
    public static Map<String, Object> jsonToObjectMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        if (null != jsonObject) {
            try {
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String next = String.valueOf(iterator.next());
                    Object object = jsonObject.get(next);
                    if (null != object) {
                        map.put(next, object);
                    }
                }
            } catch (Exception e) {
                Logger.debug("", e);
            }
        }
        return map;
    }

    /**
     * Values are the optString text of each member, so nested objects and arrays appear as their
     * JSON text. An exception part-way returns the entries already copied.
     */
    public static Map<String, String> jsonToStringMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        if (null != jsonObject) {
            try {
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    String value = jsonObject.optString(key);
                    if (null != value) {
                        map.put(key, value);
                    }
                }
            } catch (Exception e) {
                Logger.debug("", e);
            }
        }
        return map;
    }

    /**
     * Writes nothing when the stringer is null or the key or value is empty. When it writes, the
     * stringer must already be inside an open object, or JSONStringer throws.
     */
    public static void putJsonIfNotEmpty(JSONStringer jsonStringer,
                                         String key, String value)
            throws JSONException {
        if ((jsonStringer != null) && (isNotEmpty(key))
                && (isNotEmpty(value))) {
            jsonStringer.key(key).value(value);
        }
    }

    public static AdsDelegate getDelegate() {
        return null;
    }

    public static void setDelegate(AdsDelegate delegate) {
    }

    /**
     * Clears the low 16 bits, giving the same result as maskLowWord. For example, 0x12345678
     * becomes 0x12340000.
     */
    public static int maskLowWordAlt(int value) {
        return value & 0xFFFF0000;
    }


    /**
     * Runs on the thread setSdkStatus2 starts when privacy is granted. It initialises the MMA SDK
     * and the OS detector, queries store support, and finally flushes the queued exception
     * reports. A fresh thread starts each time a granting privacy value arrives.
     */
    private static void initSdk() {
        AdsClient.initMMASdk();
        HarmonyOsDetector.init();
        queryMiAppStoreSupport(AdsClient._context);
        ExceptionReporter.getInstance().flush();
    }


    /**
     * Synchronized so that concurrent status updates do not interleave their field writes. Only
     * keys present in the map are changed. z records whether a field feeding rebuildSdkParams
     * changed, so the encoded string is rebuilt once at the end. Passport and player changes do
     * not set it.
     */
    public static synchronized void setSdkStatus2(Map<String, Object> map) {
        if (map == null) {
            return;
        }

        Logger.info("setSdkStatus():" + map.toString());
        boolean z = false;
        if (map.containsKey("networkType")) {
            // For example, "30" becomes 14, "0" or "abc" becomes 1, and "4" stays 4.
            networkType = AdsCommonUtils.objectToInt(map.get("networkType"),
                    -1);
            if (networkType <= 0) {
                networkType = 1;
            } else if (networkType == 30) {
                networkType = 14;
            }
        }
        if (map.containsKey("passportId")) {
            passportId = objectToString(map.get("passportId"), "");
            passportId = "0".equals(passportId) ? "" : passportId;
        }
        if (map.containsKey("playerId")) {
            playerId = objectToString(map.get("playerId"), "");
            // A new player id re-initialises the MMA SDK.
            AdsClient.initMMASdk();
        }
        if (map.containsKey("passportCookie")) {
            passportCookie = objectToString(map.get("passportCookie"), "");
        }
        if (map.containsKey("clientType")) {
            clientType = objectToString(map.get("clientType"), "gphone");
        }
        if (map.containsKey("androidId")) {
            androidId = objectToString(map.get("androidId"), "");
            z = true;
        }
        if (map.containsKey("vipTypes")) {
            vipTypes = objectToString(map.get("vipTypes"), "");
            vipFlag = vipTypes.length() > 0 ? 1 : 0;
            asyncPushSdkStatus(vipTypes);
        }
        if (map.containsKey("imei")) {
            String imei = objectToString(map.get("imei"), "");
            // Hashes the IMEI immediately. An empty IMEI clears the stored hash rather than
            // hashing empty text.
            imeiHash = isNotEmpty(imei) ? md52(imei) : "";
            z = true;
        }
        if (map.containsKey("mac")) {
            macAddress = objectToString(map.get("mac"), "");
            z = true;
        }
        if (map.containsKey("longitude")) {
            longitude = objectToString(map.get("longitude"), "");
            z = true;
        }
        if (map.containsKey("latitude")) {
            latitude = objectToString(map.get("latitude"), "");
            z = true;
        }
        if (map.containsKey("h265BitStreams")) {
            h265BitStreams = objectToString(map.get("h265BitStreams"), "");
        }
        if (map.containsKey("")) {
            extraParam = objectToString(map.get(""),
                    "");
        }
        if (map.containsKey("resolution")) {
            resolution = objectToString(map.get("resolution"),
                    "");
        }
        if (map.containsKey("usePartnerData")) {
            usePartnerData = objectToString(map.get("usePartnerData"), "");
            // Normalises the value, so "true" or "yes" are both stored as "0".
            if (!usePartnerData.equals("1")) {
                usePartnerData = "0";
            }
        }
        if (map.containsKey("netflowType")) {
            netflowType = objectToString(map.get("netflowType"), "");
            // Persisted only when non-empty, so an empty update leaves the stored type that
            // getNetflowType falls back to.
            if (isNotEmpty(netflowType)) {
                CupidPreferences.getInstance()
                        .saveStringValue(
                                "netflowType", netflowType);
            }
        }
        if (map.containsKey("useHttps")) {
            useHttps = objectToInt(map.get("useHttps"), 0);
        }
        if (map.containsKey("")) {
            extraValue2 = objectToString(map.get(""), "");
        }
        if (map.containsKey("oaid")) {
            oaid = objectToString(map.get("oaid"), "");
        }
        if (map.containsKey("")) {
            adSwitchFlag = objectToString(map.get(""), "1");
        }
        if (map.containsKey("personalized_ad_switch_close")) {
            personalizedAdSwitchClose = objectToString(map.get("personalized_ad_switch_close"), "0");
        }
        if (map.containsKey("")) {
            extraValue3 = objectToString(map.get(""), "");
        }
        if (map.containsKey("phone_manufacturer")) {
            phoneManufacturer = objectToString(map.get("phone_manufacturer"), "");
        }
        if (map.containsKey("gray_app_version")) {
            grayAppVersion = objectToString(map.get("gray_app_version"), "");
        }
        if (map.containsKey("privacy")) {
            // Only a value that parses to the integer 1 grants privacy. For example, 1 or "1"
            // grant it, while Boolean true gives "true", fails to parse, and stores "0". The flag
            // is persisted before the initialisation thread starts.
            privacyFlag = objectToInt(map.get("privacy"), 0) == 1 ? "1" : "0";
            CupidPreferences.getInstance().saveStringValue("privacy", privacyFlag);
            if ("1".equals(privacyFlag)) {// Agree privacy.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initSdk();
                    }
                }).start();
            }
        }
        if (map.containsKey("appMode")) {
            // The app mode gates privacy, so changing it re-initialises the MMA SDK and flushes
            // pending exception reports.
            appMode = objectToString(map.get("appMode"), "0");
            AdsClient.initMMASdk();
            ExceptionReporter.getInstance().flush();
        }
        if (map.containsKey("appVersion")) {
            // Keeps the first non-empty app version, like setAppVersionIfEmpty does.
            if (appVersion.equals("")) {
                appVersion = objectToString(map.get("appVersion"),
                        "");
            }
        }
        if (map.containsKey("cupid_init_sub_type")) {
            // Parsing right after storing keeps deeplinkEnabled and idsaEnabled in line with the
            // new text.
            cupidInitSubType = objectToString(
                    map.get("cupid_init_sub_type"), "");
            parseCupidInitSubType();
        }
        if (map.containsKey("")) {
            extraValue4 = objectToString(map.get(""), "");
        }
        if (map.containsKey("wxVersion")) {
            wxVersion = objectToString(map.get("wxVersion"), "");
            z = true;
        }
        if (map.containsKey("wxOpenVersion")) {
            wxOpenVersion = objectToString(map.get("wxOpenVersion"), "");
            z = true;
        }
        if (z) {
            rebuildSdkParams();
        }
    }

    /**
     * Constructs the device and application information from SdkStatus.
     */
    public static void rebuildSdkParams() {
        // Builds a query-style string from the user id, oaid, chat versions and cached app
        // versions. The block with android id, MAC, IMEI hash and location is added only when
        // isPrivateInfoNotUploaded is not 1. The whole string is then XOR-encoded and
        // Base64-encoded into encodedDeviceInfo. Reading the cached versions here can freeze them
        // early.
        StringBuilder sb = new StringBuilder();
        sb.append("")
                .append(getCupidUserId2());
        sb.append("&oaid=").append(getOaid());
        sb.append("")
                .append(getWxVersion());
        sb.append("")
                .append(getWxOpenVersion());
        sb.append("")
                .append(getCachedPackageVersion());
        sb.append("").append(
                getCachedVersionCode());
        if (isPrivateInfoNotUploaded() != 1) {
            sb.append("")
                    .append(getAndroidId());
            sb.append("&mac=").append(getMacAddress());
            sb.append("&imei=").append(getImeiHash());
            sb.append("")
                    .append(getLongitude());
            sb.append("")
                    .append(getLatitude());
        }
        encodedDeviceInfo = xorEncodeBase64(sb.toString(), "");
    }

    /**
     * XORs each UTF-8 byte with key character i modulo the key length; only the low 8 bits survive
     * the byte cast. The result is Base64 without line breaks. xorDecodeBase64 with the same key
     * restores the text. Empty input or key returns the input unchanged, and a failure returns "".
     */
    public static String xorEncodeBase64(String str, String key) {
        if ((TextUtils.isEmpty(str)) || (TextUtils.isEmpty(key))) {
            return str;
        }
        int keyLength = key.length();
        try {
            byte[] arrayOfChar = str.getBytes("UTF-8");
            int inputLength = arrayOfChar.length;
            byte[] arrayOfByte = new byte[inputLength];
            for (int i = 0; i < inputLength; i++) {
                arrayOfByte[i] = ((byte) (arrayOfChar[i]
                        ^ key.charAt(i % keyLength)));
            }
            return Base64.encodeToString(arrayOfByte, Base64.NO_WRAP);
        } catch (Exception localException) {
            str = "";
        }
        return str;
    }

    /**
     * Appends model, device key, app version, player id, manufacturer, OS release, SDK version,
     * brand and a 1/0 privacy bit to the base URL. Model, manufacturer and brand are URL-encoded,
     * and manufacturer and brand are lower-cased. An encoding failure returns the bare base URL.
     */
    public static String buildDeviceInfoUrl() {
        try {
            return new StringBuilder(AdsConfig.baseUrl).append("").append(urlEncode(Build.MODEL)).append("")
                    .append(getDeviceKey()).append("").append(getAppVersion()).append("").append(getPlayerId())
                    .append("&i=gphone").append("").append(urlEncode(Build.MANUFACTURER.toLowerCase()))
                    .append("").append(Build.VERSION.RELEASE).append("").append(AdsClient.getSDKVersion())
                    .append("").append("").append(urlEncode(Build.BRAND.toLowerCase())).append("")
                    .append(isPrivacyAllowed() ? "1" : "0").toString();
        } catch (Exception e) {
            return AdsConfig.baseUrl;
        }
    }

    public static int getDeviceTier() {
        if ("".equals(playerId)) {
            return 0;
        }
        // Looks up known resolutions in deviceTierCache before doing any parsing.
        if (deviceTierCache.containsKey(resolution)) {
            return deviceTierCache.get(resolution).intValue();
        }

        int b = 16;
        // Expects "width,height". Anything without exactly two parts keeps the default tier 16, as
        // does a part that fails to parse, such as one with spaces.
        String[] rs = resolution.split(",");
        if ((null == rs) || (rs.length != 2)) {
            return b;
        }
        try {
            int width = Integer.valueOf(rs[0]).intValue();
            int height = Integer.valueOf(rs[1])
                    .intValue();
            // Make height the longer side.
            if (width > height) {
                int tmp = width;
                width = height;
                height = tmp;
            }

            // Tall screens get 16 and others 8. For example, 1080 by 2400 is above 1080 × 1.8 =
            // 1944, so it gets 16. 1080 by 1920 is not, so it gets 8.
            if (height > width * 1.8D) {
                b = 16;
            } else {
                b = 8;
            }

        } catch (Exception ex) {
            return b;
        }
        return b;
    }

    /**
     * Resolution-to-tier table consulted by getDeviceTier before it computes a tier. The static
     * block below fills it with tiers 6, 8 and 16.
     */
    private static Map<String, Integer> deviceTierCache = new HashMap<>();
    static {
        int tier = 6;
        deviceTierCache.put("", tier);
        deviceTierCache.put("", tier);
        tier = 8;
        deviceTierCache.put("", tier);
        deviceTierCache.put("", tier);
        deviceTierCache.put("", tier);
        tier = 16;
        deviceTierCache.put("", tier);
        deviceTierCache.put("", tier);
        deviceTierCache.put("", tier);
        deviceTierCache.put("", tier);
        deviceTierCache.put("", tier);
        deviceTierCache.put("", tier);
        deviceTierCache.put("", tier);
        deviceTierCache.put("", tier);
        deviceTierCache.put("", tier);
    }


    /**
     * Ignores later keys once one is set, so the first non-empty key stays for the process.
     */
    public static void setDeviceKey(String key) {
        if (TextUtils.isEmpty(deviceKey)) {
            deviceKey = key;
        }
    }


    /**
     * Also persists the agent, so getUserAgent can restore it from preferences after a restart.
     */
    public static void setUserAgent(String agent) {
        userAgent = agent;
        CupidPreferences.getInstance().saveStringValue("", userAgent);
    }


    /**
     * Returns an empty array for a null or empty list, and null only if adding an item throws.
     */
    public static JSONArray generateJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            try {
                if (!list.isEmpty()) {
                    for (String item : list) {
                        array.put(item);
                    }
                    return array;
                }
            } catch (Exception e) {
                Logger.debug("generateJsonArray(): ", e);
                return null;
            }
        }
        return array;
    }


    /**
     * Returns the available space of the data directory in MB, cached after the first query.
     */
    public static int getSdAvailable() {
        // Measures the data directory, not external storage. Shifting the byte count right by 20
        // floors it to MB, so 3,221,225,472 bytes gives 3072. A failed query leaves -1, and the
        // next call retries.
        int available = availableSdMb;
        if (available >= 0) {
            return available;
        }
        try {
            availableSdMb = (int) (new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() >> 20);
        } catch (Exception e) {
            Logger.debug("getSdAvailable(): ", e);
        }
        return availableSdMb;
    }


    /**
     * Formats in a fixed UTC+8 zone and Chinese locale, whatever the device uses. The default
     * pattern is yyyy-MM-dd, so 0 gives "1970-01-01". A new formatter per call avoids sharing
     * SimpleDateFormat, which is not thread-safe, between threads.
     */
    public static String formatDate(long time, String pattern) {
        String datePattern = !isNotEmpty(pattern) ? "yyyy-MM-dd" : pattern;
        SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(Long.valueOf(time));
    }


    public static synchronized int generateRequestId() {
        // Parsed as ((++requestCounter) % 65535) << 16, so the id sits in the high 16 bits with a
        // zero low word. Counter 1 gives 65,536 (0x10000), and counter 65535 wraps to 0.
        return ++requestCounter % 65535 << 16;
    }


    /**
     * Trims the name before the lookup and returns null for a null context, an empty name, or an
     * absent package.
     */
    public static SearchItemInfo getInstalledAppInfo(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName.trim(), 256);
                String appName = pInfo.applicationInfo.loadLabel(
                        context.getPackageManager()).toString();
                String installTime = String.valueOf(pInfo.firstInstallTime);
                String updateTime = String.valueOf(pInfo.lastUpdateTime);
                String versionName = String.valueOf(pInfo.versionName);
                return new SearchItemInfo(packageName.trim(), appName,
                        installTime, updateTime, versionName);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    /**
     * Returns null for an empty name, a null context, a missing package manager, or a package that
     * is not installed; the lookup exception is logged at info level.
     */
    public static PackageInfo findPackageInfo(Context context, String packageName) {
        boolean empty = TextUtils.isEmpty(packageName);
        PackageInfo info = null;
        if (empty) {
            return null;
        }
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    info = packageManager.getPackageInfo(packageName, 128);
                }
            } catch (Exception e) {
                Logger.info(e.toString());
            }
        }
        return info;
    }


    /**
     * Returns the default for empty input, and logs and returns the default when parsing fails.
     * For example, "1.5" gives 1.5.
     */
    public static float stringToFloat(String str, float defaultValue) {
        try {
            if (isNotEmpty(str)) {
                defaultValue = Float.parseFloat(str);
            }
        } catch (NumberFormatException e) {
            Logger.debug("stringToInt(): ", e);
        }
        return defaultValue;
    }


    /**
     * Returns the default for empty input and for unparsable text. For example, "12" gives 12,
     * while "1.5" gives the default.
     */
    public static int stringToInt2(String str, int defaultValue) {
        try {
            if (isNotEmpty(str)) {
                defaultValue = Integer.parseInt(str);
            }
        } catch (NumberFormatException e) {
            Logger.debug("stringToInt(): ", e);
        }
        return defaultValue;
    }


    public static String getTypeCode(int type) {
        // Type 1 gives "101", and any type other than 1 or 2 gives "0"; only type 2 depends on the
        // player id.
        if (type != 1) {
            if (type != 2) {
                return "0";
            }
            return "".equals(playerId) ? "" : "";
        }
        return "101";
    }


    /**
     * Only the first non-empty id is accepted, and it immediately rebuilds the encoded device
     * string so the string includes it.
     */
    public static void setCupidUserId(String userId) {
        if (TextUtils.isEmpty(cupidUserId)) {
            cupidUserId = userId;
            rebuildSdkParams();
        }
    }


    /**
     * With no init sub-type supplied, the ad is shown. In deeplink mode it needs the ALIA_COLD
     * switch bit and idsa to be enabled. Otherwise it needs the COMM_COLD switch bit. Each refusal
     * is logged with its reason.
     */
    public static boolean shouldShowDeeplinkBootAd() {
        boolean flag = true;
        if (AdsCommonUtils.getCupidInitSubType() != null) {
            if (isDeeplinkEnabled()) {
                if (!isDeeplinkBootSwitchOn(
                        DeeplinkBootSwitchType.DEEPLINK_BOOT_ALIA_COLD)) {
                    flag = false;
                    Logger.info("dp boot alia cold off");
                } else if (!isIdsaEnabled()) {
                    flag = false;
                    Logger.info("dont need to show dp cold boot");
                }
            } else if (!isDeeplinkBootSwitchOn(
                    DeeplinkBootSwitchType.DEEPLINK_BOOT_COMM_COLD)) {
                flag = false;
                Logger.info("dp boot comm cold off");
            }
        }
        return flag;
    }


    public static boolean isIdsaEnabled() {
        return idsaEnabled;
    }


    /**
     * Treats the stored switch text as an integer bitmask and tests the bit at the enum's value.
     * For example, 5 (binary 101) is on for value 2 and off for value 1. A missing or unparsable
     * preference gives 0, so every switch reads off.
     */
    public static boolean isDeeplinkBootSwitchOn(
            DeeplinkBootSwitchType deeplinkBootSwitchType) {
        int bootState = 0;
        try {
            bootState = Integer
                    .parseInt(CupidPreferences.getInstance()
                            .getStringValue("deeplink_boot_sw"));
        } catch (NumberFormatException e) {
        }
        return 1 == (bootState >> deeplinkBootSwitchType.value() & 1);
    }


    public static String getEncodedDeviceInfo() {
        return encodedDeviceInfo;
    }


    public static void setCupidInfo(String info) {
        cupidInfo = info;
    }


    public static String getAdSwitchFlag() {
        return adSwitchFlag;
    }


    public static String getResolution() {
        return resolution;
    }


    public static String getExtraParam() {
        return extraParam;
    }

    public static String getPersonalizedAdSwitchClose() {
        return personalizedAdSwitchClose;
    }


    private static Map<String, Object> sdkExtraMap = new HashMap<>();

    /**
     * Splits value of "_" by key.
     *
     * @param key   a key of value
     * @param left  true for target value is on the left,
     *              false for target value is on the right
     * @return the float value
     */
    public static float getSplitFloat(String key, boolean left) {
        // Splits the extra-map entry on "_" and parses the first part for left or the second part
        // otherwise. For example, "0.5_0.8" gives 0.5 or 0.8. A missing entry or a missing second
        // part gives 0. A non-numeric part throws NumberFormatException to the caller.
        float result = 0.0F;
        Object kv = sdkExtraMap.get(key);
        if (kv == null) {
            return result;
        }
        String[] arr = objectToString(kv, "").split("_");
        if ((left) && (arr.length < 1))
        {
            return result;
        }
        if ((!left) && (arr.length < 2))
        {
            return result;
        }
        result = Float.parseFloat(arr[(!left ? 1 : 0)]);
        return result;
    }


    /**
     * Stores the caller's map itself, so later changes the caller makes are visible to
     * getSplitFloat.
     */
    public static void setSdkExtraMap(Map<String, Object> extraParams)
    {
        sdkExtraMap = extraParams;
    }


    public static Map<String, Object> getSdkExtraMap()
    {
        return sdkExtraMap;
    }


    public static int bitOr(int srcValue, int mask)
    {
        return srcValue | mask;
    }

    public static int combineBytes(int srcValue, int mask)
    {
        // Shift binds tighter than OR, so the mask lands in bits 8 to 15. For example, (0x10000,
        // 0x05) gives 0x10500.
        return srcValue | mask << 8;
    }

    public static int maskLowByte(int srcValue)
    {
        // Clears the low 8 bits. For example, 0x12345678 becomes 0x12345600.
        return srcValue & 0xFFFFFF00;
    }


    public static int maskLowWord(int srcValue)
    {
        // Clears the low 16 bits. For example, 0x12345678 becomes 0x12340000.
        return srcValue & 0xFFFF0000;
    }


    /**
     * Reverses deflateCompress: it Base64-decodes and then inflates in buffer-sized chunks until
     * the inflater reports finished. Corrupt compressed data returns "". Invalid Base64 throws out
     * of this method before the inflater is created. The output bytes are read in the platform
     * default charset.
     */
    public static String inflateDecompress(String str) {
        Logger.info("unCompressStr(): begin");
        String outputString = "";
        byte[] compressed = Base64.decode(str, Base64.NO_PADDING);
        Inflater decompressor = new Inflater();
        decompressor.setInput(compressed);
        // Create an expandable byte array to hold the decompressed data
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bufferSize);
        // Decompress the data
        byte[] buf = new byte[bufferSize];
        try {
            while (!decompressor.finished()) {
                int count = decompressor.inflate(buf);

                baos.write(buf, 0, count);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
            return "";
        } finally {
            decompressor.end();
        }

        Logger.info("unCompressStr(): end");
        outputString = baos.toString();
        return outputString;
    }

    /**
     * Returns "" for null or empty input. StringBuffer.reverse keeps surrogate pairs in order, so
     * characters outside the basic plane survive.
     */
    public static String reverseString(String str) {
        if (!AdsCommonUtils.isNotEmpty(str)) {
            return "";
        }
        return new StringBuffer(str).reverse().toString();
    }

    /**
     * Has no initializer here; the first static block assigns it 2048 before any method runs.
     */
    private static int bufferSize;


    public static String getMiAppStoreSupport()
    {
        String support = CupidPreferences.getInstance()
                .getStringValue(
                        "support_miappstore_directmailprovider");
        // Anything except exactly "true", including a missing preference, is reported as "false".
        if (!TextUtils.equals(support, "true"))
        {
            support = "false";
        }
        return support;
    }


    /**
     * Uses the same gate and lookup as queryVersionCode and also returns "" instead of null;
     * getCachedPackageVersion caches the result.
     */
    public static String queryPackageVersion() {
        if (!isPrivacyAllowed()) {
            return "";
        }
        String str = getVersionCode(AdsClient._context, "");
        if (null != str) {
            return str;
        }

        return "";
    }

    /** The next id of a request of the SDK (a splash, a boot screen request). */
    public static int nextRequestId() {
        // Atomic, so concurrent callers get distinct ids without a lock.
        return sequenceIndex.incrementAndGet();
    }

    /** Same as getSdAvailable. */
    public static int getAvailableSdMb() {
        return getSdAvailable();
    }

    /** Same as objectToFloat2. */
    public static float objectToFloat(Object value, float defaultValue) {
        return objectToFloat2(value, defaultValue);
    }

    /** The texts as a JSON array; empty for none. */
    public static JSONArray toJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String item : list) {
                array.put(item);
            }
        }
        return array;
    }

    /**
     * The parts of a separated text trimmed and joined again by the separator, so that "2, 15"
     * and "2,15" compare equal; "" for null.
     */
    public static String normalizeSplit(String text, String separator) {
        // Pattern.quote makes separators such as "." or "|" match literally, and the -1 limit
        // keeps trailing empty parts. For example, "a , ,b," gives "a,,b,".
        if (text == null) {
            return "";
        }
        String[] parts = text.split(Pattern.quote(separator), -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i].trim());
        }
        return sb.toString();
    }

    /** The handler the SDK's callbacks run on (the callback scheduler). */
    public static android.os.Handler getCupidHandler() {
        return ads.thread.ThreadManager.getCallbackScheduler();
    }

    /** The version of the gray-release config the requests carry ("gcv"); "" when none was set. */
    private static volatile String gcv = "";

    public static String getGcv() {
        return gcv;
    }

    /**
     * The client code ("y") of a request type when the caller gives none: the boot screen's
     * configuration code 504 for type 0, as SdkConfigManager requests it, and "" for others.
     */
    public static String getClientCode(int requestType) {
        return requestType == 0 ? "504" : "";
    }

    /**
     * The installed app of the package as a search item: its package, label, type (the install
     * time in ms) and version; null when it is not installed.
     */
    public static ads.model.SearchItemInfo getAppInfo(Context context, String packageName) {
        // Unlike getInstalledAppInfo, the name is not trimmed, the lookup flags are 0, and the
        // update-time field is left "".
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            String label = String.valueOf(info.applicationInfo.loadLabel(pm));
            return new ads.model.SearchItemInfo(packageName, label, String.valueOf(info.firstInstallTime), "",
                    String.valueOf(info.versionName));
        } catch (Exception e) {
            return null;
        }
    }

    /** The device part of the SDK's requests (same as buildDeviceInfoUrl). */
    public static String buildDeviceInfoString() {
        return buildDeviceInfoUrl();
    }

    /** The current time as the server counts it (see getServerTime). */
    public static long getCurrentTime() {
        return getServerTime();
    }

    /** The splash mode set by the app (setMode) as text; "2" turns the splash off. */
    public static String getSplashMode() {
        // Reports "-1" until setMode has been called.
        return String.valueOf(mode);
    }
}
