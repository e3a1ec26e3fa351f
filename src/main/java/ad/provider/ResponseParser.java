/*
 * Parses an ad response's JSON body into an AdResponse and, when the context asks for it, stores
 * server-sent configuration for later requests. GLOBAL_CONFIG and INSTALL_INFO return a response
 * without the JSON object, and GLOBAL_CONFIG also passes the body to ApkInstallManager. Other
 * types fill the SdkContext with request ids, network and error text. When isParseConfig is true,
 * they also update TrackerConfig URLs, timeouts and tokens, device prefs and ADN config.
 */
package ad.provider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.banner.BannerAdState;
import ad.info.AdResponse;
import ad.info.SdkContext;
import app.ad3.AdSharedPrefs;
import app.ads2.AdsConfig;
import app.adn.AdnConfigManager;
import app.context.AppContext;
import app.install2.ApkInstallManager;
import com.norvabex.sspsdk.constant.AdType;

/**
 * 请求结果的解析类
 */

public class ResponseParser {

    /**
     * Static, so one banner state is shared by all callers until clearConfig or setConfig replaces
     * it.
     */
    private static BannerAdState activeConfig;

    /**
     * Invalid JSON throws JSONException to the caller, where AdProvider.handleResponse treats it
     * as a parse failure.
     */
    static AdResponse parseResponse(final String data, final SdkContext context) throws JSONException {
        JSONObject object = new JSONObject(data);

        if (AdType.GLOBAL_CONFIG.equals(context.getAdType())) {
            ApkInstallManager.getInstance().parseApkConfig(object);
            return new AdResponse(context, null);
        }

        if (AdType.INSTALL_INFO.equals(context.getAdType()))
            return new AdResponse(context, null);

        AdResponse resp = new AdResponse(context, object);

        context.setRequestId(object.optString("requestId"));
        context.setVideoEventId(object.optString("videoEventId"));
        context.setNetwork(object.optInt("network", 0));
        context.setErrorMessage(object.optString("errMsg", ""));
        JSONObject thirdUid = object.optJSONObject("third_uid");
        if (thirdUid != null) {
            String weid = thirdUid.optString("weid");
            context.setWeid(weid);
        }

        if (context.isParseConfig()) {
            // ims and ck are the values buildRequestUrl and requestAd send back on later requests.
            TrackerConfig.setDims(object.optString("ims").trim());
            TrackerConfig.setDck(object.optString("ck").trim());
            TrackerConfig.saveTimeouts(object.optJSONArray("reqTimeouts"));

            JSONObject urlConfig = object.optJSONObject("urlConfig");
            if (urlConfig != null) {
                JSONArray ary = urlConfig.optJSONArray("mixer");
                // Only the first entry of each array is kept; an absent or empty array leaves the
                // stored URL unchanged.
                if (ary != null && ary.length() > 0) {
                    TrackerConfig.setMixerUrl(ary.optString(0));
                }

                ary = urlConfig.optJSONArray("pingback");
                if (ary != null && ary.length() > 0) {
                    TrackerConfig.setPingbackUrl(ary.optString(0));
                }

                TrackerConfig.setEtxUrl(urlConfig.optString("adxTracking"));
                TrackerConfig.setTrack2Url(urlConfig.optString("cupidTracking"));
                TrackerConfig.setDspTrackUrl(urlConfig.optString("qilinTracking"));
                TrackerConfig.persistDspUrl(urlConfig.optString("realtimeMixer"));
            }

            // dev 字段
            JSONObject gConfig = object.optJSONObject("globalConfig");
            if (gConfig != null && gConfig.length() != 0) {
                Map<String, String> devMap = new HashMap<>(3);
                devMap.put("ccm", gConfig.optString("ccm"));
                devMap.put("acm", gConfig.optString("acm"));
                devMap.put("qcm", gConfig.optString("qcm"));
                devMap.put("rao", gConfig.optString("rao"));
                AdSharedPrefs.getInstance(AppContext.getContext()).putDevValues(devMap);

                // 设置风控时间
                TrackerConfig.setTimeoutSeconds(gConfig.optInt("riskTime", 600));
            }

            if (thirdUid != null) {
                String qyid = thirdUid.optString("qyid");
                AdsConfig.setQyid(qyid);
            }

            if ((AdType.REWARD.equals(context.getAdType()) ||
                    AdType.INTERSTITIAL.equals(context.getAdType()))
                    && object.has("sbp") || object.has("adnData")) {
                AdnConfigManager.getInstance().updateConfig3(object.optString("adnData"));
            }
        }

        return resp;
    }

    public static void clearConfig() {
        ResponseParser.activeConfig = null;
    }

    public static void setConfig(BannerAdState adt) {
        ResponseParser.activeConfig = adt;
    }

    public static BannerAdState getConfig() {
        return ResponseParser.activeConfig;
    }

}
