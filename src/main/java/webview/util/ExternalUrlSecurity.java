/*
 * Decides whether a URL is sent through a confirmation page. The config is JSON from a web switch,
 * or from a local JSON file when the switch is empty, and holds confirm_page_url with a
 * {{PLACEHOLDER_URL}} marker plus a bypass_hosts list. wrapUrl rereads the config on each call and
 * puts the encoded URL into the marker unless the host is bypassed. getConfirmPageUrl caches the
 * page URL with the marker removed.
 */
package webview.util;

import org.velreren.basecard.common.utils.StringUtils2;

import app.webview.log.WebLog;
import app.error.ErrorReporter;
import app.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import web.switches.WebSwitchHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExternalUrlSecurity {

    public static String wrapUrl(String originalUrl) {
        String urlWrapperConfig = WebSwitchHelper.getExternalUrlSecurity();
        if (StringUtils2.isEmpty(urlWrapperConfig)) {
            urlWrapperConfig = FileUtils.readText(QyContext.getAppContext(),
                    "webview_external_url_security.json");
        }

        try {
            SecurityConfig config = new SecurityConfig();
            JSONObject jsonConfig = new JSONObject(urlWrapperConfig);
            config.confirmPageUrl = jsonConfig.getString("confirm_page_url");
            config.bypassHosts = parseStringArray(jsonConfig.getJSONArray("bypass_hosts"));

            // Wrapping needs a non-empty page URL and a host outside the bypass list; URLEncoder
            // form-encodes the whole URL, so a?b=c goes in as a%3Fb%3Dc and spaces become +.
            if (StringUtils2.isNotEmpty(config.confirmPageUrl)
                    && !config.matchesBypassHost(originalUrl)) {
                String encodedOriginalUrl = "";
                try {
                    encodedOriginalUrl = URLEncoder.encode(originalUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    WebLog.warn("ExternalUrlSecurityUtils",
                            "failed to encode url: ", originalUrl);
                }

                return config.confirmPageUrl.replace(
                        "{{PLACEHOLDER_URL}}", encodedOriginalUrl);
            }
        } catch (JSONException e) {
            // Any JSON problem, such as a missing key or an unparsable config, leaves the URL
            // unwrapped.
            WebLog.warn("ExternalUrlSecurityUtils",
                    "failed to parse config: ", urlWrapperConfig);
        }

        return originalUrl;
    }

    /**
     * Empty means not loaded yet, so getConfirmPageUrl rereads the config on each call until it
     * gets a non-empty value.
     */
    private static String cachedConfirmUrl = "";

    public static String getConfirmPageUrl() {
        if(StringUtils2.isEmpty(cachedConfirmUrl)) {
            try {
                String urlWrapperConfig = WebSwitchHelper.getExternalUrlSecurity();
                if(StringUtils2.isEmpty(urlWrapperConfig)) {
                    urlWrapperConfig = FileUtils.readText(QyContext.getAppContext(),
                            "webview_external_url_security.json");
                }
                JSONObject jsonConfig = new JSONObject(urlWrapperConfig);
                cachedConfirmUrl = jsonConfig.getString("confirm_page_url");
                // Drops the marker, leaving the bare confirmation page URL.
                cachedConfirmUrl = cachedConfirmUrl.replace("{{PLACEHOLDER_URL}}", "");
            } catch (Exception e) {
                // The failure is reported, and the cached value stays empty for this call.
                ErrorReporter.report(e);
            }
        }
        return cachedConfirmUrl;
    }

    private static List<String> parseStringArray(JSONArray jsonArray) throws JSONException {
        List<String> result = new ArrayList<>();
        // A null array yields an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                result.add(jsonArray.getString(i));
            }
        }
        return result;
    }

    private static class SecurityConfig {
        private List<String> bypassHosts;
        private String confirmPageUrl;

        boolean matchesBypassHost(String originalUrl) {
            String originalHost = StringUtils2.getHost(originalUrl);
            // A URL with no host is never treated as bypassed.
            if (!StringUtils2.isNotEmpty(originalHost)) return false;
            Iterator<String> iterator = bypassHosts.iterator();
            while (iterator.hasNext()) {
                String bypassHost = iterator.next();
                boolean isMatched;
                // a leading dot matches the host and all of its subdomains
                if (bypassHost.startsWith(".")) {
                        isMatched = originalHost.endsWith(bypassHost);
                } else {
                    isMatched = originalHost.equals(bypassHost);
                }

                if (isMatched) {
                    return true;
                }
            }

            return false;
        }
    }
}
