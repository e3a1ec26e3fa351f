/*
 * Shows an image creative in the max-size pause ad view and runs a countdown, one tick a second,
 * that sends a completion pingback when it reaches zero. updateAdModel turns the ad duration into
 * seconds, can hide and reset the image view, and starts the load with mImageListener. On success
 * the view is shown, the countdown starts and the max view is given the bitmap size; on error the
 * max view hides its ad views. Visibility notifications pause and resume the countdown, and
 * hidePauseAd cancels it.
 */
package com.iqiyi.video.adview.pause.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.pause.PauseMaxAdView;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.CreativeEvent;
import org.velreren.basecard.common.utils.StringUtils2;

import app.player2.ViewUtils;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

import app.log4.PlayerLog;

import cupid.pingback.AdPingbackSender;

public class ImagePauseMaxAdRender extends AbsPauseMaxRender {
    private static final String TAG = "{ImagePauseMaxAdRender}";

    /**
     * Remaining countdown in seconds, set from the ad duration in updateAdModel.
     */
    private int mAdCountTime = 0;

    private AdDraweView mAdImg;

    //倒计时消失广告
    protected final Runnable adCountRunnable = new Runnable() {

        @Override
        public void run() {
            mAdCountTime--;
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "adCountRunnable mAdCountTime :", mAdCountTime);
            if (mAdCountTime > 0) {
                mScheduledAsyncTask.schedule(adCountRunnable, 1000);
            } else {
                deliverAdCompletePingBack();
            }
        }
    };


    private final AbstractImageLoader.ImageListener mImageListener = new AbstractImageLoader.ImageListener() {
        @Override
        public void onErrorResponse(int code) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " load content img fail");
            isCreativeLoadedSuccess = false;
            if (mCupidPauseAd == null || mCupidPauseAd.getCreativeObject() == null) {
                return;
            }
            mMaxadView.hideAdViews();
            AdPingbackSender.sendCreativeEvent(mCupidPauseAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, mCupidPauseAd.getCreativeObject().getImageUrl());
        }

        @Override
        public void onSuccessResponse(Bitmap result, String url) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " load content img success. url:", url);
            isCreativeLoadedSuccess = true;

            if(mAdImg == null || mCupidPauseAd == null)  return;
            if (mMaxadView == null) return;
            String curUrl = mCupidPauseAd.getCreativeObject().getImageUrl();
            // Ignores bitmaps for any URL other than the current creative's, so a late load for a
            // replaced ad is dropped.
            if(!StringUtils2.isEqual(curUrl, url))  return;

            if(mScheduledAsyncTask == null)  return;

            showPauseAd();
            mMaxadView.loadFinish(result.getWidth(), result.getHeight());
            AdPingbackSender.sendCreativeEvent(mCupidPauseAd.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1, curUrl);
            sendShowTracking();
        }
    };

    public ImagePauseMaxAdRender(Context context, View contentLayout, CupidAdHost cupidAdHost,
                                 PlayerControl adInvoker, ScheduledAsyncTask scheduledAsyncTask,
                                 boolean isLand, PauseMaxAdView maxadView) {
        super(context, cupidAdHost, adInvoker, scheduledAsyncTask, isLand, maxadView);
        // The caller must pass an AdDraweView here, or this cast throws.
        mAdImg = (AdDraweView) contentLayout;
    }

    /**
     * Makes the image fill its parent with no top or left offset.
     */
    private void resetContentMargin() {
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mAdImg.getLayoutParams();
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.topMargin = 0;
        mLayoutParams.leftMargin = 0;
        mAdImg.setLayoutParams(mLayoutParams);
    }

    private void showPauseAd() {
        ViewUtils.show(mAdImg);
        if (mAdCountTime > 0) {
            mScheduledAsyncTask.schedule(adCountRunnable, 1000);
        }
    }

    @Override
    public void changeVideoSize(boolean isAd, boolean isLand, int mXScaledSize, int mYScaledSize) {
        // Scales the current layout size by the factor AdUiUtils.calculateImageRatio gives for the
        // scaled video size, then by the creative ratios. For example, 400x300 with a factor of 2
        // and ratios of 0.5 stays 400x300. Each call starts from the size the previous call left,
        // and the click hotspot is rendered again afterwards.
        ViewGroup.LayoutParams mLayoutParams = mAdImg.getLayoutParams();
        int currentWidth = mLayoutParams.width;
        int currentHeight = mLayoutParams.height;
        double widthRatio = mCupidPauseAd.getCreativeObject().getWidthRatio();
        double heightRatio = mCupidPauseAd.getCreativeObject().getHeightRatio();

        double imageRatio = AdUiUtils.calculateImageRatio(currentWidth, currentHeight, mXScaledSize, mYScaledSize);
        mLayoutParams.width = (int) ((currentWidth * imageRatio) * widthRatio);
        mLayoutParams.height = (int) ((currentHeight * imageRatio) * heightRatio);
        mAdImg.setLayoutParams(mLayoutParams);

        mMaxadView.renderClickHotspot();
    }

    @Override
    public void hidePauseAd() {
        super.hidePauseAd();
        // Cancelling the pending tick stops the countdown while the ad is hidden.
        mScheduledAsyncTask.cancel(adCountRunnable);
        ViewUtils.hide(mAdImg);
    }

    @Override
    public void notifyPauseAdViewInvisible() {
        super.notifyPauseAdViewInvisible();
        // An invisible view cancels the pending tick, and becoming visible schedules one, so the
        // countdown carries on from the remaining count.
        if (mScheduledAsyncTask != null && mAdCountTime > 0) {
            mScheduledAsyncTask.cancel(adCountRunnable);
        }
    }

    @Override
    public void notifyPauseAdViewVisible() {
        super.notifyPauseAdViewVisible();
        if (mScheduledAsyncTask != null && mAdCountTime > 0) {
            mScheduledAsyncTask.schedule(adCountRunnable, 1000);
        }
    }

    // -----------------外部调用的地方------------------------------
    @Override
    public void updateAdModel(CupidAD<CardAdData> cupidPauseAd, int activityFromType) {
        super.updateAdModel(cupidPauseAd, activityFromType);
        String imgUrl = mCupidPauseAd.getCreativeObject().getImageUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // Integer division means 2500 ms counts down 2 seconds, and anything under 1000 ms gives
        // no countdown at all.
        mAdCountTime = mCupidPauseAd.getDuration() / 1000;

        if (!mCupidPauseAd.isNewMaxAd()) {
            //懂画需要加载完成后显示
            ViewUtils.makeInvisible(mAdImg);

            // Older max ads are laid out full-size before loading; new max ads keep their current
            // layout.
            resetContentMargin();
        }
        // The URL is set as the view's tag just before the view alone is passed to
        // ImageLoader.loadImage, and the success callback accepts only the current creative's URL.
        mAdImg.setTag(imgUrl);
        ImageLoader.loadImage(mAdImg, mImageListener, true);
    }

}
