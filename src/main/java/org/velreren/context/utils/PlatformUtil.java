package org.velreren.context.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.context.QyContext;

/**
 * The platform this build reports to the servers: the platform code (p1, "pf_p_p1"), the app key,
 * the client and channel ids and the device kind. Values come from the providers added at start;
 * the first provider that answers wins, else the defaults of the car build are used.
 *
 * <p>The one-letter methods are the short forms some callers use; each says what it is.
 */
public final class PlatformUtil {

    /** The platform code of the car build: pf 7, p 72, p1 105. */
    public static final String DEFAULT_PLATFORM_CODE = "7_72_105";
    /** The platform id of the car build; the same three parts. */
    public static final String DEFAULT_PLATFORM_ID = "7_72_105";

    private static final List<PlatformProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private PlatformUtil() {
    }

    /**
     * What a build or SDK host knows about its platform; a method returning null leaves the value
     * to the next provider or the default.
     */
    public interface PlatformProvider {

        default String getPlatformCode() {
            return null;
        }

        default String getAppKey() {
            return null;
        }

        default String getPlatformId() {
            return null;
        }

        default String getClientCode() {
            return null;
        }

        default String getChannelId() {
            return null;
        }

        default String getPlatformType() {
            return null;
        }

        default String getBossPlatform() {
            return null;
        }

        default String getQcTag() {
            return null;
        }

        default String getBusinessType() {
            return null;
        }

        default String getSecurePlatform() {
            return null;
        }
    }

    private interface Getter {
        String get(PlatformProvider provider);
    }

    public static void addProvider(PlatformProvider provider) {
        if (provider != null && !PROVIDERS.contains(provider)) {
            PROVIDERS.add(provider);
        }
    }

    private static String value(Getter getter, String defaultValue) {
        for (PlatformProvider provider : PROVIDERS) {
            String v = getter.get(provider);
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return defaultValue;
    }

    /**
     * The platform code "pf_p_p1".
     */
    public static String getPlatformCode(Context context) {
        return value(PlatformProvider::getPlatformCode, DEFAULT_PLATFORM_CODE);
    }

    public static String getVersionCode(Context context) {
        return getPlatformCode(context);
    }

    public static String getPlatformP1(Context context) {
        return getPlatformCode(context);
    }

    /**
     * The platform code split into pf, p and p1; missing parts are "".
     */
    public static String[] getVersionParts(Context context) {
        String[] parts = getPlatformCode(context).split("_");
        String[] result = new String[] {"", "", ""};
        for (int i = 0; i < result.length && i < parts.length; i++) {
            result[i] = parts[i];
        }
        return result;
    }

    /**
     * The app key (mkey) sent as "platform" or "app_k"; the channel key of this build.
     */
    public static String getAppKey(Context context) {
        return value(PlatformProvider::getAppKey, QyContext.getAppChannelKey());
    }

    public static String getPlatformId(Context context) {
        return value(PlatformProvider::getPlatformId, DEFAULT_PLATFORM_ID);
    }

    public static String getChannelId(Context context) {
        return value(PlatformProvider::getChannelId, getVersionParts(context)[2]);
    }

    public static String getClientCode(Context context) {
        return value(PlatformProvider::getClientCode, "");
    }

    public static String getPlatformType() {
        return value(PlatformProvider::getPlatformType, "");
    }

    public static String getPlatformType(Context context) {
        return getPlatformType();
    }

    public static String getBossPlatform(Context context) {
        return value(PlatformProvider::getBossPlatform, "");
    }

    public static String getQcTag(Context context) {
        return value(PlatformProvider::getQcTag, "");
    }

    public static String getBusinessType(Context context) {
        return value(PlatformProvider::getBusinessType, "");
    }

    public static String getSecurePlatform(Context context) {
        return value(PlatformProvider::getSecurePlatform, getPlatformCode(context));
    }

    /**
     * The product id: the qyid-style platform id used by older requests.
     */
    public static String getQypid(Context context) {
        return getPlatformId(context);
    }

    public static String getLegacyProductId(Context context) {
        return getPlatformId(context);
    }

    /**
     * The headers that carry the platform with each request.
     */
    public static Map<String, String> getPlatformHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("platform", getPlatformCode(context));
        headers.put("app_k", getAppKey(context));
        return headers;
    }

    /**
     * The parameters a request is signed with: platform, app key and client version.
     */
    public static Map<String, String> getSignatureParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", getPlatformCode(context));
        params.put("app_k", getAppKey(context));
        params.put("app_v", QyContext.getClientVersion(context));
        return params;
    }

    public static String getDeviceName(Context context) {
        String model = Build.MODEL;
        return model != null ? model : "";
    }

    public static String getDeviceNameLower(Context context) {
        return getDeviceName(context).toLowerCase();
    }

    /**
     * A large screen (sw600dp and up).
     */
    public static boolean isHdDevice(Context context) {
        Context ctx = context != null ? context : QyContext.getAppContext();
        if (ctx == null) {
            return false;
        }
        int layout = ctx.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        return isHdDevice(QyContext.getAppContext());
    }

    /**
     * The pad client build; the car build is not one.
     */
    public static boolean isGpadClient() {
        return false;
    }

    public static boolean isGpad() {
        return isGpadClient();
    }

    public static boolean isGpadPlatform() {
        return isGpadClient();
    }

    /**
     * The phone client build; the car build is not one.
     */
    public static boolean isGphoneClient() {
        return false;
    }

    public static boolean isGphone() {
        return isGphoneClient();
    }

    /**
     * The international client build; the car build is not one.
     */
    public static boolean isGplayClient() {
        return false;
    }

    /** Same as {@link #getAppKey(Context)}. */
    public static String c(Context context) {
        return getAppKey(context);
    }

    /** Same as {@link #getPlatformCode(Context)}. */
    public static String l(Context context) {
        return getPlatformCode(context);
    }

    /** Same as {@link #getPlatformId(Context)}. */
    public static String m(Context context) {
        return getPlatformId(context);
    }

    /** Same as {@link #isGpadClient()}. */
    public static boolean p() {
        return isGpadClient();
    }
}
