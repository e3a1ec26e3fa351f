/*
 * Reports ad and creative events to the Cupid ad engine through static helpers. Each sender first
 * checks whether it is running on the main looper. If it is, the Cupid call is wrapped in a
 * Runnable and handed to JobManagerUtils.postRunnable under the CupidDeliver tag; otherwise Cupid
 * is called directly on the current thread. The click helpers first build a JSON property string
 * (click area, install status, extra keys) and then send it through sendAdEventWithProps as
 * AD_EVENT_CLICK. buildPingbackJson merges display and skip fields from CupidAdPingbackParams into
 * an existing JSON string. The class holds no state beyond its two constants.
 */
package cupid.pingback;

import android.os.Looper;

import app.error.ErrorReporter;

import app.log4.PlayerLog;

import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Cupid广告事件上报
 */
public class AdPingbackSender {

    private static final String TAG = "PLAY_SDK_AD_PINGBACK";
    /**
     * Serves both as a log argument and as the tag passed to JobManagerUtils.postRunnable, so
     * every job posted from this class shares one tag.
     */
    private static final String CupidDeliver = "{CupidDeliver}";

    /**
     * 构建pingback的属性字段
     * @param propertyString pingback的属性字段
     * @param params 参数
     */
    private static String buildPingbackJson(String propertyString, CupidAdPingbackParams params) {
        // With null params the input is returned untouched, so a null or non-JSON string also
        // passes through as it is.
        if (params == null) return propertyString;
        // If propertyString is not valid JSON, the JSONObject constructor throws and the error is
        // reported. The original string is then returned, because the reassignment after the edits
        // is never reached.
        try {
            JSONObject ext;
            if (StringUtils2.isEmpty(propertyString)) {
                ext = new JSONObject();
            } else {
                ext = new JSONObject(propertyString);
            }
            // Install status is written only when a package name is known and packageInstalled is
            // not -1. A value of 1 becomes "1", and any other value, such as 0, becomes "0".
            if (!StringUtils2.isEmpty(params.packageName) && params.packageInstalled != -1) {
                String appInstallStatus;
                if (params.packageInstalled == 1) {
                    appInstallStatus = "1";
                } else {
                    appInstallStatus = "0";
                }

                ext.put("appInstallStatus", appInstallStatus);
            }
            // Both display fields are always put, so with non-null params the result is a
            // non-empty object unless an exception occurs.
            ext.put("displayProportion", params.displayProportion);
            ext.put("displayArea", params.displayArea);
            // slidingSkipType "2" gives enforce "1" and "1" gives enforce "0". Any other number
            // removes an enforce value the input JSON may already carry. An empty slidingSkipType
            // leaves enforce as it was.
            if (!StringUtils2.isEmpty(params.slidingSkipType)) {
                if (Integer.parseInt(params.slidingSkipType) == 2) {
                    ext.put("enforce", "1");
                } else if (Integer.parseInt(params.slidingSkipType) == 1) {
                    ext.put("enforce", "0");
                } else {
                    ext.remove("enforce");
                }
                PlayerLog.infoArgs(TAG, CupidDeliver, "slidingSkipType=" + params.slidingSkipType);
            }
            propertyString = ext.toString();
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return propertyString;
    }

    /**
     * 构建广告行为json内容
     * @param adId 广告id
     * @param isClick 是否点击
     */
    public static String buildActionJson(int adId, boolean isClick) {
        // Both values are written as JSON strings. For example, adId 42 with isClick true gives
        // {"ad_id":"42", "action_type":"1"}; with isClick false, action_type is "3".
        String actionType = "{\"ad_id\":\"" + adId + "\", \"action_type\":" + "\"" + (isClick ? "1" : "3") + "\"}";
        return actionType;
    }

    /**
     * 一个AdEvent事件上报，不带任何参数
     *
     * @param adId 广告id
     * @param adEvent 广告事件
     */
    public static void sendAdEvent(final int adId, final AdEvent adEvent) {
        PlayerLog.infoArgs(TAG, CupidDeliver, "; adId = ", adId, " adEvent = ", adEvent);
        // A null adEvent is logged, but nothing is sent.
        if (adEvent != null) {
            // On the main thread the Cupid call is posted as a job instead of being made inline,
            // and the parameters are final so the anonymous Runnable can capture them. On any
            // other thread the call runs synchronously before this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                JobManagerUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Cupid.onAdEvent(adId, adEvent.value());
                    }
                }, CupidDeliver);
            } else {
                Cupid.onAdEvent(adId, adEvent.value());
            }
        }
    }

    /**
     * 一个AdEvent事件上报，带参数
     */
    public static void sendAdEventWithParams(final int adId, final AdEvent adEvent, final CupidAdPingbackParams params) {
        // No null check or log happens here. sendAdEventInternal does both, on whichever thread it
        // ends up running.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    sendAdEventInternal(adId, adEvent, params);
                }
            }, CupidDeliver);
        } else {
            sendAdEventInternal(adId, adEvent, params);
        }
    }

    /**
     * 一个AdEvent事件上报，带属性
     *
     * @param adId 广告id
     * @param adEvent 事件
     * @param properties 字段属性
     */
    public static void sendAdEventWithProps(final int adId, final AdEvent adEvent, final String properties) {
        PlayerLog.infoArgs(TAG, CupidDeliver, "; adId = ", adId, " adEvent = ", adEvent, ", properties = ", properties);
        if (adEvent != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                JobManagerUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Cupid.onAdEvent(adId, adEvent.value(), properties);
                    }
                }, CupidDeliver);
            } else {
                Cupid.onAdEvent(adId, adEvent.value(), properties);
            }
        }
    }

    public static void sendAdEventWithProperty(int adId, AdEvent adEvent, String key, String value) {
        // Wraps one key/value pair as a JSON object and sends it through sendAdEventWithProps.
        // With a null value, org.json drops the key, so "{}" is sent.
        JSONObject json = new JSONObject();

        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAdEventWithProps(adId, adEvent, json.toString());
    }

    /**
     * 一个CreativeEvent事件上报
     * @param adId 广告id
     * @param creativeEvent 创意事件
     * @param adUrl 广告url
     */
    public static void sendCreativeEvent(final int adId, final CreativeEvent creativeEvent, final int index, final String adUrl) {
        PlayerLog.infoArgs(TAG, CupidDeliver, "; adId = ", adId, " creativeEvent = ", creativeEvent, " adUrl = ", adUrl);
        // Nothing is sent when creativeEvent or adUrl is null. index reaches Cupid unchanged.
        if (creativeEvent != null && adUrl != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                JobManagerUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Cupid.onCreativeEvent(adId, creativeEvent.value(), index, adUrl);
                    }
                }, CupidDeliver);
            } else {
                Cupid.onCreativeEvent(adId, creativeEvent.value(), index, adUrl);
            }
        }
    }

    /**
     * 发送默认创意事件
     * @param adId  广告id
     * @param creativeEvent 创意事件
     * @param adUrl 广告url
     *desc:index = -1
     */
    public static void sendDefaultCreativeEvent(final int adId, final CreativeEvent creativeEvent, final String adUrl) {
        PlayerLog.infoArgs(TAG, CupidDeliver, "; adId = ", adId, " creativeEvent = ", creativeEvent, " adUrl = ", adUrl);
        // Works like sendCreativeEvent, except the index is always -1.
        if (creativeEvent != null && adUrl != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                JobManagerUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Cupid.onCreativeEvent(adId, creativeEvent.value(), -1, adUrl);
                    }
                }, CupidDeliver);
            } else {
                Cupid.onCreativeEvent(adId, creativeEvent.value(), -1, adUrl);
            }
        }
    }

    /**
     * 广告卡片展示上报
     */
    public static void sendAdCardShow(final int adId, final int cardType, final long showDuration,
                                      final String localTime, final String chargeInfo) {
        // No argument is checked here; all five values go straight to Cupid.onAdCardShow.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Cupid.onAdCardShow(adId, cardType, showDuration, localTime, chargeInfo);
                }
            }, CupidDeliver);
        } else {
            Cupid.onAdCardShow(adId, cardType, showDuration, localTime, chargeInfo);
        }
    }

    private static void sendAdEventInternal(int adId, AdEvent adEvent, CupidAdPingbackParams params) {
        if (adEvent != null) {
            // Without params the two-argument onAdEvent is used. With params, the property string
            // is built starting from an empty string.
            if (params == null) {
                PlayerLog.infoArgs(TAG, CupidDeliver, "; adId = ", adId, " adEvent = ", adEvent.value());
                Cupid.onAdEvent(adId, adEvent.value());
            } else {
                String properties = buildPingbackJson("", params);
                PlayerLog.infoArgs(TAG, CupidDeliver, "; adId = ", adId, " adEvent = ", adEvent.value(), ", properties: ", properties);
                // buildPingbackJson hands back the empty input only when building failed. This
                // branch therefore still reports the bare event in that case.
                if (StringUtils2.isEmpty(properties)) {
                    Cupid.onAdEvent(adId, adEvent.value());
                } else {
                    Cupid.onAdEvent(adId, adEvent.value(), properties);
                }
            }
        }
    }

    /**
     * 点击事件上报
     */
    public static void sendClickEvent(final int adId, final String clickArea) {
        // Passes null params, so the properties hold only the cla key. For example, clickArea
        // "button" gives {"cla":"button"}.
        sendClickEventWithParams(adId, clickArea, null);
    }

    public static void sendClickEventWithParams(int adId, String clickArea, CupidAdPingbackParams params) {
        String properties = null;

        try {
            JSONObject json = new JSONObject();
            json.put("cla", clickArea);
            String appInstallStatus;
            if (params != null) {
                // Unlike buildPingbackJson, this does not require a package name. Any
                // packageInstalled other than -1 is written, 1 as "1" and the rest as "0".
                if (params.packageInstalled != -1) {
                    if (params.packageInstalled == 1) {
                        appInstallStatus = "1";
                    } else {
                        appInstallStatus = "0";
                    }

                    json.put("appInstallStatus", appInstallStatus);
                }

                // Each entry of params.locations is copied as a top-level key, with its value cast
                // to String.
                if (params.locations != null && params.locations.size() > 0) {
                    Iterator iterator = params.locations.keySet().iterator();

                    while(iterator.hasNext()) {
                        String key = (String)iterator.next();
                        json.put(key, (String)params.locations.get(key));
                    }
                }
            }

            properties = json.toString();
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        PlayerLog.infoArgs(TAG, CupidDeliver, " deliverCupidClickEvent: adId = ", adId, ", clickArea= ", clickArea, ", properties= ", properties);
        // properties is still null only when a put threw, and in that case no click is sent.
        if (!StringUtils2.isEmpty(properties)) {
            sendAdEventWithProps(adId, AdEvent.AD_EVENT_CLICK, properties);
        }
    }

    public static void sendClickEventWithMap(int adId, String clickArea, CupidAdPingbackParams params, Map<String, Object> map) {
        String properties = null;

        try {
            JSONObject json = new JSONObject();
            json.put("cla", clickArea);
            // sldt starts as "0". Map entries are put afterwards, so a map key named cla or sldt
            // overrides these defaults.
            json.put("sldt", "0");
            if (!CollectionUtils.isEmpty(map)) {
                Iterator iterator = map.entrySet().iterator();

                while(iterator.hasNext()) {
                    Entry entry = (Entry)iterator.next();
                    json.put((String)entry.getKey(), entry.getValue());
                }
            }

            // buildPingbackJson then adds install status, display and enforce fields from params,
            // or returns the string unchanged when params is null.
            properties = buildPingbackJson(json.toString(), params);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        PlayerLog.infoArgs(TAG, CupidDeliver, " deliverCupidClickEvent: adId = ", adId, ", clickArea= ", clickArea, ", properties= ", properties);
        if (!StringUtils2.isEmpty(properties)) {
            sendAdEventWithProps(adId, AdEvent.AD_EVENT_CLICK, properties);
        }
    }

    public static void sendClickEventWithProperty(int adId, String clickArea, String key, String value) {
        String properties = null;

        try {
            JSONObject json = new JSONObject();
            json.put("cla", clickArea);
            // A null or empty key is skipped, which leaves only cla in the object.
            if (!StringUtils2.isEmpty(key)) {
                json.put(key, value);
            }

            properties = json.toString();
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        PlayerLog.infoArgs(TAG, CupidDeliver, " deliverCupidClickEvent: adId = ", adId, ", clickArea= ", clickArea, ", properties= ", properties);
        if (!StringUtils2.isEmpty(properties)) {
            sendAdEventWithProps(adId, AdEvent.AD_EVENT_CLICK, properties);
        }

    }

    /**
     * AD进度
     */
    public static void updateAdProgress(final int adId, final int progress) {
        // progress is forwarded as given, with no range check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Cupid.updateAdProgress(adId, progress);
                }
            }, CupidDeliver);
        } else {
            Cupid.updateAdProgress(adId, progress);
        }
    }

    /** Same as sendAdEventWithParams. */
    public static void sendEvent(int adId, AdEvent adEvent, CupidAdPingbackParams params) {
        sendAdEventWithParams(adId, adEvent, params);
    }

    /** Same as sendClickEventWithParams. */
    public static void sendClickPingback(int adId, String clickArea, CupidAdPingbackParams params) {
        sendClickEventWithParams(adId, clickArea, params);
    }

    /** Same as sendClickEventWithMap. */
    public static void sendClick(int adId, String clickArea, CupidAdPingbackParams params, Map<String, Object> map) {
        sendClickEventWithMap(adId, clickArea, params, map);
    }

    /** A click on the given area; same as sendClickEvent. */
    public static void sendPingback(int adId, String clickArea) {
        sendClickEvent(adId, clickArea);
    }

    /** A click on the given area with params and extra values; same as sendClickEventWithMap. */
    public static void sendPingback(int adId, String clickArea, CupidAdPingbackParams params, Map<String, Object> map) {
        sendClickEventWithMap(adId, clickArea, params, map);
    }

    /** Same as updateAdProgress. */
    public static void updateProgress(int adId, int progress) {
        updateAdProgress(adId, progress);
    }

    /**
     * Reports a zone that got no ad (empty impression), keyed by page, result and zone instead of
     * an ad: the zone is handed to the ad engine, which records the request; its answer is not
     * used. Runs off the main thread like the other senders.
     */
    public static void sendEmptyAd(final int pageId, final int resultId, final long zoneId,
                                   final String timeSlice, final String properties) {
        PlayerLog.infoArgs(TAG, CupidDeliver, "; sendEmptyAd pageId = ", pageId, " resultId = ", resultId,
                " zoneId = ", zoneId, " timeSlice = ", timeSlice);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Cupid.getAdInfoByAdZoneId(pageId, resultId, zoneId, timeSlice, properties);
                }
            }, CupidDeliver);
        } else {
            Cupid.getAdInfoByAdZoneId(pageId, resultId, zoneId, timeSlice, properties);
        }
    }
}
