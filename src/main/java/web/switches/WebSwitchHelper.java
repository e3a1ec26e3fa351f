/*
 * Static accessors for webview settings. Most getters read a remote switch value by sub key from
 * one of three groups: m_qiyi_webview, webview or common_resource. Each lookup is logged. The
 * getter then returns the value raw, parses it as an integer with a fallback, or compares it with
 * "0" or "1". The TV cookie migration flag and the web tauth cookie come from local preferences in
 * the apm_policy file instead.
 */
package web.switches;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import app.switches.SwitchCenter;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import app.logging.Logger2;

public class WebSwitchHelper {

    /**
     * Reads false until markTvCookieMigrated has stored true under the same key and file.
     */
    public static boolean isTvCookieMigrated(Context context) {
        return SharedPreferencesFactory.get(context, "webview_migrate_tv_cookie", false, "apm_policy");
    }

    public static void markTvCookieMigrated(Context context) {
        SharedPreferencesFactory.set(context, "webview_migrate_tv_cookie", true, "apm_policy");
    }

    public static String getWebTauthCookie() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "webViewTauthCookie", "", "apm_policy");
    }

    /**
     * Gives the default for null, empty or non-numeric text and swallows the parse error. For
     * example "42" gives 42, while "4x" or "" give the default.
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        int value = defaultValue;
        try {
            if (!TextUtils.isEmpty(text))
                value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * A missing or non-integer switch value gives 0, and "1" gives 1.
     */
    public static int getPreCacheOnDemand() {
        return parseIntOrDefault(optWebviewSwitch("pre_cache_on_demand"), 0);
    }

    /**
     * 是否开启webview计时
     */
    public static String getWebviewTimingSwitch() {
        // Returned raw, as the switch query gives it, so callers parse it themselves.
        return optWebviewSwitch("webview_timing");
    }

    /**
     * 是否开启4G下载下开关
     */
    public static int get4gDownloadSwitch() {
        return parseIntOrDefault(optWebviewSwitch("m_qiyi_web_res_4gdownload"), 0);
    }

    public static String getWakeWhiteList(){
        return optWebviewSwitch("web_wake_while_list");
    }

    /**
     * True only when the value is exactly "0". A missing value or any other text gives false, and
     * the other "0" checks below follow the same rule.
     */
    public static boolean isPingbackQosDisabled() {
        return "0".equals(optWebviewValue("web_pingback_qos_enable"));
    }

    public static boolean isPreloadTemplateEnabled() {
        // True only for exactly "1". A missing value or any other text gives false, and the other
        // "1" checks below follow the same rule.
        return "1".equals(optWebviewValue("web_preload_template_enable"));
    }

    public static boolean isJssdkHotfixOpen() {
        return "1".equals(optWebviewValue("web_jssdk_hotfix_open"));
    }

    public static boolean isLoginReloadDisabled() {
        return "0".equals(optWebviewValue("web_login_reload"));
    }

    public static boolean isRegisterSecurityCheckDisabled() {
        return "0".equals(optWebviewValue("web_register_business_check_security"));
    }

    public static boolean isSwInterceptDisabled() {
        return "0".equals(optWebviewValue("web_sw_intercept"));
    }

    public static boolean isNativeWidgetDisabled() {
        return "0".equals(optWebviewValue("web_support_native_widget"));
    }

    public static boolean isSamsungClickOpen() {
        return "1".equals(optWebviewValue("web_samsung_click_open"));
    }

    public static boolean isWebviewJsLogEnabled() {
        return "1".equals(optWebviewValue("webview_js_log"));
    }

    /**
     * Reads the sub key from the m_qiyi_webview group and logs the key with the value found.
     */
    private static String optWebviewSwitch(String subKey) {
        SingletonProvider.getInstance().getDefaultConfig();
        String value = SwitchCenter.getSwitchQuery().getValue("m_qiyi_webview", subKey);
        Logger2.log("WebFusionSwitchHelper", "optValueForSwitchKey : subKey=" + subKey + " ,value=" + value);
        return value;
    }

    /**
     * Same lookup and logging against the common_resource group; only getExternalUrlSecurity reads
     * from it.
     */
    private static String optCommonResource(String subKey) {
        String value = SwitchCenter.getSwitchQuery().getValue("common_resource", subKey);
        Logger2.log("WebFusionSwitchHelper", "optValueFromCommonResource : subKey=" + subKey + " ,value=" + value);
        return value;
    }

    /**
     * Same lookup and logging against the webview group, used by every boolean check in this class
     * and by most of the string getters.
     */
    private static String optWebviewValue(String subKey) {
        String value = SwitchCenter.getSwitchQuery().getValue("webview", subKey);
        Logger2.log("WebFusionSwitchHelper", "optValueFromWebview : subKey=" + subKey + " ,value=" + value);
        return value;
    }

    /**
     * 是否开启webview通用hook
     */
    public static String getCommonHook() {
        return optWebviewValue("webview_common_hook");
    }

    public static String getDeeplinkBlackList() {
        return optWebviewValue("web_deeplink_black_list");
    }

    public static String getAdDownloadTimes() {
        return optWebviewSwitch("adDownloadTimes");
    }

    public static String getExternalUrlSecurity() {
        return optCommonResource("external_url_security");
    }

    public static String getFmpHostWhite() {
        return optWebviewValue("web_fmp_host_white");
    }

    public static double getFmpTimingRate() {
        return StringUtils2.parseDoubleOrDefault(optWebviewValue("web_fmp_timing_rate"), 0.0);
    }

    public static String getGeoPermissionBlackList() {
        return optWebviewValue("web_geo_permission_black_list");
    }

    public static String getHttpSchemeReplaceBlackList() {
        return optWebviewValue("web_http_scheme_replace_black_list");
    }

    public static int getMaxLoadTime() {
        // The other integer switches in this class fall back to 0, but this one falls back to
        // 3600000.
        return parseIntOrDefault(optWebviewValue("web_max_load_time"), 3600000);
    }

    public static String getNativeApiBlackList() {
        return optWebviewSwitch("native_api_black_list_new");
    }

    public static String getNativeApiWhiteList() {
        return optWebviewSwitch("native_api_white_list_new");
    }

    public static int getOfflineDownloadMaxSize() {
        return parseIntOrDefault(optWebviewValue("web_offline_download_max_size"), 0);
    }

    public static String getParseUrlQycParams() {
        return optWebviewValue("web_parse_url_qyc_params");
    }

    public static String getPermissionRequestConfig() {
        return optWebviewValue("web_permission_request_config");
    }

    public static String getRefreshSupportList() {
        return optWebviewValue("web_support_refresh_list");
    }

    public static String getApmMonitorConfig() {
        return optWebviewValue("web_apm_monitor_config");
    }

    public static String getConvertNativeVideo() {
        return optWebviewSwitch("web_convert_native_video");
    }

    public static String getFailRetry() {
        return optWebviewSwitch("web_fail_retry");
    }

    public static String getLoadUrlList() {
        return optWebviewSwitch("web_load_url_list");
    }

    public static String getTimingHost() {
        return optWebviewSwitch("web_timing_host");
    }

    public static String getTimingRate() {
        return optWebviewSwitch("web_timing_rate");
    }

    public static String getTimingUrl() {
        return optWebviewSwitch("web_timing_url");
    }

    public static int getImgSuffixSwitch() {
        return parseIntOrDefault(optWebviewSwitch("add_img_suffix"), 0);
    }

    public static String getChannelBlackList() {
        return optWebviewSwitch("channel_black_list");
    }

    public static int getLazyShowSwitch() {
        return parseIntOrDefault(optWebviewSwitch("lazy_show"), 0);
    }
}
