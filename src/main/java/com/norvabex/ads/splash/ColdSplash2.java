/*
 * Prepares a cold-start splash from the locally cached boot-screen response. The constructor first
 * reads a brief (code, string) pair. If there is none, it parses the cache at once. If the
 * permission check fails, it also parses at once and marks the local data as not ready. Otherwise,
 * unless parsing already happened, parsing runs on a background thread. Callers join that thread
 * with awaitParse before reading ads, bundle or errorCode. getBoi then returns either the stored
 * brief string or one built from the parsed ads.
 */
package com.norvabex.ads.splash;

import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.common.SdkContext;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import ads.model.AdSchedule;
import ads.model.AdSlot2;
import ads.push.BootScreenAdManager;

// 本地数据解析
class ColdSplash2 extends SplashBase {
    /**
     * Lets the body of parseLocal run at most once, whether it is called on the constructor's
     * thread or on the background thread.
     */
    private final AtomicBoolean parsed = new AtomicBoolean(false);
    private Thread parseThread;
    /**
     * Set to false only when the permission check fails; parsing has then been done synchronously
     * before the constructor returns.
     */
    private boolean localReady = true;
    /**
     * When non-empty, getBoi returns this brief string unchanged instead of building one from the
     * ads.
     */
    private String localJson;
    private final int scheduleType;
    private final SdkContext env;

    ColdSplash2(SdkContext env, int scheduleType, boolean hasUnion) {
        this.scheduleType = scheduleType;
        this.env = env;
        Pair<Integer, String> pair = SplashHelper.getBriefBootScreen2();
        Logger.info("ColdSplash boi:" + pair);
        if (pair == null) {
            parseLocal();
        } else {
            // A non-positive first value is kept as an error code and a positive one as the ad
            // type; for example (3, s) sets adType 3, while (-5, s) sets errorCode -5.
            if (pair.first <= 0) {
                this.errorCode = pair.first;
            } else {
                this.adType = pair.first;
            }
            this.localJson = pair.second;
        }
        // adType here comes either from the brief pair or, when the pair was null, from the
        // synchronous parse just done.
        if (!SplashHelper.checkPermission(this.adType, hasUnion)) {
            this.localReady = false;
            parseLocal();
            return;
        }
        // When the pair was null, parsing already ran, so no thread is started and parseThread
        // stays null.
        if (!parsed.get()) {
            this.parseThread = new Thread(this::parseLocal, "splash_parse_local");
            this.parseThread.start();
        }
    }

    String getBoi() {
        if (TextUtils.isEmpty(localJson)) {
            // ads is only filled once parsing ends, so this built fragment reflects the background
            // result only after awaitParse.
            return "boi=" + AdsCommonUtils.urlEncodeSafe(SplashHelper.buildAdInfoString(this.ads));
        }
        return this.localJson;
    }

    /**
     * Returns at once when no thread was started; an interrupted join is logged and swallowed.
     */
    void awaitParse() {
        if (this.parseThread != null) {
            try {
                this.parseThread.join();
            } catch (Exception exception) {
                Logger.error("ColdSplash local join", exception);
            }
        }
        Logger.info("ColdSplash local join end.");
    }

    boolean isLocalReady() {
        return this.localReady;
    }

    void parseLocal() {
        if (this.parsed.compareAndSet(false, true)) {
            this.jsonString = BootScreenAdManager.getInstance().getMixerResponse2();
            if (TextUtils.isEmpty(this.jsonString)) {
                // -2 means there is no cached mixer response to parse.
                this.errorCode = -2;
                return;
            }
            try {
                // RealtimeSplash locks env in the same way with local mode off, so the mode set
                // here stays in place while AdSchedule is built from it.
                synchronized (this.env) {
                    Logger.info("ColdSplash sync local begin");
                    this.env.setLocalMode(true);
                    this.bundle = new AdSchedule(this.scheduleType, new JSONObject(this.jsonString), this.env);
                    Logger.info("ColdSplash sync local end");
                }
                List<AdSlot2> slots = this.bundle.getSlots();
                if (slots == null || slots.size() == 0) {
                    // -13 means the schedule holds no slots.
                    this.errorCode = -13;
                    return;
                }
                AdSlot2 slot = slots.get(0);
                this.ads = slot.getAdList();
                if (this.ads == null || this.ads.size() == 0) {
                    // An empty list is stored as null, and hasCandidate records whether the slot
                    // still carries empty-tracking ads.
                    this.ads = null;
                    this.hasCandidate = (slot.getEmptyTrackingAds() != null && slot.getEmptyTrackingAds().size() > 0);
                    this.errorCode = SplashHelper.getFailureCode(slot);
                } else {
                    this.errorCode = 0;
                    this.hasUnion = slot.hasPlayableAd();
                    this.interval = slot.getPlayableAdId();
                    this.adType = ads.get(0).getOrderItemType();
                }
            } catch (Exception exception) {
                Logger.error("ColdSplash sync(): error", exception);
                // -3 covers a JSON or schedule-building failure.
                this.errorCode = -3;
            }
        }
    }
}
