/*
 * Fetches splash ads, either live through AdProvider or, when the slot supports pre-request, with
 * a stored per-day brief query part and a fallback to the last stored response. preRequestAd
 * fetches a response in the background, and parseAdResponse turns it into an AdBatch of
 * CreativeItems for AdDownloadManager. Along the way saveSplashData stores the raw response under
 * "csar" and a JSON of brief entries keyed by start date under "csabr". requestAd later sends
 * today's brief entry as extra params, and when that request fails with code 1, onError replays
 * the stored "csar" response once through the same AdProvider. The instance callbacks only run on
 * the pre-request branch, where requestAd sets listener and request before the request starts.
 */
package ad.provider;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.constant.AdType;

import java.util.HashMap;

import app.http4.AdRequest;
import app.http4.AdRequest.RequestStat;
import app.http4.HttpClient;
import app.http4.HttpRequest2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.info.AdResponse;
import ad.info.CreativeItem;
import app.ad3.AdSharedPrefs;
import app.ads2.AdsConfig;
import static app.ssp.util.SspUtils.isBlank;
import app.context.AppContext;
import app.logging.Logger2;
import common.ViewUtils;
import splash.cache.AdBatch;
import splash.cache.AdDownloadManager;

public class SplashAdProvider implements AdListener {

    private static final String TAG = "ssp_splash_provider";
    private static final String LOG_PREFIX = "ssp_sdk";
    private static final String TIME_FORMAT = "yyyy-MM-dd";
    private static final String RENDER_TYPE_IMAGE = "image";
    private static final String TAG_REQ_MODE_0 = "rm=0";
    private static final String TAG_REQ_MODE_1 = "rm=1";

    private static final int[] sourceIds = new int[] { 1380 };
    /**
     * Passed as the timeouts of the pre-request; they equal the fallback that
     * TrackerConfig.getTimeouts returns.
     */
    private static final int[] defaultTimeouts = new int[] { 5000, 10_000 };
    private AdListener listener = null;
    private AdProvider request = null;
    /**
     * Set once in onError and never reset, so one instance replays the stored response at most
     * once.
     */
    private volatile boolean usedLocalCache = false;
    /**
     * onError only tries the stored response while this is true; requestAd sets it before any
     * request starts.
     */
    private boolean supportPreRequest = false;

    /**
     * Returns null when the JSON can't be parsed or has no "adSlots"; in the second case the
     * response is still stored, with an empty brief string.
     */
    static AdBatch parseAdResponse(String response) {
        try {
            JSONObject splashAd = new JSONObject(response);
            AdBatch adBatch = new AdBatch();
            JSONObject briefAds = new JSONObject();

            JSONArray adSlot = splashAd.optJSONArray("adSlots");
            if (adSlot != null && adSlot.length() > 0) {
                int slotLen = adSlot.length();
                for (int i = 0; i < slotLen; i++) {
                    JSONObject slot = adSlot.optJSONObject(i);
                    // Slots with no "ads" are skipped and add no brief entry, and ads without a
                    // "creativeObject" are likewise left out of both the batch and the brief.
                    JSONArray arr = (slot != null) ? slot.optJSONArray("ads") : null;
                    if (arr == null || arr.length() == 0) {
                        continue;
                    }
                    long startTime = slot.optLong("orderItemStartTime");
                    long endTime = slot.optLong("orderItemEndTime");
                    StringBuilder briefBuilder = new StringBuilder();
                    int adLen = arr.length();
                    for (int j = 0; j < adLen; j++) {
                        JSONObject ad = arr.optJSONObject(j);
                        JSONObject creativeObject = (ad != null) ? ad.optJSONObject("creativeObject") : null;
                        if (creativeObject == null) {
                            continue;
                        }
                        CreativeItem adItem = new CreativeItem();
                        adItem.startTime = startTime;
                        adItem.endTime = endTime;
                        String renderType = creativeObject.optString("renderType");
                        adItem.renderType = renderType;
                        // Image creatives use "portraitUrl"; every other render type uses
                        // "dynamicUrl" passed through resolveVideoUrl, with the flag true only
                        // when "videoSource" is 1.
                        String url =RENDER_TYPE_IMAGE.equals(renderType)
                                ? creativeObject.optString("portraitUrl")
                                : ViewUtils.resolveVideoUrl(
                                        adItem.url = creativeObject.optString("dynamicUrl"),
                                        creativeObject.optInt("videoSource") == 1);
                        adItem.url = url;

                        // Only the first four characters of the file name go into the brief, e.g.
                        // ".../p/abcdef.mp4?x=1" gives "abcdef.mp4", then "abcd".
                        String cName = getUrlName(url);
                        if (cName.length() > 4) {
                            cName = cName.substring(0, 4);
                        }
                        adBatch.ads.add(adItem);

                        // Each ad adds "ori:<orderItemId>,cra:<creativeId>,crn:<name>;" to its
                        // slot's brief.
                        briefBuilder.append("ori:").append(ad.optString("orderItemId"));
                        briefBuilder.append(",cra:").append(ad.optString("creativeId"));
                        briefBuilder.append(",crn:").append(cName).append(";");
                    }
                    // The start time is in seconds, so it is scaled to milliseconds before being
                    // formatted as a date key; two slots that start on the same day share a key,
                    // and the later one replaces the earlier.
                    briefAds.put(ViewUtils.formatTime(startTime * 1000L, TIME_FORMAT),
                            TAG_REQ_MODE_1 + "&boi=" + ViewUtils.encode(briefBuilder.toString()));
                }
                // Stored even if every slot was skipped, in which case the brief is "{}".
                saveSplashData(response, briefAds.toString());
                return adBatch;
            } else {
                saveSplashData(response, "");
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getPreLoadCreative: ", e);
        }
        return null;
    }

    // Last path segment of the url without its query, or "" if there is none.
    private static String getUrlName(String url) {
        if (isBlank(url)) {
            return "";
        }
        int queryIndex = url.indexOf('?');
        // A '?' at index 0 is not treated as a query start.
        if (queryIndex > 0) {
            url = url.substring(0, queryIndex);
        }
        int slashIndex = url.lastIndexOf('/');
        // A url with no slash after index 0, or ending in '/', yields "".
        return slashIndex > 0 ? url.substring(slashIndex + 1) : "";
    }

    /**
     * Requests with "rm=0" and queues the GET on HttpClient, so this returns before any response;
     * a successful body is parsed and the batch handed to the download manager.
     */
    public static void preRequestAd(QyAdSlot adSlot, int source) {
        Logger2.info(TAG, "preRequestAd: ");

        String key = ViewUtils.toRequestKey(adSlot.getSlotId());
        boolean tracking = AdsConfig.canTrack;

        String url = AdProvider.buildRequestUrl(AdType.SPLASH, adSlot, key, TAG_REQ_MODE_0, tracking, source);
        HttpRequest2 httpRequest = new HttpRequest2.HttpRequestBuilder()
                .method("GET").timeouts(defaultTimeouts)
                .url(url).key(key).tracking(tracking)
                .callback(new AdRequest() {
                    @Override
                    public void onError(int state, RequestStat rs) {
                        try {
                            // On any failure except state -4, and only while "csalio" holds a
                            // value, today's brief entry is dropped, so a later requestAd today
                            // falls back to plain "rm=1". A missing or malformed "csabr" throws
                            // here and is only logged.
                            if (-4 != state && !isBlank(AdSharedPrefs.getInstance(AppContext.getContext())
                                    .getSpaValue("csalio"))) {
                                Logger2.info(TAG, "updateLocalResponse: ");
                                String briefAdData = AdSharedPrefs.getInstance(AppContext.getContext())
                                        .getSpaValue("csabr");
                                JSONObject briefAds = new JSONObject(briefAdData);
                                // Uses the same date pattern as parseAdResponse, so the key
                                // matches entries written from slot start times.
                                String today = ViewUtils.formatNow(TIME_FORMAT);
                                if (briefAds.has(today)) {
                                    briefAds.remove(today);
                                    Logger2.info(TAG, "updateLocalResponse: ", briefAds.toString());
                                    AdSharedPrefs.getInstance(AppContext.getContext())
                                            .putSpaValue("csabr", briefAds.toString());
                                }
                            }
                        } catch (Throwable throwable) {
                            Logger2.error(LOG_PREFIX, "updateLocalResponse(): ", throwable);
                        }
                    }

                    @Override
                    public void onSuccess(String response, RequestStat stat) {
                        AdDownloadManager.getInstance().downloadAds(
                                parseAdResponse(response)
                        );
                    }
                }).build();
        HttpClient.getInstance().enqueue(httpRequest);
    }

    /**
     * Both values go in one putSpaValues call, so the response and its brief are written together.
     */
    private static void saveSplashData(String response, String briefAds) {
        Logger2.info(TAG, "saveSplashAdData: briefData:", briefAds);
        HashMap<String, String> values = new HashMap<>(2);
        values.put("csar", response);
        values.put("csabr", briefAds);
        AdSharedPrefs.getInstance(AppContext.getContext()).putSpaValues(values);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger2.info(TAG, "onSuccess: SupportPreRequest ");
        // Only error code 1 triggers the fallback, and only before the cache has been used; every
        // other error goes straight to the listener.
        if (supportPreRequest && !usedLocalCache && 1 == errorCode) {
            String response = AdSharedPrefs.getInstance(AppContext.getContext()).getSpaValue("csar");
            if (isBlank(response)) {
                Logger2.info(TAG, "onError: local data is empty");
                AdListener adListener = listener;
                if (adListener != null) {
                    adListener.onError(errorCode, "local data is empty");
                }
            } else {
                // Set before replaying, so if the replay fails with code 1 again it reaches the
                // listener instead of replaying again.
                usedLocalCache = true;
                RequestStat timeStat = new RequestStat();
                // Mode 3 and code 1380 label the stats of a replayed local response.
                timeStat.mode = 3;
                timeStat.code = 1380;
                Logger2.info(TAG, "onError: use local cache");
                request.handleSyncResponse(response, timeStat);
            }
            return;
        }
        listener.onError(errorCode, errorMsg);
        Logger2.info(TAG, "onSuccess: SupportPreRequest 2");
    }

    @Override
    public void onSuccess(AdResponse adResponse) {
        Logger2.info(TAG, "onSuccess: SupportPreRequest");
        // Read once into a local so the null check and the call see the same listener.
        AdListener adListener = listener;
        if (adListener != null) {
            adListener.onSuccess(adResponse);
        }
    }

    /**
     * On the pre-request path, this instance becomes the AdProvider callback so it can apply the
     * local fallback; otherwise the caller's listener gets callbacks directly and there is no
     * fallback.
     */
    public void requestAd(QyAdSlot slot, int source, AdListener listener) {
        supportPreRequest = true;
        AdProvider adProvider;
        if (slot.isSupportPreRequest()) {
            Logger2.info(TAG, "requestAd: SupportPreRequest");
            String briefAd = AdSharedPrefs.getInstance(AppContext.getContext()).getSpaValue("csabr");
            if (!isBlank(briefAd)) {
                try {
                    JSONObject briefData = new JSONObject(briefAd);
                    // A stored JSON with no entry for today gives an empty string here, which
                    // leads to the plain "rm=1" tag below.
                    briefAd = briefData.optString(ViewUtils.formatTime(System.currentTimeMillis(), TIME_FORMAT));
                } catch (JSONException e) {
                    Logger2.error(TAG, "requestAd: ", e);
                }
            }
            Logger2.info(TAG, "requestAd: briefAdData: ", briefAd);
            if (isBlank(briefAd)) {
                briefAd = TAG_REQ_MODE_1;
            }
            // Set before building the provider, so callbacks can reach the caller's listener.
            this.listener = listener;
            // The brief entry is a ready query part ("rm=1"), so it goes in as the extra params;
            // the source is the slot index the request URL carries.
            adProvider = request = AdProvider.builder()
                    .setCallback(this).setAdSlot(slot)
                    .setAdType(AdType.SPLASH).setExtraParams(briefAd)
                    .setSlotIndex(source).build();
        } else {
            adProvider = AdProvider.builder().setCallback(listener).setAdSlot(slot)
                    .setAdType(AdType.SPLASH).setSlotIndex(source).build();
        }
        adProvider.requestAd();
    }
}
