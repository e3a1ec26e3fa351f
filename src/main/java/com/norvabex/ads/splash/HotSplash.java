/*
 * Runs the hot-start splash flow. start arms a timeout on a dedicated HandlerThread when timeOut
 * is positive, then dispatchLocal parses the cached mixer response. From that, it serves a local
 * ad, fails, or sends a realtime HTTP request whose answer arrives in onResponse. When the
 * realtime answer holds playable ads, a union request races a delayed onRealtimeTimeout, and the
 * loaded flag lets only the first of them continue. Every outcome ends in fail, onHttpSuccess or
 * onLocalSuccess; these share the completed flag, so at most one of onError or onSuccess fires,
 * followed by onFinish and stopTimer.
 */
package com.norvabex.ads.splash;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.CupidAd;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.union.SplashCacheManager;
import com.norvabex.ads.union.UnionConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ad.pingback.PingbackReporter;
import adn.AdnSlot;
import ads.analytics.HttpRequestTask;
import ads.analytics.PingbackSender;
import ads.model.AdItem;
import ads.model.AdSchedule;
import ads.model.AdSlot2;
import ads.push.BootScreenAdManager;
import app.install.CupidPreferences;
import app.net2.CupidHttpResponse;

/**
 * 处理热开屏广告逻辑
 */
public class HotSplash extends BaseSplash implements HttpRequestTask.ResponseCallback {

    /**
     * Set just before the union request starts, so a global timeout reports -18 instead of -20.
     */
    private volatile boolean unionPending = false;
    private final Runnable timeoutTask = this::onTimeout;
    /**
     * Milliseconds, read from customInfo "timeOut" with 1000 as the default. A value of zero or
     * less arms no timer, and dispatchLocal then decides from local data alone.
     */
    private int timeOut = 1000;

    /**
     * Started only in start when timeOut is positive; stopTimer quits it.
     */
    private final HandlerThread timerThread = new HandlerThread("cupid_splash_timer");
    private Handler handler;

    /**
     * "ug" skips the interstitial display check, and "push" uses the push rules. A missing key
     * becomes the text "null" through String.valueOf.
     */
    private String entryType = "";
    /**
     * Holds the local schedule's ads until a realtime success replaces them. fallbackOrFail relies
     * on them still being here.
     */
    protected List<AdItem> ads;
    protected AdSchedule bundle;

    public HotSplash(AdsClient client, PingbackReporter pingbackReporter, Map<String, Object> customInfo, SplashCallback callback) {
        super(client, pingbackReporter, customInfo, callback);

        Logger.info("HotSplash(): start.");
        requestParams.setHotSplash(true);
        requestParams.setRealtimeEnabled(true);
        adnSdk.hotSplash = true;

        if (customInfo != null) {
            timeOut = AdsCommonUtils.objectToInt(customInfo.get("timeOut"), 1000);
            entryType = String.valueOf(customInfo.get("entryType"));
        }
        requestParams.setEntryType(entryType);
    }

    /**
     * The first terminal outcome wins through completed; later calls do nothing. The error is
     * reported with isLocalMode true and isSplash false.
     */
    private void fail(int error) {
        if (completed.compareAndSet(false, true)) {
            Logger.info("HotSplash error:" + error);
            stats.endTime = SystemClock.elapsedRealtime();
            callback.onError(error, adType, true, false, this.bundle, requestParams);
            onFinish(error);
            stopTimer();
        }
    }

    private void onHttpSuccess(AdSchedule bundle) {
        if (completed.compareAndSet(false, true)) {
            Logger.info("HotSplash success by http.");
            requestParams.setLocalMode(false);
            // Callers reach this only after a first slot with a non-empty ad list was found in the
            // realtime bundle.
            this.ads = bundle.getSlots().get(0).getAdList();
            this.bundle = bundle;
            List<CupidAd> data = AdsCommonUtils.toCupidAds(this.ads, requestParams);
            stats.endTime = SystemClock.elapsedRealtime();
            callback.onSuccess(data, adType, this.bundle, requestParams);

            // "lc" records 0 for a realtime result and 1 for a local one.
            customInfo.put("lc", "0");
            onFinish(1);
            stopTimer();
        }
    }

    private void onLocalSuccess(boolean timeout) {
        if (completed.compareAndSet(false, true)) {
            Logger.info("HotSplash success by local.");
            requestParams.setLocalMode(true);
            List<CupidAd> data = AdsCommonUtils.toCupidAds(this.ads, requestParams);
            stats.endTime = SystemClock.elapsedRealtime();
            callback.onSuccess(data, adType, this.bundle, requestParams);
            customInfo.put("lc", "1");
            // onFinish gets 1 when local ads are served as a fallback after realtime failed, and 0
            // when they are served directly.
            onFinish(timeout ? 1 : 0);
            stopTimer();
        }
    }

    private void dispatchLocal() {
        Map<Integer, String> unionInfo = new HashMap<>();
        // Returns null only after loadLocalBundle has already called fail.
        this.bundle = loadLocalBundle();
        if (this.bundle == null) {
            return;
        }
        List<AdSlot2> slots = bundle.getSlots();
        // Also sets this.ads from the first slot, or to null when that slot has no ads.
        int type = getLocalType(slots);
        Logger.info("hotSplash local type: " + type);
        // Without a timer, the local result is final. A positive local type is turned into -17
        // when the first slot has a playable ad and fillFromCache returns true.
        if (timeOut <= 0) {
            if (type >= 0 && slots.get(0).hasPlayableAd()) {
                if (SplashCacheManager.getInstance().fillFromCache(this.bundle, adsClient, unionInfo)) {
                    type = -17;
                }
                this.ads = bundle.getSlots().get(0).getAdList();
            }
            if (type >= 0) {
                onLocalSuccess(false);
            } else {
                fail(type);
            }
            callback.reportUnion(unionInfo);
            return;
        }
        // Type 1 means some local ad has order item type 1; it is served locally at once without
        // asking the server.
        if (type == 1) {
            if (slots.get(0).hasPlayableAd()) {
                SplashCacheManager.getInstance().fillFromCache(this.bundle, adsClient, unionInfo);
                this.ads = bundle.getSlots().get(0).getAdList();
            }
            this.customInfo.put("hadn", "0");
            onLocalSuccess(false);
            callback.reportUnion(unionInfo);
            return;
        }
        // hasAvailableCode adsNetWork
        if (UnionConfig.getInstance().hasAvailableCode(this.adnSdk)) {
            this.customInfo.put("hadn", "1");
            this.customInfo.put("lc", "0");
            sendRealtimeRequest(this.ads);
            return;
        }
        // Type 0 is served locally unless filling a playable slot from cache returns true, which
        // fails with -17.
        if (type == 0) {
            if (slots.get(0).hasPlayableAd()) {
                if (SplashCacheManager.getInstance().fillFromCache(bundle, adsClient, unionInfo)) {
                    fail(-17);
                } else {
                    this.ads = bundle.getSlots().get(0).getAdList();
                    onLocalSuccess(false);
                }
                callback.reportUnion(unionInfo);
            } else {
                onLocalSuccess(false);
            }
            return;
        }
        // Only a negative failure code from getLocalType reaches here.
        fail(type);
    }

    /**
     * Stores the raw local data in both feedback logs; parseRealtime later overwrites the remote
     * one. It returns null after calling fail: -2 for no cached data, -3 for a parse error, or the
     * negative code from the display check.
     */
    private AdSchedule loadLocalBundle() {
        int error = 0;
        String localData = BootScreenAdManager.getInstance().getMixerResponse2();
        this.feedbackLogLocal = localData;
        this.feedbackLogRemote = localData;

        if (!TextUtils.isEmpty(localData)) {
            try {
                JSONObject jsonObj = new JSONObject(localData);
                // Entries other than "ug" must pass a display check on interstitialConfig before
                // the schedule is built.
                if (!"ug".equals(entryType)) {
                    // 非 ug 情况下, 返回可以展示的热开屏
                    JSONObject interstitialConfig = jsonObj.optJSONObject("interstitialConfig");
                    Logger.info("getLocalAdsScheduleBundle(): " + interstitialConfig.toString());
                    int code;
                    if ("push".equals(entryType)) {
                        code = SplashHelper.canShowPushSplash(interstitialConfig);
                    } else {
                        code = SplashHelper.canShowHotSplash2(interstitialConfig, this.extraParams, entryType);
                    }
                    if (code < 0) {
                        fail(code);
                        return null;
                    }
                }
                requestParams.setLocalMode(true);
                return new AdSchedule(adType, jsonObj, requestParams);
            } catch (Exception e) {
                Logger.error("canShowHotSplash(): error", e);
                error = -3;
            }
        } else {
            error = -2;
        }
        fail(error);
        return null;
    }

    /**
     * Returns 1 if any ad in the first slot has order item type 1 (for example, types [0, 1] give
     * 1). It returns 0 for a non-empty list without one, the slot's failure code for an empty
     * list, and -13 when there are no slots.
     */
    private int getLocalType(List<AdSlot2> slots) {
        if (slots != null && slots.size() > 0) {
            AdSlot2 slot = slots.get(0);
            this.ads = slot.getAdList();
            if (this.ads != null && this.ads.size() > 0) {
                for (AdItem ad : this.ads) {
                    if (ad.getOrderItemType() == 1) {
                        return 1;
                    }
                }
                return 0;
            }
            this.ads = null;
            return SplashHelper.getFailureCode(slot);
        } else {
            return -13;
        }
    }

    /**
     * Runs on the timer thread after timeOut milliseconds unless stopTimer removed it first.
     */
    private void onTimeout() {
        Logger.info("splash time over.");
        fail(unionPending ? -18 : -20);
    }

    /**
     * Shares loaded with onUnionResult, so only the earlier of the delayed timeout and the union
     * result acts. A slot whose ads are all playable has nothing to show without union data, so it
     * falls back with -20.
     */
    private void onRealtimeTimeout(AdSchedule bundle) {
        if (loaded.compareAndSet(false, true)) {
            List<AdSlot2> slots = bundle.getSlots();
            AdSlot2 slot = slots.get(0);
            if (slot.countNonPlayableAds() == 0) {
                fallbackOrFail(-20, bundle);
            } else {
                onHttpSuccess(bundle);
            }
        }
    }

    /**
     * reportUnion is still called when the timeout already claimed loaded.
     */
    private void onUnionResult(AdSchedule bundle, int code, Map unionInfo) {
        if (loaded.compareAndSet(false, true)) {
            if (code == SplashCacheManager.resultSuccess || code != SplashCacheManager.resultError) {
                onHttpSuccess(bundle);
            } else {
                fallbackOrFail(-23, bundle);
            }
        }
        callback.reportUnion(unionInfo);
    }

    private void parseRealtime(String data) {
        this.feedbackLogRemote = data;
        AdSchedule bundle;
        try {
            requestParams.setLocalMode(false);
            bundle = new AdSchedule(adType, new JSONObject(data), requestParams);
        } catch (Exception e) {
            fallbackOrFail(-21, null);
            return;
        }
        List<AdSlot2> slots = bundle.getSlots();
        if (slots != null && slots.size() > 0) {
            AdSlot2 slot = slots.get(0);
            List<AdItem> ads = slot.getAdList();
            if (ads != null && ads.size() > 0) {
                if (slot.hasPlayableAd()) {
                    // The budget is what remains of timeOut minus a 35 ms margin. For example,
                    // timeOut 1000 with 400 ms elapsed since stats.startTime gives 1000 - 400 - 35
                    // = 565 ms. Below 10 ms, no union request is tried.
                    int timeLeft = timeOut - (int) (SystemClock.elapsedRealtime() - stats.startTime) - 35;
                    Logger.info("parseRealtimeBootScreenData(): timeLeft:" + timeLeft);
                    if (timeLeft >= 10) {
                        // The delayed fallback and the union request get the same budget;
                        // whichever reaches loaded first decides.
                        this.handler.postDelayed(() -> onRealtimeTimeout(bundle), timeLeft);
                        unionPending = true;
                        SplashCacheManager.getInstance().requestSplashAd(adsClient, requestParams, bundle, extraParams, (long) timeLeft, (code, unionInfo) -> onUnionResult(bundle, code, unionInfo));
                    } else {
                        if (slot.countNonPlayableAds() == 0) {
                            fallbackOrFail(-20, bundle);
                        } else {
                            onHttpSuccess(bundle);
                        }
                    }
                } else {
                    onHttpSuccess(bundle);
                }
            } else {
                // "ema" is 1 when the empty slot still carries empty-tracking ads.
                customInfo.put("ema", (slot.getEmptyTrackingAds() == null || slot.getEmptyTrackingAds().size() == 0) ? "0" : "1");
                fallbackOrFail(-22, bundle);
            }
        } else {
            customInfo.put("ema", "0");
            fallbackOrFail(-22, bundle);
        }
    }

    /**
     * With local ads present, it tries to fill the local bundle from cache. If fillFromCache
     * returns true, it adopts the realtime bundle and fails with errorCode. Otherwise it restores
     * the local feedback log and serves the local ads as a timeout fallback. Without local ads, it
     * fails with the given bundle, which may be null.
     */
    private void fallbackOrFail(int errorCode, AdSchedule bundle) {
        if (this.ads != null && this.ads.size() > 0) {
            Map<Integer, String> unionInfo = new HashMap<>();
            if (SplashCacheManager.getInstance().fillFromCache(this.bundle, adsClient, unionInfo)) {
                this.bundle = bundle;
                fail(errorCode);
                callback.reportUnion(unionInfo);
            } else {
                this.feedbackLogRemote = this.feedbackLogLocal;
                this.ads = this.bundle.getSlots().get(0).getAdList();
                onLocalSuccess(true);
            }
        } else {
            this.bundle = bundle;
            fail(errorCode);
        }
    }

    private void sendRealtimeRequest(List<AdItem> ads) {
        Map<String, String> params = new HashMap<>();
        params.put("rm", "1");
        params.put("asm", "1");
        params.put("prid", CupidPreferences.getInstance().getStringValue("bsprid"));
        params.put("prts", CupidPreferences.getInstance().getStringValue("rsst"));
        if (ads != null) {
            params.put("boi", SplashHelper.buildAdInfoString(ads));
        }
        // Both the server hint and the HTTP timeout are half of timeOut; for example, 1000 gives
        // edt 500 and a 500 ms request.
        params.put("edt", Integer.toString(timeOut >> 1));
        String[] url = new String[1];
        url[0] = BootScreenAdManager.getInstance().generateExternalRequestUrl(1, true, "", params);

        List<AdnSlot> adnSlots = new ArrayList<>();
        adnSlots.add(this.adnSdk);
        Pair<String, String> payload = UnionConfig.getInstance().getAdnToken2(adnSlots, this.extraParams);
        this.customInfo.put("misst", payload.first);

        this.customInfo.put("rdt", AdsCommonUtils.getServerTime());
        // This object is the response callback, so the result comes back through onResponse.
        new HttpRequestTask(1, payload.second, this.timeOut / 2, this).execute(url);
    }

    /**
     * handler is null when timeOut was zero or less, so there is then nothing to stop.
     */
    private void stopTimer() {
        try {
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
                timerThread.quit();
            }
        } catch (Exception e) {
            Logger.error("splash stopTimerThread:", e);
        }
    }

    @Override
    public void onResponse(CupidHttpResponse data) {
        try {
            this.stats.response = data;
            if (data.status == 0) {
                parseRealtime(data.data);
            } else {
                // Status 1 is also the status RealtimeSplash gives its own timeout response; it
                // maps to -20, and any other non-zero status maps to -19.
                fallbackOrFail(data.status == 1 ? -20 : -19, null);
            }
        } catch (Exception exception) {
            Logger.error("hotSplash responseCallback():", exception);
        }
    }

    @Override
    public void start() {
        Logger.info("HotSplash boot screen start.");
        // The timer is armed before dispatchLocal, so it also covers the realtime request that
        // dispatchLocal may start.
        if (this.timeOut > 0) {
            this.timerThread.start();
            this.handler = new Handler(this.timerThread.getLooper());
            this.handler.postDelayed(this.timeoutTask, this.timeOut);
        }
        this.dispatchLocal();
    }

    @Override
    void onFinish(int errorCode) {
        Logger.info("HotSplash sendPingBack():" + errorCode);

        // Adds the current interval and the hot splash parameters before the base class sends the
        // pingback, then flushes pending pingbacks.
        this.customInfo.put("curit", this.extraParams.get("currentInterval"));
        this.customInfo.putAll(SplashHelper.buildHotSplashParams(this.extraParams));
        super.onFinish(errorCode);
        PingbackSender.getInstance().flush();
    }
}
