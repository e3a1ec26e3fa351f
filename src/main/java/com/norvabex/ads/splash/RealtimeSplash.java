/*
 * Makes a blocking realtime boot-screen request. requestRealtime starts an HttpRequestTask and
 * parks the calling thread for up to timeout + 2 ms. The callback stores the response and unparks
 * that thread. A status-0 response is parsed by parseRealtimeData, which builds an AdSchedule
 * under the env lock and fills the shared SplashBase fields. Other statuses become error codes.
 * getResponse and getBundleJson expose the raw response and the parsed JSON afterwards.
 */
package com.norvabex.ads.splash;

import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.common.SdkContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONObject;

import ads.analytics.HttpRequestTask;
import ads.model.AdSchedule;
import ads.model.AdSlot2;
import ads.push.BootScreenAdManager;
import app.install.CupidPreferences;
import app.net2.CupidHttpResponse;

//请求实时，并解析业务和开机屏结果
class RealtimeSplash extends SplashBase {
    private final SdkContext env;
    private CupidHttpResponse response;
    private final int scheduleType;

    RealtimeSplash(SdkContext env, int scheduleType) {
        this.scheduleType = scheduleType;
        this.env = env;
    }

    /**
     * Runs on the callback's thread; the response is stored before unpark, so the woken caller can
     * read it.
     */
    private void deliverResponse(Thread thread, CupidHttpResponse data) {
        this.response = data;
        LockSupport.unpark(thread);
    }

    /**
     * Returns 1 when the first slot has ads, -21 on a parse error, and -22 for no slots or an
     * empty ad list. With no slots, hasCandidate becomes false; with an empty list, it depends on
     * the empty-tracking ads.
     */
    private int parseRealtimeData(String data) {
        AdSchedule bundle;
        try {
            // Same lock as ColdSplash2 uses for its local parse, which turns local mode on.
            synchronized (this.env) {
                Logger.info("ColdSplash parseRealtimeBootScreenData");
                this.env.setLocalMode(false);
                bundle = new AdSchedule(scheduleType, new JSONObject(data), this.env);
                Logger.info("ColdSplash parseRealtimeBootScreenData end");
            }
        } catch (Exception exception) {
            return -21;
        }
        this.bundle = bundle;
        List<AdSlot2> slots = bundle.getSlots();
        if (slots == null || slots.size() == 0) {
            this.hasCandidate = false;
            return -22;
        }
        AdSlot2 slot = slots.get(0);
        this.ads = slot.getAdList();
        if (this.ads != null && this.ads.size() != 0) {
            this.adType = this.ads.get(0).getOrderItemType();
            this.hasUnion = slot.hasPlayableAd();
            this.interval = slot.getPlayableAdId();
            return 1;
        }
        this.hasCandidate = (slot.getEmptyTrackingAds() != null && slot.getEmptyTrackingAds().size() > 0);
        return -22;
    }

    CupidHttpResponse getResponse() {
        return this.response;
    }

    String getBundleJson() {
        return bundle == null ? "" : bundle.getJsonString();
    }

    int requestRealtime(String boi, boolean increment, int timeout) {
        Map<String, String> params = new HashMap<>();
        params.put("prid", CupidPreferences.getInstance().getStringValue("bsprid"));
        params.put("prts", CupidPreferences.getInstance().getStringValue("rsst"));
        params.put("edt", "" + timeout);
        params.put("bfs", increment ? "1" : null);
        params.put("rm", "1");
        params.put("asm", "0");
        // boi is appended after "&" unchanged, so it must already be a query fragment, such as the
        // "boi=" string ColdSplash2.getBoi builds.
        String url = BootScreenAdManager.getInstance().generateExternalRequestUrl(1, true, "", params) +
                "&" + boi;
        Logger.info("ColdSplash url:" + url);

        Thread thread = Thread.currentThread();
        new HttpRequestTask(1, null, timeout,
                data -> deliverResponse(thread, data)).execute(url);
        // For example, timeout 800 parks for up to 802 ms, that is 802,000,000 ns. parkNanos may
        // also return early without an unpark.
        LockSupport.parkNanos((timeout + 2) * 1000L * 1000L);
        Logger.info("ColdSplash RealProcessing wait end.");

        // A missing response after waking is treated as a timeout with status 1.
        if (this.response == null) {
            this.response = new CupidHttpResponse("http timeout by LockSupport", 1);
        }
        // Status 0 stores the body in jsonString and parses it; status 1 gives -20, and anything
        // else gives -19.
        this.errorCode = this.response.status == 0 ?
                parseRealtimeData(jsonString = this.response.data) : (this.response.status == 1 ? -20 : -19);
        return this.errorCode;
    }
}
