/*
 * Manages splash ads from an ad network loader, which reach this class in two ways. cacheSplashAd
 * preloads an ad into a key-indexed cache, and fillFromCache later claims it. requestSplashAd
 * loads one on demand through SplashAdnLoadHandler. Each ad handed out is stored by ad index in
 * adsById and gets a show listener that reports impressions to AdsClient and to any AdListener
 * added with registerListener; clearSplashAds destroys them. cacheSplashAd records each load
 * outcome per key in resultInfos, fillFromCache replays it as pingbacks, then clears both preload
 * maps once it has walked the first slot. Callers share one instance through getInstance.
 */
package com.norvabex.ads.union;

import android.text.TextUtils;

import com.norvabex.ads.AdListener;
import com.norvabex.ads.AdsClient;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.ads.constants.EventProperty;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.common.SdkContext;
import com.norvabex.unionsdk.AdLoader;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.AdUtils2;
import com.norvabex.unionsdk.FeedAd;

import ads.analytics.PingbackSender;
import ads.model.AdItem;
import ads.model.AdSchedule;
import ads.model.AdSlot2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 闪屏缓存管理类
 */
public class SplashCacheManager {
    /**
     * One loader per ad network type, created lazily by cacheSplashAd and reused by later preloads
     * of the same type.
     */
    private final Map<Integer, AdLoader> loaders = new ConcurrentHashMap<>(0);
    /**
     * 开屏缓存广告
     */
    private final Map<Integer, FeedAd> adsById = new ConcurrentHashMap<>(0);
    /**
     * Preloaded ads keyed by the key given to cacheSplashAd, which fillFromCache matches against
     * an item's request sub-ad id; only the first ad of a successful load is kept here.
     */
    private final Map<String, FeedAd> adsByKey = new ConcurrentHashMap<>(0);
    /**
     * Per-key load outcome holding "customInfo" and "errorMessage" (null on success);
     * fillFromCache sends the whole map as pingback props and copies the error into its noDowns
     * map.
     */
    private final Map<String, Map<String, String>> resultInfos = new ConcurrentHashMap<>(0);
    /**
     * Result codes passed to ResultCallback.onResult by requestSplashAd and its load listener.
     */
    public static int resultSuccess = 0;
    public static int resultNoAd = 1;
    public static int resultError = 2;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile SplashCacheManager instance;

    /**
     * The errors map is keyed by order item type; it is null when requestSplashAd finds no item to
     * load.
     */
    public interface ResultCallback {
        void onResult(int result, Map<Integer, String> errors);
    }

    /**
     * Replaces any earlier outcome for the same key. A non-empty customInfo gets a trailing ';',
     * so "s:1;rm:1;dy:1;adnType:3;adnCodeId:x;time:120" is stored as "...time:120;".
     */
    private void recordResult(String key, String customInfo, String errorMsg) {
        Map<String, String> map = new HashMap<>(2);
        if (!TextUtils.isEmpty(customInfo)) {
            customInfo += ";";
        }
        map.put("customInfo", customInfo);
        map.put("errorMessage", errorMsg);
        resultInfos.put(key, map);
    }

    /**
     * Masks adIndex with maskLowByte to pick the slot, then counts that slot's non-playable ads;
     * onFailure reports resultNoAd when this count is positive and resultError otherwise.
     */
    private int getSequence(AdSchedule schedule, int adIndex) {
        return schedule.getSlot(AdsCommonUtils.maskLowByte(adIndex)).countNonPlayableAds();
    }

    private SplashCacheManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SplashCacheManager getInstance() {
        if (instance == null) {
            synchronized (SplashCacheManager.class) {
                if (instance == null) {
                    instance = new SplashCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * The network load and its wait time are handled by SplashAdnLoadHandler; this listener turns
     * its outcome into a ResultCallback result and an "adnSdk" pingback for the chosen order item.
     */
    private void loadSplashAd(final AdsClient client, final SdkContext sdkContext,
                              final AdSchedule schedule, final AdItem orderItem,
                              final Map<String, Object> info2, long waitTime,
                              final ResultCallback callback) {
        final int adIndex = orderItem.getIndex();
        new SplashAdnLoadHandler(
                orderItem, info2, waitTime, new SplashAdnLoadHandler.SplashLoadListener() {
            @Override
            public void onSuccess(FeedAd feedAd, Map<String, String> props) {
                adsById.put(adIndex, feedAd);
                // The show listener is set before the callback fires, so a caller that shows the
                // ad from inside onResult already gets its impression reported.
                registerShowCallback(feedAd, client, adIndex);
                Map<Integer, String> errors = new HashMap<>();
                errors.put(orderItem.getOrderItemType(), "errCode:success");
                callback.onResult(resultSuccess, errors);

                PingbackSender.getInstance().sendAdnPingback("adnSdk", orderItem, sdkContext, props);
            }

            @Override
            public void onFailure(Map<String, String> props) {
                int sequence = getSequence(schedule, adIndex);
                // Example: if the slot still has 2 non-playable ads the result is resultNoAd (1);
                // with 0 it is resultError (2).
                int result = sequence > 0 ? resultNoAd : resultError;
                Map<Integer, String> errors = new HashMap<>();
                // The message is whatever the handler put under "errorMessage" in props, and may
                // be null.
                errors.put(orderItem.getOrderItemType(), props.get("errorMessage"));
                callback.onResult(result, errors);

                PingbackSender.getInstance().sendAdnPingback("adnSdk", orderItem, sdkContext, props);
            }
        });
    }

    /**
     * Replaces the ad's show listener. On show it sends an impression event to the client with
     * KEY_ADN_IMPRESSION_CALLBACK set to "1", then notifies the listener registered for this index
     * with event 1. The listener is looked up at show time, so one registered after the load still
     * hears the show.
     */
    private void registerShowCallback(FeedAd feedAd, final AdsClient client, final int adIndex) {
        feedAd.setShowListener(new FeedAd.ShowListener() {
            @Override
            public void onAdShow() {
                Logger.log("adn show(): adid:" + adIndex);
                Map<String, Object> extra = new HashMap<>(1);
                extra.put(EventProperty.KEY_ADN_IMPRESSION_CALLBACK.value(), "1");
                client.onAdEvent(adIndex, AdEvent.AD_EVENT_IMPRESSION, extra);

                AdListener listener = listeners.get(adIndex);
                if (listener != null) {
                    listener.notifyEvent(adIndex, 1, null);
                }
            }
        });
    }

    /**
     * Looks only at the first slot, and only when that slot has a playable ad. The first
     * download-type item is loaded and every later download-type item is paused; other items are
     * left alone. Example: items [A non-download, B download, C download] load B and pause C. With
     * no such item the callback gets resultNoAd and a null errors map.
     */
    public void requestSplashAd(AdsClient client, SdkContext sdkContext, AdSchedule schedule,
                                Map<String, Object> info2, long waitTime, ResultCallback callback) {
        List<AdSlot2> slots = schedule.getSlots();
        AdItem item = null;
        if (slots != null && slots.size() > 0 && slots.get(0).hasPlayableAd()) {
            final List<AdItem> adItems = slots.get(0).getAdList();
            if (adItems == null || adItems.size() == 0) {
                callback.onResult(resultNoAd, null);
                return;
            }

            for (AdItem orderItem : adItems) {
                if (!orderItem.isDownloadAdType()) {
                    continue;
                }

                if (item == null) {
                    item = orderItem;
                } else {
                    orderItem.setPaused(true);
                }
            }
        }

        if (item == null) {
            callback.onResult(resultNoAd, null);
        } else {
            loadSplashAd(client, sdkContext, schedule, item, info2, waitTime, callback);
        }
    }

    /**
     * Destroys every handed-out ad and removes it through the iterator; adsByKey and resultInfos
     * are not touched.
     */
    public void clearSplashAds() {
        Logger.log("clearQiSplashAds()");
        Iterator<Map.Entry<Integer, FeedAd>> iterator = adsById.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next().getValue().destroy();
            iterator.remove();
        }
    }

    // Returns true when download ads had to be paused and nothing is left to show.
    public boolean fillFromCache(AdSchedule schedule, AdsClient client, Map<Integer, String> noDowns) {
        // nonPlayableAds only matters as zero or non-zero: type mismatches increment it, while
        // cache misses set it to 1.
        int playableAds = 0;
        int nonPlayableAds = 0;
        List<AdSlot2> slots = schedule.getSlots();
        if (slots != null && slots.size() > 0) {
            List<AdItem> orderItems = slots.get(0).getAdList();
            if (orderItems == null) {
                orderItems = Collections.emptyList();
            }

            for (AdItem orderItem : orderItems) {
                if (orderItem.isDownloadAdType()) {
                    // Download-type items whose type is neither 8 nor 4 are paused and counted as
                    // non-playable without looking at the cache.
                    if (orderItem.getOrderItemType() != 8 && orderItem.getOrderItemType() != 4) {
                        nonPlayableAds++;
                        orderItem.setPaused(true);

                        continue;
                    }

                    int adIndex = orderItem.getIndex();
                    String requestSubAdId = orderItem.getRequestSubAdId();
                    // When cacheSplashAd recorded an outcome for this item's key, an error
                    // pingback with maskLowWord(adIndex) and the replayed record are sent. A
                    // failure message is copied into noDowns; success records carry a null
                    // errorMessage, so nothing is added.
                    Map<String, String> downloadInfo = resultInfos.get(requestSubAdId);
                    if (downloadInfo != null) {
                        Logger.log(requestSubAdId + " auu pingback flash.");
                        PingbackSender.getInstance().sendAdnError(AdsCommonUtils.maskLowWord(adIndex),
                                null, orderItem.getSdkContext());
                        PingbackSender.getInstance().sendAdnPingback("adnSdk",
                                orderItem, orderItem.getSdkContext(), resultInfos.get(requestSubAdId));
                        String errMsg = resultInfos.get(requestSubAdId).get("errorMessage");
                        if (errMsg != null) {
                            noDowns.put(orderItem.getOrderItemType(), errMsg);
                        }
                    }

                    // With an empty cache the lookup is skipped and the item falls through to
                    // being paused.
                    if (adsByKey.size() == 0) {
                        Logger.log(requestSubAdId + " not cache null");
                    } else {
                        FeedAd ad = adsByKey.get(requestSubAdId);
                        // A valid cached ad moves into adsById under this item's index and gets
                        // the show listener; continue skips the pause below.
                        if (ad != null && ad.isValid()) {
                            ++playableAds;

                            adsById.put(adIndex, ad);
                            registerShowCallback(ad, client, adIndex);

                            Logger.log("splash get cache ad." + adIndex);
                            // Cleared at once so no later item in this loop can claim any other
                            // preloaded ad.
                            adsByKey.clear();
                            noDowns.put(orderItem.getOrderItemType(), "errCode:success");
                            continue;
                        } else {
                            Logger.log(requestSubAdId + " not cache invalid");
                        }
                    }

                    // Cache miss or invalid ad: the item is paused and the schedule is marked as
                    // having a non-playable ad.
                    orderItem.setPaused(true);
                    nonPlayableAds = 1;
                } else {
                    // Items that are not download-type count as playable.
                    playableAds++;
                }
            }

            // Both maps are emptied whatever the outcome, so a preload and its record serve a
            // single pass.
            resultInfos.clear();
            adsByKey.clear();

            // Example: one download item of type 8 with a cache miss gives nonPlayable 1 and
            // playable 0, so true; adding any non-download item makes it false.
            return nonPlayableAds != 0 && playableAds == 0;
        }

        // With no slots nothing is cleared and false is returned.
        return false;
    }


    /**
     * Listeners keyed by ad index; registerShowCallback reads them when an ad is shown.
     */
    private final Map<Integer, AdListener> listeners = new ConcurrentHashMap<>(0);

    /**
     * Builds a request with ad type 5, source type 1 and a 7000 ms timeout. Express view size
     * comes from info2, defaulting to 360x640, and image size defaulting to 720x1280. info2 is
     * dereferenced, so it must not be null. The load runs through the loader's callback and its
     * outcome is stored under key, so fillFromCache sees it only if the load has finished by then.
     */
    public void cacheSplashAd(final String key, int adnType, String codeId, String tkn, Map<String, Object> info2) {
        Logger.log(key + " splash cache begin");

        final AdnCode adnCode = new AdnCode(adnType, codeId, tkn);
        adnCode.adnAdType = 5;
        AdLoader loader = loaders.get(adnCode.adnType);
        if (loader == null) {
            loader = AdUtils2.createClient(adnCode.adnType, AdsClient._context);
            loaders.put(adnCode.adnType, loader);
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.setAdType(5).setSlotId(adnCode.codeId)
                .setAppId(adnCode.admToken).setSourceType(1).build();
        adRequest.setTimeoutMillis(7000);
        adRequest.setTouch(AdsCommonUtils.objectToFloat2(info2.get("expressViewWidth"), 360.0F),
                AdsCommonUtils.objectToFloat2(info2.get("expressViewHeight"), 640.0F));
        adRequest.setSize(AdsCommonUtils.objectToInt(info2.get("imageViewWidth"), 720),
                AdsCommonUtils.objectToInt(info2.get("imageViewHeight"), 1280));
        // The start time feeds the "time:" field of the recorded customInfo in both callbacks.
        final long startTime = System.currentTimeMillis();
        loader.loadFeedAd(adRequest, new AdLoader.NativeAdListCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                Logger.log(key + ": error: " + errCode + ";" + errMsg);
                // A failure record starts with "s:0" and stores the code and the URL-encoded
                // message as errorMessage.
                recordResult(key,
                        "s:0;rm:1;dy:1;adnType:" + adnCode.adnType + ";adnCodeId:"
                                + adnCode.codeId + ";time:" + (System.currentTimeMillis() - startTime),
                        "errCode:" + errCode + ";errMsg:" + AdsCommonUtils.urlEncodeSafe(errMsg));
            }

            @Override
            public void onLoaded(List<FeedAd> ads) {
                long loadTime = (System.currentTimeMillis() - startTime);
                // A null or empty list is recorded as errCode -999 "load_null"; otherwise only the
                // first ad is cached and the record starts with "s:1".
                if (ads != null && ads.size() > 0) {
                    Logger.log(key + ": splash cache success. " + loadTime);
                    adsByKey.put(key, ads.get(0));
                    recordResult(key, "s:1;rm:1;dy:1;adnType:" + adnCode.adnType + ";adnCodeId:" + adnCode.codeId + ";time:" + loadTime, null);
                } else {
                    recordResult(key, "s:0;rm:1;dy:1;adnType:" + adnCode.adnType + ";adnCodeId:" + adnCode.codeId + ";time:" + loadTime, "errCode:-999;errMsg:load_null");
                }
            }
        });
    }

    /**
     * Replaces any listener already registered for this index.
     */
    public void registerListener(int adIndex, AdListener adListener) {
        listeners.put(adIndex, adListener);
    }
}
