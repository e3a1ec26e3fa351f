/*
 * Hosts an H5 overlay ad in a web panel and turns messages from the page into load results, clicks
 * and tracking. setData or updateCupidAd builds a new QYWebviewCorePanel and registers a JS bridge
 * handler under JSBRIDGE_AD_INTERACT, and addToParent supplies the container. loadWebView then
 * loads the URL with the panel hidden and starts a 3-second timeout. The page answers over the
 * bridge with ad_load_success, ad_load_failed or ad_jump, which parseADCreative handles on the UI
 * thread. hasDeal and mLoadId limit each load to one LoadListener callback, and release destroys
 * the panel and unregisters the handler.
 */
package com.iqiyi.video.adview.overlay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.overlay.utils.OverlayAdTrackingUtils;
import com.iqiyi.video.adview.overlay.utils.OverlayAdUtils;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.StringUtils;

import cupid.adstate.AdHelper;

import app.event2.UrlConfigConstants;

import app.log4.PlayerLog;

import org.teldetix.video.tools.PlayerTools;
import org.json.JSONObject;

public class OverlayWebView {
    private static final String TAG = "OverlayWebView";

    private Context mContext;
    private Activity mActivity;
    private PlayerControl mAdInvoker;
    private OverlayAdData mData;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    private QYWebviewCorePanel mWebView;
    private ViewGroup mParentContainer;
    private LoadListener mLoadListener;
    private JsBridgeRegistry.BridgeHandler mCallBack;
    private View bottomView;

    /**
     * Set once a load has been reported to the listener and cleared by loadWebView, so success,
     * failure and timeout together give one callback per load.
     */
    private boolean hasDeal;

    /**
     * Incremented by each load that reaches the timeout step; a pending timeout acts only if no
     * later load has started.
     */
    private int mLoadId;

    private static final String JSBRIDGE_AD_INTERACT = "JSBRIDGE_AD_INTERACT";

    public CupidAD<CupidAdShopCreative> mCupidAd;
    private boolean mShowDownloadButtonView;
    private String mPackageName;

    public OverlayWebView(Context context, PlayerControl adInvoker) {
        mContext = context;
        mAdInvoker = adInvoker;
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
    }

    /**
     * Sizes and places the panel from the creative's ratios and the measured size of the
     * container's parent, so it needs a finished layout; it runs when the page reports success.
     * For example, a 1080x1920 parent with width ratio 0.5 and height ratio 0.3 gives a 540x576
     * box. With no creative size and zero defaults, that box becomes the default size, which is
     * then scaled by the ratio from AdUiUtils.
     */
    private void calculateSize(int defaultWidth, int defaultHeight) {
        if (mCupidAd == null || mWebView == null || mCupidAd.getCreativeObject() == null
                || mParentContainer == null || mParentContainer.getParent() == null) {
            return;
        }
        int webviewParentWidth, webviewParentHeight;
        ViewGroup group = (ViewGroup) mParentContainer.getParent();
        webviewParentWidth = group.getMeasuredWidth();
        webviewParentHeight = group.getMeasuredHeight();
        int containerWdith = (int) (webviewParentWidth * mCupidAd.getCreativeObject().getWidthRatio());
        int containerHeight = (int) (webviewParentHeight * mCupidAd.getCreativeObject().getHeightRatio());
        if (mCupidAd.getCreativeObject().getWidth() != 0) {
            defaultWidth = mCupidAd.getCreativeObject().getWidth();
        } else if (defaultWidth == 0) {
            defaultWidth = containerWdith;
        }
        if (mCupidAd.getCreativeObject().getHeight() != 0) {
            defaultHeight = mCupidAd.getCreativeObject().getHeight();
        } else if (defaultHeight == 0) {
            defaultHeight = containerHeight;
        }
        double ratio = AdUiUtils.calculateImageRatio(defaultWidth, defaultHeight, containerWdith,
                        containerHeight);
        FrameLayout.LayoutParams params;
        if (mWebView.getLayoutParams() != null) {
            params = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = (int) (defaultWidth * ratio);
        params.height = (int) (defaultHeight * ratio);

        // The container's layout params are cast to RelativeLayout params, so the container has to
        // be a child of a RelativeLayout.
        RelativeLayout.LayoutParams webviewParentParams = (RelativeLayout.LayoutParams) mParentContainer.getLayoutParams();
        // Centres the panel on centerXRatio of the parent width, clamped at 0: ratio 0.5, parent
        // 1080 and width 540 give 540 - 270 = 270.
        webviewParentParams.leftMargin = (int) (mCupidAd.getCreativeObject().getCenterXRatio() * webviewParentWidth - params.width / 2.0);
        if (webviewParentParams.leftMargin < 0) {
            webviewParentParams.leftMargin = 0;
        }
        // The space left under the panel is the bottom view's measured height, or 92dp when no
        // bottom view was passed, so the panel ends just above it. For example, parent height
        // 1920, panel height 576 and bottom view 200 give a top margin of 1144.
        int defaultDownloadBtnHeight = PlayerTools.dpToPx(92);
        int downloadViewHeight = defaultDownloadBtnHeight;
        if (bottomView != null) {
            downloadViewHeight = bottomView.getMeasuredHeight();
        }
        webviewParentParams.topMargin = webviewParentHeight - params.height - downloadViewHeight;
        webviewParentParams.bottomMargin = -1;
        webviewParentParams.width = params.width;
        webviewParentParams.height = params.height;
        // An anchor of 0 clears any ABOVE rule, so the top margin alone fixes the vertical
        // position.
        webviewParentParams.addRule(RelativeLayout.ABOVE, 0);
        mWebView.setLayoutParams(params);
        mParentContainer.setLayoutParams(webviewParentParams);
        mParentContainer.requestLayout();
    }

    /**
     * Marks the download button as shown only for direct-download ads that are not limited to the
     * web page. In that case the package name is taken from the creative; otherwise the previous
     * package name is left as it was.
     */
    private void checkDownloadButtonViewShowOrNot() {
        if (mCupidAd == null) {
            return;
        }
        boolean directDownloadAd = mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();
        boolean onlySupportWebviewForDownloadAd = OverlayAdUtils.onlySupportWebviewForDownloadAd(mCupidAd);
        boolean show = directDownloadAd && !onlySupportWebviewForDownloadAd;
        mShowDownloadButtonView = show;
        if (show) {
            if (mCupidAd.getCreativeObject() != null) {
                mPackageName = mCupidAd.getCreativeObject().getPackageName();
            }
        }
    }

    /**
     * Actions "1", "2" and "3" set the download-type ad to download only, web page only, or both;
     * any other value leaves those flags unchanged. Every value except "4" runs the shared click
     * handling, and every value sends button click tracking.
     */
    private void dealClickEvent(String jumpAction) {
        PlayerLog.infoArgs("PLAY_SDK_AD_VERTICAL_INFORMATION_FLOW", "OverlayWebView", " h5 invoke native : ad_jump ; jump_action:", jumpAction);
        switch (jumpAction) {
            case "1":
                mCupidAd.setEnableWebviewForDownloadTypeAd(false);
                mCupidAd.setEnableDownloadForDownloadTypeAd(true);
                break;
            case "2":
                mCupidAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidAd.setEnableDownloadForDownloadTypeAd(false);
                break;
            case "3":
                mCupidAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidAd.setEnableDownloadForDownloadTypeAd(true);
                break;
            default:
                break;
        }
        if (!TextUtils.equals(jumpAction, "4")) {
            OverlayAdUtils.handleClickEvents(mCupidAd, mAdInvoker, "click_button");
        }
        OverlayAdTrackingUtils.sendClickTracking(mCupidAd, "button");
    }

    /**
     * Reports failure only if nothing has been reported yet for the current load.
     */
    private void dealFailed() {
        if (mLoadListener != null && !hasDeal) {
            hasDeal = true;
            mLoadListener.loadFailed();
        }
    }

    /**
     * Builds nothing until setData has stored data. An empty data URL is filled from the
     * creative's URL, and any earlier panel is destroyed before its replacement is created.
     */
    private void initWebView(CupidAD<CupidAdShopCreative> cupidAD, FragmentActivity activity) {
        if (mData == null) {
            return;
        }
        if (cupidAD == null) {
            return;
        }
        mActivity = activity;
        if (TextUtils.isEmpty(mData.webUrl) && cupidAD.getCreativeObject() != null) {
            mData.webUrl = mCupidAd.getCreativeObject().getWebUrl();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = new QYWebviewCorePanel(activity, activity);
        CommonWebViewConfiguration commonWebViewConfiguration = new CommonWebViewConfiguration.Builder()
                .setAdAppName(cupidAD.getCreativeObject() != null ? cupidAD.getCreativeObject().getAppName() : null)
                .setAdAppIcon(cupidAD.getCreativeObject() != null ? cupidAD.getCreativeObject().getAppIcon() : null)
                .setAdTunnel(cupidAD.getTunnel())
                .setAdExtrasInfo(mData.adExtra)
                .setShowTitleBar(false)
                .setLoadUrl(mData.webUrl)
                .setPlaySource("webivew")
                .setPageType(1)
                .setShowBottomButton(false)
                .setIsCommercial(true)
                .setTransparentBackground(true)
                .setShowProgressBar(false)
                .setEntrancesClass(OverlayWebView.class.getName() + "," + TAG)
                .setPrimaryUrl(UrlConfigConstants.PRIMARY_URL)
                .setSecondaryUrl(UrlConfigConstants.SECONDARY_URL)
                .build();

        mWebView.setWebViewConfiguration(commonWebViewConfiguration);
        if (mWebView.getWebview() != null && mWebView.getWebview().getSettings() != null) {
            // Caching is switched off so each load fetches the page again.
            mWebView.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // The previous handler is removed before the new one is added, so rebuilding leaves only
        // one handler from this view under the key.
        if (mCallBack != null) {
            JsBridgeRegistry.getInstance().removeHandler(JSBRIDGE_AD_INTERACT, mCallBack);
        }
        mCallBack = new JsBridgeRegistry.BridgeHandler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel JsBridge, final JSONObject arguments, JsCallback callback) {
                // Messages are posted to the panel's view queue so parseADCreative runs on the UI
                // thread; once release has cleared the panel, messages are dropped.
                if (arguments != null && mWebView != null) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            parseADCreative(arguments);
                        }
                    });
                }
            }
        };
        JsBridgeRegistry.getInstance().addHandler(JSBRIDGE_AD_INTERACT, mCallBack);
    }


    /**
     * ad_action picks the case; unknown actions, and ad_jump with a click area other than
     * "graphic" or "button", are ignored. Graphic clicks use "click_title_des" and statistics code
     * 20, while button clicks go through dealClickEvent and use code 21. Missing data gives empty
     * tvId and log strings.
     */
    private void parseADCreative(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String ad_action = jsonObject.optString("ad_action");
        if (StringUtils.isEquals("ad_load_success", ad_action)) {
            // Zero defaults let the creative's own size or the computed box decide the size; the
            // panel stays invisible until this point.
            calculateSize(0, 0);
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
            if (mLoadListener != null && !hasDeal) {
                hasDeal = true;
                mLoadListener.loadSuccess();
            }
        } else if (StringUtils.isEquals("ad_load_failed", ad_action)) {
            dealFailed();
        } else if (StringUtils.isEquals("ad_jump", ad_action)) {
            String ad_click_area = jsonObject.optString("ad_click_area");
            String jump_action = jsonObject.optString("ad_jump_action");
            if ("graphic".equals(ad_click_area)) {
                OverlayAdUtils.handleClickEvents(mCupidAd, mAdInvoker, "click_title_des");
                OverlayAdTrackingUtils.sendClickTracking(mCupidAd, "graphic");
                mIPlayerStatisticsTool.onRpageShowOrClick(
                        AdHelper.buildRpageParams(mCupidAd, 2, 20,
                                mData == null ? "" : mData.tvId, mData == null ? "" : mData.logStr));
            } else if ("button".equals(ad_click_area)) {
                dealClickEvent(jump_action);
                mIPlayerStatisticsTool.onRpageShowOrClick(
                        AdHelper.buildRpageParams(mCupidAd, 2, 21,
                                mData == null ? "" : mData.tvId, mData == null ? "" : mData.logStr));
            }
        }
    }

    /**
     * Only stores the container; the panel itself is added when loadWebView runs.
     */
    public void addToParent(ViewGroup parentContainer) {
        if (parentContainer == null) {
            return;
        }
        mParentContainer = parentContainer;
    }

    public void addView() {
        if (mParentContainer == null || mWebView == null) {
            return;
        }
        // Clearing first keeps the panel as the only child, so repeated loads do not stack panels.
        if (mParentContainer.getChildCount() > 0) {
            mParentContainer.removeAllViews();
        }
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mParentContainer.addView(mWebView, params);
    }

    /**
     * Hides the panel and clears its in-memory cache and its history; the panel object stays for
     * reuse.
     */
    public void clearCache() {
        if (mWebView != null && mWebView.getWebview() != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.getWebview().clearCache(false);
            mWebView.getWebview().clearHistory();
        }
    }

    /**
     * Needs setData first. Each call resets hasDeal and reports failure at once for an empty URL;
     * otherwise it loads the URL and attaches the panel hidden until the page reports back.
     */
    public void loadWebView() {
        if (mWebView != null && mData != null) {
            hasDeal = false;
            if (TextUtils.isEmpty(mData.webUrl)) {
                dealFailed();
                return;
            }
            mWebView.loadUrl(mData.webUrl);
            addView();
            mWebView.setVisibility(View.INVISIBLE);
            // If a later load raises mLoadId, this timeout sees a mismatch and does nothing; if
            // success arrived first, hasDeal is set, so dealFailed does nothing either.
            final int loadId = ++mLoadId;
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadId == mLoadId) {
                        dealFailed();
                    }
                }
            }, 3000);
        }
    }

    /**
     * The handler is removed only when a panel exists, since initWebView creates the panel before
     * it sets mCallBack.
     */
    public void release() {
        mData = null;
        if (mWebView != null) {
            mWebView.destroy();
            if (null != mCallBack) {
                JsBridgeRegistry.getInstance().removeHandler(JSBRIDGE_AD_INTERACT, mCallBack);
                mCallBack = null;
            }
            mWebView = null;
        }
    }

    /**
     * Null data is ignored. The panel is built only for a non-empty ad with a cupid ad, while the
     * download-button check and the currentWebView back-reference happen in any case.
     */
    public void setData(OverlayAdData overlayAdData, FragmentActivity activity, View downloadBtnView) {
        if (overlayAdData == null) {
            return;
        }
        mData = overlayAdData;
        mCupidAd = mData.cupidAd;
        bottomView = downloadBtnView;
        if (!mData.isEmptyAd && mCupidAd != null) {
            initWebView(mCupidAd, activity);
        }
        checkDownloadButtonViewShowOrNot();
        overlayAdData.currentWebView = this;
    }

    public void setLoadListener(LoadListener loadListener) {
        mLoadListener = loadListener;
    }

    /**
     * Keeps the current data but builds a new panel for the new ad; the new panel is neither
     * attached nor loaded until loadWebView runs.
     */
    public void updateCupidAd(CupidAD<CupidAdShopCreative> cupidAd, FragmentActivity activity) {
        if (cupidAd == null) {
            return;
        }
        mCupidAd = cupidAd;
        mActivity = activity;
        initWebView(mCupidAd, activity);
        checkDownloadButtonViewShowOrNot();
    }

    /**
     * For each loadWebView call, at most one of these two callbacks runs.
     */
    public interface LoadListener {
        void loadSuccess();

        void loadFailed();
    }
}
