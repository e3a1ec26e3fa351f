/*
 * Renders an image pause ad into the container the base renderer supplies. onPauseAdFetched resets
 * the per-ad flags and starts loading the creative image with mImageListener. The first callback
 * that matches the current ad either shows the image, holds it back until a pre-roll GIF finishes,
 * or on failure hides the container or falls back to the last ad shown. Showing happens on the
 * main thread through setCommonAdSize, and showImagePauseAd runs only when that sizing check
 * passes. changeVideoSize re-sizes with the stored image dimensions, and hidePauseAd clears the
 * current ad so that late callbacks are dropped.
 */
package com.iqiyi.video.adview.pause.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.pause.GPhonePauseAdView;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageInfo;
import com.iqiyi.video.adview.view.img.AdImageLoaderListener;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.CreativeEvent;
import org.velreren.basecard.common.utils.StringUtils2;

import cupid.pingback.AdPingbackSender;

import app.log4.PlayerLog;

public class ImagePauseAdRender extends AbsPauseRender{
    private static final String TAG = "{ImagePauseAdRender}";
    /**
     * Pixel size of the last image passed to showImageWithImageInfo, kept so changeVideoSize can
     * resize without reloading.
     */
    private int mAdImageWidth;
    private int mAdImageHeigth;

    /**
     * Result of a successful load, kept so onPreGifShowFinished can show it after the GIF; it is
     * reset to null for each new ad.
     */
    private  AdImageInfo mCurrentLoadSucceedInfo;
    /**
     * Set once the pre-roll GIF has finished, so an image success that comes later shows the image
     * at once instead of waiting.
     */
    private boolean mPreGifFinished;

    /**
     * Each callback acts at most once per ad, because both return when hasExcute is set and then
     * set it themselves.
     */
    private final AdImageLoaderListener mImageListener = new AdImageLoaderListener() {

        @Override
        public void onSuccess(AdImageInfo info) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "mImageListener onSuccess");
            isCreativeLoadedSuccess= true;
            if(mAdContainer == null || mCupidPauseAd == null || hasExcute)  return;
            String imageUrl = mCupidPauseAd.getCreativeObject().getImageUrl();
            // Drops results for any URL other than the current creative's, such as a load started
            // for an ad that has since been replaced.
            if(!StringUtils2.isEqual(imageUrl,info.getUrl())) return;
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG," ImageLoad Success. url:", info.getUrl(), ", mPreGifResourceLoadStatus:", mPreGifResourceLoadStatus);
            mCurrentLoadSucceedInfo = info;

            hasExcute = true;
            AdPingbackSender.sendCreativeEvent(mCupidPauseAd.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1, imageUrl);

            if (isSuperShowAd()) {//gif 加载的情况
                mPauseResourceLoadStatus = ResourceLoadStatus.SUCCEED;
                boolean result;
                if (mPreGifResourceLoadStatus == ResourceLoadStatus.FAILED || mPreGifFinished) {//gif失败也要展示图片
                    showImageWithImageInfo(info);
                } else {//Gif加载成功
                    // The GIF is still playing, so the image stays hidden and the resource is
                    // reported as loaded; onPreGifShowFinished later shows
                    // mCurrentLoadSucceedInfo.
                    mPauseAdImage.setVisibility(View.GONE);
                    result = true;
                    onPauseResourceLoadResult(result);
                }
            } else {
                showImageWithImageInfo(info);
            }
        }

        @Override
        public void onFail(int code) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "mImageListener onFail");
            isCreativeLoadedSuccess= false;
            if(mCupidPauseAd == null ){
                return;
            }
            if(mCupidPauseAd.getCreativeObject() == null){
                return;
            }
            if(hasExcute) return;
            // Captured before mCupidPauseAd can be swapped back to the previous ad below.
            final CupidAD<CardAdData> failedAd = mCupidPauseAd;
            onPauseResourceLoadResult(false);
            hasExcute = true;
            if(!isPauseAdImageshowed){//如果没有图片正在展示，则懂画不能取上一个广告播放
                // The visibility change is posted to the main looper, as in
                // showImageWithImageInfo, so it runs on the UI thread whichever thread reports the
                // failure.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(mAdContainer != null) mAdContainer.setVisibility(View.INVISIBLE);
                    }
                });
            }else{//如果有图片展示，则恢复为上一个广告
                // Reverts to the ad last passed to showImageWithImageInfo. The failure event below
                // still carries the failed ad's id and URL.
                mCupidPauseAd = mLastPauseCupidAd;
                // Restores the countdown and the displayed image from the previous ad; this reload
                // passes no listener.
                mAdCountTime = mCupidPauseAd.getDuration();
                mPauseAdImage.setImageURI(mCupidPauseAd.getCreativeObject().getImageUrl());
            }
            AdPingbackSender.sendCreativeEvent(failedAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, failedAd.getCreativeObject().getImageUrl());

        }
    };


    private boolean hasExcute =false;

    public ImagePauseAdRender(Context context, ViewGroup adContainer, View textAdImage,
                              PlayerControl adInvoker, ScheduledAsyncTask scheduledAsyncTask,
                              boolean fullScreen, GPhonePauseAdView contentLayout) {
        super(context, adContainer, textAdImage, adInvoker, scheduledAsyncTask, fullScreen, contentLayout);
    }


    /**
     * Sizes the image and both touch layers, and returns whether caculateCoordinate accepts the
     * placement. The target box is the ad area scaled by the creative ratios: a 1000x600 area with
     * ratios 0.5 and 0.4 gives 500x240. The image size is then multiplied by the factor that
     * AdUiUtils.calculateImageRatio returns for that box. A null view or presenter returns false
     * and leaves the layout untouched. mCupidPauseAd must be non-null.
     */
    private boolean setCommonAdSize(AdDraweView adImageView, int width, int height) {
        if (adImageView == null || mAdPresenter == null) {
            return false;
        }

        int maxWidth = mAdPresenter.getAdAreaWidth();
        int maxHeight = mAdPresenter.getAdAreaHeight();
        double widthRatio = mCupidPauseAd.getCreativeObject().getWidthRatio();
        double heightRatio = mCupidPauseAd.getCreativeObject().getHeightRatio();

        if(isVerticalFull()){//竖屏全屏
            maxWidth = mAdPresenter.getVerticalFullWidth();
            maxHeight = mAdPresenter.getVerticalFullHeight();
            widthRatio = mCupidPauseAd.getCreativeObject().getVerticalWidthRatio();
            // A vertical ratio of zero or less falls back to the regular ratio, so a creative
            // without vertical values still gets a non-zero box.
            widthRatio = widthRatio <=0 ? mCupidPauseAd.getCreativeObject().getWidthRatio() : widthRatio;
            heightRatio = mCupidPauseAd.getCreativeObject().getVerticalHeightRatio();
            heightRatio = heightRatio <=0 ? mCupidPauseAd.getCreativeObject().getHeightRatio() : heightRatio;

        }


        int adWidth = (int) (maxWidth * widthRatio);
        int adHeight = (int) (maxHeight * heightRatio);

        // This cast requires the image view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adImageView
                .getLayoutParams();

        double imageRatio = AdUiUtils.calculateImageRatio(width, height, adWidth,
                adHeight);
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", setCommonAdSize. mIsFullScreen ? ", mIsFullScreen, ", width: ",
                width, ", height: ", height, ", maxWidth: ", adWidth, ", maxHeight: ", adHeight,
                ", imageRatio: ", imageRatio);
        layoutParams.width = (int) (width * imageRatio);
        layoutParams.height = (int) (height * imageRatio);

        //adjust the boundary from immersive
        adjustImmersive();

        // Coordinates are checked against the full area, not the ratio-reduced box, using the
        // final scaled size.
        boolean result = caculateCoordinate(maxWidth, maxHeight, layoutParams.width,
                layoutParams.height);
        adImageView.setLayoutParams(layoutParams);
        adImageView.requestLayout();
        // One LayoutParams instance is shared by the image and both touch layers, so all three get
        // the same size and any later change to it affects all of them.
        mDrawTouchFrameLayout.setLayoutParams(layoutParams);
        mDrawTouchRelativeLayout.setLayoutParams(layoutParams);
        return result;
    }

    /**
     * mLastPauseCupidAd and the shown flag are set right away, before the posted runnable runs, so
     * a failure for a later ad falls back to this ad even if sizing rejects it. Only template type
     * 22 is sized; for any other type result stays false and nothing is shown. A null info, as
     * when the GIF finishes before the image loads, does nothing.
     */
    private void showImageWithImageInfo(final AdImageInfo info){
        if (info == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPauseAdImage != null && mCupidPauseAd != null) {
                    boolean result = false;
                    mAdImageWidth = info.getWidth();
                    mAdImageHeigth = info.getHeight();
                    PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", showImageWithImageInfo. mAdImageWidth:",
                            mAdImageWidth, ", mAdImageHeigth:", mAdImageHeigth, ", url:", info.getUrl());
                    if (mCupidPauseAd.getTemplateType() == 22) {
                        result = setCommonAdSize(mPauseAdImage, mAdImageWidth, mAdImageHeigth);
                    }

                    PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", ImageLoaderListener onSuccess. canShowAd ? ",
                            result, "");

                    if (result) {
                        showImagePauseAd();
                    }
                }

            }
        });
        isPauseAdImageshowed=true;
        mLastPauseCupidAd = mCupidPauseAd;
    }

    /**
     * Also marks the ad as shown, which is the flag changeVideoSize checks before it resizes.
     */
    private void showImagePauseAd() {
        if (mCupidPauseAd == null
                || mCupidPauseAd.getCreativeObject() == null) {
            return;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " showImagePauseAd. mIsPip ? ", mIsPip,
                ", mAdCountTime: ", mAdCountTime);
        if (mAdContainer == null) {
            return;
        }

        if (mAdCountTime > 0) {
            mScheduledAsyncTask.schedule(adCountRunnable, 1000);
        }

        mAdContainer.setVisibility(View.VISIBLE);

        mPauseAdImage.setVisibility(View.VISIBLE);

        showAdBadgeAndCloseIfNeed();

        showDspLogoIfNeed();
        showBottomAreaIfNeed();
        showLiveBannerAreaIfNeed();
        showFeedbackIconIfNeed();
        sendShowTrackingAndPingback();
        registerViewForInteractionIfNeed();
        mIsShowPauseAd = true;
    }

    @Override
    protected boolean withinValidTimePeriod() {
        return true;
    }

    // #######################################Public Interface START


    @Override
    public void updateAdModel(CupidAD<CardAdData> cupidPauseAd,
                              int activityFromType) {
        super.updateAdModel(cupidPauseAd,activityFromType);
    }

    @Override
    protected void onPauseAdFetched(CupidAD<CardAdData> cupidPauseAd) {
        super.onPauseAdFetched(cupidPauseAd);
        String imageUrl = cupidPauseAd.getCreativeObject().getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Per-ad state is reset only when there is a URL to load; with an empty URL the previous
        // flags stay as they were and nothing is loaded.
        hasExcute = false;
        mCurrentLoadSucceedInfo = null;
        mPreGifFinished = false;
        mAdContainer.setVisibility(View.VISIBLE);
        mPauseAdImage.setVisibility(View.VISIBLE);
        mPauseAdImage.setImageURI(imageUrl, mImageListener);

        showAwardTitleIfNeed();
        //屏幕模式为2时图片不响应点击
        if(mAdInvoker.getScreenMode() == 2){
            mPauseAdImage.setOnClickListener(null);
        }else{
            // In every other screen mode the image gets its click handler, and both bottom banner
            // buttons share btnOnClickListener.
            mPauseAdImage.setOnClickListener(graphicOnClickListener);
            mBottomBannerDetailBtn.setOnClickListener(btnOnClickListener);
            mBottomBannerDownloadBtn.setOnClickListener(btnOnClickListener);
        }
    }

    @Override
    public void changeVideoSize(boolean isAd, boolean isFullScreen, int videoWidth, int videoHeight) {
        super.changeVideoSize(isAd, isFullScreen, videoWidth, videoHeight);
        // When config hides the pause ad outside full screen, leaving full screen hides the
        // container. Entering full screen either runs a fetch postponed by mNeedDelayInitToLand
        // and then clears that flag, or shows the container again.
        if (needHideHalfPauseAdByConfig()) {
            if (!isFullScreen) {
                mAdContainer.setVisibility(View.GONE);
                notifyPauseAdViewInvisible();
                return;
            }

            if (mNeedDelayInitToLand) {
                onPauseAdFetched(mCupidPauseAd);
                mNeedDelayInitToLand = false;
            } else {
                mAdContainer.setVisibility(View.VISIBLE);
            }
        }
        // Resizing happens only after showImagePauseAd has run, and it uses the dimensions of the
        // last image shown.
        if (!mIsShowPauseAd) {
            return;
        }
        if (mCupidPauseAd.getTemplateType() == 22) {
            setCommonAdSize(mPauseAdImage, mAdImageWidth, mAdImageHeigth);
        }
        setCloseAreaSize();
    }
    @Override
    protected void onPreGifShowFinished() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onPreGifShowFinished");
        // If the image has not loaded yet, mCurrentLoadSucceedInfo is null and the load success shows it.
        mPreGifFinished = true;
        showImageWithImageInfo(mCurrentLoadSucceedInfo);
    }

    @Override
    public void hidePauseAd() {
        super.hidePauseAd();
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "hidePauseAd()");
        mPauseAdImage.setVisibility(View.GONE);
        // With the ad cleared, both image callbacks return early if a load finishes after hiding.
        mCupidPauseAd = null;
    }

    @Override
    public void closeAd () {
        super.closeAd();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void release() {
        super.release();
    }

    // #######################################Public Interface END
}
