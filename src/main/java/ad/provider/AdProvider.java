/*
 * Builds and sends one ad request, then turns its result into listener callbacks and tracking
 * reports. A caller sets slot, type, listener and options through Builder and then calls
 * requestAd. requestAd builds a query string in buildRequestUrl from device, configuration and
 * slot data, may attach a JSON body, and hands the request to the shared HttpClient with this
 * object as listener. HttpClient then calls onError or onSuccess. Both paths report through
 * reportRequest and update the failure count kept in TrackerConfig, and successful bodies are
 * parsed by ResponseParser inside handleResponse.
 */
package ad.provider;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.constant.AdType;
import com.norvabex.sspsdk.constant.AdnSlot;
import com.norvabex.sspsdk.feedback.FeedbackLogger;
import com.norvabex.sspsdk.tracking.TrackingEvent;

import app.scanner.DeviceInfo;
import app.scanner.SimulatorDetector;

import app.adn.AdnConfigManager;
import app.ad3.AdSharedPrefs;
import app.ads2.AdsConfig;
import app.context.AppContext;
import app.logging.Logger2;
import common.ViewUtils;
import app.ssp.util.SspUtils;

import ad.event.AdEventData;
import ad.event.PingbackManager;
import ad.event.TrackingSender;
import ad.info.AdResponse;
import ad.info.SdkContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http4.AdRequest;
import app.http4.HttpClient;
import app.http4.HttpRequest2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求Ad的统一入口
 * 整理请求参数，封装SDK Url
 */
public class AdProvider implements AdRequest {

    private QyAdSlot adSlot = null;
    private AdType adType = null;
    /**
     * Added into the ys parameter. For banners, 0 requests one ad, and 100 makes reportRequest
     * send the slot's ad count as rqc.
     */
    private int slotIndex = 0;
    /**
     * Holds Builder.adUrlParam, the encoded slot parameter. It is used as the HTTP session key, as
     * the request id and encryption input in buildRequestUrl, and inside each SdkContext.
     */
    private String sessionKey = "";
    /**
     * Set only in requestAd when useAdnToken is true, from the first element of the ADN token
     * pair; otherwise it stays null and is sent as the event detail in reportRequest.
     */
    private String sessionId;
    private String extraParams = "";
    /**
     * When true, requestAd fetches an ADN token and puts it in the JSON body, which switches the
     * request to POST.
     */
    private boolean useAdnToken = false;
    private AdListener callback = null;
    /**
     * Null means requestAd replaces it with TrackerConfig.getTimeouts() on first use, and the
     * instance keeps that array afterwards.
     */
    private int[] timeouts = null; // 超时设置

    /**
     * Copies Builder state without checks, which is why requestAd validates slot, callback and
     * type before use.
     */
    private AdProvider(Builder builder){
        this.adSlot = builder.adSlot;
        this.callback = builder.callback;
        this.sessionKey = builder.adUrlParam;
        this.adType = builder.adType;
        this.extraParams = builder.extraParams;

        this.timeouts = builder.timeouts;

        this.slotIndex = builder.slotIndex;
        this.useAdnToken = builder.useAdnToken;
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * Called by HttpClient when the request fails. A fresh SdkContext with a new session id is
     * built for reporting. The order is listener first, then tracking, then the TrackerConfig
     * failure count.
     */
    @Override
    public void onError(int errorCode, RequestStat stat) {
        // 创建SDK Context
        SdkContext sdkContext = new SdkContext(adSlot.getSlotParam(), sessionKey, ViewUtils.generateSessionId());
        Logger2.info("ssp_AdProvider", "request error！ code: ", errorCode,
                ", duration: ", stat.duration);
        TrackingEvent status;
        String trackingExtra = "";
        String message = "";
        String extraInfo = "";
        int errorStatus = 1;

        // Code -4 is reported as an HTTP timeout and any other code as a generic HTTP error; both
        // give listener status 1. For example, -4 gives source http_time_out_-4 and 500 gives
        // http_error_500.
        if (-4 == errorCode) {
            status = TrackingEvent.HTTP_TIMEOUT;
            message = "http time out";
            trackingExtra = "http_time_out_" + errorCode;
            extraInfo = "http_time_out null";
            errorStatus = 1;
        } else {
            message = "http error";
            status = TrackingEvent.HTTP_ERROR;
            trackingExtra = "http_error_" + errorCode;
            extraInfo = "http_error null";
            errorStatus = 1;
        }

        // 错误回调
        notifyError(errorStatus, message);

        // 失败上报
        reportRequest(status, trackingExtra, stat, null, sdkContext, extraInfo);

        // 记录失败
        TrackerConfig.recordFailure();
    }

    /**
     * Parses with async set to true, then resets the failure count for any HTTP success, whatever
     * outcome handleResponse reported to the listener.
     */
    @Override
    public void onSuccess(String content, RequestStat stat) {
        Logger2.info("ssp_AdProvider", content);
        handleResponse(content, stat, true);
        TrackerConfig.resetFailureCount();
    }

    /**
     * Must follow build(). A missing slot, callback or type gives listener error 6, and nothing is
     * sent.
     */
    public void requestAd(){
        if(adSlot == null || callback == null || adType == null){
            // 请求参数有误
            notifyError(6, "QyAdSlot or callback is null ");
            Logger2.info("ssp_AdProvider", "requestAd no build!");
            return;
        }

        Logger2.info("ssp_AdProvider", "codeId:", adSlot.getCodeId(), ",vc:", 2025030719);
        // 生成Url
        if (adType.equals(AdType.INTERSTITIAL)) {
            // Interstitial slots update their request index and scene before the URL is built,
            // because buildRequestUrl reads rix, pt and si from the slot for this type.
            adSlot.prepareRequestIndex();
            adSlot.prepareSceneInfo();
        }
        // canTrack chooses both the encrypted query form in buildRequestUrl and whether the HTTP
        // request may be retried.
        final boolean encrypt = AdsConfig.canTrack;
        String url = buildRequestUrl(adType, adSlot, sessionKey, extraParams, encrypt, slotIndex);
        if (timeouts == null) {
            timeouts = TrackerConfig.getTimeouts();
        }
        // The request starts as GET; the block below may turn it into a POST with a JSON body.
        HttpRequest2 request = new HttpRequest2.HttpRequestBuilder().setMethod("GET").setTimeouts(timeouts).setUrl(url).setRetryable(encrypt).setSessionKey(sessionKey).setListener(this).build();

        try {
            JSONObject object = new JSONObject();
            // The ck value stored by ResponseParser from an earlier response with config parsing
            // enabled.
            String dck = TrackerConfig.getDck();

            if (!TextUtils.isEmpty(dck))
                object.putOpt("ck", dck);

            if (useAdnToken) {
                List<AdnSlot> limitInfoList = buildLimitInfoList();
                // The first element is kept as sessionId for reporting. The second element, when
                // present, is the token object placed in the body.
                Pair<String, JSONObject> adnTokenPair = AdnConfigManager.getInstance().getAdnToken3(limitInfoList);
                this.sessionId = adnTokenPair.first;
                Logger2.info("ssp_AdProvider", adnTokenPair);
                if (adnTokenPair.second != null) {
                    object.putOpt("adnToken", adnTokenPair.second);
                }
            }

            // Only a non-empty body changes the method, so with no ck and no token only the GET
            // query is sent.
            if (object.length() > 0) {
                request.setBody(SspUtils.toUtf8Bytes(object.toString()));
                request.setContentType("application/json; charset=UTF-8");
                request.setMethod("POST");
            }
        } catch (JSONException e) {
            Logger2.error("ssp_sdk", "request url.", e);
        }

        // The result arrives later in onError or onSuccess on this same instance.
        HttpClient.getInstance().execute(request);
    }

    /**
     * Collects parameters into a map and serialises them as a query string on TrackerConfig's
     * mixer URL. AdsConfig.isQcId() picks one of two parameter sets, and adType adds per-type
     * keys. With encrypt true, every key gathered before the encrypt step, plus params, is packed
     * into one encrypted ee value; only the keys added after it stay readable.
     */
    static String buildRequestUrl(AdType adType, QyAdSlot adSlot, String requestId, String params, boolean encrypt, int slotIdx) {
        Map<String, Object> kv = new HashMap<>(128);
        boolean isQcId = AdsConfig.isQcId();
        JSONObject mediaExtra = null;
        // Invalid media extra JSON is ignored and leaves mediaExtra null, so the keys that depend
        // on it are skipped.
        if (!SspUtils.isBlank(adSlot.getMediaExtra())) {
            try {
                mediaExtra = new JSONObject(adSlot.getMediaExtra());
            } catch (JSONException e) {
            }
        }

        if (isQcId && mediaExtra != null) {
            // Only QC ids with a readable media extra send these two fields; optString gives an
            // empty string for missing keys.
            kv.put("iiae", mediaExtra.optString("from_impression_id"));
            kv.put("vfs", mediaExtra.optString("vv_from"));
        }

        // Device and environment fields follow. When encrypt is true, all of them end up inside
        // ee.
        kv.put("n", DeviceInfo.getInstance().getDeviceId());
        kv.put("e", DeviceInfo.getInstance().getAppVersionName());
        kv.put("nw", DeviceInfo.getInstance().getNetworkType());
        kv.put("lag", DeviceInfo.getInstance().getLocale());
        kv.put("cpu", Build.CPU_ABI);
        kv.put("imei", ViewUtils.encryptImei(DeviceInfo.getInstance().getImei()));
        kv.put("aid", DeviceInfo.getInstance().getAndroidId());
        kv.put("mac", DeviceInfo.getInstance().getMacAddress());
        // The battery level is -1 when the battery service is unavailable.
        BatteryManager batteryManager =
                (BatteryManager) AppContext.getContext().getSystemService(Context.BATTERY_SERVICE);
        kv.put("bl", batteryManager != null ? batteryManager.
                getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : -1);
        kv.put("m", Build.MODEL.toLowerCase());
        kv.put("q", DeviceInfo.getInstance().getScreenType());
        kv.put("res", DeviceInfo.getInstance().getScreenSize());
        kv.put("os", Build.VERSION.RELEASE);
        kv.put("an", AppContext.getContext().getPackageName());
        kv.put("wn", DeviceInfo.getInstance().getWifiSsid());
        kv.put("cpmf", Build.BRAND.toLowerCase());
        kv.put("sua", DeviceInfo.getInstance().getDefaultUserAgent());
        kv.put("oaid", AdsConfig.getOaid());
        kv.put("ims", TrackerConfig.getDims());
        kv.put("lgt", AdsConfig.getLongitude());
        kv.put("ltt", AdsConfig.getLatitude());

        // Fixed values. For QC ids, v is overwritten further down with the login flag.
        kv.put("v", "0");
        kv.put("iiq", SspUtils.isAppInstalled("com.velreren.video") ? 1 : 0);
        kv.put("r", "1.14.003");
        kv.put("i", "gphone");

        // dpi stays 0 if reading the display metrics throws.
        int dpi = 0;
        try {
            Context ctx = AppContext.getContext();
            dpi = ctx.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception ex) {
            Log.e("ssp_sdk", "getDensityDpi ex:", ex);
        }
        kv.put("dpi", dpi);
        // tt is "1" in debug mode and null otherwise.
        kv.put("tt", AdsConfig.isDebug() ? "1" : null);
        kv.put("skt", 1);
        kv.put("otp", DeviceInfo.getInstance().getOsType());
        kv.put("hmv", DeviceInfo.getInstance().getHarmonyOsVersion());
        kv.put("hmpm", DeviceInfo.getInstance().getPureModeState());
        kv.put("nva", 1);
        kv.put("tck", 3);
        kv.put("agv", DeviceInfo.getInstance().getAppMarketVersion());
        kv.put("hmsv", DeviceInfo.getInstance().getHwIdVersion());
        // 当前是否为极简模式 0-否 1-是
        kv.put("sevl", 1);
        // Per-type keys. For banners, lm is 1 when slotIdx is 0 and the slot's ad count otherwise,
        // so slotIdx 100 with a count of 3 sends lm=3.
        if (AdType.SPLASH.equals(adType)) {
            // 是否开启预请求
            kv.put("ipre", adSlot.isSupportPreRequest() ? 1 : "");
            // oris is the stored csalio value, which handleResponse clears after each splash
            // response.
            kv.put("oris", AdSharedPrefs.getInstance(AppContext.getContext()).getSpaValue("csalio"));
            if (isQcId) {
                // 是否是首次冷启动
                kv.put("bfs", AdSharedPrefs.getInstance(AppContext.getContext()).isFirstColdStart() ? 1 : 0);
            }
        } else if (AdType.ROLL.equals(adType)) {
            // 最大广告时长
            kv.put("amu", adSlot.getAdDuration());
            // 最大广告数量
            kv.put("lm", adSlot.getAdCount());
            // 人群包
            kv.put("ps", 0);
            // adn 平台
            kv.put("ap", "cp");
        } else if (AdType.BANNER.equals(adType)) {
            // 上报 最大广告数量
            kv.put("lm", slotIdx == 0 ? 1 : adSlot.getAdCount());
            // QC ids send the code id and, given media extra, the book id. Other ids send the
            // channel id, skipped when it equals Long.MIN_VALUE.
            if (isQcId) {
                // banner / feeds codeId
                kv.put("azt", adSlot.getCodeId());
                // feeds 剧集id bookId
                if (mediaExtra != null) {
                    kv.put("bid", mediaExtra.optString("ik_bookid"));
                }
            } else {
                long scid = adSlot.getChannelId();
                if (scid != Long.MIN_VALUE) {
                    kv.put("scid", scid);
                }
            }
        } else if (AdType.REWARD.equals(adType)) {
            kv.put("rm", adSlot.isRewardMute() ? "0" : "");
            // 激励广告传1
            kv.put("lm", 1);
            if (isQcId) {
                // codeId
                kv.put("azt", adSlot.getCodeId());
                // 激励奖励金额
                kv.put("rat", adSlot.getRewardAmount());
            }
            // plt is 1 only for orientation value 1 and 0 for any other value.
            kv.put("plt", adSlot.getVideoAdOrientation() == 1 ? 1 : 0);
        } else if (AdType.INNERNATIVEREWARD.equals(adType)) {
            if (isQcId) {
                // 最大广告数量
                kv.put("lm", adSlot.getAdCount());
                // codeId
                kv.put("azt", adSlot.getCodeId());
            }
        } else if (AdType.INTERSTITIAL.equals(adType)) {
            kv.put("plt", adSlot.getVideoAdOrientation() == 1 ? 1 : 0);
            kv.put("rix", adSlot.getRequestIndex());
            kv.put("pt", adSlot.getPageType());
            kv.put("si", adSlot.getSceneId());
        } else if (AdType.FULL_SCREEN.equals(adType)) {
            // 上报 最大广告数量
            kv.put("lm", 1);
            // full screen codeId
            if (isQcId) {
                kv.put("azt", adSlot.getCodeId());
            }
        }

        // QC ids use the QC type code and the customMade profile fields, each of which is null
        // when AdsConfig.customMade is null. Other ids use the plain type code and send the code
        // id under azd.
        if (isQcId) {
            kv.put("y", adType.getQcCode());
            // 接入方appId
            kv.put("d", AdsConfig.getAppId());
            // qiyiId
            kv.put("iqid", AdsConfig.customMade != null ? AdsConfig.customMade.getIqid() : null);
            // 设备指纹
            kv.put("dfp", AdsConfig.customMade != null ? AdsConfig.customMade.getDeviceFingerprint() : null);
            // 接入方 ADN 平台
            kv.put("l", AdsConfig.customMade != null ? AdsConfig.customMade.getChannelId() : null);
            // seriesId
            kv.put("sei", adSlot.getSeriesId());
            // 是否登录
            kv.put("v", !TextUtils.isEmpty(AdsConfig.customMade != null ? AdsConfig.customMade.getUserType() : null) ? 1 : 0);
            // 用户id
            kv.put("pi", AdsConfig.customMade != null ? AdsConfig.customMade.getUserId() : null);
            // 用户cookie
            kv.put("pc", AdsConfig.customMade != null ? AdsConfig.customMade.getUserCookie() : null);
            // 视频id
            kv.put("b", adSlot.getVideoId());
            // 专辑id
            kv.put("h", adSlot.getAlbumId());
            // app模式
            int appMode = AdsConfig.customMade != null ? AdsConfig.customMade.getAppMode() : 0;
            // pm is left out for an app mode of 0 or below, which includes having no customMade
            // profile.
            if (appMode >= 1) {
                kv.put("pm", appMode);
            }
            //  频道号
            long scid = adSlot.getChannelId();
            // A channel id equal to Long.MIN_VALUE is not sent.
            if (scid != Long.MIN_VALUE) {
                kv.put("k", scid);
            }
            // 视频id
            kv.put("b", adSlot.getVideoId());
            // 广告开关
            if (AdsConfig.customMade != null) {
                // A null switch from the profile falls back to "0" for pas and "1" for xas. Both
                // keys are absent when there is no profile.
                kv.put("pas", AdsConfig.customMade.getPersonalAdSwitch() != null ? AdsConfig.customMade.getPersonalAdSwitch() : "0");
                kv.put("xas", AdsConfig.customMade.getAdxAdSwitch() != null ? AdsConfig.customMade.getAdxAdSwitch() : "1");
            }
            // APP安装状态
            kv.put("wxav", AdsConfig.getExtra("wxav"));
            // 微信小程序状态
            kv.put("wxov", AdsConfig.getExtra("wxov"));
        } else {
            kv.put("y", adType.getCode());
            kv.put("azd", adSlot.getCodeId());
            // 是否打开deepLink
            kv.put("sdp", adSlot.isSupportDeepLink() ? 1 : "");
            // 接入方appId
            kv.put("apid", AdsConfig.getAppId());
            // 视频id
            kv.put("svid", adSlot.getVideoId());
        }

        // GLOBAL_CONFIG and INSTALL_INFO overwrite the slot code id with fixed values, under azd
        // for non-QC ids and azt for QC ids.
        if (AdType.GLOBAL_CONFIG.equals(adType)) {
            if (!isQcId) {
                kv.put("azd", "504");
            } else
                kv.put("azt", "504");
        } else if (AdType.INSTALL_INFO.equals(adType)) {
            if (!isQcId) {
                // For INSTALL_INFO, the non-QC form also replaces apid.
                kv.put("apid", "APP_ID_PLACEHOLDER");
                kv.put("azd", "CODE_ID_PLACEHOLDER");
            } else
                kv.put("azt", "773");
        }

        // Non-blank params gets a leading & and is appended to the query built so far. The result
        // is encrypted with requestId into ee, for example n=..&e=..&a=1 when params is a=1.
        if (encrypt) {
            // 参数自带encode
            if (SspUtils.isBlank(params))
                params = "";
            else params = "&" + params;
            String eeStr = ViewUtils.buildQueryString(kv, true) + params;
            // Clearing is what removes the device fields from the readable query, leaving only ee,
            // ev and the keys below.
            kv.clear();
            kv.put("ee", ViewUtils.encryptParams(eeStr, requestId, 20));
            kv.put("ev", 1);
        }
        // ys combines slotIdx with the type code.
        kv.put("ys", slotIdx + adType.getCode());
        kv.put("enc", 1);
        kv.put("assd", "true");
        kv.put("a", DeviceInfo.getInstance().getUuid());
        kv.put("ea", 1);
        kv.put("o", adSlot.getSlotParam());
        // rid carries the same requestId used as encryption input above.
        kv.put("rid", requestId);

        // devm is sent only when SimulatorDetector reports a simulator.
        if (SimulatorDetector.getInstance().isSimulator()) {
            kv.put("devm", 1);
        }

        if (!isQcId) {
            kv.put("ql", 1);
        }

        // In the encrypted form, params already sits inside ee. The plain form appends it after
        // the query, adding & only when it is non-blank.
        if (encrypt) {
            return TrackerConfig.getMixerUrl() + "?" + ViewUtils.buildQueryString(kv, true);
        } else {
            // 参数自带encode
            if (SspUtils.isBlank(params))
                params = "";
            else params = "&" + params;
            return TrackerConfig.getMixerUrl() + "?" + ViewUtils.buildQueryString(kv, true) + params;
        }
    }

    /**
     * Builds a one-element slot list for the ADN token lookup. Interstitial slots use the type's
     * QC code and other types the slot code id; orientation becomes 1 only for value 1. If the
     * media extra holds adnCodeIdRule.adnAdDropNewUser, its parsed filters are attached. Any
     * exception while reading the media extra is logged, and the slot is returned without filters.
     */
    private List<AdnSlot> buildLimitInfoList() {
        List<AdnSlot> limitInfos = new ArrayList<>(1);
        AdnSlot limitInfo = new AdnSlot(AdType.INTERSTITIAL.equals(adType) ? adType.getQcCode() : adSlot.getCodeId(),
                adSlot.getVideoAdOrientation() != 1 ? 0 : 1);
        String mediaExtra = adSlot.getMediaExtra();
        try {
            JSONObject mediaEx = new JSONObject(mediaExtra);
            JSONObject adRule = mediaEx.optJSONObject("adnCodeIdRule");
            if (adRule != null) {
                if (adRule.has("adnAdDropNewUser")) {
                    limitInfo.adnFilters = ViewUtils.parseDropNewUser(adRule.optJSONObject("adnAdDropNewUser"));
                }
            }
        } catch (Exception ex) {
            Logger2.info("setLimitInfo", ex);
        }
        limitInfos.add(limitInfo);
        return limitInfos;
    }

    /**
     * 请求错误
     */
    private void notifyError(int error, String message) {
        // A missing listener is only logged. Exceptions thrown by the listener are caught, so the
        // reporting after the call still runs.
        if (callback == null) {
            Logger2.info("ssp_AdProvider", "request onError: mCallback is null");
            return;
        }
        try {
            callback.onError(error, message);
        } catch (Exception ex) {
            Logger2.error("ssp_AdProvider", "request Error: ", ex);
        }
    }

    /**
     * 上报请求结果日志
     */
    private void reportRequest(TrackingEvent status, String trackingExtra, RequestStat requestInfo,
                               AdResponse resp, SdkContext context, String extraInfo) {
        // Extras are filled only from a parsed response; with resp null the event has empty extras
        // and an empty value.
        HashMap<String, Object> extras = new HashMap<>();
        if (resp != null) {
            extras.put("ems", resp.getErrorMsg());
            extras.put("rc", resp.getResultCode());
            // Roll ads report counts, durations and timings. rqc falls back to 1 when the play
            // count is 0 or below, so a play count of 0 gives rqc 1 and rpc 0.
            if (AdType.ROLL.equals(adType)) {
                // 请求/填充广告数
                extras.put("rqc", resp.getPlayCount() > 0 ? resp.getPlayCount() : 1);
                extras.put("rpc", resp.getPlayCount());
                // 响应耗时
                extras.put("rt", resp.getRequestTime());
                // 累计实际播放时长
                extras.put("rpd", resp.getPlayDuration());
                // 请求到的总广告时长
                extras.put("rqd", adSlot.getAdDuration());
                // 广告物料实际时长
                extras.put("rd", resp.getDurationMs() / 1000);
                // 请求耗时
                extras.put("rqt", resp.getRequestDuration());
                // 广告实际播放时长
                extras.put("rpt", resp.getPlayTime());
            } else {
                // Only banner requests with slot index 100 report the slot's ad count as
                // requested; all others report 1.
                if (slotIndex == 100 && AdType.BANNER.equals(adType)) {
                    // 请求广告数目
                    extras.put("rqc", adSlot.getAdCount());
                } else {
                    extras.put("rqc", 1);
                }
                extras.put("rpc", resp.getPlayCount());
            }
        }

        String value = "";
        if (resp != null)
            value = resp.getEventValue();

        // The detail is sessionId, which is null unless requestAd fetched an ADN token.
        AdEventData eventData = new AdEventData.Builder().setSource(trackingExtra)
                .setCategory(adType).setName(adSlot.getCodeId()).setExtras(extras)
                .setDetail(sessionId).setValue(value).build();
        PingbackManager.getInstance().sendMixerEvent(status, eventData, requestInfo, context);
        FeedbackLogger.getInstance().logFeedback(context.getRequestId(), extraInfo);
    }

    /**
     * Same handling as onSuccess but with async false, and without resetting the failure count.
     */
    void handleSyncResponse(String body, RequestStat requestInfo) {
        handleResponse(body, requestInfo, false);
    }

    /**
     * Parses a body and sends one request report per outcome. A parse failure gives error 2, a
     * non-zero result code goes to onSuccess, and result code 0 always ends in a listener error:
     * 3, 4 or 5.
     */
    private void handleResponse(String body, RequestStat requestInfo, boolean async){
        // 创建SDK Context
        SdkContext sdkContext = new SdkContext(adSlot.getSlotParam(), sessionKey, ViewUtils.generateSessionId());
        sdkContext.setSyncMode(async);
        sdkContext.setAdType(adType);
        // Splash responses clear csalio, so the next splash request sends an empty oris unless the
        // value is stored again.
        if (AdType.SPLASH.equals(adType)) {
            AdSharedPrefs.getInstance(AppContext.getContext()).putSpaValue("csalio", "");
        }
        AdResponse resp = null;
        String errorMsg = "";
        try {
            // Any exception leaves resp null; its message becomes both the listener error text and
            // the report source.
            resp = ResponseParser.parseResponse(body, sdkContext);
        } catch (Exception ex) {
            Logger2.error("ssp_AdProvider", "onSuccess: ", ex);
            errorMsg = ex.getMessage();
        }

        // On a parse failure, the raw body is passed on as feedback text.
        if (resp == null) {
            // 解析失败
            notifyError(2, errorMsg);
            // 请求上报
            reportRequest(TrackingEvent.PARSE_ERROR, errorMsg, requestInfo, null, sdkContext, body);
            return;
        }

        // Session data gathered while parsing is copied back to the slot before any listener call.
        adSlot.setSessionData(sdkContext.getSessionData());
        // If onSuccess throws, onError(2, message) is called on the listener directly rather than
        // through notifyError.
        if (resp.getResultCode() != 0) {
            // 服务异常，resp code != 0
            if (callback != null) {
                try {
                    callback.onSuccess(resp);
                } catch (Exception ex) {
                    callback.onError(2, ex.getMessage());
                    Logger2.error("ssp_AdProvider", "request Error: ", ex);
                }
            }
            reportRequest(TrackingEvent.RESPONSE, "", requestInfo, resp, sdkContext, body);
            return;
        }

        String errorMessage = resp.getErrorMsg();
        String extra = "";
        // Result code 0 with no error message and no slot list gives error 3 with the context's
        // errMsg text. Otherwise the code is 4 for a non-empty message and 5 for an empty one, and
        // the response's empty trackings are also sent.
        if (TextUtils.isEmpty(errorMessage) && resp.getSlotList() == null) {
            // 广告物料为空， resp部分错误
            notifyError(3, sdkContext.getErrorMessage());
            // 请求上报
            reportRequest(TrackingEvent.RESPONSE, "no_slot", requestInfo, resp, sdkContext, body);
        } else {
            if (!TextUtils.isEmpty(errorMessage)) {
                // 广告异常
                notifyError(4, errorMessage);
                extra = "invalid_ad";
            } else {
                // 返回0个有效广告
                notifyError(5, errorMessage);
                extra = "no_ad";
            }
            // 请求上报
            reportRequest(TrackingEvent.RESPONSE, extra, requestInfo, resp, sdkContext, body);

            // 上报无广告类型
            TrackingSender.getInstance().sendEmptyTrackings(resp);
        }
        // Reached only for result code 0 after a successful parse.
        PingbackManager.getInstance().sendInventoryEvent(sdkContext);
    }

    /**
     * Unset fields stay null or false, so requestAd reports error 6 when slot, listener or type
     * was never set. setAdSlot reads the slot at once, so a null slot throws there.
     */
    public static final class Builder{
        private QyAdSlot adSlot;
        private String adUrlParam;
        private AdListener callback;
        private AdType adType;
        private String extraParams;
        private int[] timeouts;
        private int slotIndex = 0;
        private boolean useAdnToken = false;

        private Builder(){
        }

        public Builder setSlotIndex(int idx){
            this.slotIndex = idx;
            return this;
        }

        public Builder setAdSlot(QyAdSlot adSlot){
            this.adSlot = adSlot;
            this.adUrlParam = ViewUtils.encodeAdUrlParam(adSlot.getSlotParam());
            return this;
        }

        public Builder setAdType(AdType adType){
            this.adType = adType;
            return this;
        }

        public Builder setExtraParams(String extraParams){
            this.extraParams = extraParams;
            return this;
        }

        public Builder setCallback(AdListener adListener){
            this.callback = adListener;
            return this;
        }

        public Builder setUseAdnToken(boolean useAdnToken) {
            this.useAdnToken = useAdnToken;
            return this;
        }

        /**
         * Null keeps the TrackerConfig default that requestAd picks on first use.
         */
        public Builder setTimeouts(int[] timeouts) {
            this.timeouts = timeouts;
            return this;
        }

        public AdProvider build() {
            return new AdProvider(this);
        }
    }
}
