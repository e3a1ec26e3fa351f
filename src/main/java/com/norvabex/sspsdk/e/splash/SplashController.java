/*
 * Holds one rendered splash ad and runs its countdown, clicks and skip. render() builds the
 * SplashView2 and binds this controller to it as callback; the view's load result arrives in
 * onLoad, which attaches impression tracking and reports success or error 9 to the
 * SplashAdManager. Impression and window focus, through SplashExposureListener, start or pause a
 * main-thread handler that ticks once a second; clicks and skips stop it for good by setting
 * countdownState to -1.
 */
package com.norvabex.sspsdk.e.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norvabex.sspsdk.IQySplash;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.impression.ImpressionParams;
import com.norvabex.sspsdk.impression.ImpressionView;

import ad.click.ClickActionHandler;
import ad.event.AdEventManager;
import ad.info.AdInfo;
import callback.ClickCallback;
import ads.thread.ThreadManager;
import app.ssp.util.SspUtils;
import app.logging.Logger2;
import common.ViewUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class SplashController implements IQySplash, ClickCallback {
    IAdInteractionListener interactionListener;
    private Context context;
    /**
     * Milliseconds left; replaced by the ad's duration in render.
     */
    private int remainingTime = 1000 * 5;
    AtomicBoolean visible = new AtomicBoolean(false);
    AtomicInteger countdownState = new AtomicInteger(0);//-1 off; 0:idle; 1: on

    AdInfo ad = null;
    SplashView2 splashView = null;
    QyAdSlot adSlot = null;
    private boolean skippable = true;
    private SplashCallback callback;
    /**
     * Each tick subtracts 1000 ms only once the ad has been seen and the view exists; a 5000 ms
     * duration shows 4 at the first, immediate tick, then 3, 2, 1, 0, and at 0 all messages are
     * cleared and onAdTimeOver fires. While not visible the time is kept and the tick only
     * reschedules.
     */
    final Handler handler = new Handler(ThreadManager.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Logger2.debug("ssp_splash", "handleMessage: ", msg.what);
            if (visible.get() && splashView != null) {
                remainingTime -= 1000;
                Logger2.debug("ssp_splash", "handleMessage: ", remainingTime);
                splashView.updateCountdown(remainingTime / 1000);
            }
            if (remainingTime > 0) {
                // Removing first keeps at most one pending tick even when ticks are started from
                // several places.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                handler.removeCallbacksAndMessages(null);
                if (interactionListener != null) {
                    interactionListener.onAdTimeOver();
                }
            }
        }
    };

    SplashController(Context context, QyAdSlot slot) {
        this.context = context;
        this.adSlot = slot;
    }

    @Override
    public Map<String, String> getAdExtra() {
        // Valid only after render has set ad.
        return ad.getThirdPartyParams();
    }

    @Override
    public View getSplashView() {
        return splashView;
    }

    @Override
    public void setSplashInteractionListener(IAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void onClick(ClickBean clickBean) {
        Logger2.debug("ssp_splash", "setClickCallback: ", countdownState.get());
        if (ClickArea2.CLOSE.equals(clickBean.getArea())) {
            // A close is honoured only for skippable ads or once the countdown has reached zero;
            // otherwise it is ignored and no event is sent.
            if (skippable || remainingTime <= 0) {
                countdownState.set(-1);
                handler.removeCallbacksAndMessages(null);
                if (interactionListener != null) {
                    // The skip callback is posted to the main thread, not called directly.
                    handler.post(new SplashSkipTask(this));
                }
                AdEventManager.getInstance().dispatchAdEvent(
                        ad,
                        AdEvent2.AD_EVENT_CLICK,
                        ViewUtils.buildClickParams(clickBean, splashView));
            }
            return;
        }
        AdEventManager.getInstance().dispatchAdEvent(
                ad,
                AdEvent2.AD_EVENT_CLICK,
                ViewUtils.buildClickParams(clickBean, splashView));
        int result = ClickActionHandler.handleClick(context, ad, clickBean);
        // A result of -1 leaves the countdown running and the listener unnotified; 4 also records
        // a deeplink event.
        if (result == -1) {
            return;
        }
        if (result == 4) {
            AdEventManager.getInstance().dispatchAdEvent(ad, AdEvent2.AD_EVENT_DEEPLINK, null);
        }
        countdownState.set(-1);
        handler.removeCallbacksAndMessages(null);
        if (interactionListener == null) {
            return;
        }
        interactionListener.onAdClick();
    }

    @Override
    public void onLoad(int result) {
        Logger2.debug("ssp_splash", "onLoad: ", result);

        // 1: the creative is ready to show
        if (1 == result) {
            // The impression view is added as a child of the splash view so it can tell when the
            // creative is actually on screen.
            ImpressionParams params = new ImpressionParams.Builder().setView(splashView).build();
            ImpressionView impressionView = new ImpressionView(context, params);
            splashView.addView(impressionView);
            impressionView.setListener(new SplashExposureListener(this));
            impressionView.setNeedCheckImpression(true);
        }
        if (callback == null) {
            return;
        }
        SplashCallback mGalleryCallback = callback;
        // The callback is always a SplashLoadCallback carrying the manager that gets the outcome;
        // any result other than 1, or a missing view, becomes error 9.
        if (1 == result && null != getSplashView()) {
            SplashAdManager.notifyLoaded(((SplashLoadCallback) mGalleryCallback).manager, this);
        } else {
            Logger2.debug("ssp_splash_manager", "renderAd: error");
            ((SplashLoadCallback) mGalleryCallback).manager.notifyError(9);
        }
    }

    void setCallback(SplashCallback splashCallback) {
        this.callback = splashCallback;
    }

    void render(AdInfo adInfo) {
        // A blank creative URL never creates a view: onLoad(0) runs and, with the callback set in
        // SplashAdManager.loadAd, ends as error 9.
        if (SspUtils.isBlank(adInfo.getUrl())) {
            Logger2.error("ssp_splash", "creative url is empty.", null);
            onLoad(0);
            return;
        }
        ad = adInfo;
        remainingTime = adInfo.getDuration();
        ad.setEnabled(adSlot.isAutoDownloadInLandingPage());
        splashView = new SplashView2(this.context);
        // Ads are skippable unless the creative JSON sets isSkippable to false.
        skippable = adInfo.getCreativeObjectOrEmpty().optBoolean("isSkippable", true);
        splashView.bindAd(adInfo, skippable, adSlot);
        splashView.setCallback(this);
    }

    /**
     * Empty marker type; onLoad casts it to SplashLoadCallback to reach the manager.
     */
    public interface SplashCallback {

    }
}
