/*
 * Hands a reward ad to QyTrueViewActivity for playback: showRewardVideoAd stores the ad and slot
 * in static fields that the static getters expose, passes the interaction listener through a
 * static setter, and starts the activity through an intent hook. Construction only records the
 * ad's start-tracking value, or a fixed marker when it has none. An instance counts as valid until
 * it has been shown, and only while its data is unexpired.
 */
package com.norvabex.sspsdk.e.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.tracking.TrackingType;
import com.norvabex.sspsdk.feedback.FeedbackLogger;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;
import ad.info.AdInfo;
import app.core.compat.ActivityStartHook;
import app.logging.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The reward video ad rendered by {@link QyTrueViewActivity}.
 */
public class TrueViewRewardVideoAd extends BaseRewardAd {

    private final String codeId;
    private final int orientation;

    private IQyRewardVideoAd.IAdInteractionListener interactionListener;
    private final AtomicBoolean shown = new AtomicBoolean(false);
    /**
     * Static and shared by all instances: each show call overwrites them, so they hold the most
     * recent ad and slot.
     */
    private static AdInfo currentAd;
    private static QyAdSlot currentSlot;

    public TrueViewRewardVideoAd(QyAdSlot slot, int orientation, AdInfo adData) {
        super(slot, adData);
        this.orientation = orientation;
        codeId = slot.getCodeId();
        Object st = this.adData.getTrackingValue(TrackingType.TRACKING_START);
        if (st != null) {
            FeedbackLogger.getInstance().record(adData.getPosition(), st);
        } else {
            FeedbackLogger.getInstance().record(adData.getPosition(), "st_url_nil");
        }
    }

    public static  AdInfo getCurrentAd(){
        return currentAd;
    }

    public static  QyAdSlot getCurrentSlot(){
        return currentSlot;
    }

    /**
     * Only drops the listener; the static ad and slot stay set.
     */
    @Override
    public void destroy() {
        interactionListener = null;
    }

    @Override
    public int getAdId() {
        return adData.getPosition();
    }

    @Override
    public boolean isValid() {
        return !shown.get() && adData != null && adData.isNotExpired();
    }

    @Override
    public void setRewardVideoAdInteractionListener(IQyRewardVideoAd.IAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public boolean showRewardVideoAd(Activity activity) {
        // Assigned before any check, so even a show that fails below replaces the previously
        // stored ad and slot.
        currentAd = adData;
        currentSlot = slot;
        boolean ret = false;
        // Error codes reported: 3 when the ad or slot is null, 2 when the activity or code id is
        // missing, 14 when the launch throws.
        if(currentAd == null || currentSlot == null) {
            if(interactionListener != null) {
                interactionListener.onVideoError(3, "ad is empty when showing");
            }
        } else {

            final Context context = activity;
            final String codeId = this.codeId;
            final int orientation = this.orientation;

            if (context == null || TextUtils.isEmpty(codeId) ) {
                if (interactionListener != null) {
                    interactionListener.onVideoError(2,
                            "context or ad info is error when render");
                }
            } else {
                try {
                    // Set before the launch so the listener is already in place when the activity
                    // starts.
                    QyTrueViewActivity.setInteractionListener(interactionListener);
                    Intent intent = new Intent(context, QyTrueViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("orientation", orientation);
                    // When the hook returns null no activity starts, yet the ad is still marked
                    // shown and true is returned.
                    TrueViewLauncher.start(context, intent);

                    shown.set(true);
                    FeedbackLogger.getInstance().record(adData.getPosition(), "renderTrueView()");
                    ret = true;
                } catch (Exception e) {
                    Logger2.debug("ssp_sdk", "render trueView:", e);
                    if (interactionListener != null) {
                        interactionListener.onVideoError(14, e.getMessage());
                    }
                }
            }
        }
        return ret;
    }


    /**
     * Starts activities through the activity start hook.
     */
    public static class TrueViewLauncher {

        /**
         * Starts the activity with the intent returned by the hook; does nothing if it returns null.
         *
         * @param intent a new intent built to start the activity.
         */
        public static void start(Context context, Intent intent) {
            // Only the intent the hook returns is started; a null result cancels the launch.
            Intent finalIntent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (finalIntent == null) {
                return;
            }

            context.startActivity(finalIntent);
        }
    }
}
