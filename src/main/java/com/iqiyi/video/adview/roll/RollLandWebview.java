/*
 * Shows an ad's landing page in a web panel placed inside a caller-supplied layout during a roll
 * ad. The constructor builds the panel and registers a JS bridge handler and a click callback.
 * load() then configures the panel from a CupidTransmitData and opens its URL. A keyboard-resize
 * listener pauses or resumes the player through PlayerControl. release() drops the registrations
 * and destroys the panel, and a later load() rebuilds it.
 */
package com.iqiyi.video.adview.roll;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.adview.util.LandWebviewResizeHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.norvabex.cupid.Cupid;
import org.velreren.basecard.common.utils.StringUtils2;

import app.screen.ScreenUtils2;

import org.json.JSONException;
import org.json.JSONObject;

import app.phone.NamedClickAction;
import app.phone.WebClickCallbackHelper;

import app.log4.PlayerLog;

import cupid.pingback.AdPingbackSender;

import app.event2.UrlConfigConstants;

import app.logging.Logger2;

public class RollLandWebview {
    private static final String TAG = "{RollLandWebview}";
    private FragmentActivity mActivity;
    /**
     * Null until initWebviewCorePanel runs with a non-null layout, and null again after release();
     * load() uses this to decide whether to rebuild.
     */
    private QYWebviewCorePanel mWebviewCorePanel;
    /**
     * Holds the data from the last load() so the click callback can read its ad id; release()
     * clears it.
     */
    private CupidTransmitData mCupidTransmitData;
    private PlayerControl mAdInvoker;
    private ViewGroup mAdWebviewLayout;
    private LandWebviewResizeHelper mWebviewResizeHelper;

    /**
     * The listener fields are initialized before this body runs, so mResizeListener is already
     * non-null when it is passed here.
     */
    public RollLandWebview(FragmentActivity activity, ViewGroup adWebviewLayout, PlayerControl adInvoker) {
        mActivity = activity;
        mAdWebviewLayout = adWebviewLayout;
        mAdInvoker = adInvoker;
        mWebviewResizeHelper = new LandWebviewResizeHelper();
        mWebviewResizeHelper.setResizeListener(mResizeListener);
        initWebviewCorePanel();
    }

    /**
     * With a null layout nothing is built and mWebviewCorePanel stays null, so load() and
     * release() skip the panel work.
     */
    private void initWebviewCorePanel() {
        if (mAdWebviewLayout == null) {
            return;
        }
        mWebviewCorePanel = new QYWebviewCorePanel(mActivity, mActivity);
        // Clears the container first so a rebuilt panel never sits beside a destroyed one.
        mAdWebviewLayout.removeAllViews();
        mAdWebviewLayout.addView(mWebviewCorePanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Replaces the helper made in the constructor, so the listener is attached to whichever
        // helper is current.
        mWebviewResizeHelper = new LandWebviewResizeHelper();
        mWebviewResizeHelper.setResizeListener(mResizeListener);
        if (mWebviewCorePanel.getWebview() != null
                && mWebviewCorePanel.getWebview().getSettings() != null) {
            mWebviewCorePanel.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // The handler is registered under a global key, and release() clears everything under that
        // key rather than just this handler.
        JsBridgeRegistry.getInstance().addHandler("JSBRIDGE_AD_INTERACT", webviewCallback);
        registerClickCallback();
    }

    private JsBridgeRegistry.BridgeHandler webviewCallback = new JsBridgeRegistry.BridgeHandler() {

        @Override
        public void invoke(final Activity activity, final QYWebviewCorePanel qyWebviewPanel, final JSONObject arguments, final JsCallback jsCallback) {
            // Posting defers parsing to the panel's UI thread, since bridge calls may arrive on
            // another thread.
            if (arguments != null && mWebviewCorePanel != null) {
                mWebviewCorePanel.post(new Runnable() {

                    @Override
                    public void run() {
                        parseADCreative(arguments);
                    }
                });
            }
        }
    };

    /**
     * Only logs the action and reasons sent by the page; it does not change any state.
     */
    private void parseADCreative(JSONObject arguments) {
        PlayerLog.log("PLAY_SDK_AD_ROLL", TAG, " h5 invoke native [action]:", arguments.optString("ad_action"), " [reason]:",
                arguments.optString("reason"), " [close_reason]:", arguments.optString("ad_close_reason"));
    }

    private void registerClickCallback() {
        WebClickCallbackHelper.getInstance().register(new NamedClickAction("PlayerLandAutoOpenDetailClickTag") {
            @Override
            public void hasclick() {
                Logger2.log(TAG, ", auto open detail webview onclick");
                // The callback can fire before any load() or after release(), when there is no
                // data to report.
                if (mCupidTransmitData != null) {
                    AdPingbackSender.sendPingback(mCupidTransmitData.getAdId(), "half_webview");
                }
            }
        });
    }

    public void load(CupidTransmitData data) {
        // Loading needs data, a non-empty URL and a layout; otherwise the call does nothing.
        if (data != null && !StringUtils2.isEmpty(data.getUrl()) && mAdWebviewLayout != null) {
            if (mWebviewCorePanel == null) {
                initWebviewCorePanel();
            }
            boolean hasAwardTask = false;
            // A charge type of 2 sets hasAwardTask. That flag hides the download button, blanks
            // the APK URL and registers the award click callback further down.
            if (data.getOrderChargeType() == 2) {
                hasAwardTask = true;
            }
            mCupidTransmitData = data;
            CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder()
                    .setLoadUrl(mCupidTransmitData.getUrl())
                    .setIsAd(mCupidTransmitData.isAd ? 1 : 0)
                    .setAdExtrasInfo(mCupidTransmitData.getAdExtrasInfo())
                    .setAdTunnel(mCupidTransmitData.getAdTunnel())
                    .setForbidScheme(mCupidTransmitData.isForbidScheme() ? 1 : 0)
                    .setClickThroughType(mCupidTransmitData.getClickThroughType())
                    .setPackageName(mCupidTransmitData.getPackageName())
                    .setSource("RollLandWebview")
                    .setDisableAutoAddParams(AdUiUtils.adDisableAutoAddParamsSwitch())
                    .setIsLandscape(true)
                    .setPic(UrlConfigConstants.pic)
                    .setBht(UrlConfigConstants.bht);
            if (!hasAwardTask) {
                builder.setApkDownloadUrl(data.getApkDownloadUrl());
                builder.setShowDownloadButton(true);
            } else {
                builder.setShowDownloadButton(false);
                builder.setApkDownloadUrl("");
            }
            CommonWebViewConfiguration configuration = builder.build();
            // The configuration must be set before loadUrl so the page loads with these ad
            // settings.
            mWebviewCorePanel.setWebViewConfiguration(configuration);
            mWebviewCorePanel.loadUrl(mCupidTransmitData.getUrl());

            if (hasAwardTask) {
                // This is registered on every award load under the same tag, and release()
                // unregisters it by that tag.
                WebClickCallbackHelper.getInstance().register(new NamedClickAction("PlayerLandAwardAdClickTag") {
                    @Override
                    public void hasclick() {
                        Logger2.log(TAG, ", click button on land award webview");
                        JSONObject extraJson = new JSONObject();
                        try {
                            extraJson.put("has_award_task", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Cupid.setSdkStatus(extraJson.toString());
                    }

                });
            }
            // Starts watching the layout for soft-keyboard resizes so the listener below can pause
            // playback.
            mWebviewResizeHelper.onWebviewShow(mActivity, mAdWebviewLayout);
        }
    }

    /**
     * Safe to call repeatedly. The panel block runs only once per build, and the helper is hidden
     * and the data cleared on each call.
     */
    public void release() {
        if (mWebviewCorePanel != null) {
            JsBridgeRegistry.getInstance().clearHandlers("JSBRIDGE_AD_INTERACT");
            WebClickCallbackHelper.getInstance().unregister("PlayerLandAutoOpenDetailClickTag");
            WebClickCallbackHelper.getInstance().unregister("PlayerLandAwardAdClickTag");
            mWebviewCorePanel.destroy();
            mWebviewCorePanel = null;
        }
        mWebviewResizeHelper.onWebviewHide();
        mCupidTransmitData = null;
    }

    public void resume() {
        if (mWebviewCorePanel != null) {
            mWebviewCorePanel.onResume();
        }
    }

    /**
     * Pauses playback when the keyboard opens only in full screen, and resumes it on every hide,
     * even when the show did not pause it.
     */
    private LandWebviewResizeHelper.ResizeSoftKeyboardListener mResizeListener = new LandWebviewResizeHelper.ResizeSoftKeyboardListener() {
        @Override
        public void softKeyboardShow() {
            boolean isFullScreen = ScreenUtils2.isFullScreen(mActivity);
            PlayerLog.log("PLAY_SDK_AD_ROLL", TAG, "softKeyboardShow isFullScreen ? ", isFullScreen);
            if (isFullScreen && mAdInvoker != null) {
                mAdInvoker.playOrPause(false);
            }
        }

        @Override
        public void softKeyboardHide() {
            if (mAdInvoker != null) {
                mAdInvoker.playOrPause(true);
            }
        }
    };
}
