/*
 * Receives the ImpressionView events for a SplashController and drives its countdown state: an
 * impression or gaining window focus starts the ticks from idle (0), losing focus while running
 * (1) pauses them back to idle, and detachment stops them. A closed or clicked ad sits at -1,
 * which none of these restart. On impression it also records the impression event with view
 * geometry and timing, stores the order item id in shared prefs, tells the interaction listener,
 * and pre-requests the next splash when the slot allows it.
 */
package com.norvabex.sspsdk.e.splash;

import java.util.HashMap;

import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.impression.ImpressionParams;
import com.norvabex.sspsdk.impression.ImpressionView;

import ad.event.AdEventManager;
import ad.provider.SplashAdProvider;
import app.ad3.AdSharedPrefs;
import app.context.AppContext;
import app.logging.Logger2;
import common.ViewUtils;

class SplashExposureListener implements ImpressionView.Listener {
    final SplashController controller;

    @Override
    public void onDetached() {
        controller.handler.removeCallbacksAndMessages(null);
        Logger2.debug("ssp_splash", "onDetached: ");
        // Clearing the children also removes the impression view that onLoad added.
        controller.splashView.removeAllViews();
    }

    @Override
    public void onImpression(ImpressionParams impressionParams) {
        Logger2.debug("ssp_splash", "onImpression: ");
        controller.visible.set(true);
        // Impression and focus can both arrive; checking for idle lets only the first one start
        // the ticks.
        if (controller.countdownState.get() == 0) {
            controller.countdownState.set(1);
            controller.handler.sendEmptyMessage(1);
        }
        HashMap<ExtraKey, Object> extra = new HashMap<>(1);
        extra.put(ExtraKey.KEY_VIEW_COORDINATE, impressionParams.getTag());
        extra.put(ExtraKey.KEY_AD_VIEW_RECT, impressionParams.getSizeKey());
        extra.put(ExtraKey.KEY_TOKEN_VIEW_COORDINATE, ViewUtils.getViewCoordinate(controller.splashView));
        // Milliseconds from when impression checking began until the impression was confirmed.
        extra.put(ExtraKey.KEY_IMPRESSION_INTERVAL_TIME, System.currentTimeMillis() - impressionParams.getCheckTime());

        AdEventManager.getInstance().dispatchAdEvent(controller.ad,
                AdEvent2.AD_EVENT_IMPRESSION,
                extra);
        AdSharedPrefs.getInstance(AppContext.getContext()).putSpaValue("csalio", String.valueOf(controller.ad.getOrderItemId()));
        if (controller.interactionListener != null) {
            controller.interactionListener.onAdShow();
        }
        if (controller.adSlot != null && controller.adSlot.isSupportPreRequest()) {
            SplashAdProvider.preRequestAd(controller.adSlot, 0);
        }
    }

    SplashExposureListener(SplashController controller) {
        this.controller = controller;
    }

    @Override
    public void onAttached() {
        Logger2.debug("ssp_splash", "onAddToWindow: ");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            Logger2.debug("ssp_splash", "onWindowFocusChanged: begin countdown", controller.countdownState.get());
            if (controller.countdownState.get() != 0) {
                return;
            }
            controller.countdownState.set(1);
            Logger2.debug("ssp_splash", "onWindowFocusChanged: begin countdown", controller.countdownState.get());
            controller.handler.sendEmptyMessage(1);
            return;
        }
        Logger2.debug("ssp_splash", "onWindowFocusChanged: countdown: ", controller.countdownState.get());
        if (controller.countdownState.get() != 1) {
            return;
        }
        // remainingTime is left as is, so regaining focus resumes from where the countdown paused.
        controller.countdownState.set(0);
        Logger2.debug("ssp_splash", "onWindowFocusChanged: countdown: ", controller.countdownState.get());
        controller.handler.removeCallbacksAndMessages(null);
    }
}
