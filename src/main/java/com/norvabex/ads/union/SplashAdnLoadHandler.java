/*
 * Loads one splash ad from an ADN against a deadline. The constructor computes the time left, arms
 * a timeout on its own HandlerThread, then sends a feed-ad request. The first of the loader's
 * success callback, its error callback or the timeout message reports to the SplashLoadListener.
 * The finished flag blocks every later report, and the winning report releases the timer. Each
 * report carries a customInfo string with the ADN type, code id, elapsed time, result, remaining
 * time and cache flag.
 */
package com.norvabex.ads.union;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.unionsdk.AdLoader;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.AdUtils2;
import com.norvabex.unionsdk.FeedAd;
import ads.model.AdItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class SplashAdnLoadHandler {
  private final AdnCode adnConfig;
  /** The AtomicBoolean flag used to indicate load has finished. */
  private final AtomicBoolean finished = new AtomicBoolean(false);
  /** The splash load listener. */
  private final SplashLoadListener listener;
  /** The ad id. */
  private final int adId;
  /** The left time. */
  private long leftTime;
  /** The timer thread. */
  private HandlerThread timerThread;
  /** The Handler finishes the load by default when reaching outdate time. */
  private Handler timeoutHandler;
  /** Whether there is an advertisement in the cache. */
  private boolean cacheLoad = false;

  SplashAdnLoadHandler(
      AdItem adItem, Map<String, Object> params, long leftTime, SplashLoadListener listener) {
    this.adnConfig =
        new AdnCode(adItem.getOrderItemType(), adItem.getAdnCodeId(), adItem.getAdm());
    // Ad type 5 is stored here, and noticeAdnServer also sets 5 directly on the request.
    this.adnConfig.adnAdType = 5;
    this.listener = listener;
    adId = adItem.getIndex();
    this.leftTime = leftTime;

    // The timer runs on its own looper, so the timeout fires even while the calling thread is
    // busy; releaseTimer quits it.
    timerThread = new HandlerThread("cupid_load_timer");
    timerThread.start();
    timeoutHandler =
        new Handler(timerThread.getLooper()) {
          @Override
          public void handleMessage(Message msg) {
            Logger.info("splash load time out" + SplashAdnLoadHandler.this.leftTime);
            // A timeout reports the whole remaining budget as its elapsed time.
            callbackError(-1099, "timeout", SplashAdnLoadHandler.this.leftTime);
          }
        };

    // __berTime is treated as an elapsedRealtime stamp, and the time since it is taken from the
    // budget. Example: leftTime 3000 with a stamp 1200 ms ago leaves 1800. A missing or
    // non-positive stamp leaves the budget unchanged.
    long berTime = AdsCommonUtils.objectToLong(params.get("__berTime"), 0L);
    if (berTime > 0) {
      this.leftTime = leftTime - (SystemClock.elapsedRealtime() - berTime);
    }
    // A budget of 5 ms or less fails at once with -991 and sends no request. The timer thread
    // already started here is quit by releaseTimer inside callbackError.
    if (this.leftTime <= 5) {
      callbackError(-991, "no left time", 5);
      return;
    }
    // Message code 1 is the one releaseTimer removes.
    timeoutHandler.sendEmptyMessageDelayed(1, this.leftTime);

    // handle ad request.
    noticeAdnServer(params);
  }

  /**
   * Callback onFailure status and manage timeoutHandler when exception occurs.
   */
  private void callbackError(int errCode, String errMsg, long useTime) {
    // compareAndSet lets only the first of success, error and timeout report. Later calls do
    // nothing.
    if (finished.compareAndSet(false, true)) {
      Map<String, String> splashEvent = new HashMap<>();
      splashEvent.put("AD_ID", "" + adId);
      splashEvent.put("customInfo", buildCustomInfo(0, useTime));
      splashEvent.put(
          "errorMessage", "errCode:" + errCode + ";errMsg:" + AdsCommonUtils.urlEncodeSafe(errMsg));
      if (listener != null) {
        listener.onFailure(splashEvent);
      }
      releaseTimer();
    }
  }

  /** Callback onSuccess status and manage timeoutHandler. */
  private void callbackSuccess(FeedAd ad, long useTime) {
    if (finished.compareAndSet(false, true)) {
      Map<String, String> splashEvent = new HashMap<>();
      splashEvent.put("AD_ID", "" + adId);
      splashEvent.put("customInfo", buildCustomInfo(1, useTime));
      if (listener != null) {
        listener.onSuccess(ad, splashEvent);
      }
      releaseTimer();
    }
  }

  /**
   * Example: adnType 4, code id c1, 120 ms used, success, 1800 ms left and a cache load give
   * rm:0;adnType:4;adnCodeId:c1;time:120;s:1;rtime:1800;dy:3;
   */
  private String buildCustomInfo(int isSuccess, long useTime) {
    return "rm:0;adnType:"
        + adnConfig.adnType
        + ";adnCodeId:"
        + adnConfig.codeId
        + ";time:"
        + useTime
        + ";s:"
        + isSuccess
        + ";rtime:"
        + leftTime
        + ";dy:"
        + (cacheLoad ? "3" : "2")
        + ";";
  }

  /**
   * Load splash ad from ADN.
   *
   * @param params ADN params.
   */
  private void noticeAdnServer(Map<String, Object> params) {
    Logger.info("noticeAdnServerAdm(): adId: " + adId);
    AdLoader loader = AdUtils2.createClient(adnConfig.adnType, AdsClient._context);
    final long startTime = System.currentTimeMillis();
    AdRequest request =
        new AdRequest.Builder()
            .setAdType(5)
            .setSlotId(adnConfig.codeId)
            .setAppId(adnConfig.admToken)
            .setSourceType(1)
            .build();

    // leftTime is cast to int before it is widened back to long.
    long timeoutMills = (int) leftTime;

    // Only the presence of the cacheLoad key counts, not its value. Either branch makes its
    // presence switch dy in customInfo from 2 to 3.
    if (adnConfig.adnType == 4 && params.containsKey("cacheLoad")) {
      // ADN type 4 with a cached ad: no load timeout.
      this.cacheLoad = true;
      timeoutMills = 0;
    } else {
      this.cacheLoad = params.containsKey("cacheLoad");
    }
    request.setTimeoutMillis((int) timeoutMills);
    // The express size takes 360 by 640 as fallback values and the image size 720 by 1280, passed
    // to the conversion helpers.
    request.setTouch(
        AdsCommonUtils.objectToFloat2(params.get("expressViewWidth"), 360f),
        AdsCommonUtils.objectToFloat2(params.get("expressViewHeight"), 640f));
    request.setSize(
        AdsCommonUtils.objectToInt(params.get("imageViewWidth"), 720),
        AdsCommonUtils.objectToInt(params.get("imageViewHeight"), 1280));

    loader.loadFeedAd(
        request,
        new AdLoader.NativeAdListCallback() {
          @Override
          public void onLoaded(List<FeedAd> feedAds) {
            long useTime = System.currentTimeMillis() - startTime;
            // Only the first returned ad is passed on. A null or empty list is reported as failure
            // -999.
            if (feedAds != null && feedAds.size() > 0) {
              Logger.info("onSplashAdLoad(): success." + adId + "; useTime:" + useTime);
              callbackSuccess(feedAds.get(0), useTime);
            } else {
              Logger.info("onSplashAdLoad(): is null." + adId + "; useTime:" + useTime);
              callbackError(-999, "load_null", useTime);
            }
          }

          @Override
          public void onError(int errCode, String errMsg) {
            long useTime = System.currentTimeMillis() - startTime;
            Logger.info(
                "onSplashAdLoad(): is error."
                    + adId
                    + ","
                    + errCode
                    + ","
                    + errMsg
                    + ";use time:"
                    + useTime);
            callbackError(errCode, errMsg, useTime);
          }
        });
  }

  /** Free the timer. */
  private void releaseTimer() {
    // This runs at most once, from whichever report wins. Removing message 1 drops a pending
    // timeout, and quit ends the looper thread. Failures here are logged, not thrown.
    try {
      timeoutHandler.removeMessages(1);
      timerThread.quit();
    } catch (Exception e) {
      Logger.error("load ad adn:", e);
    }
  }

  /**
   * At most one of these is called per handler. It runs on the thread that delivered the winning
   * result: the loader's callback thread, the timer thread, or the constructing thread for the
   * no-time case.
   */
  public interface SplashLoadListener {
    /** Invoke this method when loading ad successfully. */
    void onSuccess(FeedAd unionAd, Map<String, String> splashEvent);

    /** Invoke this method when loading error or load time out. */
    void onFailure(Map<String, String> splashEvent);
  }
}
