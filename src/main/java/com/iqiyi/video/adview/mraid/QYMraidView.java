/*
 * Loads one rich-media ad page in a transparent WebView and reports its life cycle to a
 * MraidAdView. loadMraidAd and the WebViewClient share mAdId and mFailed. Each load resets
 * mFailed, an empty url or a main-frame error sets it, and onPageFinished reports completion only
 * while it is false. This way a failed page, which can still fire onPageFinished, is not also
 * reported as loaded. Calls from the page reach the ad view only after being posted to the main
 * thread.
 */
package com.iqiyi.video.adview.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ad2.MraidAdView;
import app.log4.PlayerLog;

/**
 * The web view of a rich-media (MRAID) roll ad. It loads the ad page, reports to its ad view when
 * the page loaded or failed, and takes the page's MRAID calls through the "mraid" JavaScript
 * bridge (close, open a url, the ad video started or ended, the ad ended), handing each to the ad
 * view on the main thread.
 */
public class QYMraidView extends WebView {

    private static final String TAG = "{QYMraidView}";

    private final MraidAdView mAdView;
    /**
     * JavascriptInterface methods run on a WebView background thread, so each bridge call is
     * posted here to reach the ad view on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks and bridge actions read this when they run, so after a new load they report the
     * new id.
     */
    private int mAdId;
    private String mUrl;
    private boolean mFailed;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public QYMraidView(Context context, MraidAdView adView) {
        super(context);
        mAdView = adView;
        // The background is transparent, so what lies beneath shows wherever the page draws
        // nothing.
        setBackgroundColor(Color.TRANSPARENT);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // This lets the page's audio and video start without a user tap.
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The page calls the bridge as mraid.close(), mraid.open(url) and so on; only methods
        // annotated with @JavascriptInterface are exposed to it.
        addJavascriptInterface(new MraidBridge(), "mraid");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!mFailed && mAdView != null) {
                    mAdView.onMraidAdLoadCompletion(mAdId, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from subresources such as images or scripts are ignored; only a failure
                // of the page itself counts.
                if (request != null && request.isForMainFrame()) {
                    mFailed = true;
                    if (mAdView != null) {
                        // A null error is reported with an empty description.
                        mAdView.onMraidAdLoadFailed(mAdId, String.valueOf(error != null ? error.getDescription() : ""));
                    }
                }
            }
        });
    }

    /**
     * Loads the ad page of the ad.
     */
    public void loadMraidAd(int adId, String url) {
        mAdId = adId;
        mUrl = url;
        // The flag is reset first, so a failure of the previous ad cannot suppress this ad's
        // completion callback.
        mFailed = false;
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG, " loadMraidAd adId:", adId, ", url:", url);
        if (url == null || url.isEmpty()) {
            // A null or empty url fails at once, without loading, and the failure is reported with
            // the given id.
            mFailed = true;
            if (mAdView != null) {
                mAdView.onMraidAdLoadFailed(adId, "empty url");
            }
            return;
        }
        loadUrl(url);
    }

    public String getAdUrl() {
        return mUrl;
    }

    private void runOnMain(Runnable action) {
        mMainHandler.post(action);
    }

    /**
     * The MRAID calls of the ad page.
     */
    private class MraidBridge {

        @JavascriptInterface
        public void close() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (mAdView != null) {
                        // mAdId is read when the posted action runs, not when the page made the
                        // call.
                        mAdView.closeMraidAd(mAdId);
                    }
                }
            });
        }

        @JavascriptInterface
        public void open(final String url) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (mAdView != null) {
                        // The url comes from the page and is passed to the ad view unchanged.
                        mAdView.onTouchMraidAd(mAdId, url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void videoPlay() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (mAdView != null) {
                        mAdView.onUserPlayMraidVideo();
                    }
                }
            });
        }

        @JavascriptInterface
        public void videoEnd() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (mAdView != null) {
                        mAdView.onMraidVideoEnd();
                    }
                }
            });
        }

        @JavascriptInterface
        public void adEnd() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (mAdView != null) {
                        mAdView.onMraidAdEnd();
                    }
                }
            });
        }
    }
}
