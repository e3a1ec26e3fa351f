/*
 * Shows an H5 pause ad in a PauseAdWebView. It sizes the web view container from the ad's scale
 * limits and creative aspect ratio, then reveals the ad's decorations once the page reports a
 * successful load. onPauseAdFetched creates the web view once from the player's activity, loads
 * the ad and calls setWebViewSize. Only when that positions the container does showWebviewPauseAd
 * start the countdown and make the container visible. The web view calls back through
 * onH5LoadSucceed and onH5LoadFailed. For super-show ads the result goes to
 * onPauseResourceLoadResult while the pre-GIF has not failed, and onPreGifShowFinished later runs
 * the same reveal path.
 */
package com.iqiyi.video.adview.pause.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.pause.GPhonePauseAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;

import app.log4.PlayerLog;

public class H5PauseAdRender extends AbsPauseRender {
    private static final String TAG = "{H5PauseAdRender}";

    public H5PauseAdRender(Context context, ViewGroup containerView, View parentView, PlayerControl adInvoker,
                           ScheduledAsyncTask scheduledAsyncTask, boolean isFullScreen, GPhonePauseAdView pauseAdView) {
        super(context, containerView, parentView, adInvoker, scheduledAsyncTask, isFullScreen, pauseAdView);
    }

    @Override
    protected void onPauseAdFetched(CupidAD<CardAdData> ad) {
        super.onPauseAdFetched(ad);

        // After the base handling, an ad with an empty creative URL creates and loads nothing.
        if (TextUtils.isEmpty(ad.getCreativeObject().getCreativeUrl())) {
            return;
        }

        // The web view is built only once and reused for later ads. It needs the player's activity
        // as a FragmentActivity, and a null activity leaves nothing loaded.
        if (mWebView == null) {
            FragmentActivity activity = (FragmentActivity) mAdInvoker.getActivity();
            if (activity != null) {
                mWebView = new PauseAdWebView(activity, mWebViewContainer, mWebProgressBar, mCupidPauseAd, this);
            }
        }
        if (mWebView != null) {
            mWebView.loadCupidAd(ad);
            // The ad is shown only when setWebViewSize reports that the container position was
            // calculated.
            if (setWebViewSize()) {
                showWebviewPauseAd();
            }
        }
    }

    @Override
    public void changeVideoSize(boolean toFull, boolean isLandScape, int newWidth, int newHeight) {
        super.changeVideoSize(toFull, isLandScape, newWidth, newHeight);

        // When config hides the half-screen ad, portrait mode hides the container and returns
        // before any resizing. Landscape either runs an initialization that was put off, with the
        // held ad, clearing the flag so it runs once, or makes the container visible again.
        if (needHideHalfPauseAdByConfig()) {
            if (!isLandScape) {
                mAdContainer.setVisibility(View.GONE);
                notifyPauseAdViewInvisible();
                return;
            } else {
                if (mNeedDelayInitToLand) {
                    onPauseAdFetched(mCupidPauseAd);
                    mNeedDelayInitToLand = false;
                } else {
                    mAdContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        // Size and close area are recomputed after every video size change that is not hidden by
        // config.
        setWebViewSize();
        setCloseAreaSize();
    }

    private boolean setWebViewSize() {

        // Returns false without sizing when the container, host or ad is missing, or while an
        // overlay ad is showing; in onPauseAdFetched this keeps the ad from being shown.
        if (mWebViewContainer == null || mAdPresenter == null || mCupidPauseAd == null || isOverlayAdShowding()) {
            return false;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
        int containerW = mAdPresenter.getContainerWidth();
        int containerH = mAdPresenter.getContainerHeight();
        double adWidth = mCupidPauseAd.getCreativeObject().getMaxWidthScale();
        double adHeight = mCupidPauseAd.getCreativeObject().getMaxHeightScale();
        // In vertical full screen the vertical container size and vertical scales are used, and a
        // vertical scale of zero or less falls back to the regular scale.
        if (isVerticalFull()) {
            containerW = mAdPresenter.getVerticalFullWidth();
            containerH = mAdPresenter.getVerticalFullHeight();
            adWidth = mCupidPauseAd.getCreativeObject().getVerticalFullMaxWidthScale();
            if (adWidth <= 0) {
                adWidth = mCupidPauseAd.getCreativeObject().getMaxWidthScale();
            }
            double verticalHeight = mCupidPauseAd.getCreativeObject().getVerticalFullMaxHeightScale();
            adHeight = verticalHeight <= 0 ? mCupidPauseAd.getCreativeObject().getMaxHeightScale() : verticalHeight;

        }
        // Example: a 1920x1080 container with scales 0.5 and 0.6 gives a box of at most 960x648.
        int maxWidth = (int) (containerW * adWidth);
        int maxHeight = (int) (containerH * adHeight);
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", setWebViewSize. mIsFullScreen ? ", mIsFullScreen, ", maxWidth: ", maxWidth, ", maxHeight: ", maxHeight);
        //修正 w/h
        int w = mCupidPauseAd.getCreativeObject().getCreativeWidth();
        int h = mCupidPauseAd.getCreativeObject().getCreativeHeight();
        // The creative's aspect ratio is fitted inside the box. For a 640x360 creative (ratio
        // about 1.78) in the 960x648 box (ratio about 1.48), the height shrinks to 960/1.78 = 540,
        // giving 960x540. A box wider than the creative shrinks the width instead, and zero or
        // negative creative dimensions skip the correction.
        if (h > 0 && w > 0) {
            double originAdRatio = w * 1.0 / h;
            double maxRatio = maxWidth * 1.0 / maxHeight;
            if (maxRatio > originAdRatio) {
                maxWidth = (int) (maxHeight * 1.0 * originAdRatio);
            } else {
                maxHeight = (int) (maxWidth * 1.0 / originAdRatio);
            }
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", setWebViewSize. mIsFullScreen ? ", mIsFullScreen, ", creativeWidth: ", w, ", creativeHeight: ", h, ", maxWidth: ", maxWidth, ", maxHeight: ", maxHeight);
        params.width = maxWidth;
        params.height = maxHeight;
        adjustImmersive();
        // The layout params are applied even when the position is not calculated, so the container
        // is resized either way and only the return value differs.
        boolean position_calculated = caculateCoordinate(containerW, containerH, params.width, params.height);

        mWebViewContainer.setLayoutParams(params);
        mWebViewContainer.setClipToOutline(true);
        mWebViewContainer.requestLayout();

        // The touch layers share the same params object, so they cover exactly the web view area.
        if (mDrawTouchFrameLayout != null) {
            mDrawTouchFrameLayout.setLayoutParams(params);
        }
        if (mDrawTouchRelativeLayout != null) {
            mDrawTouchRelativeLayout.setLayoutParams(params);
        }

        return position_calculated;
    }

    @Override
    protected void onPauseResourceLoadResult(final boolean allSucess) {
        super.onPauseResourceLoadResult(allSucess);
    }

    void onH5LoadSucceed() {
        // The success flag is set before the ad check, so it is recorded even after the ad has
        // been dropped.
        isCreativeLoadedSuccess = true;
        if (mCupidPauseAd == null) {
            return;
        }
        // For a super-show ad, the load result goes to onPauseResourceLoadResult unless the
        // pre-GIF failed to load. In that failed case the code falls through and reveals the view
        // at once.
        if (isSuperShowAd()) {
            mPauseResourceLoadStatus = ResourceLoadStatus.SUCCEED;
            if (mPreGifResourceLoadStatus != ResourceLoadStatus.FAILED) {
                onPauseResourceLoadResult(true);
                return;
            }
        }
        showViewAfterLoadSucceedOrPreGifEnd();
    }

    void onH5LoadFailed() {
        isCreativeLoadedSuccess = false;
    }

    @Override
    protected void onPreGifShowFinished() {
        showViewAfterLoadSucceedOrPreGifEnd();
    }

    /**
     * Reveals the web panel and each optional decoration, sends show tracking, and only then marks
     * the pause ad as shown. Both bottom banner buttons get the same shared click listener.
     */
    private void showViewAfterLoadSucceedOrPreGifEnd() {
        mWebView.setWebviewPanelVisibility(true);
        showAwardTitleIfNeed();
        showDspLogoIfNeed();
        showBottomAreaIfNeed();
        showLiveBannerAreaIfNeed();
        showAdBadgeAndCloseIfNeed();
        showFeedbackIconIfNeed();
        sendShowTrackingAndPingback();
        mIsShowPauseAd = true;
        mBottomBannerDetailBtn.setOnClickListener(btnOnClickListener);
        mBottomBannerDownloadBtn.setOnClickListener(btnOnClickListener);
    }

    private void showWebviewPauseAd() {
        if (mCupidPauseAd == null || mCupidPauseAd.getCreativeObject() == null) {
            return;
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " showWebviewPauseAd. mIsPip ? ", mIsPip, ", mAdCountTime: ", mAdCountTime);
        if (mAdContainer == null) {
            return;
        }
        // The first countdown tick is posted one second later, and only when the count time is
        // positive.
        if (mAdCountTime > 0) {
            mScheduledAsyncTask.postDelayed(adCountRunnable, 1000);
        }
        mAdContainer.setVisibility(View.VISIBLE);
        mPauseAdImage.setVisibility(View.GONE);
        mWebViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Pause and resume are no-ops for H5 ads, so notifyPauseAdViewVisible and
     * notifyPauseAdViewInvisible have no effect on the web view.
     */
    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void release() {
        // The base release runs first; nulling the web view makes the next fetch build a fresh
        // one.
        super.release();
        if (mWebView != null) {
            mWebView.release();
            mWebView = null;
        }
    }

    @Override
    public void updateAdModel(CupidAD<CardAdData> cupidAD, int highPriority) {
        super.updateAdModel(cupidAD, highPriority);
    }

    @Override
    public void hidePauseAd() {
        super.hidePauseAd();
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "hidePauseAd()");
        // The empty page is loaded later on the scheduled task, while the ad is dropped at once.
        // Until the next ad arrives, setWebViewSize returns false.
        mScheduledAsyncTask.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadEmptyPage();
                }
            }
        });
        mCupidPauseAd = null;
    }

    @Override
    public void closeAd() {
        super.closeAd();
    }
}
