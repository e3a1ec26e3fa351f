/*
 * Shows an ad landing page in a web panel layered over the player, sliding it in from a configured
 * side and sliding it out when dismissed. The constructor finds the container views, inflating a
 * ViewStub if needed. initWebView must run before loadUrl, because loadUrl does nothing while the
 * panel is null. loadUrl builds the panel configuration from the ad and the
 * GphoneAdLandWebViewConfig, aligns and attaches the panel, animates it in and starts
 * keyboard-resize handling. A touch on the full background or a navigation to AD_CLOSE_URL hides
 * the panel and notifies the listener, while release destroys the panel.
 */
package com.iqiyi.video.adview.view.webview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.commonverlay.GPhoneCommonOverlayView;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.adview.util.LandWebviewResizeHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.StringUtils;

import density.DensityUtils;
import org.teldetix.video.utils.ScreenUtils;

import cupid.adstate.AdHelper;

import app.event2.UrlConfigConstants;

import org.teldetix.video.mode.PlayerGlobalStatus;

import app.log4.PlayerLog;

/**
 * The ad stored by loadUrl is the shared state here: alignment, the animations and the alpha rules
 * all read it together with the config's lpShowArea, lpShowType, isInnerH5 and lpLucency.
 */
public class GphoneAdLandWebView {

    private static final String TAG = "{LandAdWebview}";

    /**
     * Loaded into the panel whenever it is hidden, so the ad page no longer stays loaded behind a
     * GONE container.
     */
    private static final String EMPTY_URL = "about:blank";
    /**
     * Navigation to exactly this URL is intercepted in onUrlLoading and treated as a close request
     * instead of being loaded.
     */
    private static final String AD_CLOSE_URL = "iqiyi://adclose";
    /**
     * Milliseconds, used both as the slide duration and as the delay before the listener is
     * notified after a background touch, so that notification comes when the slide-out has run.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Null until loadUrl succeeds; while null, isValidAdData is false and both slide animations
     * return early.
     */
    private CupidAD mCupidCommonOverlayAd;
    private QYWebviewCorePanel mAdWebViewPage;
    private FragmentActivity mActivity;
    private RelativeLayout mAdWebviewContainer;
    private RelativeLayout mAdWebviewLayout;
    private TextView mFullBackgroundView;
    private ImageView mAdWebviewFoldImg;
    private ViewGroup mParentLayout;
    /**
     * Created lazily on the first loadUrl and dropped in release.
     */
    private LandWebviewResizeHelper mWebviewResizeHelper;
    private GphoneAdLandWebViewConfig mWebViewConfig;
    private DetailWebViewListener mDetailWebViewListener;

    /**
     * Fired only by a background touch or by the close URL, not by hide() or release().
     */
    public interface DetailWebViewListener {
        void onAdDetailWebViewClosed();
    }

    public GphoneAdLandWebView(FragmentActivity activity, ViewGroup parent,
                               GphoneAdLandWebViewConfig webViewConfig, DetailWebViewListener detailWebViewListener) {
        mActivity = activity;
        mParentLayout = parent;
        mDetailWebViewListener = detailWebViewListener;
        mWebViewConfig = webViewConfig;
        initView();
    }

    /**
     * The container may sit inside a ViewStub that has not been inflated yet, so it is looked up
     * first, the stub is inflated only if the lookup fails, and then it is looked up again; the
     * parent must contain either the container or the stub.
     */
    private void initView() {
        mAdWebviewContainer = mParentLayout.findViewById(R.id.player_module_ad_webview_container);
        if (mAdWebviewContainer == null) {
            ViewStub viewStub = mParentLayout.findViewById(R.id.player_module_webview_stub);
            if (viewStub != null) {
                viewStub.inflate();
            }
            mAdWebviewContainer = mParentLayout.findViewById(R.id.player_module_ad_webview_container);
        }
        mAdWebviewLayout = mAdWebviewContainer.findViewById(R.id.player_module_ad_webview_layout);
        mFullBackgroundView = mParentLayout.findViewById(R.id.player_module_ad_webview_full_transparent_bg);

        mFullBackgroundView = mParentLayout.findViewById(R.id.player_module_ad_webview_full_transparent_bg);
        mAdWebviewFoldImg = mParentLayout.findViewById(R.id.player_ad_land_webview_fold_close);
        mAdWebviewFoldImg.setVisibility(View.GONE);

        // The cast requires the layout to live inside a RelativeLayout; the right margin is reset
        // to 0 before any alignment rules are applied.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdWebviewLayout.getLayoutParams();
        layoutParams.rightMargin = 0;

        // On a touch, the panel slides out, and the listener is posted ANIMATION_DURATION later so
        // it fires after the slide; returning false leaves the event unconsumed by this listener.
        mFullBackgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " , click backgroud -> Hide webview and notify.");
                hide(true);
                mFullBackgroundView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDetailWebViewListener.onAdDetailWebViewClosed();
                    }
                }, ANIMATION_DURATION);
                return false;
            }
        });
    }

    /**
     * The panel is created once and reused across calls, and the callback is reinstalled each
     * time; the alpha applied here uses whatever ad is current, which is none before the first
     * loadUrl.
     */
    public void initWebView() {
        if (mAdWebViewPage == null) {
            mAdWebViewPage = new QYWebviewCorePanel(mActivity, mActivity);
        }
        setWebviewClient();
        updateDetailPageAlpha();
    }

    /**
     * Only urlLoading and pageFinished have behaviour; the other callbacks are deliberately empty.
     */
    private void setWebviewClient() {
        if (mAdWebViewPage != null) {
            mAdWebViewPage.mCallback = new QYWebviewCorePanel.Callback() {

                // A true result tells the panel the URL was handled here and must not be loaded.
                public boolean urlLoading(QYWebviewCorePanel panel, WebView webView, String url) {
                    return onUrlLoading(url);
                }

                @Override
                public void onTitleChange(QYWebviewCorePanel panel, String title) {
                }

                @Override
                public void onProgressChange(QYWebviewCorePanel panel, int newProgress) {
                }

                @Override
                public void pageStarted(QYWebviewCorePanel panel, WebView webView, String url, Bitmap bitmap) {

                }

                @Override
                public void receivedError(WebView webView, int errorCode, String description, String failingUrl) {
                }

                @Override
                public void pageFinished(QYWebviewCorePanel panel, WebView webView, String url) {
                    // Reapplies the alpha once a page finishes, which covers the ad stored by a
                    // loadUrl call made after initWebView.
                    updateDetailPageAlpha();
                }

                @Override
                public void loadResource(WebView webView, String s) {
                }

                // Returning null lets every request proceed normally.
                public WebResourceResponse interceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                    return null;
                }

                public void receivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                }
            };
        }
    }

    /**
     * Uses an exact string match: the close URL hides the panel at once, without animation,
     * notifies the listener and returns true; any other URL returns false and loads normally.
     */
    private boolean onUrlLoading(String url) {
        if (StringUtils.equals(AD_CLOSE_URL, url)) {
            hide(false);
            mDetailWebViewListener.onAdDetailWebViewClosed();
            return true;
        }
        return false;
    }

    /**
     * Returns silently if the ad is null, the URL is empty or initWebView has not created the
     * panel; the ad is stored only after these checks pass.
     */
    public void loadUrl(CupidAD cupidCommonOverlayAd, String url) {
        if (cupidCommonOverlayAd == null || StringUtils.isEmpty(url)) {
            return;
        }
        if (mAdWebViewPage == null) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_H5", TAG, " loadUrl:", url);
        mCupidCommonOverlayAd = cupidCommonOverlayAd;
        CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder()
                .setPlaySource(mWebViewConfig.getPlaySource())
                .setAppName(mWebViewConfig.getAppName())
                .setAdTunnel(mCupidCommonOverlayAd.getTunnel())
                .setPackageName(mWebViewConfig.getPackageName())
                .setAdExtrasInfo(mCupidCommonOverlayAd.getAdExtrasInfo())
                .setShowBottomBar(false)
                .setLoadUrl(url)
                .setSourceTag("webivew").setOrientation(1)
                .setShowTitleBar(false).setTransparent(false)
                .setInjectedClassNames(GPhoneCommonOverlayView.class.getName() + ",GPhoneCommonOverlayView")
                .setDisableAutoAddParams(AdUiUtils.adDisableAutoAddParamsSwitch())
                .setFromAd(true)
                .setQiyiUrl(UrlConfigConstants.mQiyiUrl)
                .setQyScheme(UrlConfigConstants.mQyScheme);

        // When lpShowType is "1" and the ad is not a target ad, the transparent flag set above is
        // overridden to true.
        if (TextUtils.equals(mWebViewConfig.getLpShowType(), "1")
                && !mCupidCommonOverlayAd.isTargetAd()) {
            builder.setTransparent(true);
        }
        // A direct-download click-through shows a download button pointing at the click-through
        // URL, unless the order charge type is special.
        if (mCupidCommonOverlayAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
                && !AdHelper.isSpecialOrderChargeType(mCupidCommonOverlayAd.getOrderChargeType())) {
            builder.setShowDownloadButton(true).setDownloadUrl(mCupidCommonOverlayAd.getClickThroughUrl());
        } else {
            builder.setShowDownloadButton(false);
        }

        // This can turn the button back on after the branch above disabled it: for example, a
        // non-download click-through whose extras contain "appInfo" still gets the button, but no
        // download URL is set here.
        if (!AdHelper.isSpecialOrderChargeType(mCupidCommonOverlayAd.getOrderChargeType()) && !TextUtils.isEmpty(mCupidCommonOverlayAd.getAdExtrasInfo()) && mCupidCommonOverlayAd.getAdExtrasInfo().contains("appInfo")) {
            builder.setShowDownloadButton(true);
        }
        CommonWebViewConfiguration webviewConfig = builder.build();
        mAdWebViewPage.setWebViewConfiguration(webviewConfig);
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "loadUrl: ", url);
        mAdWebViewPage.loadUrl(url);
        alignWebviewInParent();

        // The same panel instance is reused, so it is detached from this layout before being
        // re-added; adding a view that still has a parent throws.
        mAdWebviewLayout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAdWebviewLayout.addView(mAdWebViewPage, params);
        showWebviewWithAnimation();
        adjustKeyboardResize();
    }

    /**
     * Values 1, 2 and 3 align the layout right, center-horizontal and left. Any nonzero value
     * first clears all three rules so that an earlier alignment does not remain. A value of 0
     * leaves the rules untouched, and values above 3 clear the rules without adding one.
     */
    private void alignWebviewInParent() {
        if (mCupidCommonOverlayAd != null) {
            int lpShowArea = mWebViewConfig.getLpShowArea();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdWebviewLayout.getLayoutParams();
            if (lpShowArea != 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            }
            switch (lpShowArea) {
                case 0:
                    break;
                case 1:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                    break;
                case 2:
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                    break;
                case 3:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                    break;
                default:
                    break;
            }
            mAdWebviewLayout.setLayoutParams(layoutParams);
        }
    }

    private void adjustKeyboardResize() {
        if (mWebviewResizeHelper == null) {
            mWebviewResizeHelper = new LandWebviewResizeHelper();
        }
        mWebviewResizeHelper.onWebviewShow(mActivity, mAdWebviewContainer);
    }

    /**
     * Returns early when there is no ad or lpShowArea is 0, so in that case the container's
     * visibility is not changed here.
     */
    private void showWebviewWithAnimation() {
        if (!isValidAdData()) {
            return;
        }
        if (mAdWebviewLayout == null || mAdWebviewContainer == null) {
            return;
        }
        // For example, at density 3 this is 960 px. Area 1 slides in from that offset on the
        // right, area 3 from the left, and area 2 rises from a full screen height below.
        int offsetXFrom = DensityUtils.dip2px(320.0F);
        Animation translateAnimation;
        switch (mWebViewConfig.getLpShowArea()) {
            case 1:
                translateAnimation = new TranslateAnimation(offsetXFrom, 0, 0, 0);
                break;
            case 2:
                translateAnimation = new TranslateAnimation(0, 0, ScreenUtils.getScreenHeight(PlayerGlobalStatus.playerGlobalContext), 0);
                break;
            case 3:
                translateAnimation = new TranslateAnimation(-offsetXFrom, 0, 0, 0);
                break;
            default:
                translateAnimation = new TranslateAnimation(0, 0, 0, 0);
                break;
        }
        translateAnimation.setDuration(ANIMATION_DURATION);
        mAdWebviewLayout.startAnimation(translateAnimation);
        mAdWebviewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors showWebviewWithAnimation with the same early returns, but here the container becomes
     * GONE and the page is blanked only when the slide-out ends.
     */
    private void hideWebviewWithAnimation() {
        if (!isValidAdData()) {
            return;
        }
        if (mAdWebviewLayout == null || mAdWebviewContainer == null) {
            return;
        }
        int offsetXFrom = DensityUtils.dip2px(320.0F);
        Animation translateAnimation;
        switch (mWebViewConfig.getLpShowArea()) {
            case 1:
                translateAnimation = new TranslateAnimation(0, offsetXFrom, 0, 0);
                break;
            case 2:
                translateAnimation = new TranslateAnimation(0, 0, 0, ScreenUtils.getScreenHeight(PlayerGlobalStatus.playerGlobalContext));
                break;
            case 3:
                translateAnimation = new TranslateAnimation(0, -offsetXFrom, 0, 0);
                break;
            default:
                translateAnimation = new TranslateAnimation(0, 0, 0, 0);
                break;
        }
        translateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding and blanking wait until the animation ends so that the slide-out stays
                // visible while it runs.
                if (mAdWebviewContainer != null) {
                    mAdWebviewContainer.setVisibility(View.GONE);
                    if (mAdWebViewPage != null) {
                        mAdWebViewPage.loadUrl(EMPTY_URL);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAdWebviewLayout.startAnimation(translateAnimation);
    }

    /**
     * True only when loadUrl has stored an ad and lpShowArea is nonzero.
     */
    private boolean isValidAdData() {
        if (mCupidCommonOverlayAd == null) {
            return false;
        }
        return (mWebViewConfig.getLpShowArea()) != 0;
    }

    /**
     * Non-target ads, or no ad, get full opacity. Target ads change alpha only when isInnerH5 is
     * true and lucency lies in [0, 1], for example lucency 0.3 gives alpha 0.7. Otherwise the
     * current alpha is left as it is.
     */
    private void updateDetailPageAlpha() {
        if (mAdWebviewLayout == null) {
            return;
        }
        if (mCupidCommonOverlayAd != null && mCupidCommonOverlayAd.isTargetAd()) {
            if (!mWebViewConfig.isInnerH5()) {
                return;
            }
            double lucency = mWebViewConfig.getLpLucency();
            if (lucency >= 0 && lucency <= 1) {
                mAdWebviewLayout.setAlpha(1f - (float) lucency);
                return;
            } else {
                return;
            }
        }
        mAdWebviewLayout.setAlpha(1f);
    }

    /**
     * The resize helper is told about the hide immediately, even when the container is hidden
     * later at the end of the animation; the listener is not notified from here.
     */
    public void hide(boolean withAnimation) {
        PlayerLog.debugArgs("PLAY_SDK_AD_H5", TAG, " hide. withAnimation:", withAnimation);
        if (mAdWebviewContainer != null) {
            if (withAnimation) {
                hideWebviewWithAnimation();
            } else {
                mAdWebviewContainer.setVisibility(View.GONE);
                if (mAdWebViewPage != null) {
                    mAdWebViewPage.loadUrl(EMPTY_URL);
                }
            }
        }
        if (mWebviewResizeHelper != null) {
            mWebviewResizeHelper.onWebviewHide();
        }
    }

    /**
     * The panel is nulled after destroy so a later initWebView creates a fresh one; the views, the
     * stored ad and the config are kept.
     */
    public void release() {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " release");
        if (mAdWebViewPage != null) {
            mAdWebViewPage.destroy();
            mAdWebViewPage = null;
        }
        if (mWebviewResizeHelper != null) {
            mWebviewResizeHelper.onWebviewHide();
            mWebviewResizeHelper = null;
        }
    }

}
