/*
 * Builds and sends ad tracking requests from a cloud-control JSON string. reportEvent walks the
 * cupid, adx and thirdParty link arrays under one event key, fills macros, adds extra info and
 * signs each URL through addCupidParams, addAdxParams or addQilinParams, which all use
 * buildSignaturePair and replaceQueryParam. Each URL then goes to its own TrackingTask, and a
 * downloadStart call may also send a pingback. reportAdEvent and reportStatisticsPingback instead
 * fill the macros of a pingback template and hand it to PingbackSender, and reportDownloadEvent
 * takes over when reportAdEvent finds no template. Three static id sets are process-wide state
 * that drop repeated downloadStart, downloaded and installed events carrying the same uniqueId.
 */
package ads.analytics;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.ads.AdsClient;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.ads.constants.EventProperty;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.net.TrackingParty;
import com.norvabex.ads.internal.thirdparty.ThirdPartyConfig;

import ads.adnsdk.RemindPopupManager;
import ads.model.SearchItemInfo;
import ads.util.HarmonyOsDetector;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracking Reporter sends tracking links and pingbacks of cupid, adx and third parties from cloud control data.
 */
public class TrackingReporter {
    /**
     * Default ordered lists of query keys whose values are joined for signing when the qcm, ccm or
     * acm string does not split into exactly three segments. Order matters because the values are
     * concatenated with no separator.
     */
    private static final String[] QILIN_PARAM_KEYS = {"et", "q", "req", "p", "a", "g"};
    private static final String[] CUPID_PARAM_KEYS = {"a", "b", "c", "d", "r"};
    private static final String[] QAX_PARAM_KEYS = {"a", "v", "b", "c", "r", "d", "q"};
    /**
     * uniqueIds already reported for each download-lifecycle event. These sets are static, so they
     * last as long as the class is loaded and only ever grow. shouldDropEvent is the only code
     * that reads or writes them.
     */
    private static Set<String> downloadStartIds = new HashSet<>();
    private static Set<String> downloadedIds = new HashSet<>();
    private static Set<String> installedIds = new HashSet<>();

    /**
     * Add qilin params.
     *
     * @param originUrl origin url
     * @param qcm       qcm
     * @return url adding params
     */
    public static String addQilinParams(String originUrl, String qcm) {
        // Signs with option 2, so the defaults are the qilin keys and salt, and the signature is
        // always the 7-character slice. fessv receives the version and feckm the signature.
        // Neither name is in QILIN_PARAM_KEYS, so with the defaults, writing them cannot change
        // the values that were just signed.
        try {
            Pair<String, String> signaturePair = buildSignaturePair(originUrl, qcm, 2);
            originUrl = replaceQueryParam(originUrl, "fessv", signaturePair.first);
            originUrl = replaceQueryParam(originUrl, "feckm", signaturePair.second);
        } catch (Exception e) {
            // Both replacements happen only after the pair is built, so if signing throws, the URL
            // comes back unchanged.
            e.printStackTrace();
        }

        return originUrl;
    }

    // Signature is the md5 of the listed query values plus a salt; the config may give "version_keys_salt".
    private static Pair<String, String> buildSignaturePair(
            String originUrl,
            String qcm,
            int option) {
        // The config format is version_key1,key2,..._salt, for example 2_a,b_xyz gives version 2,
        // keys a and b, and salt xyz. An empty string, or anything that does not split into
        // exactly three parts, such as a salt containing an underscore, falls back to the
        // defaults.
        String[] segments = null;
        if (!TextUtils.isEmpty(qcm)) {
            segments = qcm.split("_");
        }
        String version;
        String[] paramKeys;
        String salt;

        if (segments != null && segments.length == 3) {
            version = segments[0];
            paramKeys = segments[1].split(",");
            salt = segments[2];
        } else {
            version = "1";
            // Option 1 is the cupid path, option 2 the qilin path, and any other value the adx
            // path; addAdxParams passes 3.
            switch (option) {
                case 1:
                    paramKeys = CUPID_PARAM_KEYS;
                    salt = "cupid";
                    break;
                case 2:
                    paramKeys = QILIN_PARAM_KEYS;
                    salt = "qilin";
                    break;
                default:
                    paramKeys = QAX_PARAM_KEYS;
                    salt = "qax-track";
            }
        }

        Uri uri = Uri.parse(originUrl);
        StringBuilder paramBuilder = new StringBuilder();
        // Missing or empty values are skipped rather than replaced by a placeholder. For ?a=x&c=z
        // with keys a, b and c, the hashed input is xz plus the salt, for example xzcupid.
        for (String paramKey : paramKeys) {
            String value = uri.getQueryParameter(paramKey);
            if (!TextUtils.isEmpty(value)) {
                paramBuilder.append(value);
            }
        }

        paramBuilder.append(salt);
        String full = AdsCommonUtils.md52(paramBuilder.toString());
        // Only version 1 on the cupid or adx path keeps the whole hash. Any other version, and the
        // qilin path every time, keeps characters 8 through 14, which is 7 characters. The
        // substring throws if the hash is shorter than 15 characters, and the calling methods
        // catch that.
        String signature = ("1".equals(version) && option != 2) ? full : full.substring(8, 15);
        return new Pair<>(version, signature);
    }

    private static String replaceQueryParam(String url, String key, String newValue) {
        try {
            // The fragment is cut off first so the regex can neither match nor append inside it.
            // It is put back unchanged at the end.
            int anchorIndex = url.indexOf("#");
            String working = (anchorIndex != -1) ? url.substring(0, anchorIndex) : url;
            // The word boundary stops a key from matching the tail of a longer name: for key b,
            // ab=3 is left alone while &b=3 matches. The captured value runs up to the next
            // ampersand.
            Pattern pattern = Pattern.compile("(\\b" + key + "=)([^&]*)");
            Matcher matcher = pattern.matcher(working);
            String replaced;
            if (matcher.find()) {
                replaced = matcher.replaceFirst("$1" + AdsCommonUtils.urlEncodeSafe(newValue));
            } else {
                String suffix = key + "=" + AdsCommonUtils.urlEncodeSafe(newValue);
                replaced = working + (working.contains("?") ? "&" : "?") + suffix;
            }
            return (anchorIndex != -1) ? replaced + url.substring(anchorIndex) : replaced;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets the original URL back.
            return url;
        }
    }

    // When install and download events are duplicated, ignore subsequent tracking of these events
    private static boolean shouldDropEvent(JSONObject eventsObj, String event) {
        // Only the three download-lifecycle events are deduplicated, keyed by the top-level
        // uniqueId. A null object counts as a drop. A missing or empty id, or any other event
        // name, is never dropped.
        if (eventsObj == null) {
            return true;
        }
        String uniqueId = eventsObj.optString("uniqueId");
        Set<String> idSet = null;
        if (!AdsCommonUtils.isNotEmpty(uniqueId)) {
            return false;
        }
        if ("downloadStart".equals(event)) {
            idSet = downloadStartIds;
        } else if ("downloaded".equals(event)) {
            idSet = downloadedIds;
        } else if ("installed".equals(event)) {
            idSet = installedIds;
        }
        if (idSet == null) {
            return false;
        }
        // The first call with an id records it and passes. Any later call with the same id and the
        // same event is dropped for the rest of the process. The same id under a different event
        // is checked against a different set, so it still passes.
        if (idSet.contains(uniqueId)) {
            Logger.log("download start tracking has been sent, unique id : " + uniqueId);
            return true;
        } else {
            idSet.add(uniqueId);
            Logger.log("download start tracking insert, unique id : " + uniqueId);
            return false;
        }
    }

    /**
     * Report on various events that call the three-party reporting interface.
     * (e.g., downloadStart, downloaded, installed)
     *
     * @param cloudControlData data from cloud control
     * @param event            event type
     * @param eventProperties  event properties
     */
    public static void reportEvent(
            String cloudControlData,
            String event,
            Map<EventProperty, String> eventProperties,
            boolean forceToReport) {
        Logger.log("onEventCommon(): event: " + event);
        // Null or empty data means nothing is configured, so nothing is sent.
        if (!AdsCommonUtils.isNotEmpty(cloudControlData)) {
            return;
        }
        ThirdPartyConfig trackingConfig = new ThirdPartyConfig();
        String pingback = null;
        String apkName = null;
        String trackingExtInfo = "";
        String ccm;
        String acm;
        String qcm;
        JSONObject evObj;
        String thirdPartyType = "event";
        try {
            // Parsing, the dedup check and every config read share one try. Malformed JSON, or an
            // mmaSwitch that is not an int, therefore ends the call before anything is sent.
            JSONObject jsonObject = new JSONObject(cloudControlData);
            evObj = jsonObject.optJSONObject(event);
            // Dedup runs before evObj is checked, so a first lifecycle call records its uniqueId
            // even when the event has no link object.
            if (shouldDropEvent(jsonObject, event)) {
                Logger.log("event dropped: " + event);
                return;
            }
            // thirdPartyType is passed to every TrackingTask of this call. It is click only for
            // the click event and event for everything else.
            if (event.equals("click")) {
                thirdPartyType = "click";
            }
            JSONObject extendParams =
                    jsonObject.optJSONObject("env");
            // Without env.mmaSwitch the default ThirdPartyConfig is used.
            if (extendParams != null
                    && extendParams.has("mmaSwitch")) {
                int mmaSwitch = extendParams.getInt("mmaSwitch");
                trackingConfig = new ThirdPartyConfig(mmaSwitch);
            }
            // The pingback template is read only for downloadStart with properties, so the
            // pingback part at the end of this method can only run for that event.
            if ("downloadStart".equals(event) && eventProperties != null) {
                pingback = jsonObject.optString("pingback");
            }
            if (jsonObject.has("apkName")) {
                apkName = jsonObject.optString("apkName");
            }
            if (jsonObject.has("trackingExtInfo")) {
                trackingExtInfo = jsonObject.optString("trackingExtInfo");
            }
            ccm = jsonObject.optString("ccm");
            acm = jsonObject.optString("acm");
            qcm = jsonObject.optString("qcm");
        } catch (JSONException e) {
            Logger.log("onEventCommon(): exception:" + e.getMessage());
            return;
        }
        // No object under the event name means no links and no pingback.
        if (evObj == null) {
            return;
        }
        Logger.log("onEventCommon():" + event + ": " + evObj.toString());
        // Send tracking link for each third-party exposure via the cloudcontrol monitoring url.
        String[] keys = {"cupid", "adx", "thirdParty"};
        // The try sits inside the key loop. An exception stops the rest of that array's links, but
        // the next key is still processed.
        for (String key : keys) {
            try {
                JSONArray links = evObj.optJSONArray(key);
                if (links == null) {
                    continue;
                }
                int size = links.length();
                for (int i = 0; i < size; ++i) {
                    // A new task is built for each link because an AsyncTask instance can be
                    // executed only once.
                    TrackingTask submit = new TrackingTask(
                            null, trackingConfig, forceToReport, null);

                    String partyType;
                    String trackingUrl = links.optString(i);
                    // Each link starts from a fresh copy of the configured trackingExtInfo, so
                    // items appended for one link never carry over into the next.
                    StringBuilder trackingExtInfoBuilder = new StringBuilder(trackingExtInfo);
                    if ("close".equals(event)) {
                        if (eventProperties != null) {
                            // CUPID_NFID becomes the negative-feedback id. Objects.toString turns
                            // a missing value into an empty string instead of the text null.
                            trackingUrl = trackingUrl.replace(
                                    "CUPID_NFID",
                                    Objects.toString(eventProperties.get(
                                            EventProperty.EVENT_PROP_KEY_NEGATIVE_FEEDBACK_ID), ""));
                        } else {
                            trackingUrl = trackingUrl.replace("CUPID_NFID", "");
                        }
                    } else {
                        if ("conversion".equals(event)) {
                            // Conversion links get a fixed CUPID_CCN value, used as is.
                            trackingUrl = trackingUrl.replace("CUPID_CCN", "20001");
                        } else if ("click".equals(event) && eventProperties != null) {
                            String appInstallStatus =
                                    eventProperties.get(
                                            EventProperty.EVENT_PROP_KEY_APP_INSTALL_STATUS);
                            // Click items are collected as key:value; pairs. For example, install
                            // status 1 and click type 2 give ais:1;ict:2;, which is later
                            // URL-encoded into eti.
                            if (AdsCommonUtils.isNotEmpty(appInstallStatus)) {
                                trackingExtInfoBuilder.append("ais:");
                                trackingExtInfoBuilder.append(appInstallStatus);
                                trackingExtInfoBuilder.append(";");
                            }
                            String clickType = eventProperties.get(EventProperty.KEY_INTER_CLICK_TYPE);
                            if (AdsCommonUtils.isNotEmpty(clickType)) {
                                trackingExtInfoBuilder.append("ict:");
                                trackingExtInfoBuilder.append(clickType);
                                trackingExtInfoBuilder.append(";");
                            }
                            trackingUrl = trackingUrl.replace(
                                    "CUPID_CLA",
                                    Objects.toString(eventProperties.get(EventProperty.EVENT_PROP_KEY_CLICK_AREA), ""));
                        }
                    }

                    // CUPID_PPID is filled for every event and every party.
                    trackingUrl = trackingUrl.replace("CUPID_PPID", AdsCommonUtils.getPassportId());
                    if (key.equals("cupid")) {
                        // For cupid and adx links, eti is added only on clicks and only when there
                        // is something to add. It is appended with & on the assumption that the
                        // template already has a query. Signing comes after, so the final URL
                        // carries a fresh b, ve and s.
                        if ("click".equals(event)
                                && trackingExtInfoBuilder.length() > 0) {
                            trackingUrl += "&eti=" + AdsCommonUtils.urlEncode(trackingExtInfoBuilder.toString());
                        }
                        trackingUrl = addCupidParams(trackingUrl, ccm);
                        partyType = TrackingParty.CUPID.value();
                    } else if (key.equals("adx")) {
                        if ("click".equals(event)
                                && trackingExtInfoBuilder.length() > 0) {
                            trackingUrl += "&eti=" + AdsCommonUtils.urlEncode(trackingExtInfoBuilder.toString());
                        }
                        trackingUrl = addAdxParams(trackingUrl, acm);
                        partyType = TrackingParty.ADX.value();
                    } else if (key.equals("thirdParty")) {
                        // Third-party links get their time and device macros filled. The extra
                        // download fields below apply only to links on one tracking host, and only
                        // when properties were given. Only those links are signed with qilin
                        // parameters.
                        trackingUrl = fillThirdPartyMacros(trackingUrl);
                        partyType = TrackingParty.THIRD.value();
                        // local app download info, the download tool is reported as hyyb
                        if (eventProperties != null && trackingUrl.contains("tracking.example")) {
                            Logger.log("onEventCommon(): extParam:" + eventProperties.toString());
                            // These three values go straight into the query; ais is also recorded
                            // in eti.
                            if (eventProperties.containsKey(EventProperty.KEY_DOWNLOAD_TOOL)) {
                                trackingUrl += "&hyyb=" + eventProperties.get(EventProperty.KEY_DOWNLOAD_TOOL);
                            }
                            if (eventProperties.containsKey(EventProperty.KEY_DOWNLOAD_TYPE)) {
                                trackingUrl += "&dw=" + eventProperties.get(EventProperty.KEY_DOWNLOAD_TYPE);
                            }
                            String appInstallStatus = eventProperties.get(EventProperty.KEY_APP_INSTALL_STATUS);
                            if (AdsCommonUtils.isNotEmpty(appInstallStatus)) {
                                trackingUrl += "&ais=" + appInstallStatus;
                                trackingExtInfoBuilder.append("ais:");
                                trackingExtInfoBuilder.append(appInstallStatus);
                                trackingExtInfoBuilder.append(";");
                            }
                            if (eventProperties.containsKey(EventProperty.KEY_LAST_CLICK_ATTRIBUTION_START)) {
                                trackingExtInfoBuilder.append("lcas:");
                                trackingExtInfoBuilder.append(eventProperties.get(EventProperty.KEY_LAST_CLICK_ATTRIBUTION_START));
                                trackingExtInfoBuilder.append(";");
                            }

                            String installedMode = eventProperties.get(EventProperty.KEY_INSTALLED_MODE);
                            if (AdsCommonUtils.isNotEmpty(installedMode)) {
                                trackingExtInfoBuilder.append("im:");
                                trackingExtInfoBuilder.append(installedMode);
                                trackingExtInfoBuilder.append(";");
                            }

                            String popSource = eventProperties.get(EventProperty.KEY_POP_SOURCE);
                            if (AdsCommonUtils.isNotEmpty(popSource)) {
                                trackingExtInfoBuilder.append("psc:");
                                trackingExtInfoBuilder.append(popSource);
                                trackingExtInfoBuilder.append(";");
                            }

                            // Stage-specific fields: installed adds the app type when getAppInfo
                            // finds the package, plus end time, start time and restart source.
                            // downloaded adds start time, time consumed and rate. downloadStart
                            // adds the start offset.
                            if ("installed".equals(event)) {
                                SearchItemInfo appInfo = AdsCommonUtils.getAppInfo(AdsClient._context, apkName);
                                if (appInfo != null) {
                                    trackingExtInfoBuilder.append("ints:");
                                    trackingExtInfoBuilder.append(appInfo.getType());
                                    trackingExtInfoBuilder.append(";");
                                }
                                if (eventProperties.containsKey(EventProperty.KEY_DOWNLOAD_END_TIME)) {
                                    trackingExtInfoBuilder.append("det:");
                                    trackingExtInfoBuilder.append(eventProperties.get(EventProperty.KEY_DOWNLOAD_END_TIME));
                                    trackingExtInfoBuilder.append(";");
                                }
                                if (eventProperties.containsKey(EventProperty.KEY_DOWNLOAD_START_TIME)) {
                                    trackingExtInfoBuilder.append("dst:");
                                    trackingExtInfoBuilder.append(eventProperties.get(EventProperty.KEY_DOWNLOAD_START_TIME));
                                    trackingExtInfoBuilder.append(";");
                                }
                                if (eventProperties.containsKey(EventProperty.KEY_APP_RESTART_SOURCE)) {
                                    trackingExtInfoBuilder.append("ars:");
                                    trackingExtInfoBuilder.append(eventProperties.get(EventProperty.KEY_APP_RESTART_SOURCE));
                                    trackingExtInfoBuilder.append(";");
                                }
                            } else if ("downloaded".equals(event)) {
                                if (eventProperties.containsKey(EventProperty.KEY_DOWNLOAD_START_TIME)) {
                                    trackingExtInfoBuilder.append("dst:");
                                    trackingExtInfoBuilder.append(eventProperties.get(EventProperty.KEY_DOWNLOAD_START_TIME));
                                    trackingExtInfoBuilder.append(";");
                                }
                                if (eventProperties.containsKey(EventProperty.KEY_DOWNLOAD_TIME_CONSUMED)) {
                                    trackingExtInfoBuilder.append("dtc:");
                                    trackingExtInfoBuilder.append(eventProperties.get(EventProperty.KEY_DOWNLOAD_TIME_CONSUMED));
                                    trackingExtInfoBuilder.append(";");
                                }
                                if (eventProperties.containsKey(EventProperty.KEY_DOWNLOAD_RATE)) {
                                    trackingExtInfoBuilder.append("drt:");
                                    trackingExtInfoBuilder.append(eventProperties.get(EventProperty.KEY_DOWNLOAD_RATE));
                                    trackingExtInfoBuilder.append(";");
                                }
                            } else if ("downloadStart".equals(event)) {
                                if (eventProperties.containsKey(EventProperty.KEY_DOWNLOAD_START_OFFSET)) {
                                    trackingExtInfoBuilder.append("dso:");
                                    trackingExtInfoBuilder.append(eventProperties.get(EventProperty.KEY_DOWNLOAD_START_OFFSET));
                                    trackingExtInfoBuilder.append(";");
                                }
                            }

                            // HarmonyOS info
                            trackingExtInfoBuilder.append("otp:");
                            trackingExtInfoBuilder.append(HarmonyOsDetector.getOsType());
                            trackingExtInfoBuilder.append(";");
                            trackingExtInfoBuilder.append("hmv:");
                            trackingExtInfoBuilder.append(HarmonyOsDetector.getHarmonyVersion());
                            trackingExtInfoBuilder.append(";");
                            trackingExtInfoBuilder.append("hmpm:");
                            trackingExtInfoBuilder.append(HarmonyOsDetector.getPureMode());
                            trackingExtInfoBuilder.append(";");

                            // Download-queue and transport flags are each added only when their
                            // key is present. Because the test is containsKey, a key mapped to
                            // null appends the text null.
                            if (eventProperties.containsKey(EventProperty.KEY_DOWNLOADING_TASK_COUNT)) {
                                trackingExtInfoBuilder.append("fe_dtsc:");
                                trackingExtInfoBuilder.append(eventProperties.get(EventProperty.KEY_DOWNLOADING_TASK_COUNT));
                                trackingExtInfoBuilder.append(";");
                            }
                            if (eventProperties.containsKey(EventProperty.KEY_WAIT_DOWNLOAD_TASK_COUNT)) {
                                trackingExtInfoBuilder.append("fe_wdts:");
                                trackingExtInfoBuilder.append(eventProperties.get(EventProperty.KEY_WAIT_DOWNLOAD_TASK_COUNT));
                                trackingExtInfoBuilder.append(";");
                            }
                            if (eventProperties.containsKey(EventProperty.KEY_USE_HCDN)) {
                                trackingExtInfoBuilder.append("fe_hcdn:");
                                trackingExtInfoBuilder.append(eventProperties.get(EventProperty.KEY_USE_HCDN));
                                trackingExtInfoBuilder.append(";");
                            }
                            if (eventProperties.containsKey(EventProperty.KEY_USE_MULTI_THREADING)) {
                                trackingExtInfoBuilder.append("fe_multi:");
                                trackingExtInfoBuilder.append(eventProperties.get(EventProperty.KEY_USE_MULTI_THREADING));
                                trackingExtInfoBuilder.append(";");
                            }
                            // eti is always non-empty here because the OS fields were just
                            // appended. The URL is signed last so fessv and feckm are computed
                            // over the finished query.
                            if (trackingExtInfoBuilder.length() > 0) {
                                trackingUrl += "&eti=" + AdsCommonUtils.urlEncode(trackingExtInfoBuilder.toString());
                            }
                            trackingUrl = addQilinParams(trackingUrl, qcm);
                        }
                    } else {
                        // Gives partyType a value on every path so it is definitely assigned for
                        // the call below.
                        partyType = "";
                    }

                    // Runs on the shared thread pool, so links are sent concurrently and this
                    // method returns without waiting. The second argument is always passed empty.
                    submit.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, trackingUrl, "", thirdPartyType, partyType);
                }
            } catch (Exception e) {
                Logger.log("onEventCommon(): exception " + key + ":" + e.getMessage());
            }
        }
        // Only a downloadStart call with properties can get past this point, because of the read
        // above.
        if (!AdsCommonUtils.isNotEmpty(pingback)) {
            // not contains pingback
            return;
        }

        if (eventProperties == null) {
            return;
        }

        // download "auu 1601"
        String apkDownloadUrl = eventProperties.get(EventProperty.KEY_DOWNLOAD_URL);
        // The apk download URL is required, since it fills the custom-info macro.
        if (!AdsCommonUtils.isNotEmpty(apkDownloadUrl)) {
            return;
        }

        try {
            // Fills four macros: the encoded download URL, the fixed subtype and code, and the
            // current time in milliseconds. If a step throws, the template is still sent with
            // whatever replacements were made before the failure.
            pingback = pingback.replace(
                    "__CUPID_PB_CUSTOM_INFO__", "url:" + AdsCommonUtils.urlEncode(apkDownloadUrl));
            pingback = pingback.replace("__CUPID_PB_SUBTYPE__", "auu");
            pingback = pingback.replace("__CUPID_PB_CODE__", "1601");
            pingback = pingback.replace("__CUPID_PB_TS__", String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            Logger.log("onEventCommon(): apk pingback:" + e.getMessage());
        }
        PingbackSender.sendPingback(pingback);
    }

    /**
     * Report on Ad event via pingback.
     *
     * @param cloudControlData ad server data
     * @param event            AdEvent type
     * @param eventProperties  event properties
     */
    public static void reportAdEvent(
            String cloudControlData,
            AdEvent event,
            Map<EventProperty, String> eventProperties) {
        Logger.log("onEventCommon(): event: " + event);
        // Only null or empty data is rejected here; other invalid JSON ends in the JSONException
        // handler.
        if (cloudControlData == null || cloudControlData.equals("")) {
            return;
        }
        if (eventProperties == null) {
            // A fresh map lets the code below read and write properties without null checks.
            eventProperties = new HashMap<EventProperty, String>(0);
        }
        try {
            JSONObject jsonObject = new JSONObject(cloudControlData);
            String pingback = jsonObject.optString("pingback");

            // 下载工具
            String platform = eventProperties.get(EventProperty.KEY_DOWNLOAD_TYPE);
            // The download type falls back to downloadToolType from the data, which is an empty
            // string when absent. The value is written into the map, so a caller-supplied map is
            // modified, and reportDownloadEvent sees the filled value.
            if (TextUtils.isEmpty(platform)) {
                platform = jsonObject.optString(
                        "downloadToolType");
                eventProperties.put(EventProperty.KEY_DOWNLOAD_TYPE, platform);
            }

            // Without a pingback template, only the four download events are reported, through
            // reportDownloadEvent. Every other event is ignored there.
            if (!AdsCommonUtils.isNotEmpty(pingback)) {
                // no pingback, report the download event instead
                reportDownloadEvent(event, eventProperties);
                return;
            }

            String apkName = jsonObject.optString("apkName");
            String customInfo = "";
            // Defaults for every branch that does not override them.
            String subtype = "auu";
            String code = "1603";
            String msg = "";
            //广告打开
            if (AdEvent.AD_EVENT_EXTRA_AREA_OPEN.equals(event)) {
                customInfo = "ac:1;";
            }
            //广告展示
            else if (AdEvent.AD_EVENT_EXTRA_AREA_IMPRESSION.equals(event)) {
                customInfo = "ac:2;";
            }
            //广告关闭
            else if (AdEvent.AD_EVENT_EXTRA_AREA_CLOSE.equals(event)) {
                //广告用户停留时长
                String duration = eventProperties.get(
                        EventProperty.EVENT_PROP_KEY_PLAY_DURATION);
                if (!AdsCommonUtils.isNotEmpty(duration)) {
                    customInfo = "ac:3;";
                } else {
                    customInfo = "ac:3;du:" + duration + ";";
                }
            }
            //广告打开失败
            else if (AdEvent.AD_EVENT_EXTRA_AREA_OPEN_FAILED.equals(event)) {
                // Appending an empty string turns a missing message into the text null instead of
                // a null reference.
                msg = eventProperties.get(EventProperty.KEY_ERROR_MSG) + "";
                customInfo = "ac:4;";
            }
            //点击
            else if (AdEvent.AD_EVENT_CLICK.equals(event)) {
                //点击区域
                customInfo = "" + eventProperties.get(EventProperty.EVENT_PROP_KEY_CLICK_AREA);
                // Click uses its own subtype and an empty code. A missing click area also becomes
                // the text null.
                subtype = "clk";
                code = "";
            } else if (AdEvent.AD_EVENT_INSTALL_PAGE_SUCCESS.equals(event)
                    || AdEvent.AD_EVENT_OPEN_INSTALL_PAGE.equals(event)
                    || AdEvent.AD_EVENT_INSTALL_PAGE_ERROR.equals(event)) {
                if (AdEvent.AD_EVENT_INSTALL_PAGE_SUCCESS.equals(event)) {
                    customInfo = "ty:s";
                } else if (AdEvent.AD_EVENT_OPEN_INSTALL_PAGE.equals(event)) {
                    customInfo = "ty:i";
                } else {
                    customInfo = "ty:e";
                    if (eventProperties.containsKey(EventProperty.KEY_ERROR_MSG)) {
                        // The error text is encoded because it is embedded in the custom info.
                        // Each item added below starts with a semicolon, for example
                        // ty:e;ems:x;apib:1.
                        customInfo = "ty:e;ems:" + AdsCommonUtils.urlEncodeSafe(
                                eventProperties.get(EventProperty.KEY_ERROR_MSG));
                    }
                }
                if (eventProperties.containsKey(EventProperty.KEY_APP_IN_BACKGROUND)) {
                    customInfo += ";apib:" + eventProperties.get(EventProperty.KEY_APP_IN_BACKGROUND);
                }
                if (eventProperties.containsKey(EventProperty.KEY_APP_AUTO_INSTALL)) {
                    customInfo += ";aain:" + eventProperties.get(EventProperty.KEY_APP_AUTO_INSTALL);
                }
                if (eventProperties.containsKey(EventProperty.KEY_POP_SOURCE)) {
                    customInfo += ";psc:" + eventProperties.get(EventProperty.KEY_POP_SOURCE);
                }
                subtype = "auu";
                code = "1609";

            } else if (AdEvent.AD_EVENT_DELETE_APP.equals(event)) {
                String progress = eventProperties.get(EventProperty.KEY_DOWNLOAD_PERCENT);
                // A missing or empty progress is sent as -1, for example apk:name;ty:d;dp:-1. The
                // subtype stays at the default.
                customInfo = "apk:" + apkName + ";ty:d" + ";dp:" + (AdsCommonUtils.isNotEmpty(progress) ? progress : "-1");
                code = "1609";
            } else if (AdEvent.AD_EVENT_APP_POPUP_NEED_SHOW.equals(event) || AdEvent.AD_EVENT_APP_POPUP_CAN_NOT_SHOW.equals(
                    event) || AdEvent.AD_EVENT_APP_POPUP_SHOW.equals(event)
                    || AdEvent.AD_EVENT_APP_POPUP_CLICK.equals(event) || AdEvent.AD_EVENT_APP_POPUP_GET_DATA.equals(
                    event)) {
                String type = eventProperties.get(EventProperty.KEY_POPUP_TYPE);
                // Only timer-open popups touch RemindPopupManager: a show increments the show
                // count for the apk, and a click removes its tunnel info. Other popup types only
                // report.
                if (TextUtils.equals(type, EventProperty.VALUE_POPUP_TYPE_TIMER_OPEN.value())) {
                    if (AdEvent.AD_EVENT_APP_POPUP_SHOW.equals(event)) {
                        RemindPopupManager.getInstance().incrementShowCount(apkName);
                    } else if (AdEvent.AD_EVENT_APP_POPUP_CLICK.equals(event)) {
                        RemindPopupManager.getInstance().removeTunnelInfo(apkName);
                    }
                }
                customInfo = "apk:" + apkName
                        + ";ac:" + event.value() + ";";
                if (eventProperties.containsKey(EventProperty.KEY_ERROR_MSG)) {
                    customInfo += "msg:"
                            + eventProperties.get(EventProperty.KEY_ERROR_MSG) + ";";
                }
                customInfo += "type:" + eventProperties.get(EventProperty.KEY_POPUP_TYPE)
                        + ";";
                // Timing is added only when createTime is positive. With createTime 1000 and a
                // current time of 4000, this adds insTime:1000;intTime:3000, with no trailing
                // semicolon.
                long insTime = jsonObject.optLong("createTime");
                if (insTime > 0) {
                    customInfo += "insTime:" + insTime + ";" + "intTime:" + (System.currentTimeMillis()
                            - insTime);
                }
                code = "2003";
            }
            //下载失败
            else if (AdEvent.AD_EVENT_DOWNLOAD_ERROR.equals(event)) {
                // Download failures use subtype dl and carry the percent, the platform and the
                // encoded download URL.
                customInfo = "apk:" + apkName + ";p:"
                        + eventProperties.get(EventProperty.KEY_DOWNLOAD_PERCENT)
                        + ";dw:" + platform + ";dUrl:"
                        + AdsCommonUtils.urlEncodeSafe(eventProperties.get(EventProperty.KEY_DOWNLOAD_URL)) + ";";
                code = "1";
                subtype = "dl";
                msg = eventProperties.get(EventProperty.KEY_ERROR_MSG) + "";
            } else if (AdEvent.AD_EVENT_DOWNLOAD_BEGIN.equals(event)) {
                // Under subtype dl, the four download stages are told apart by code: begin 4,
                // framework prefix 3, native prefix 2 and download 5.
                customInfo = "apk:" + apkName
                        + ";serverId:" + eventProperties.get(EventProperty.KEY_DOWNLOAD_SERVER_ID)
                        + ";startCode:" + eventProperties.get(EventProperty.KEY_DOWNLOAD_CODE)
                        + ";action:" + eventProperties.get(EventProperty.KEY_DOWNLOAD_ACTION)
                        + ";dw:" + platform + ";dUrl:"
                        + AdsCommonUtils.urlEncodeSafe(eventProperties.get(EventProperty.KEY_DOWNLOAD_URL)) + ";";
                code = "4";
                subtype = "dl";
            } else if (AdEvent.AD_EVENT_DOWNLOAD_FW_PREFIX.equals(event)) {
                customInfo = "apk:" + apkName
                        + ";serverId:" + eventProperties.get(EventProperty.KEY_DOWNLOAD_SERVER_ID)
                        + ";isInitFinished:" + eventProperties.get(EventProperty.KEY_DOWNLOAD_FW_INIT)
                        + ";action:" + eventProperties.get(EventProperty.KEY_DOWNLOAD_ACTION)
                        + ";dw:" + platform + ";dUrl:"
                        + AdsCommonUtils.urlEncodeSafe(eventProperties.get(EventProperty.KEY_DOWNLOAD_URL)) + ";";
                code = "3";
                subtype = "dl";
            } else if (AdEvent.AD_EVENT_DOWNLOAD_NATIVE_PREFIX.equals(event)) {
                customInfo = "apk:" + apkName
                        + ";serverId:" + eventProperties.get(EventProperty.KEY_DOWNLOAD_SERVER_ID)
                        + ";action:" + eventProperties.get(EventProperty.KEY_DOWNLOAD_ACTION)
                        + ";dw:" + platform + ";dUrl:"
                        + AdsCommonUtils.urlEncodeSafe(eventProperties.get(EventProperty.KEY_DOWNLOAD_URL)) + ";";
                code = "2";
                subtype = "dl";
            } else if (AdEvent.AD_EVENT_DOWNLOAD.equals(event)) {
                customInfo = "apk:" + apkName
                        + ";serverId:" + eventProperties.get(EventProperty.KEY_DOWNLOAD_SERVER_ID)
                        + ";action:" + eventProperties.get(EventProperty.KEY_DOWNLOAD_ACTION)
                        + ";dso:" + eventProperties.get(EventProperty.KEY_DOWNLOAD_START_OFFSET)
                        + ";dw:" + platform + ";dUrl:"
                        + AdsCommonUtils.urlEncodeSafe(eventProperties.get(EventProperty.KEY_DOWNLOAD_URL)) + ";";
                code = "5";
                subtype = "dl";
            } else {
                // Any other event sends nothing.
                return;
            }

            // All five macros are replaced; a template that lacks one of them keeps its text for
            // that part. TS is the current time in milliseconds.
            pingback = pingback.replace("__CUPID_PB_CUSTOM_INFO__", customInfo)
                    .replace("__CUPID_PB_SUBTYPE__", subtype)
                    .replace("__CUPID_PB_CODE__", code)
                    .replace("__CUPID_PB_TS__", String.valueOf(System.currentTimeMillis()))
                    .replace("__CUPID_PB_MSG__", msg);
            PingbackSender.sendPingback(pingback);
            return;
        } catch (JSONException e) {
            Logger.log("onEventCommon(): exception:" + e.getMessage());
            return;
        }
    }

    public static void reportStatisticsPingback(
                String cloudControlData,
                String event,
                Map<EventProperty, String> eventProperties) {
        Logger.log("onEventStatisticsPingback(): event: " + event);
        // Reads the separate statisticsPingback template, not pingback.
        if (cloudControlData == null || cloudControlData.equals("")) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(cloudControlData);
            String pingback = jsonObject.optString("statisticsPingback");
            if (!AdsCommonUtils.isNotEmpty(pingback)) {
                // not contains pingback
                return;
            }
            String subType = "";
            String customInfo = "";
            // The timestamp is filled before the event checks, so even unknown events are sent
            // with it.
            pingback = pingback.replace("__CUPID_PB_TS__", String.valueOf(System.currentTimeMillis()));
            if ("castScreenTabShow".equals(event)) {
                // 展示 show
                subType = "imp";
                customInfo = "castScreenTab";
            } else if ("castScreenTabClose".equals(event)) {
                // 关闭 close
                subType = "cls";
                customInfo = "castScreenTab";
            } else if ("castScreenVpd".equals(event)) {
                //投屏播放时长
                subType = "vpd";
                String duration = "";
                // Properties are read only in this branch, so null properties are fine for the
                // other events.
                if (eventProperties != null) {
                    duration = eventProperties.get(EventProperty.KEY_CAST_BANNER_PLAY_DURATION);
                }
                // Divides the stringToInt2 result by 1000 with integer division, so 61500 gives
                // cspd:61. A missing duration passes through with the default 0 argument.
                customInfo = "cspd:" + (AdsCommonUtils.stringToInt2(duration, 0) / 1000);
            } else if ("autoPageOpen".equals(event)) {
                subType = "imp";
                // deliverType is read as an int and is 0 when absent, which gives
                // dtp:0;autoPageOpen.
                customInfo = "dtp:" + jsonObject.optInt("deliverType") + ";" + "autoPageOpen";
            } else if ("autoPageClosed".equals(event)) {
                subType = "cls";
                customInfo = "dtp:" + jsonObject.optInt("deliverType") + ";" + "autoPageClosed";
            }

            // unknown events keep the subtype macro as it is
            if (!subType.isEmpty()) {
                pingback = pingback.replace("__CUPID_PB_SUBTYPE__", subType);
            }
            // For an unknown event the custom info is replaced with an empty string, and the
            // template is still sent.
            pingback = pingback.replace("__CUPID_PB_CUSTOM_INFO__", customInfo);

            PingbackSender.sendPingback(pingback);

        } catch (JSONException e) {
            Logger.log("onEventStatisticsPingback(): exception:" + e.getMessage());
        }
    }

    /**
     * Maps each download stage to its own subtype and returns early for any other event.
     */
    private static void reportDownloadEvent(AdEvent event, Map<EventProperty, String> eventProperties) {
        String subtype = "";
        if (AdEvent.AD_EVENT_DOWNLOAD_BEGIN.equals(event)) {
            subtype = "addb";
        } else if (AdEvent.AD_EVENT_DOWNLOAD_FW_PREFIX.equals(event)) {
            subtype = "adfp";
        } else if (AdEvent.AD_EVENT_DOWNLOAD_NATIVE_PREFIX.equals(event)) {
            subtype = "adnp";
        } else if (AdEvent.AD_EVENT_DOWNLOAD.equals(event)) {
            subtype = "addw";
        } else {
            // ignore
            return;
        }
        // Properties that are not set go in as null values. dw already holds the fallback that
        // reportAdEvent wrote into the map.
        HashMap<String, Object> downloadExInfo = new HashMap<>();
        downloadExInfo.put("apk", eventProperties.get(EventProperty.KEY_DOWNLOAD_APK_NAME));
        downloadExInfo.put("serverId", eventProperties.get(EventProperty.KEY_DOWNLOAD_SERVER_ID));
        downloadExInfo.put("action", eventProperties.get(EventProperty.KEY_DOWNLOAD_ACTION));
        downloadExInfo.put("dw", eventProperties.get(EventProperty.KEY_DOWNLOAD_TYPE));
        downloadExInfo.put("dUrl", eventProperties.get(EventProperty.KEY_DOWNLOAD_URL));
        downloadExInfo.put("startCode", eventProperties.get(EventProperty.KEY_DOWNLOAD_CODE));
        downloadExInfo.put("isInitFinished", eventProperties.get(EventProperty.KEY_DOWNLOAD_FW_INIT));
        downloadExInfo.put("dso", eventProperties.get(EventProperty.KEY_DOWNLOAD_START_OFFSET));
        // tunnel is always 0 on this path.
        downloadExInfo.put("tunnel", 0);
        PingbackSender.getInstance().addEvent(subtype, downloadExInfo);
        // Flushes right after adding this single event.
        PingbackSender.getInstance().flush();
    }



    /**
     * Adx signing with option 3, which selects the qax default keys and salt. acm can override the
     * version, keys and salt in the format buildSignaturePair expects.
     */
    public static String addAdxParams(String originUrl, String acm) {
        try {
            // b is set first because it is one of the default signed keys, so the signature must
            // see the new value. ve and s are written afterwards and are outside the default list.
            originUrl = replaceQueryParam(originUrl, "b", "" + (AdsCommonUtils.getServerTime() / 1000));
            Pair<String, String> signaturePair = buildSignaturePair(originUrl, acm, 3);
            originUrl = replaceQueryParam(originUrl, "ve", signaturePair.first);
            originUrl = replaceQueryParam(originUrl, "s", signaturePair.second);
        } catch (Exception e) {
            // If signing throws after b is written, the URL is returned with the new b but the old
            // ve and s.
            e.printStackTrace();
        }

        return originUrl;
    }

    /**
     * Same steps as addAdxParams, but with option 1, the cupid defaults, whose key list also
     * includes b.
     */
    public static String addCupidParams(String originUrl, String ccm) {
        try {
            originUrl = replaceQueryParam(originUrl, "b", "" + (AdsCommonUtils.getServerTime() / 1000));
            Pair<String, String> signaturePair = buildSignaturePair(originUrl, ccm, 1);
            originUrl = replaceQueryParam(originUrl, "ve", signaturePair.first);
            originUrl = replaceQueryParam(originUrl, "s", signaturePair.second);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return originUrl;
    }

    public static String fillThirdPartyMacros(String trackingUrl) {
        try {
            // timestamp 网络时间，时间戳表示
            String ts = "" + AdsCommonUtils.getServerTime();
            // Five timestamp spellings, including the random-number macro, all receive the same
            // server-time value.
            String filledUrl = trackingUrl.replace("__timeStamp__", ts)
                    .replace("[timestamp]", ts)
                    .replace("__TS__", ts)
                    .replace("[randnum]", ts)
                    .replace("[M_timestamp]", ts);

            // Device-identifier macros are filled only for links not on the host that reportEvent
            // extends. Links on that host keep these macros as they are.
            if (!trackingUrl.contains("tracking.example")) {
                String macAddress = AdsCommonUtils.getMacAddress(); // MAC 地址
                if (AdsCommonUtils.isNotEmpty(AdsCommonUtils.getMacAddress())) {
                    // __MAC__ gets the hash of the address with colons removed and upper-cased, so
                    // aa:bb:cc is hashed as AABBCC. __MAC1__ gets the hash of the upper-cased
                    // address with colons kept. Both are skipped when no address is available.
                    filledUrl = filledUrl.replace("__MAC__", AdsCommonUtils.md52(
                            AdsCommonUtils.join(Arrays.asList(macAddress.split(":")), "").toUpperCase()))
                            .replace("__MAC1__", AdsCommonUtils.md52((macAddress.toUpperCase())));
                }
                // __IMEI__ and __OAID__ get their values as returned, while __didmd5__,
                // __ANDROIDID__ and __OAID1__ get the md52 hash of theirs.
                filledUrl = filledUrl
                        .replace("__IMEI__", AdsCommonUtils.getImeiHash())
                        .replace("__didmd5__", AdsCommonUtils.md52(AdsCommonUtils.getImeiHash()))
                        .replace("__ANDROIDID__", AdsCommonUtils.md52(AdsCommonUtils.getAndroidId()))
                        .replace("__OAID__", AdsCommonUtils.getOaid())
                        .replace("__OAID1__", AdsCommonUtils.md52(AdsCommonUtils.getOaid()));
            }

            Logger.log("updateThirdPartyTrackingUrl : " + filledUrl);
            return filledUrl;
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the input URL is returned unchanged, so none of the macros are
            // filled.
            return trackingUrl;
        }
    }

}
