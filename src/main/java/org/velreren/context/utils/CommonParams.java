package org.velreren.context.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;

/**
 * The common query parameters every request to the content servers carries: the app (key,
 * version, platform), the device (os, model, qyid), the language and the signed-in user. The
 * user and version come from the {@link Provider} the app sets at start. Parameters already in a
 * URL are not added again; values are URL-encoded.
 *
 * <p>sign tells how much to add: 0 the base parameters only; any other value also the user and
 * security parameters.
 */
public final class CommonParams {

    /** The API version sent as api_v. */
    public static final String API_VERSION = "12.7";

    private static volatile Provider sProvider;

    /**
     * The service area of the client: 1 the mainland (the car build), other values overseas.
     */
    public static volatile int areaMode = 1;

    private CommonParams() {
    }

    /**
     * What the app knows that this class cannot find itself.
     */
    public interface Provider {

        /** The client version sent as app_v. */
        String getVersion();

        String getChannelCode(Context context);

        /** The signed-in user, or null. */
        UserParams getUserParams();

        /** More parameters for the given path, or null. */
        Map<String, String> getExtraParams(Context context, String path, int sign);

        String getStringForKey(Context context, int key);

        PlayerInfo getPlayerInfo();
    }

    /**
     * The signed-in user: id, cookie, login state ("1"/"0") and vip level.
     */
    public static class UserParams {
        public String uid = "";
        public String cookie = "";
        public String loginState = "0";
        public String vipLevel = "";
    }

    /**
     * Versions of the player parts: the ad engine and the ad SDK.
     */
    public static class PlayerInfo {
        public String cupVersion = "";
        public String adSdkVersion = "";
    }

    public static void setParamProvider(Provider provider) {
        sProvider = provider;
    }

    public static Provider getParamProvider() {
        return sProvider;
    }

    public static void setAppInfoProvider(Provider provider) {
        setParamProvider(provider);
    }

    public static String getApiVersion() {
        return API_VERSION;
    }

    /**
     * The content profile of the client, a JSON text the servers use to pick content variants,
     * encoded for a url's query as the device info's JSON is.
     */
    public static String getProfile(Context context) {
        return Uri.encode("{\"counter\":0,\"lang\":\"" + AppModeUtils.getLanguage() + "\",\"app_lm\":\""
                + AppModeUtils.getAppMode() + "\"}");
    }

    /**
     * The parameters requests are signed with: qyid, client version, platform and a request
     * time.
     */
    public static LinkedHashMap<String, String> getSecurityParams(Context context) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("qyid", QyContext.getQiyiId(context));
        params.put("app_v", version(context));
        params.put("platform", PlatformUtil.getPlatformCode(context));
        params.put("req_sn", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    private static String version(Context context) {
        Provider provider = sProvider;
        String v = provider != null ? provider.getVersion() : null;
        return TextUtils.isEmpty(v) ? QyContext.getClientVersion(context) : v;
    }

    /**
     * The base parameters: app, platform, device, qyid and language.
     */
    private static LinkedHashMap<String, String> baseParams(Context context) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_k", PlatformUtil.getAppKey(context));
        params.put("app_v", version(context));
        params.put("app_t", "0");
        params.put("platform_id", PlatformUtil.getPlatformId(context));
        params.put("dev_os", Build.VERSION.RELEASE);
        params.put("dev_ua", Build.MODEL);
        params.put("qyid", QyContext.getQiyiId(context));
        params.put("api_v", API_VERSION);
        params.put("app_lm", AppModeUtils.getAppMode());
        params.put("lang", AppModeUtils.getLanguage());
        return params;
    }

    private static LinkedHashMap<String, String> allParams(Context context, String url, int sign) {
        LinkedHashMap<String, String> params = baseParams(context);
        if (sign != 0) {
            Provider provider = sProvider;
            UserParams user = provider != null ? provider.getUserParams() : null;
            if (user != null) {
                params.put("psp_uid", user.uid);
                params.put("psp_cki", user.cookie);
                params.put("psp_status", user.loginState);
                params.put("psp_vip", user.vipLevel);
            }
            params.put("secure_p", "GPad");
            params.put("secure_v", "1");
            params.put("req_sn", String.valueOf(System.currentTimeMillis()));
            if (provider != null) {
                Map<String, String> extra = provider.getExtraParams(context, pathOf(url), sign);
                if (extra != null) {
                    params.putAll(extra);
                }
            }
        }
        return params;
    }

    private static String pathOf(String url) {
        if (url == null) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        return path != null ? path : "";
    }

    /**
     * Adds the parameters to the URL, leaving out those it already has and the excluded keys.
     */
    private static String append(String url, Map<String, String> params, String... excluded) {
        if (url == null) {
            url = "";
        }
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.indexOf('?') >= 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key = e.getKey();
            if (isExcluded(key, excluded) || hasParam(url, key)) {
                continue;
            }
            if (!hasQuery) {
                sb.append('?');
                hasQuery = true;
            } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            sb.append(key).append('=').append(Uri.encode(e.getValue() != null ? e.getValue() : ""));
        }
        return sb.toString();
    }

    private static boolean isExcluded(String key, String... excluded) {
        if (excluded != null) {
            for (String ex : excluded) {
                if (key.equals(ex)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasParam(String url, String key) {
        int q = url.indexOf('?');
        if (q < 0) {
            return false;
        }
        String query = "&" + url.substring(q + 1);
        return query.contains("&" + key + "=");
    }

    public static String appendCommonParams(String url, Context context, int sign, String... excluded) {
        return append(url, allParams(context, url, sign), excluded);
    }

    /**
     * Same as appendCommonParams(url, context, sign), for callers that pass the context first.
     */
    public static String appendCommonParams(Context context, String url, int sign) {
        return appendCommonParams(url, context, sign);
    }

    /**
     * Appends the common parameters of the application context, unsigned.
     */
    public static StringBuilder appendCommonParams(StringBuilder url) {
        return appendCommonParams(url, QyContext.getAppContext(), 0);
    }

    public static StringBuilder appendCommonParams(StringBuilder url, Context context, int sign) {
        String result = appendCommonParams(url != null ? url.toString() : "", context, sign);
        if (url == null) {
            return new StringBuilder(result);
        }
        url.setLength(0);
        url.append(result);
        return url;
    }

    public static StringBuffer addCommonParams(StringBuffer url, Context context, int sign) {
        String result = appendCommonParams(url != null ? url.toString() : "", context, sign);
        if (url == null) {
            return new StringBuffer(result);
        }
        url.setLength(0);
        url.append(result);
        return url;
    }

    public static String addCommonParams(Context context, String url, int sign) {
        return appendCommonParams(url, context, sign);
    }

    public static String buildCommonParams(Context context, String url, int sign) {
        return appendCommonParams(url, context, sign);
    }

    public static String buildUrl(Context context, String url, int sign) {
        return appendCommonParams(url, context, sign);
    }

    public static String appendParams(String url, Context context, int sign) {
        return appendCommonParams(url, context, sign);
    }

    public static StringBuilder appendBaseParams(StringBuilder url, Context context, int sign) {
        String result = append(url != null ? url.toString() : "", baseParams(context));
        if (url == null) {
            return new StringBuilder(result);
        }
        url.setLength(0);
        url.append(result);
        return url;
    }

    /**
     * Adds one parameter, replacing nothing: a URL that has the key keeps its value.
     */
    public static String appendParam(String url, String key, String value) {
        Map<String, String> one = new LinkedHashMap<>();
        one.put(key, value);
        return append(url, one);
    }

    /**
     * Adds the security parameters that sign the request.
     */
    public static String appendSignature(Context context, String url, int sign) {
        return append(url, getSecurityParams(context));
    }
}
