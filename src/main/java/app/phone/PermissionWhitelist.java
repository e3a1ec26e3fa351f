/*
 * Decides whether a WebView permission request's origin is on a whitelist, read as a JSON array of
 * url and allAllow entries. When the switch config is empty, a built-in one-entry list is used
 * instead.
 */
package app.phone;

import android.net.Uri;
import android.webkit.PermissionRequest;

import org.velreren.basecard.common.utils.StringUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

import web.switches.WebSwitchHelper;

/**
 * web权限白名单列表
 */
public class PermissionWhitelist {

    public static boolean isWhitelisted(boolean checkTotalAllow, PermissionRequest request) {
        try {
            if (request == null || request.getOrigin() == null) {
                return false;
            }

            String config = WebSwitchHelper.getPermissionRequestConfig();
            if (StringUtils2.isEmpty(config)) {
                config = "[{\"url\":\"https://miniprogram-kyc.tencentcloudapi.com\",\"allAllow\":false}]";
            }
            JSONArray arr = new JSONArray(config);
            if (arr.length() <= 0) {
                return false;
            }

            int len = arr.length();
            for (int i = 0; i < len; ++i) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                String url = obj.optString("url");
                boolean allAllow = obj.optBoolean("allAllow");
                // With checkTotalAllow true, an origin match is enough; with it false, the
                // matching entry must also have allAllow set. Any exception, including invalid
                // JSON, gives false.
                if (StringUtils2.isNotEmpty(url) && matchesOrigin(request.getOrigin(), url) &&
                        (checkTotalAllow || allAllow)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean matchesOrigin(Uri origin, String url) {
        // An entry without a host, such as a bare domain, is compared whole against the origin
        // host. Otherwise the host, the scheme if the entry has one, and the port must all match;
        // a missing port reads as -1, so an entry without a port matches only an origin without
        // one.
        Uri allowed = Uri.parse(url.trim());
        String allowedHost = allowed.getHost();
        if (allowedHost == null) {
            return url.trim().equalsIgnoreCase(origin.getHost());
        }
        return allowedHost.equalsIgnoreCase(origin.getHost())
                && (allowed.getScheme() == null || allowed.getScheme().equalsIgnoreCase(origin.getScheme()))
                && allowed.getPort() == origin.getPort();
    }
}
