/*
 * Shows a pause overlay ad and can open its landing page in a landscape web view. The constructor
 * adds an overlay layout to the shared ad container and creates a GphonePauseOverlayAdView, to
 * which most public methods forward. Callers check canShowWebViewInLand; showWebViewInLand then
 * builds a new web view, loads the ad's click-through URL, hides the overlay and sets a flag.
 * Closing the web view resets the overlay through a listener, and leaving full screen releases it.
 * canShowWebViewInLand gives correct answers only while changeVideoSize, updateFullScreenStatus
 * and setPlayScreenMode keep mIsFullScreen and mPlayScreenMode current.
 */
package com.iqiyi.video.adview.pause.overlay;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pause.render.AbsPauseRender;
import com.iqiyi.video.adview.view.webview.GphoneAdLandWebView;
import com.iqiyi.video.adview.view.webview.GphoneAdLandWebViewConfig;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.CupidClickThroughType;

import cupid.adstate.AdHelper;

import app.log4.PlayerLog;

public class GphonePauseOverlayAdManager
{
    private static final String TAG = "{GphonePauseFollowAdManager}";
    private FragmentActivity mActivity;
    private ViewGroup mAllAdContainer;
    private CupidAdHost mAdPresenter;
    private GphonePauseOverlayAdView mGphonePauseOverlayAdView;
    /**
     * Fixed at construction; both the web view config and its URL are taken from this ad.
     */
    private CupidAD<CardAdData> mCupidAD;

    private GphoneAdLandWebView mGphoneAdLandWebView;
    protected boolean mIsFullScreen;

    /**
     * Set in showWebViewInLand and cleared on web view close, on leaving full screen and in
     * release.
     */
    private boolean mIsLandWebViewShowing;

    /**
     * Screen mode tested by AdHelper.isLandWebviewScreenMode.
     */
    private int mPlayScreenMode;

    private PlayerControl mIAdInvoker;

    /**
     * Attaches the overlay layout to allAdContainer immediately, so each instance adds its own
     * overlay; the overlay view gets the same arguments.
     */
    public GphonePauseOverlayAdManager(FragmentActivity activity, ViewGroup allAdContainer, CupidAdHost presenter,
                                       ScheduledAsyncTask mScheduledAsyncTask, AbsPauseRender pauseRender,
                                       boolean isFullScreen, int playScreenMode, PlayerControl adViewInvoker,
                                       CupidAD<CardAdData> cupidAd)
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", GphonePauseFollowAdManager: ");
        mActivity = activity;
        mAllAdContainer = allAdContainer;
        mAdPresenter = presenter;
        mIsFullScreen = isFullScreen;
        mPlayScreenMode = playScreenMode;
        mIAdInvoker = adViewInvoker;
        mCupidAD = cupidAd;
        RelativeLayout overlayContainer = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.qiyi_sdk_player_module_ad_pause_overlay, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.END_OF);
        allAdContainer.addView(overlayContainer, layoutParams);
        mGphonePauseOverlayAdView = new GphonePauseOverlayAdView(activity, allAdContainer, overlayContainer, mAdPresenter, mScheduledAsyncTask,
                pauseRender, isFullScreen, adViewInvoker, cupidAd);
    }

    /**
     * Returns null when the creative is missing. For the direct-download click-through type it
     * uses the award detail page only when download and webview are both enabled and the order
     * charge type is 2, and the plain detail page otherwise. Other types use getClickThroughUrl.
     * When lpShowArea is 2, iqiyi_showclose=1 is appended.
     */
    private String getAttachShowCloseUrl(CupidAD<CardAdData> cupidAD)
    {
        if (cupidAD.getCreativeObject() == null)
        {
            return null;
        }
        String clickThroughUrl = (cupidAD.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value())
                ?
                ((cupidAD.isEnableDownloadForDownloadTypeAd() && cupidAD.isEnableWebviewForDownloadTypeAd() && cupidAD.getOrderChargeType() == 2)? cupidAD.getCreativeObject().getAwardDetailPage()
                        : cupidAD.getCreativeObject().getDetailPage())
                : cupidAD.getClickThroughUrl();
        if (cupidAD.getCreativeObject().getLpShowArea() == 2)
        {
            clickThroughUrl = AdHelper.appendUrlParam(clickThroughUrl, "iqiyi_showclose", "1");
        }
        return clickThroughUrl;
    }

    /**
     * Releases any earlier web view first, then rebuilds only if activity, container, ad and
     * creative are all present; otherwise the field stays null and showWebViewInLand does nothing.
     */
    private void initLandWebviewIfNeed()
    {
        if (mGphoneAdLandWebView != null)
        {
            mGphoneAdLandWebView.release();
            mGphoneAdLandWebView = null;
        }
        if (mActivity == null)
        {
            return;
        }
        if (mAllAdContainer == null)
        {
            return;
        }
        if (mCupidAD == null)
        {
            return;
        }
        CardAdData cardAdData = mCupidAD.getCreativeObject();
        if (cardAdData == null)
        {
            return;
        }
        GphoneAdLandWebViewConfig landWebViewConfig = new GphoneAdLandWebViewConfig.Builder()
                .setPlaySource(cardAdData.getPlaySource())
                .setPackageName(cardAdData.getPackageName())
                .setLpShowArea(cardAdData.getLpShowArea())
                .setInnerH5(cardAdData.isInnerH5())
                .setAppName(cardAdData.getAppName())
                .builder();
        mGphoneAdLandWebView = new GphoneAdLandWebView(mActivity, mAllAdContainer, landWebViewConfig, mDetailWebViewListener);
        mGphoneAdLandWebView.initWebView();
    }

    /**
     * On close the overlay is reset, and the showing flag is cleared only when the overlay view
     * exists.
     */
    private final GphoneAdLandWebView.DetailWebViewListener mDetailWebViewListener = new GphoneAdLandWebView.DetailWebViewListener()
    {
        @Override
        public void onAdDetailWebViewClosed()
        {
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " onAdDetailWebViewClosed()");
            if (mGphonePauseOverlayAdView != null)
            {
                mGphonePauseOverlayAdView.resetOverlayAd();
                mIsLandWebViewShowing = false;
            }
        }
    };


    /**
     * All three must hold: full screen, an accepted screen mode and an accepted ad type. mCupidAD
     * and its creative are read directly, so both must be non-null.
     */
    public boolean canShowWebViewInLand()
    {
        return mIsFullScreen && AdHelper.isLandWebviewScreenMode(mPlayScreenMode)
                && AdHelper.isLandWebviewAd(mCupidAD.getClickThroughType(), mCupidAD.getCreativeObject().getLpShowArea(),
                mCupidAD.isEnableWebviewForDownloadTypeAd());
    }

    /**
     * 横竖屏切换
     */
    public void changeVideoSize(boolean isFullScreen, int h, int v)
    {
        mIsFullScreen = isFullScreen;
        if (mGphonePauseOverlayAdView != null)
        {
            mGphonePauseOverlayAdView.changeVideoSize(isFullScreen, h, v);
        }
        if (mIsLandWebViewShowing && !isFullScreen)
        {
            if (mGphoneAdLandWebView != null)
            {
                mGphoneAdLandWebView.release();
                mIsLandWebViewShowing = false;
            }
        }
    }

    public boolean isNeedReset()
    {
        if (mGphonePauseOverlayAdView != null)
        {
            return mGphonePauseOverlayAdView.isNeedReset();
        }
        return false;
    }

    public boolean isOverlayShowing()
    {
        return mGphonePauseOverlayAdView != null && mGphonePauseOverlayAdView.isOverlayShowing();
    }

    public void notifyPauseOverlayAdInvisible()
    {
        if (mGphonePauseOverlayAdView != null)
        {
            mGphonePauseOverlayAdView.notifyPauseOverlayAdInvisible();
        }
    }

    public void notifyPauseOverlayAdVisible()
    {
        if (mGphonePauseOverlayAdView != null)
        {
            mGphonePauseOverlayAdView.notifyPauseOverlayAdVisible();
        }
    }


    /**
     * Releases the overlay, then releases and drops the web view so a later showWebViewInLand
     * builds a new one.
     */
    public void release()
    {
        if (mGphonePauseOverlayAdView != null)
        {
            mGphonePauseOverlayAdView.release();
        }
        if (mGphoneAdLandWebView != null)
        {
            mGphoneAdLandWebView.release();
            mGphoneAdLandWebView = null;
        }
        mIsLandWebViewShowing = false;
    }

    public void setPlayScreenMode(int playScreenMode)
    {
        mPlayScreenMode = playScreenMode;
    }

    /**
     * 显示暂停跟随悬浮广告
     */
    public void showPauseFollowAd()
    {
        if (mGphonePauseOverlayAdView != null)
        {
            mGphonePauseOverlayAdView.showOverlayAd();
        }
    }

    /**
     * Every call builds a fresh web view; if none could be built, nothing else changes and the
     * flag stays as it was.
     */
    public void showWebViewInLand()
    {
        initLandWebviewIfNeed();
        if (mGphoneAdLandWebView != null)
        {
            mGphoneAdLandWebView.loadUrl(mCupidAD, getAttachShowCloseUrl(mCupidAD));
            if (mGphonePauseOverlayAdView != null)
            {
                // Hides the overlay while the landing page covers the player.
                mGphonePauseOverlayAdView.hideOverlayAd();
            }
            if (mAdPresenter != null)
            {
                // Sends UI event 12 to the presenter only after the page load has started and the
                // overlay is hidden.
                mAdPresenter.adUIEvent(12, null);
            }
            mIsLandWebViewShowing = true;
        }
    }

    /**
     * Updates only the flag; unlike changeVideoSize it neither resizes the overlay nor closes the
     * web view.
     */
    public void updateFullScreenStatus(boolean isFullScreen)
    {
        mIsFullScreen = isFullScreen;
    }

}
