package com.iqiyi.video.adview.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

import app.log4.PlayerLog;

/**
 * Web helpers of the ad views.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    /**
     * Called when an ad with a landing page is about to show, so its page could be loaded ahead.
     * The web container of this app keeps no pool of preloaded pages, so the page is not fetched
     * here: it loads when the user opens it. Only the request is logged.
     */
    public static void preLoadWebByCupidAD(Context context, CupidAD<?> ad) {
        if (context == null || ad == null || TextUtils.isEmpty(ad.getClickThroughUrl())) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD", "{WebViewUtils}", " no preload for ", ad.getAdId(),
                ", url: ", ad.getClickThroughUrl());
    }
}
