/*
 * Manages boot-screen ad data end to end. requestAd2 builds a mixer URL from device and account
 * values and sends it through HttpRequestTask; in the callback, handleHttpResponse parses and
 * stores the response via saveMixerResponse, then sendMixerPingback reports the outcome. Parsing
 * keeps the raw response in memory, in a private file and, when read_sp_first is "1", in
 * preferences, and writes a compact per-slot summary and config values as one preferences batch.
 * When a type-1 ad carries follow flags and jmLocalOpen allows it, or otherwise for one player id,
 * a giant-screen request follows; its result becomes the gsd/bgsd pair that
 * checkLocalFullScreenSpotlight2 reads. Hosts, timeouts and the last impression id live on the
 * singleton and are filled lazily from preferences when no response has supplied them.
 */
package ads.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.constants.DeliverType;
import com.norvabex.ads.internal.common.IpStore;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.union.SplashCacheManager;
import com.norvabex.ads.union.UnionConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adn.AdnSlot;

import ads.analytics.AdsConfig;
import ads.analytics.HttpRequestTask;
import ads.analytics.PingbackSender;

import app.install.CupidPreferences;

import app.net2.CupidHttpResponse;
import app.net2.HttpRequest2;

import app.executor.AdsExecutors;

/**
 * bootScreen的相关业务功能管理类
 */
public class BootScreenAdManager {
    /**
     * Eagerly created singleton, so every caller shares the fields below: hosts, timeouts, cached
     * responses and the last impression id.
     */
    private static final BootScreenAdManager instance = new BootScreenAdManager();
    /**
     * Set by saveMixerResponse, filled lazily by getMixerResponse2 from preferences or the cache
     * file, and replaced with a trimmed copy by updateLocalResponse.
     */
    private String mixerResponse; // 本次bootScreen请求返回的串
    /**
     * Assigned from the giant-screen body before it is parsed, then saved under gsd by
     * saveGiantMixerData.
     */
    private String giantMixerResponse; // 本次giant screen请求返回的串
    /**
     * Needed for the private cache file; while it is null, readCacheFile returns an empty string.
     */
    private Context context;
    /**
     * Empty means no impression was reported: updateLocalResponse then does nothing and URLs that
     * carry oris send an empty value.
     */
    private String lastImpressionOrderItemId = "";
    /**
     * Flips to true on the first sendEmptyBootScreenRequest, so that request goes out at most once
     * for the life of the singleton.
     */
    AtomicBoolean emptyRequestSent = new AtomicBoolean(false);
    /**
     * Becomes an empty string when a response lacks ims, so a stale value is not kept; it is
     * persisted by saveMixerData, and URLs read it back from the ims preference.
     */
    private String ims;
    /**
     * Null until the response's urlConfig or the mixer_host preference supplies it; see
     * getMixerHost.
     */
    private String mixerHost;
    private String realtimeMixerHost;
    /**
     * Used when neither the field nor the stored preference holds a host.
     */
    private static final String defaultHost = AdsConfig.MIXER_ADS_HOST;

    // 本地上一次的请求配置：超时时间值
    private String reqTimeoutsJson;
    /**
     * Cached list passed to HttpRequestTask; replaced by parseReqTimeouts, or loaded once by
     * getReqTimeouts.
     */
    private List<Integer> reqTimeouts;
    /*
     * 大屏数据的读取方式
     * 0:上次曝光的开机屏带有跟投
     * */
    private int readGiantByLocal = 3;

    /*
     * followType:
     * 0 上次曝光的开机屏带有跟投（addDelivery或addFollowType>=2）
     * 1 默认
     * */
    private int followType = 1;
    /*
     * currentTime:
     * 设置的当前时间。为0说明没设置
     * */
    private long currentTime = 0;
    /**
     * Set to 2 for a matching add-on full screen and to 1 for a normal one when
     * checkLocalFullScreenSpotlight2 returns true; a false result leaves it unchanged.
     */
    private int fullScreenType = 0;

    /**
     * Private, so getInstance is the only way to reach the manager.
     */
    private BootScreenAdManager() {
    }

    public static BootScreenAdManager getInstance() {
        return instance;
    }

    /**
     * Must be set before the file cache is used, since writeCacheFile and readCacheFile open their
     * files through this context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 解析mixer返回的完整开机屏广告数据并保存到本地
     * @param response  完整的开机屏广告数据json串
     */
    private synchronized void saveMixerResponse(String response, Map<String, Object> extras) {
        // A response that isNotEmpty rejects returns before any stored data is touched.
        if (!AdsCommonUtils.isNotEmpty(response)) {
            return;
        }
        try {
            // If this parse fails, nothing changes. A JSON error further down keeps fields already
            // assigned (mixerResponse, ims, hosts, timeouts) but skips saveMixerData and the
            // giant-screen request.
            JSONObject jsonObject = new JSONObject(response);
            // Compact summary stored as bbsd. Its status is always "0"; rid, bon and data are
            // added below only when their sources exist.
            JSONObject requestJson = new JSONObject();
            requestJson.put("status", "0");
            // Batch for the preferences wrapper. Config keys are added while parsing,
            // saveMixerData adds the host, timeout and response keys, and everything is written in
            // one call.
            Map<String, String> log = new HashMap<>();
            // 全量数据存储
            mixerResponse = response;

            if (jsonObject.has("cupidExtras")) {
                JSONObject cupidExtras = jsonObject.optJSONObject("cupidExtras");
                AdsCommonUtils.setServerDebugTime(cupidExtras.optLong("serverTime"));

                // clientIp arrives base64-encoded and is stored decoded in IpStore.
                String clientIp = AdsCommonUtils.base64Decode(cupidExtras.optString("clientIp"));
                IpStore.setClientIp(clientIp);
            }
            // Cleared to an empty string when the key is missing.
            ims = jsonObject.has("ims") ? jsonObject.optString("ims") : "";
            if (jsonObject.has("urlConfig")) {
                parseUrlConfig(jsonObject.optJSONObject("urlConfig"));
            }
            if (jsonObject.has("reqTimeouts")) {
                parseReqTimeouts(jsonObject.optJSONArray("reqTimeouts"));
            }
            // optString gives an empty string when the key is absent, but the id is only recorded
            // when the key exists.
            String requestId = jsonObject.optString("requestId");
            if (jsonObject.has("requestId")) {
                requestJson.put("rid", requestId);
                log.put("bsprid", requestId);
                Logger.log("parseMixerResponse(): requestId: " + requestId);
            }
            if (jsonObject.has("sbp")) {
                // brt is divided by 1000 with long division before being logged as rsst, e.g. 2500
                // becomes 2. If sbp is not an object, getJSONObject throws into the outer catch.
                long brt = jsonObject.getJSONObject("sbp").optLong("brt") / 1000;
                log.put("rsst", String.valueOf(brt));
            }
            JSONObject interstitialConfig = jsonObject.optJSONObject("interstitialConfig");
            if (interstitialConfig != null) {
                // firstCheckOpen defaults to true. It is stored both as fcop "1" or "0" and as the
                // boolean bon in the summary.
                boolean firstCheckOpen = interstitialConfig.optBoolean("firstCheckOpen", true);
                log.put("fcop", firstCheckOpen ? "1" : "0");
                requestJson.put("bon", firstCheckOpen);
            }
            JSONObject globalConfig = jsonObject.optJSONObject("globalConfig");
            // Defaults to true, so the follow request below is allowed when globalConfig or its
            // flag is absent.
            boolean jmLocalOpen = true;
            if (globalConfig != null) {
                jmLocalOpen = globalConfig.optBoolean("jmLocalOpen", true);
                saveGlobalConfig(globalConfig, log);
            }
            // Keys are slot start times in seconds, kept ascending by TreeMap so requestFollowAd
            // can count day offsets from the earliest one; each value is the order item id of the
            // first qualifying type-1 ad at that start time.
            TreeMap<Long, String> followMap = new TreeMap<>();
            if (jsonObject.has("adSlots")) {
                JSONArray adSlots = jsonObject.optJSONArray("adSlots");
                if (adSlots != null) {
                    // data receives one summary object per non-null slot, in slot order; hpbAds
                    // collects raw ads keyed by their concatenated order ids.
                    JSONArray data = new JSONArray();
                    JSONObject hpbAds = new JSONObject();
                    int adSlotsCount = adSlots.length();
                    for (int i = 0; i < adSlotsCount; i++) {
                        JSONObject slot = adSlots.optJSONObject(i);
                        if (slot == null) {
                            continue;
                        }
                        JSONObject matrixAd = new JSONObject();
                        // Compared as seconds with getServerTime()/1000 below; a missing value
                        // reads as 0.
                        Long startTime = slot.optLong("orderItemStartTime");
                        Long endTime = slot.optLong("orderItemEndTime");
                        String adZoneId = slot.optString("adZoneId");
                        matrixAd.put("st", startTime);
                        matrixAd.put("et", endTime);
                        JSONArray ads = slot.optJSONArray("ads");
                        // A slot without an ads array is still summarized, with ot 3 and no bd
                        // fields.
                        if(ads == null) {
                            matrixAd.put("ot", 3);
                            data.put(matrixAd);
                            continue;
                        }

                        int nAdCount = ads.length();
                        StringBuilder sbHps = new StringBuilder();
                        // ot stays 3 unless the ad at index 0 exists. It is then taken from that
                        // ad's orderItemType: 1 gives 4, 2 gives 5, 3 gives 6, any other type
                        // gives 24, and a missing type counts as 1.
                        int ot = 3;
                        JSONArray bd2Json = new JSONArray();
                        for (int k=0; k<nAdCount; ++k) {
                            JSONObject ad = ads.optJSONObject(k);
                            if(ad == null) {
                                continue;
                            }
                            int type = ad.optInt("orderItemType", 1);
                            if(k == 0) {
                                switch (type) {
                                    case 1: ot = 4; break;
                                    case 3: ot = 6; break;
                                    case 2: ot = 5; break;
                                    default: ot = 24; break;
                                }
                            }
                            // Types 8 and 4 go to SplashCacheManager only while start <= now < end
                            // holds in seconds. This happens even for ads that lack a
                            // creativeObject.
                            if (type == 8 || type == 4) {
                                long currentTimeS = AdsCommonUtils.getServerTime() / 1000;
                                if (startTime <= currentTimeS && currentTimeS < endTime) {
                                    String requestSubAdId = ad.optString("requestSubAdId");
                                    String adnCodeId = ad.optString("adnCodeId");
                                    String adm = ad.optString("adm");
                                    SplashCacheManager.getInstance().cacheSplashAd(requestSubAdId, type, adnCodeId, adm, extras);
                                }
                            }
                            String orderItemId = ad.optString("orderItemId");
                            JSONObject creativeObject = ad.optJSONObject("creativeObject");
                            // An ad without creativeObject adds nothing to the boi list, the
                            // follow map or the hpb set.
                            if(creativeObject == null) {
                                continue;
                            }
                            // Types above 3 count as realtime for every player id except the one
                            // compared here. Realtime ads are left out of the boi summary and the
                            // follow map.
                            boolean isRealtime = (type > 3 && !"qc_100001_100086".equals(AdsCommonUtils.getPlayerId()));
                            if(!isRealtime){
                                String creativeId = ad.optString("creativeId");
                                String renderType = creativeObject.optString("renderType");
                                // crn is the first four characters of the last path segment of
                                // portraitUrl for image creatives, or of dynamicUrl otherwise;
                                // e.g. .../abcdef.mp4 gives abcd.
                                String crn = AdsCommonUtils.getLastPathSegment(creativeObject.optString(renderType.equals("image") ? "portraitUrl" : "dynamicUrl"));
                                if(crn != null && crn.length() > 4){
                                    crn = crn.substring(0, 4);
                                }
                                String startupAdditionInfo = ad.optString("startupAdditionInfo", "");
                                StringBuilder sb = new StringBuilder();
                                // Builds text such as ori:11,cra:22,crn:abcd, plus ,sai:x when
                                // startupAdditionInfo is non-empty. Entries are joined with ; into
                                // sbHps and also stored per ad in bd2, next to its validityPeriod
                                // as vp.
                                sb.append("ori:").append(orderItemId).append(",").append("cra:").append(creativeId).append(",crn:").append(crn);
                                if (AdsCommonUtils.isNotEmpty(startupAdditionInfo)) {
                                    sb.append(",").append("sai:").append(startupAdditionInfo);
                                }
                                sbHps.append(sb).append(";");
                                JSONObject boiOrdsJson = new JSONObject();
                                long vt = ad.optLong("validityPeriod");
                                boiOrdsJson.putOpt("vp", vt);
                                boiOrdsJson.putOpt("boi", sb);
                                bd2Json.put(boiOrdsJson);
                            }
                            /* ---------------- 提前解析大屏数据---------------- */
                            if(!isRealtime) {
                                if (type == 1) {
                                    // The first qualifying type-1 ad per start time wins, across
                                    // all slots. An ad that does not qualify leaves the key free
                                    // for a later one at the same start time.
                                    if (!followMap.containsKey(startTime)) {
                                        int addFollowType = creativeObject.optInt("addFollowType");
                                        // String.valueOf accepts both a JSON boolean and the
                                        // string "true"; a missing key gives "null" and counts as
                                        // false.
                                        boolean addDelivery = "true".equals(String.valueOf(creativeObject.opt("addDelivery")));
                                        if (addDelivery || 2 <= addFollowType) {
                                            followMap.put(startTime, orderItemId);
                                        }
                                    }
                                }
                            }
                            /* ---------------- 解析hpb单---------------- */
                            if ((type >= 3) && "1000000000322".equals(adZoneId)) {
                                // Ads of type 3 or higher in the one zone compared above are kept
                                // whole under their concatenated order ids; a later ad with the
                                // same key replaces the earlier one.
                                String orderIds = AdsCommonUtils.concatOrderIds(ad);
                                hpbAds.put(orderIds, ad.toString());
                            }
                        }
                        // bd and bd2 are added for every ot except 3, that is whenever the slot's
                        // first ad was present.
                        matrixAd.put("ot", ot);
                        if(ot == 5 || ot == 4 || ot == 6 || ot == 24) {
                            matrixAd.put("bd", "boi=" + AdsCommonUtils.urlEncode(sbHps.toString()));
                            matrixAd.put("bd2", bd2Json);
                        }
                        data.put(matrixAd);
                    }
                    requestJson.put("data", data);
                    // Called once per response with the whole set. An empty set still serializes
                    // as {}, and saveHpbAds clears the previous rtb_boot_screen_ad preferences
                    // before writing.
                    saveHpbAds(hpbAds.toString());
                }
            }
            // The batch, which sets gsd and bgsd to null, is written before any giant-screen
            // request is issued; only that request's callback fills those keys again.
            saveMixerData(requestJson.toString(), log);
            Logger.log(jmLocalOpen + ", " + followMap);
            // 如果开关打开，并且大屏数据不为空
            if (jmLocalOpen && !followMap.isEmpty()) {
                // The follow request runs when it is enabled and a follow ad was found. Otherwise
                // the plain giant-screen request runs, and only for the player id compared below.
                requestFollowAd(followMap);
            } else {
                if("qc_100001_101141".equals(AdsCommonUtils.getPlayerId())){
                    giantScreenPreRequest2();
                }
            }
        } catch (Exception e) {
            Logger.d("saveMixerResponse(): ", e);
        }
    }

    /**
     * 解析urlConfig字段
     */
    private void parseUrlConfig(JSONObject urlConfig) throws JSONException {
        // A null urlConfig or empty entries keep the previous hosts.
        if (urlConfig == null) {
            return;
        }
        String realtimeMixer = urlConfig.optString("realtimeMixer");
        if (AdsCommonUtils.isNotEmpty(realtimeMixer)) {
            realtimeMixerHost = realtimeMixer;
        }
        JSONArray mixers = urlConfig.optJSONArray("mixer");
        if (mixers != null && mixers.length() > 0) {
            // Only the first entry of the mixer array is used.
            mixerHost = String.valueOf(mixers.get(0));
        }
    }

    /**
     * 将mixer接口获取到的数据保存到本地
     */
    private void saveGiantMixerData(final String response) {
        // Writes the raw giant response as gsd and the summary as bgsd in one batch;
        // checkLocalFullScreenSpotlight2 needs both to be non-empty.
        Logger.log("saveGiantMixerData(): " + response);
        Map<String, String> maps = new HashMap<>();
        maps.put("gsd", giantMixerResponse);
        maps.put("bgsd", response);
        CupidPreferences.getInstance().saveMapData2(maps);
    }

    /**
     * 将mixer接口获取到的数据保存到本地
     */
    private void saveMixerData(final String response, Map<String, String> log) {
        // A null map is replaced so the keys below can still be written.
        if (log == null) {
            log = new HashMap<>();
        }

        // read_sp_first is put in this map by saveGlobalConfig. Only "1" stores the raw response
        // in preferences; any other value writes null for it, and getMixerResponse2 then tries the
        // cache file first.
        if ("1".equals(log.get("read_sp_first"))) {
            if (AdsCommonUtils.isNotEmpty(mixerResponse)) {
                log.put("mixer_response", mixerResponse);
            }
        } else {
            log.put("mixer_response", null);
        }
        // Host, timeout and ims keys are written only when non-empty, so values saved from earlier
        // responses persist when a response omits them.
        if (AdsCommonUtils.isNotEmpty(reqTimeoutsJson)) {
            log.put("req_timeouts", reqTimeoutsJson);
        }
        if (AdsCommonUtils.isNotEmpty(mixerHost)) {
            log.put("mixer_host", mixerHost);
        }
        if (AdsCommonUtils.isNotEmpty(realtimeMixerHost)) {
            log.put("realtime_mixer_host", realtimeMixerHost);
        }
        if (AdsCommonUtils.isNotEmpty(ims)) {
            log.put("ims", ims);
        }
        // Both giant-screen keys are set to null on every boot-screen save; a later giant-screen
        // callback fills them again.
        log.put("gsd", null);
        log.put("bgsd", null);
        log.put("bbsd", response);
        Logger.log("saveMixerData:" + response);
        CupidPreferences.getInstance().saveMapData2(log);

        // The full raw response also goes to the private file whatever read_sp_first says; nothing
        // is written while mixerResponse is null.
        writeCacheFile("cupidBootScreenResponse", mixerResponse);
    }

    private void writeCacheFile(String path, String message) {
        BufferedWriter writer = null;
        try {
            // A null message returns before any file is opened, so an existing file keeps its
            // content.
            if (message == null) {
                return;
            }
            // MODE_PRIVATE replaces earlier content. Any exception is printed and not passed on,
            // so the caller cannot see a failed write.
            writer = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(path, Context.MODE_PRIVATE)));
            writer.write(message);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 发送mixer接口的日志
     */
    private static void sendMixerPingback(CupidHttpResponse response, String requestToken) {
        // logParam ends up in loadInfo; bp collects the response's sbp and smp values for bpLog.
        Map<String, String> logParam = new HashMap<>();
        Map<String, String> bp = new HashMap<>();
        int y = 101;
        logParam.put("y", String.valueOf(y));
        logParam.put("rm", String.valueOf(0));
        // requestToken is the splash token message from requestAd2, URL-encoded into stni.
        logParam.put("stni", AdsCommonUtils.urlEncodeSafe(requestToken));

        String status = "parseerror";
        String mixerRequestId = null;
        String errMsg = null;
        Map<String, String> pingback = null;

        String requestMsg = response.data;
        // A body of "error" or "null" becomes status 3 by overwriting response.status itself, so
        // the caller's response object changes too.
        if ("error".equals(requestMsg) || "null".equals(requestMsg)) {
            // 请求错误
            response.status = 3;
            errMsg  = requestMsg;
        }

        // Status 0 becomes success only if the body parses as JSON. Status 1 maps to timeout, 2 to
        // httperror, and 3 or any other value stays parseerror.
        switch (response.status) {
            case 0:
                try {
                    JSONObject jsonObject = new JSONObject(requestMsg);
                    mixerRequestId = jsonObject.optString("requestId");
                    errMsg = jsonObject.optString("errMsg");
                    pingback = AdsCommonUtils.jsonToStringMap(jsonObject.optJSONObject("pbp"));
                    bp.putAll(AdsCommonUtils.jsonToStringMap(jsonObject.optJSONObject("sbp")));
                    bp.putAll(AdsCommonUtils.jsonToStringMap(jsonObject.optJSONObject("smp")));
                    status = "success";
                } catch (Exception e) {
                    errMsg = e.getLocalizedMessage();
                    Logger.d("sendMixerPingback", e);
                }
                break;

            case 3:
                status = "parseerror";
                break;

            case 2:
                status = "httperror";
                break;

            case 1:
                status = "timeout";
                break;

            default:
                break;
        }
        // requestDuration is cast to int for the pingback.
        int duration = (int) response.requestDuration;
        String loadInfo = response.toLogString() + AdsCommonUtils.joinMapParams(logParam, ";", ":", true);
        String bpLog = AdsCommonUtils.joinMapParams(bp, ";", ":", true);
        // The first argument is fixed at -1 for this call.
        PingbackSender.getInstance().sendMixerPingback(-1
                , mixerRequestId
                , status
                , errMsg
                , duration
                , pingback
                , loadInfo
                , bpLog);
    }

    /**
     * 更新mixerresponse中的数据
     * 去掉当前时间所在时段的广告位数据
     */
    private synchronized void updateLocalResponse() {
        Logger.log("updateLocalResponse(): " + "lastImpressionOrderItemId: " + lastImpressionOrderItemId);
        // Does nothing until setLastImpressionOrderItemId2 has stored a non-empty id.
        if (lastImpressionOrderItemId.equals("")) {
            return;
        }
        // Reads through getMixerResponse2, so the text may come from memory, preferences or the
        // cache file.
        String mixerResponse = getMixerResponse2();
        try {
            JSONObject responseJson = new JSONObject(mixerResponse);
            if (!responseJson.has("adSlots")) {
                return;
            }
            JSONArray adSlots = responseJson.getJSONArray("adSlots");
            int n = adSlots.length();
            JSONArray newAdSlots = new JSONArray();
            for (int i = 0; i < n; i++) {
                JSONObject jsonObject = adSlots.getJSONObject(i);
                int orderItemStartTime = jsonObject.optInt("orderItemStartTime");
                int orderItemEndTime = jsonObject.optInt("orderItemEndTime");
                // Drops slots whose window strictly contains currentTime, as set by
                // setCurrentTime2. E.g. currentTime 1500 removes a 1000–2000 slot but keeps a
                // 1500–2000 one; with currentTime 0, only a slot starting below 0 is dropped.
                if (orderItemStartTime < currentTime && currentTime < orderItemEndTime) {
                    Logger.log("updateLocalResponse(): " + "delete id: " + orderItemStartTime);
                } else {
                    newAdSlots.put(jsonObject);
                }
            }
            // The filtered array replaces adSlots in memory and in the mixer_response preference;
            // the cache file keeps its earlier content.
            responseJson.put("adSlots", newAdSlots);
            this.mixerResponse = responseJson.toString();
            CupidPreferences.getInstance().saveStringValue("mixer_response", this.mixerResponse);
        } catch (JSONException e) {
            Logger.d("updateLocalResponse(): ", e);
        }
    }

    /**
     * 将hpbAds（hps数据）保存在本地
     * @param adsHps    hps广告数据
     */
    private void saveHpbAds(String adsHps) {
        // Any accepted string first clears the whole rtb_boot_screen_ad preferences file, so only
        // the latest set remains.
        if (!AdsCommonUtils.isNotEmpty(adsHps)) {
            return;
        }
        // 删除之前保存的数据
        CupidPreferences.getInstance().clearSharedPreferences("rtb_boot_screen_ad");
        CupidPreferences.getInstance().saveStringValueInPrefs("rtbads", adsHps, "rtb_boot_screen_ad");
    }

    /**
     * 生成mixer请求url
     */
    private String generateRequestUrl(final int requestType,
                     final String adZoneId,
                     final boolean isRealTime,
                     String clientCode,
                     final Map<String, String> reqGeneralInfo
                     ) {
        // One random id is sent as both o and rid.
        String requestId =  AdsCommonUtils.newRandomId();
        String honorRequestId = requestId;
        String mixerHost = getMixerHost();
        // The realtime host is used only for type 1 with isRealTime; every other combination uses
        // the normal host.
        if (requestType == 1 && isRealTime) {
            mixerHost = getRealtimeMixerHost();
        }
        if (AdsCommonUtils.getUseHttps() == 1 && mixerHost.startsWith("http://")) {
            mixerHost = "https" + mixerHost.substring(4);
        }
        StringBuilder url = new StringBuilder(mixerHost)
                .append("?").append("a=").append(AdsCommonUtils.getDeviceKey())
                .append("&e=").append(AdsCommonUtils.getAppVersion())
                .append("&r=").append("3.97.003")
                .append("&o=").append(requestId)
                .append("&rid=").append(honorRequestId)
                .append("&q=").append(AdsCommonUtils.getDeviceTier())
                .append("&v=").append(AdsCommonUtils.getVipFlag())
                .append("&nw=").append(AdsCommonUtils.getNetworkType())
                .append("&d=").append(AdsCommonUtils.getPlayerId())
                .append("&i=").append(AdsCommonUtils.getClientType())
                .append("&pi=").append(AdsCommonUtils.getPassportId())
                .append("&pc=").append(AdsCommonUtils.getPassportCookie())
                .append("&dfp=").append(AdsCommonUtils.getExtraParam())
                .append("&ims=").append(CupidPreferences.getInstance().getStringValue("ims"))
                .append("&upd=").append(AdsCommonUtils.getUsePartnerData())
                .append("&nut=").append(AdsCommonUtils.getExtraValue2())
                .append("&ea=").append(1)
                .append("&uds=").append(AdsCommonUtils.getAvailableSdMb())
                .append("&xas=").append(AdsCommonUtils.getAdSwitchFlag())
                .append("&iqid=").append(AdsCommonUtils.getExtraValue3())
                .append("&gcv=").append(AdsCommonUtils.getGcv());
        // oris carries the last impression id for type 1 or for any realtime request.
        if(requestType == 1 || isRealTime){
            url.append("&oris=").append(getLastImpressionOrderItemId());
        }
        String adZoneIdEncoded = adZoneId;
        // Only type 0 sends azt, URL-encoded; other types ignore adZoneId.
        if (requestType == 0) {
            adZoneIdEncoded = AdsCommonUtils.urlEncodeSafe(adZoneId);
            url.append("&azt=").append(adZoneIdEncoded);
        }

        // An empty or null clientCode falls back to AdsCommonUtils.getClientCode(requestType).
        if (TextUtils.isEmpty(clientCode)) {
            clientCode = AdsCommonUtils.getClientCode(requestType);
        }
        url.append("&y=").append(clientCode);

        // If an encoding step throws, parameters appended before it stay in the URL and the rest
        // of this group is skipped; dvi is still added.
        try {
            url.append("&l=").append(AdsCommonUtils.urlEncodeSafe(AdsCommonUtils.getCupidInfo()))
            .append("&res=").append(AdsCommonUtils.urlEncodeSafe(AdsCommonUtils.getResolution()))
            .append("&m=").append(AdsCommonUtils.urlEncodeSafe(Build.MODEL))
            .append("&os=").append(AdsCommonUtils.urlEncodeSafe(Build.VERSION.RELEASE))
            .append("&cpmf=").append(AdsCommonUtils.urlEncodeSafe(AdsCommonUtils.getPhoneManufacturer()));
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
        // dvi is appended as AdsClient returns it, without encoding here.
        url.append("&dvi=").append(AdsClient.getRequestAppendString(requestType, isRealTime));
        return url.toString();
    }

    private synchronized String getMixerHost() {
        // Lookup order is the field, then the mixer_host preference (cached into the field), then
        // defaultHost. An empty preference is read again on every call.
        if (AdsCommonUtils.isNotEmpty(mixerHost)) {
            return mixerHost;
        }
        mixerHost = CupidPreferences.getInstance().getStringValue("mixer_host");
        if (AdsCommonUtils.isNotEmpty(mixerHost)) {
            return mixerHost;
        }
        return defaultHost;
    }

    /**
     * Same lookup order as getMixerHost, using the realtime_mixer_host preference.
     */
    private synchronized String getRealtimeMixerHost() {
        if (AdsCommonUtils.isNotEmpty(realtimeMixerHost)) {
            return realtimeMixerHost;
        }
        realtimeMixerHost = CupidPreferences.getInstance().getStringValue("realtime_mixer_host");
        if (AdsCommonUtils.isNotEmpty(realtimeMixerHost)) {
            return realtimeMixerHost;
        }
        return defaultHost;
    }

    /**
     * 从本地读取mixer接口下发的reqTimeouts
     */
    private List<Integer> loadReqTimeoutsFromLocal() {
        // Returns an empty list when the preference is empty or cannot be parsed; non-integer
        // entries become 0 through optInt.
        List<Integer> reqTimeOuts = new ArrayList<>();
        try {
            String reqTimeOutsString = CupidPreferences.getInstance().getStringValue("req_timeouts");
            if (AdsCommonUtils.isNotEmpty(reqTimeOutsString)) {
                JSONArray jsonArray = new JSONArray(reqTimeOutsString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    reqTimeOuts.add(jsonArray.optInt(i));
                }
            }
        } catch (Exception e) {
            Logger.d("getReqTimeOutsFromLocal(): ", e);
        }
        return reqTimeOuts;
    }

    private synchronized List<Integer> getReqTimeouts(int requestType) {
        // A non-empty cached list is returned for any requestType, so the adjustment below only
        // applies when the list is loaded here.
        if (reqTimeouts != null && reqTimeouts.size() > 0) {
            return reqTimeouts;
        }
        reqTimeouts = loadReqTimeoutsFromLocal();
        // 请求类型为2时，不小于5000的超时值减去3000
        if (2 == requestType) {
            // E.g. 6000 becomes 3000, 5000 becomes 2000, 4999 stays. Giant-screen requests pass
            // type 1, so they never get this reduction.
            for (int j = 0; j < reqTimeouts.size(); j++) {
                if (reqTimeouts.get(j) >= 5000) {
                    reqTimeouts.set(j, reqTimeouts.get(j) - 3000);
                }
            }
        }
        return reqTimeouts;
    }

    /**
     * 请求大屏
     */
    private void giantScreenPreRequest2() {
        try {
            // Type 2, no zone and not realtime; rm=0 is appended after the generated parameters.
            String url = generateRequestUrl(2, "", false, null,null)
                    + "&rm=0";
            Logger.log("giantScreenPreRequest(): " + "url: " + url);
            // Uses the type-1 timeout list even though the task is type 2, and passes no splash
            // token URL; the callback parses the result as giant-screen data.
            new HttpRequestTask(2, null, getReqTimeouts(1),
                    response -> parseGiantScreenMixerResponse2(response, url)).execute(url);
        } catch (Exception e) {
            Logger.d("giantScreenPreRequest():", e);
        }
    }

    /**
     * 请求mixer接口请求大屏数据
     */
    private void requestFollowAd(TreeMap<Long, String> followMap) {
        if (followMap == null || followMap.isEmpty()) {
            return;
        }
        // fso starts with the earliest start time, then lists one dayOffset:orderItemId per start
        // time. E.g. keys 1000 and 173800 with ids A and B give 1000;0:A;2:B;. Offsets use integer
        // division by 86400, so partial days are dropped.
        long startTime = followMap.firstKey();
        StringBuilder fsoe = new StringBuilder().append(startTime).append(";");
        for (Long key : followMap.keySet()) {
            long delDays = (key - startTime) / (24 * 60 * 60);
            String value = followMap.get(key);
            fsoe.append(delDays).append(":").append(value).append(";");
        }

        try {
            String url = generateRequestUrl(2, "", false, null,null)
                    + "&rm=0"
                    + "&fso=" + AdsCommonUtils.urlEncode(fsoe.toString());
            Logger.log("requestAd(): " + "url: " + url);
            new HttpRequestTask(2, null, getReqTimeouts(1),
                    response -> parseGiantScreenMixerResponse2(response, url)).execute(url);
        } catch (Exception e) {
            Logger.d("giantScreenPreRequest():", e);
        }
    }

    /**
     * mixer接口，在回调中保存数据
     */
    private void handleHttpResponse(final CupidHttpResponse response, final String url, final Map<String, Object> extra) {
        Logger.log("handleHttpResponse(): " + "response: " + response);
        // A new request id is drawn for the feedback log on every response.
        int requestId = AdsCommonUtils.nextRequestId();
        // On success the response is stored before the feedback log is written, so the log carries
        // the freshly assigned mixerResponse.
        if (response.status == 0) {
            saveMixerResponse(response.data, extra);
            // State 47 is recorded when getExtraValue2 is "2", and 35 otherwise.
            if(AdsCommonUtils.getExtraValue2().equals("2")) {
                CupidPreferences.getInstance().recordServerState(47,null);
            } else {
                CupidPreferences.getInstance().recordServerState(35,null);
            }
            CupidPreferences.getInstance().saveStringValue("req_bootscreen_spend_time", response.requestDuration+"");
            AdsClient.setFeedbackLog(requestId, mixerResponse
                    + "\n" + "[CUPID]BootScreen pre request success.");
        } else {
            // On any failure except status 3, the stored response loses the slot covering
            // currentTime. Status 3, which requestAd2 also uses for a request it could not build,
            // skips this.
            if(response.status != 3) {
                // status=3时-创建HttpRequest实例时，出现了异常！
                updateLocalResponse();
            }

            // A timeout (status 1) records state 33; every other failure records 34.
            if(response.status == 1) {
                CupidPreferences.getInstance().recordServerState(33,null);
            } else {
                CupidPreferences.getInstance().recordServerState(34,null);
            }
            AdsClient.setFeedbackLog(requestId, url
                    + "\n" + "[CUPID]BootScreen pre request failed.");
        }
    }

    /**
     * 加载并获取splashToken信息
     */
    private static Pair requestSplashToken(Map extras) {
        // Asks UnionConfig for a token for the single enabled slot "101". requestAd2 uses the
        // Pair's first item as a message and its second as the splash token URL.
        List<AdnSlot> adSlotList = new ArrayList<>();
        AdnSlot item = new AdnSlot("101");
        item.enabled = true;
        adSlotList.add(item);

        return UnionConfig.getInstance().getAdnToken2(adSlotList, extras);
    }

    /**
     * 解析大屏mixer接口返回的数据
     */
    private void parseGiantScreenMixerResponse2(CupidHttpResponse response, String url) {
        int requestId = AdsCommonUtils.nextRequestId();
        // A failed giant request only writes the feedback log; gsd and bgsd keep whatever the last
        // boot-screen save left.
        if (response.status != 0) {
            Logger.log("parseGiantScreenMixerResponse(): " + response.status);
            AdsClient.setFeedbackLog(requestId, url
                    + "\n" + "[CUPID]GiantScreen pre request failed.");
            return;
        }
        try {
            // Assigned before parsing, so saveGiantMixerData stores this raw text under gsd.
            giantMixerResponse = response.data;
            AdsClient.setFeedbackLog(requestId, giantMixerResponse + "\n" + "[CUPID]GiantScreen pre request success.");

            JSONObject jsonObject = new JSONObject(giantMixerResponse);
            JSONObject requestJson = new JSONObject();
            JSONArray adSlots = jsonObject.optJSONArray("adSlots");
            // No adSlots means nothing is saved.
            if (adSlots == null) {
                return;
            }
            JSONArray data = new JSONArray();
            int adSlotsCount = adSlots.length();
            for (int i = 0; i < adSlotsCount; i++) {
                JSONObject slot = adSlots.optJSONObject(i);
                if (slot == null) {
                    continue;
                }
                JSONArray ads = slot.optJSONArray("ads");
                if(ads == null){
                    continue;
                }
                // Only the first ad of each slot is read.
                JSONObject ad = ads.optJSONObject(0);
                if(ad == null){
                    continue;
                }
                Long startTime = slot.optLong("orderItemStartTime");
                Long endTime = slot.optLong("orderItemEndTime");
                String addOrderItemId = ad.optString("addOrderItemId");
                // A non-empty addOrderItemId is keyed by the slot's start date, formatted
                // yyyy-MM-dd from the start in seconds times 1000; slots on the same day overwrite
                // each other.
                if(AdsCommonUtils.isNotEmpty(addOrderItemId)){
                    String startTimeFormat = AdsCommonUtils.formatDate(startTime * 1000L, "yyyy-MM-dd");
                    requestJson.put(startTimeFormat, addOrderItemId);
                }

                // Entries in data, which checkLocalFullScreenSpotlight2 scans, are built only for
                // this player id. For other ids data stays empty and that check returns false.
                if("qc_100001_101141".equals(AdsCommonUtils.getPlayerId())){
                    JSONObject matrixAd = new JSONObject();
                    matrixAd.put("st", startTime);
                    matrixAd.put("et", endTime);
                    if(AdsCommonUtils.isNotEmpty(addOrderItemId)){
                        matrixAd.put("aoid", addOrderItemId);
                    }
                    matrixAd.put("dtp", ad.optInt("deliverType"));
                    data.put(matrixAd);
                }
            }
            requestJson.put("data", data);
            saveGiantMixerData(requestJson.toString());

        } catch (Exception e) {
            Logger.d("parseGiantScreenMixerResponse(): ", e);
        }
    }

    private void saveGlobalConfig(JSONObject globalConfig, Map<String, String> log) {
        // Values go into the caller's log map and reach preferences only when saveMixerData writes
        // it. read_sp_first defaults to "0" and rrto to 300.
        String readSPFirst = globalConfig.optString("readSPFirst", "0");
        int dRequestOpen = globalConfig.optInt("openRealtimeRequest");
        int qsSdkRequestOpen = globalConfig.optInt("openQsRealtimeReq");
        int openRealtimeRequestTimeout = globalConfig.optInt("realtimeReqTimeout", 300);
        log.put("rrqx", String.valueOf(dRequestOpen));
        log.put("rrqs", String.valueOf(qsSdkRequestOpen));
        log.put("read_sp_first", readSPFirst);
        log.put("rrto", String.valueOf(openRealtimeRequestTimeout));
        log.put("fcopx", globalConfig.optString("firstCheckQx"));
        // Optional timeouts are copied as strings only when present, so earlier stored values
        // remain when a key is missing.
        if (globalConfig.has("firstSplashTotalTimeout")) {
            log.put("fstt", globalConfig.optString("firstSplashTotalTimeout"));
        }
        if (globalConfig.has("splashLottieStartTime")) {
            log.put("slst", globalConfig.optString("splashLottieStartTime"));
        }
        if (globalConfig.has("splashTotalTimeout")) {
            log.put("stt", globalConfig.optString("splashTotalTimeout"));
        }
        if (globalConfig.has("firstRealtimeTimeout")) {
            log.put("frt", globalConfig.optString("firstRealtimeTimeout"));
        }
        if (globalConfig.has("firstRealtimeWithXQTimeout")) {
            log.put("frxgt", globalConfig.optString("firstRealtimeWithXQTimeout"));
        }
        if (globalConfig.has("firstRealtimeWithAdnTimeout")) {
            log.put("frwat", globalConfig.optString("firstRealtimeWithAdnTimeout"));
        }
        if (globalConfig.has("realtimeTimeout")) {
            log.put("rto", globalConfig.optString("realtimeTimeout"));
        }
        if (globalConfig.has("initAdnTimeout")) {
            log.put("iatt", globalConfig.optString("initAdnTimeout"));
        }
        if (globalConfig.has("reserveCallbackTime")) {
            log.put("rcte", globalConfig.optString("reserveCallbackTime"));
        }

        JSONObject appConfig = globalConfig.optJSONObject("appConfig");
        if (appConfig != null) {
            log.put("csto", appConfig.optString("csto"));
        }
        // bootScreenConfig is saved at once, outside the batch, and as "{}" when absent.
        JSONObject btConfig = globalConfig.optJSONObject("bootScreenConfig");
        String ra = btConfig == null ? "{}" : btConfig.toString();
        CupidPreferences.getInstance().saveStringValue("bootScreenConfig", ra);
        Logger.log("btConfig: " + ra);
    }


    private void parseReqTimeouts(JSONArray reqTimeoutsJsonArray) {
        if (reqTimeoutsJsonArray == null) {
            return;
        }

        // Replaces both the list and its JSON text. saveMixerData persists the text as
        // req_timeouts, and the list is used as is, without the type-2 reduction in
        // getReqTimeouts.
        List<Integer> newReqTimeouts = new ArrayList<>();
        for (int i = 0; i < reqTimeoutsJsonArray.length(); i++) {
            newReqTimeouts.add(reqTimeoutsJsonArray.optInt(i));
        }
        reqTimeoutsJson = reqTimeoutsJsonArray.toString();
        reqTimeouts = newReqTimeouts;
    }

    /**
     * Sends the main boot-screen request of the given type and routes its callback into storage
     * and then the pingback.
     */
    public void requestAd2(int requestType, Map<String, Object> extras) {
        try {
            String url = generateRequestUrl(requestType, "", false, null,null);
            Logger.log("requestAd(): " + "url: " + url);
            String reqSpstUrl = null;
            String callbackMsg = null;

            // Only type 1 fetches a splash token. Any exception, including the one-second timeout,
            // becomes the pair (getTimeout, null), so the request still goes out without a token
            // URL.
            if (requestType == 1) {
                Pair pair = null;
                try {
                    pair = AdsExecutors.getIoExecutor().submit(() -> requestSplashToken(extras))
                            .get(1, TimeUnit.SECONDS);  // 1秒超时
                } catch (Exception e) {
                    pair = new Pair<>("getTimeout", null);
                }

                // A task that returns null gives the message FutureException and no token URL.
                if (pair != null) {
                    reqSpstUrl = (String) pair.second;
                    callbackMsg = (String) pair.first;
                } else {
                    callbackMsg = "FutureException";
                }

                Logger.log("splash, token msg:" + callbackMsg + ",");
            }

            final String callbackMsg2 = callbackMsg;
            // Timeouts come from getReqTimeouts with this type, so type 2 may get reduced values
            // when the list is first loaded.
            new HttpRequestTask(requestType, reqSpstUrl, getReqTimeouts(requestType),
                    response -> {
                        // handleHttpResponse runs first because sendMixerPingback may rewrite
                        // response.status to 3.
                        handleHttpResponse(response, url, extras);
                        sendMixerPingback(response, callbackMsg2);
                    }).execute(url);
        } catch (Exception e) {
            // A failure while building the URL or the task is reported as a status-3 response with
            // an empty url. The stored response is not trimmed, state 34 is recorded and no
            // pingback is sent.
            handleHttpResponse(new CupidHttpResponse("BootScreen pre requestAd(): generateRequestUrl or CupidHttpRequest error", 3),
                    "", extras);
            Logger.d("requestAd():", e);
        }
    }

    /**
     * 将body数据通过post请求提交给cupid服务
     *
     * @param y         请求的y参数
     * @param azt       请求的adZoneId
     * @param postData  请求的body数据
     */
    public void sendPost(String y, String azt, String postData) {
        // y and azt come from the caller; type 0 puts azt in the URL, and the extra parameters
        // follow the generated ones.
        String url = generateRequestUrl(0, azt, false, y, null)
                + "&ap=cp&rm=2&lm=10";
        // Connection and read limits are passed as the two-element array 10000 and 20000.
        HttpRequest2.newBuilder()
                .url(url)
                .body(postData)
                .contentType("application/json; charset=UTF-8")
                .method("POST")
                .timeouts(new int[]{10000, 20000})
                .build().send();
    }

    /**
     * Sends one realtime type-1 request with rm=1&rta=1. compareAndSet lets only the first caller
     * through, even under concurrent calls.
     */
    public void sendEmptyBootScreenRequest(AdsClient adsClient) {
        // 通过原子类保证原子性
        if (!emptyRequestSent.compareAndSet(false, true)) {
            return;
        }

        Logger.log("sendEmtpyBootScreenRequest(): ");
        // Being type 1 and realtime, it goes to the realtime host and carries oris; it uses a
        // fixed 10000 timeout and no callback.
        String url = generateRequestUrl(1, "", true, null,null)
                + "&rm=1&rta=1";
        new HttpRequestTask(1, null, 10000, null).execute(url);
    }

    public void setLastImpressionOrderItemId2(String lastImpressionOrderItemId) {
        Logger.log("setLastImpressionOrderItemId(): " + lastImpressionOrderItemId);
        // Read by updateLocalResponse, by oris in URLs and by the full-screen match in
        // checkLocalFullScreenSpotlight2.
        this.lastImpressionOrderItemId = lastImpressionOrderItemId;
    }

    public void setFollowType2(Map<String, Object> extras2) {
        Logger.log("setFollowType(): " + extras2.toString());
        // 处理addDelivery
        String addDelivery = AdsCommonUtils.objectToString(extras2.get("addDelivery"),"false");
        // 处理addFollowType
        int addFollowType = AdsCommonUtils.objectToInt(extras2.get("addFollowType"),0);
        // followType only moves from 1 to 0 here; a later call without follow flags leaves it at
        // 0.
        if("true".equals(addDelivery) || addFollowType >= 2) {
            followType = 0;
        }
    }

    /**
     * 设置大屏广告的读取方式
     */
    public void setReadGiantByLocal2(int readGiantByLocal) {
        // checkLocalFullScreenSpotlight2 compares this with 0, and 0 rejects a normal full screen.
        this.readGiantByLocal = readGiantByLocal;
        Logger.log("setReadGiantByLocal(): " + readGiantByLocal);
    }

    public int getFollowType2() {
        Logger.log("getFollowType(): " + followType);
        return followType;
    }

    public synchronized String getMixerResponse2() {
        if (AdsCommonUtils.isNotEmpty(mixerResponse)) {
            return mixerResponse;
        }
        // With read_sp_first "1" the mixer_response preference is tried before the cache file; any
        // other value reverses the order. The result is kept in the field, and an empty one is
        // looked up again on the next call.
        if (CupidPreferences.getInstance().getStringValue("read_sp_first").equals("1")) {
            mixerResponse = CupidPreferences.getInstance().getStringValue("mixer_response");
            Logger.log("getMixerResponse(): " + "read sp first");
            if (!AdsCommonUtils.isNotEmpty(mixerResponse)) {
                mixerResponse = readCacheFile("cupidBootScreenResponse");
            }
        } else {
            mixerResponse = readCacheFile("cupidBootScreenResponse");
            Logger.log("getMixerResponse(): " + "read local file first");
            if (!AdsCommonUtils.isNotEmpty(mixerResponse)) {
                mixerResponse = CupidPreferences.getInstance().getStringValue("mixer_response");
            }
        }
        return mixerResponse;
    }

    /**
     * 从本地文件中读取开机屏广告数据
     */
    public String readCacheFile(String path) {
        // Without a context the cache counts as empty.
        if (context == null) {
            return "";
        }

        try (FileInputStream inputStream = context.openFileInput(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder mixerResponse = new StringBuilder();
            String line;
            // Lines are joined without separators, so any line breaks in the file are dropped.
            while ((line = reader.readLine()) != null) {
                mixerResponse.append(line);
            }
            return mixerResponse.toString();
        } catch (Exception e) {
            // A missing or unreadable file is logged and yields an empty string.
            Logger.log("getMixerResponseByFile()" + e.getMessage());
        }
        return "";
    }

    /**
     * Null until a giant-screen response has been received in this process.
     */
    public String getGiantMixerResponse() {
        return giantMixerResponse;
    }

    public String getLastImpressionOrderItemId() {
        return lastImpressionOrderItemId;
    }

    public int getReadGiantByLocal2() {
        Logger.log("getReadGiantByLocal(): " + readGiantByLocal);
        return readGiantByLocal;
    }

    /**
     * 设置当前时间
     */
    public void setCurrentTime2(long time){
        // Compared directly with slot start and end times in updateLocalResponse, so it must use
        // the same unit.
        Logger.log("setCurrentTime(): " + "time: " + time);
        currentTime = time;
    }

    /**
     * 是否展示本地全屏数据
     */
    public boolean checkLocalFullScreenSpotlight2() {
        // The readGiantByLocal value that rules out a normal full screen.
        final int bootScreenReadLocalJustOne = 0;
        List<String> keys = new ArrayList<>();
        keys.add("gsd");
        keys.add("bgsd");
        CupidPreferences cupidPreferences = CupidPreferences.getInstance();
        Map<String, String> stringValues = cupidPreferences.getStringValues(keys);
        // The stored giant response is read into a local, so the in-memory boot response is kept.
        String mixerResponse = stringValues.get("gsd");
        // bgsd is the summary written by parseGiantScreenMixerResponse2; it and the raw giant
        // response must both be non-empty.
        String gsd = stringValues.get("bgsd");
        Logger.log("checkLocalFullScreenSpotlight(): " + "briefData = " + gsd);
        if (!AdsCommonUtils.isNotEmpty(gsd) || !AdsCommonUtils.isNotEmpty(mixerResponse)) {
            Logger.log("checkLocalFullScreenSpotlight(): " + "empty, return false");    // 为空
            return false;
        }
        try {
            JSONObject briefDataJson = new JSONObject(gsd);
            // 找到广告中满足条件的全屏广告
            JSONArray data = briefDataJson.optJSONArray("data");
            if(data == null){
                Logger.log("checkLocalFullScreenSpotlight(): " + "return false");    // 为空
                return false;
            }
            // Server time in seconds, to match the st and et values.
            long currentTime = AdsCommonUtils.getServerTime() / 1000L;
            int length = data.length();
            for (int i = 0; i < length; i++) {
                JSONObject itemJsonObject = data.getJSONObject(i);
                long st = itemJsonObject.optLong("st");
                long et = itemJsonObject.optLong("et");
                // Entries outside st <= now < et are skipped; the first entry inside its window
                // decides the result.
                if (!(st <= currentTime && et > currentTime)) {
                    continue;
                }
                // dtp is the first ad's deliverType, 0 when it was absent.
                int dtp = itemJsonObject.optInt("dtp");
                DeliverType deliverType = DeliverType.build(dtp);
                // A non-spotlight deliver type ends the check with false, even if a later entry
                // would match.
                if (DeliverType.DELIVER_FULL_SCREEN_SPOTLIGHT != deliverType) {
                    Logger.log("checkLocalFullScreenSpotlight(): " + "dtp = " + deliverType.value() + ", return false");    // 非full screen
                    return false;
                }

                // Wrapping both sides in ; makes this a whole-id match: aoid 12;34 with last id 34
                // gives ;12;34;, which contains ;34;, while last id 3 does not match.
                String impressionFullScreenIdSplit = ";" + getLastImpressionOrderItemId() + ";";
                String addFullScreenOids = itemJsonObject.optString("aoid");
                Logger.log("checkLocalFullScreenSpotlight(): "
                        + "impression bootScreen orderItemId: " + impressionFullScreenIdSplit
                        + ", its follow bootScreen oid: " + addFullScreenOids);
                if(AdsCommonUtils.isNotEmpty(addFullScreenOids)){
                    String addFullScreenOidsSplit = ";" + addFullScreenOids + ";";
                    /*
                     * 加量的全屏
                     * 需要判断是否满足当前的开机屏的跟播单
                     * 满足：返回true
                     * 不满足：返回false
                     */
                    if(!addFullScreenOidsSplit.contains(impressionFullScreenIdSplit)){
                        Logger.log("checkLocalFullScreenSpotlight(): " + "add fullScreen, its bootScreen addOrderItemId not match, callback false");
                        return false;
                    }
                    Logger.log("checkLocalFullScreenSpotlight(): " + "is add full screen, callback true");    // 加量且添足条件
                    fullScreenType = 2;
                    return true;
                }else{
                    // Without aoid, a normal full screen is shown unless readGiantByLocal is 0.
                    if(bootScreenReadLocalJustOne == readGiantByLocal){
                        Logger.log("checkLocalFullScreenSpotlight(): " + "normal fullScreen, but impression bootScreen is followed, callback false");
                        return false;
                    }
                    Logger.log("checkLocalFullScreenSpotlight(): " + "normal fullScreen and normal bootScreen, callback true");
                    fullScreenType = 1;
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.d("checkLocalFullScreenSpotlight(): ", e);
            return false;
        }
        // Reached when no entry's window contains the current time.
        Logger.log("checkLocalFullScreenSpotlight(): " + "return false");    // 其他情况
        return false;
    }

    /**
     * 生成外部使用的请求url
     */
    public String generateExternalRequestUrl(int type, boolean isOnRealTime, String clientCode, Map<String, String> reqGeneralInfo) {
        // clientCode is sent as y (an empty one falls back to getClientCode(type)) and, when type
        // is 0, also as azt.
        String url = generateRequestUrl(type, clientCode, isOnRealTime, clientCode, null);
        // Extra parameters are joined with & and = and appended after dvi.
        if (reqGeneralInfo != null && !reqGeneralInfo.isEmpty()) {
            url += "&" + AdsCommonUtils.joinMapParams(reqGeneralInfo, "&", "=", true);
        }
        Logger.log("extern generate req url: " + url);
        return url;
    }

}
