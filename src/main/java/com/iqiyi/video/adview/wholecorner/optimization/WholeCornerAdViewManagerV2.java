/*
 * Shows one corner image ad over the player and decides where it goes and when it is visible.
 * updateAdModel stores the ad, adds the inflated corner layout to the stub container and starts
 * the image load. When the load succeeds, setNormalPhotoSize sizes and places the image from the
 * creative's scale fields. It also asks the AdCooperator whether that rectangle may be shown. If
 * the ad has both a show duration and a show interval, two runnables on the shared
 * ScheduledAsyncTask take turns: one counts shown seconds and hides, the other counts down the
 * interval and shows again. Pause, resume, the cooperate listener and handleCooperate stop or
 * restart that cycle through the flags mShowing, isMonitoringTime and isClosedByUser.
 */
package com.iqiyi.video.adview.wholecorner.optimization;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.adview.util.WebViewUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageInfo;
import com.iqiyi.video.adview.view.img.AdImageLoaderListener;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.CupidFullScreenAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdCardCreative;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import ad.cooperate.AdCoordinate;
import ad.cooperate.AdCooperateListener;
import ad.cooperate.AdCooperator;
import ad.cooperate.AdItem;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;
import cupid.adstate.CupidAdStateNotifier;

import cupid.pingback.AdPingbackSender;

import app.log4.PlayerLog;

import adextra.AdExtraMap;

import org.teldetix.video.tools.PlayerTools;
import org.velreren.context.QyContext;

/**
 * 窗内全屏角标广告视图管理类
 */
public class WholeCornerAdViewManagerV2 implements CupidFullScreenAdView, View.OnClickListener {
    private static final String TAG = "{WholeCornerAdViewManager}";

    /**
     * Bundle key that handleCooperate reads to learn whether a business view is visible; a missing
     * key reads as false.
     */
    private static final String KEY_SHOW = "is_show";

    private Context mContext;

    private RelativeLayout mAdContainer; // 包含全屏角标的image容器

    private AdDraweView mAdDrawView; // 全屏角标

    private ImageView mAdFlag;  // 广告标识图片

    private RelativeLayout mCloseAdRel; // 关闭角标

    private RelativeLayout mWholeCorner; // 角标窗内

    private CupidAdHost mAdPresenter;

    private CupidAD<CupidAdCardCreative> mAdData;

    private PlayerControl mAdInvoker;  // 实际操作容器,功能调用接口

    private AdCooperator mAdCooperateManager;     //广告协调类

    private ScheduledAsyncTask mScheduledAsyncTask;

    private boolean mIsFullScreen;

    private View mWholeCornerRoot; // 角标根节点

    /**
     * Pixel size of the loaded image; setNormalPhotoSize falls back to it when the creative
     * reports a zero width or height.
     */
    private int mCurrentHeight;

    private int mCurrentWidth;

    private ViewGroup mAllAdContainer; // 广告根部控件容器

    private boolean mShowing = false;

    private boolean mIsPip = false;

    private int mPipWidth = 0;

    private int mPipHeight = 0;

    /**
     * Rectangle of the ad in ad-area pixels, written by setNormalPhotoSize and read by
     * calcuteAdPosition to classify the corner.
     */
    private int selfLeft = 0;

    private int selfTop = 0;

    private int selfRight = 0;

    private int selfBottom = 0;

    /**
     * Pixel size given by switchToPip; it replaces the presenter's ad-area size whenever mIsPip is
     * true.
     */
    private int mVideoWidth = 0;

    private int mVideoHeight = 0;

    /**
     * While true, showOrHideAdView sends no impression event; updateAdModel sets it before its
     * first show so that the impression comes from the image-load success path.
     */
    private boolean mTrackingEventDone = false;

    private boolean isMonitoringTime = false; // 正在监听是否到达角标等待或隐藏的时间

    /**
     * Seconds counted by hideCornerAdRunnable since the last show; onActivityResume compares it
     * with the duration to decide which runnable to restart.
     */
    private int mShownTime;

    /**
     * Seconds still to wait before the next show; onActivityPause leaves it as it is, so a later
     * resume continues the countdown.
     */
    private int mTimeToNextShow;

    private boolean isClosedByUser = false; // true:角标已展示但被用户主动关闭了; false:角标正在/准备展示 || 角标在展示后等待下次展示的时间中

    private boolean mHasBusinessShow = false; // 业务控件是否展示

    /**
     * Carries the ad's rectangle and mCooperateListener to the AdCooperator for every show
     * request.
     */
    private AdItem mAdItem; // 管理items

    // 由定时执行器执行角标隐藏任务
    private Runnable hideCornerAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without posting again ends the chain; after a user close, every tick
            // already queued stops here.
            if (mAdData == null || isClosedByUser) {
                return;
            }

            // Worked example: a duration of 5000 ms gives 5. The first post comes after 1 ms with
            // mShownTime 0, then the task adds one each second and hides on the tick where
            // mShownTime reaches 5, about five seconds later.
            int mShowDuration = getShowDuration();
            if (mShownTime < mShowDuration) {
                mShownTime++;
                mScheduledAsyncTask.postDelayed(hideCornerAdRunnable, 1000L);
            } else {
                PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, "hideCornerAdRunnable. hide Ad. wait to next show.");
                showOrHideAdView(false, false);
                // The interval is converted to seconds and the countdown runnable is posted after
                // 1 ms, so its first tick starts decrementing at once; an interval of 10000 ms
                // shows again about ten seconds later.
                mTimeToNextShow = getShowInterval();
                mScheduledAsyncTask.postDelayed(nextTimeShowCornerAdRunnable, 1L);
            }
        }
    };

    // 由定时执行器执行角标定时展示任务
    private Runnable nextTimeShowCornerAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdData == null || isClosedByUser) {
                return;
            }
            // This counts down the interval set by the hide task, one second per tick. In audio
            // mode it returns without posting again and clears isMonitoringTime, so the cycle
            // stops until onActivityResume starts it.
            if (mTimeToNextShow >= 1) {
                mTimeToNextShow--;
                mScheduledAsyncTask.postDelayed(nextTimeShowCornerAdRunnable, 1000L);
            } else {
                boolean isAudioMode = mAdInvoker.getCurrentAudioMode() != 0;
                if (isAudioMode) {
                    isMonitoringTime = false;
                    return;
                }
                PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, "Show again and wait to hide.");
                showOrHideAdView(true, false);
                // Resetting before reposting the hide task makes every show last the full duration
                // again.
                mShownTime = 0;
                mScheduledAsyncTask.postDelayed(hideCornerAdRunnable, 1L);
            }
        }
    };

    // 广告组件协调回调
    private AdCooperateListener mCooperateListener = new AdCooperateListener() {

        // show always grants the cooperator's request; hide does nothing here, and hiding is
        // driven through showOrHideWholeCorner.
        @Override
        public boolean show() {
            return true;
        }

        @Override
        public void hide() {

        }

        @Override
        public void showOrHideWholeCorner(boolean show, boolean otherAdShowing) {
            PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, ", mCooperateListener showOrHideWholeCorner. show: ", show,
                    ", otherAdShowing: ", otherAdShowing, ", mShowing ? ", mShowing, ", mHasBusinessShow: ",
                    mHasBusinessShow);
            // 展示业务控件|| 角标是否已展示，若否尝试恢复角标展示
            if (show && !mShowing && (otherAdShowing || !mHasBusinessShow)) {
                // Resume only when the corner is hidden and either another ad is showing or no
                // business view is visible; a hide request is acted on only while the corner is
                // showing.
                onActivityResume();
            } else if (!show && mShowing) {
                // 业务控件隐藏|| 角标是否已展示，若是尝试隐藏角标
                onActivityPause();
            }
        }
    };

    /**
     * 获取角标广告的显示时长
     */
    private int getShowDuration() {
        // Integer division truncates: 2500 ms gives 2 seconds, and any value under 1000 ms gives
        // 0, which turns interval mode off.
        return (mAdData != null) ? (mAdData.getShowDuration() / 1000) : 0;
    }

    /**
     * 获得角标广告的等待时长
     */
    private int getShowInterval() {
        return (mAdData != null) ? (mAdData.getShowInterval() / 1000) : 0;
    }

    /**
     * Interval mode needs both the interval and the duration to be at least one whole second after
     * truncation; otherwise the corner simply stays shown.
     */
    private boolean isIntervalShowMode() {
        if (mAdData != null) {
            int mShowInterval = getShowInterval();
            int mShowDuration = getShowDuration();
            if (mShowInterval != 0 && mShowDuration != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void switchToPip(boolean isPip) {
        PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " isPip:", isPip);
        this.mIsPip = isPip;
        setNormalPhotoSize(mAdDrawView);
    }

    @Override
    public void setPresenter(CupidAdHost presenter) {
        // A null presenter is ignored, so the previous one stays in use.
        if (presenter != null) {
            mAdPresenter = presenter;
        }
    }

    @Override
    public void switchToPip(boolean isPip, int width, int height) {
        PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " isPip:", isPip, ", width:", width, ", height:", height);
        this.mIsPip = isPip;
        // In PiP with a portrait size the stored sizes and layout are left unchanged, although
        // mIsPip is already updated for later layouts.
        if (isPip && (height > width)) {
            return;
        } else {
            // Sizes arrive in dp and are converted because setNormalPhotoSize works in pixels.
            mVideoWidth = PlayerTools.dpToPx(width);
            mVideoHeight = PlayerTools.dpToPx(height);
            setNormalPhotoSize(mAdDrawView);
        }
    }

    /**
     * adPresenter must be non-null because its renderer is read at once. The ViewStub can be
     * inflated only once, and the corner layout is inflated without a parent; updateAdModel adds
     * it to the container later.
     */
    public WholeCornerAdViewManagerV2(Context context, CupidAdHost adPresenter, ViewGroup rootView,
                                      PlayerControl adInvoker, ScheduledAsyncTask scheduledAsyncTask, boolean isFullScreen) {
        mContext = context;
        mAdInvoker = adInvoker;
        mAdPresenter = adPresenter;
        mAdCooperateManager = adPresenter.getAdRenderer();
        mScheduledAsyncTask = scheduledAsyncTask;
        mAllAdContainer = rootView;
        ViewStub stub = mAllAdContainer.findViewById(R.id.player_module_whole_corner_container_stub);
        mAdContainer = (RelativeLayout) stub.inflate();
        mWholeCornerRoot = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_whole_corner, null);
        mWholeCorner = mWholeCornerRoot.findViewById(R.id.whole_corner_ly);
        mCloseAdRel = mWholeCornerRoot.findViewById(R.id.close_whole_corner_layout);
        mAdDrawView = mWholeCornerRoot.findViewById(R.id.whole_corner_img);
        mAdFlag = mWholeCornerRoot.findViewById(R.id.whole_corner_ad_flag);
        mCloseAdRel.setOnClickListener(this);
        mAdDrawView.setOnClickListener(this);
        mIsFullScreen = isFullScreen;
        mAdItem = new AdItem(0, null, mCooperateListener);
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
    }

    @Override
    public void updateAdModel(CupidAD<CupidAdCardCreative> model) {
        if (model == null) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_CORNER", TAG, ", updateAdModel. cupidAd: ", model);
        mAdData = model;
        mShownTime = 0;
        mScheduledAsyncTask.removeCallbacks(nextTimeShowCornerAdRunnable);
        mScheduledAsyncTask.removeCallbacks(hideCornerAdRunnable);
        isMonitoringTime = false;
        isClosedByUser = false;
        if (mAdContainer != null && mWholeCornerRoot != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(mWholeCornerRoot);
        }
        mTrackingEventDone = true;
        // This may make the container visible before the image arrives, if the cooperator allows
        // it.
        showOrHideAdView(true, false);
        String url = "";

        if (mAdData.getCreativeObject() != null) {
            url = mAdData.getCreativeObject().getImageUrl();

            if (mAdData.getCreativeObject().isShowCloseButton()) {
                mCloseAdRel.setVisibility(View.VISIBLE);
            } else {
                mCloseAdRel.setVisibility(View.GONE);
            }

            if (mAdData.getCreativeObject().isShowAdFlag()) {
                mAdFlag.setVisibility(View.VISIBLE);
            } else {
                mAdFlag.setVisibility(View.GONE);
            }
        }
        AdPingbackSender.sendCreativeEvent(mAdData.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, url);
        // The listener is kept in a field and captures this URL for its pingbacks.
        mImageLoadListener = new ImageLoadListener(url);
        mAdDrawView.setImageURI(url, mImageLoadListener);
        WebViewUtils.preLoadWebByCupidAD(QyContext.getAppContext(), mAdData);
    }

    private ImageLoadListener mImageLoadListener;

    private class ImageLoadListener implements AdImageLoaderListener {
        private String url = "";

        public ImageLoadListener(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(AdImageInfo info) {
            // The loaded size is stored before the layout pass so that creatives without declared
            // dimensions can still be sized.
            mCurrentHeight = info.getHeight();
            mCurrentWidth = info.getWidth();
            PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " load image success width = ", mCurrentWidth, " ; height = ",
                    mCurrentHeight);

            AdPingbackSender.sendCreativeEvent(mAdData.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1, url);

            // Layout and show bookkeeping run later through the scheduled task. Impression and
            // show pingbacks go out only if the cooperator approves the rectangle.
            mScheduledAsyncTask.post(new Runnable() {
                @Override
                public void run() {
                    boolean showSuccess = setNormalPhotoSize(mAdDrawView);
                    if (showSuccess) {
                        mShowing = true;
                        notifyWholeAdStartOrEnd(true);
                        sendShowTrackingEvent();
                        sendShowPingback();
                        mTrackingEventDone = true;
                        if (isIntervalShowMode()) {
                            PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " ImageLoad success. showInterval(s): ",
                                    getShowInterval(), ", showDuration(s): ", getShowDuration(), ", isMonitoringTime ", isMonitoringTime);
                            // The isMonitoringTime check keeps a second load success from starting
                            // a second chain of hide ticks beside one that is already running.
                            if (!isMonitoringTime) {
                                mShownTime = 0;
                                mScheduledAsyncTask.postDelayed(hideCornerAdRunnable, 1L);
                                isMonitoringTime = true;
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onFail(int errorType) {
            // A failed load only reports the failure; the visibility set in updateAdModel is left
            // as it is.
            PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " load Fail. url: ", this.url, ", errcode: ", errorType, "");
            AdPingbackSender.sendCreativeEvent(mAdData.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1,
                    this.url);
        }
    }

    /**
     * 当前窗口由于其他广告或业务需求等已被关闭或处于不可用状态，则不可展示本广告。
     */
    private boolean setNormalPhotoSize(AdDraweView adImage) {
        // Returns false with no layout change when the ad data, the creative or the presenter is
        // missing. Otherwise it returns the cooperator's answer for the newly computed rectangle.
        if (mAdData == null || mAdData.getCreativeObject() == null || mAdPresenter == null) {
            return false;
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " setNormalPhotoSize. adId:", mAdData.getAdId(), "");

        RelativeLayout.LayoutParams adImageParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
        int adWidth = mAdPresenter.getAdWidthPx(32);
        int adHeight = mAdPresenter.getAdPixelSize(32);
        if (mIsPip) {
            adWidth = mVideoWidth;
            adHeight = mVideoHeight;
        }

        // 根据广告视图尺寸
        int maxWidth = (int) (mAdData.getCreativeObject().getMaxWidthScale() * adWidth);
        // The scale found for the maximum box is applied to both image sides, so the aspect ratio
        // is kept.
        int maxHeight = (int) (mAdData.getCreativeObject().getMaxHeightScale() * adHeight);
        int imageWidth = (mAdData.getCreativeObject().getImageWidth() != 0) ? mAdData.getCreativeObject().getImageWidth() : mCurrentWidth;
        int imageHeight = (mAdData.getCreativeObject().getImageHeight() != 0) ? mAdData.getCreativeObject().getImageHeight() : mCurrentHeight;
        double imageRatio = AdUiUtils.calculateImageRatio(imageWidth, imageHeight, maxWidth, maxHeight);
        PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, "setNormalPhotoSize imageWidth：", imageWidth,
                " imageHeight:", imageHeight, ", maxWidth:", maxWidth, ", maxHeight:", maxHeight, ", parentHeight:",
                adHeight, ", parentWidth:", adWidth, ", imageRatio:", imageRatio);
        // Worked example: area 1000x600, image 200x100, ratio 1, centre scales 0.9 and 0.2, no
        // close button: leftMargin = 900 - 100 = 800 and topMargin = 120 - 50 = 70.
        adImageParams.width = (int) (imageWidth * imageRatio);
        adImageParams.height = (int) (imageHeight * imageRatio);
        adImage.setLayoutParams(adImageParams);

        int cornerBtnHeight  = 0;
        if (mAdData.getCreativeObject().isShowCloseButton()) {
            // With a close button, the layout grows by 18dp and its top moves up by the same
            // amount. The layout's bottom edge therefore stays at centreY plus half the image
            // height.
            cornerBtnHeight = DensityUtils.dip2px(18.0F);
        }
        // 根据背景组件坐标，对背景组件重新布局
        RelativeLayout.LayoutParams cornerLayoutParams = (RelativeLayout.LayoutParams) mWholeCorner.getLayoutParams();
        cornerLayoutParams.leftMargin = (int) ((adWidth * mAdData.getCreativeObject().getCenterXScale()) - adImageParams.width / 2d);
        cornerLayoutParams.topMargin = (int) ((adHeight * mAdData.getCreativeObject().getCenterYScale()) - (adImageParams.height / 2d + cornerBtnHeight));
        cornerLayoutParams.height = adImageParams.height + cornerBtnHeight;//需要加上关闭按钮的高度之和，作为whole_corner_ly的高度
        mWholeCorner.setLayoutParams(cornerLayoutParams);

        // 广告打坐标采集：left top right bottom
        selfLeft = cornerLayoutParams.leftMargin;
        selfRight = selfLeft + adImageParams.width;
        selfTop = cornerLayoutParams.topMargin;
        selfBottom = selfTop + adImageParams.height;
        AdCoordinate adCoordinate = new AdCoordinate(selfLeft, selfTop, selfRight, selfBottom);

        mAdItem.setCoordinate(adCoordinate);
        boolean canShowWholeCornerAd = mAdCooperateManager.requestShowWholeCornerAdItem(mAdItem);

        PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " setNormalPhotoSize. canShowWholeCornerAd ? ", canShowWholeCornerAd,
                ", mHasBusinessShow ?", mHasBusinessShow);
        // When a business view is showing, a refusal leaves the visibility alone, because
        // handleCooperate manages that state.
        if (!canShowWholeCornerAd && !mHasBusinessShow) {
            showOrHideAdView(false, false);
        }
        return canShowWholeCornerAd;
    }

    /**
     * 根据由其他广告或业务需求对视图展示的请求，决策本角标广告是否应该被展示
     */
    private void showOrHideAdView(boolean isShow, boolean isCloseByUser) {
        // A show needs both cooperator approval and audio mode 0; if either fails, nothing changes
        // and nothing is hidden. A hide also releases the item from the cooperator, and a user
        // close removes the views until updateAdModel adds them again.
        if (isShow) {
            boolean notOverlappedByOtherAd = mAdCooperateManager.requestShowWholeCornerAdItem(mAdItem);
            boolean isAudioMode = mAdInvoker.getCurrentAudioMode() != 0;
            PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, ", showOrHideAdView. notOverlappedByOtherAd ? ", notOverlappedByOtherAd,
                    ", isAudioMode ? ", isAudioMode);
            if (!isAudioMode && notOverlappedByOtherAd) {
                if (mAdContainer != null) {
                    mAdContainer.setVisibility(View.VISIBLE);
                    mShowing = true;
                    if (!mTrackingEventDone) {
                        sendShowTrackingEvent();
                    }
                }
            }
        } else {
            if (mAdContainer != null) {
                PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " showOrHideAdView:  hidden ");
                if (isCloseByUser) {
                    mAdContainer.removeAllViews();
                }
                mAdContainer.setVisibility(View.GONE);
                mShowing = false;
                mAdCooperateManager.removeWholeCornerAdItem();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // isClosedByUser is set last; the countdown runnables see it on their next tick and stop.
        if (v == mCloseAdRel) {
            showOrHideAdView(false, true);
            AdPingbackSender.sendAdEvent(mAdData.getAdId(), AdEvent.AD_EVENT_CLOSE);
            sendClickPingback(11);
            mAdPresenter.adUIEvent(10, null);
            notifyWholeAdStartOrEnd(false);
            isClosedByUser = true;
        } else if (v == mAdDrawView) {
            handleAdViewClickEvent();
        }
    }

    private void handleAdViewClickEvent() {
        // Clicks without a usable target are ignored entirely and send no pingbacks.
        if (!clickUrlIsValid(mAdData)) {
            return;
        }
        sendClickPingback(10);
        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mAdData);
        AdPingbackSender.sendAdEventWithParams(mAdData.getAdId(), AdEvent.AD_EVENT_CLICK, params);
        if (mAdInvoker == null) {
            return;
        }
        final PlayerCupidAdParams playerCupidAdParams = AdEventParams.getPlayerCupidAdParams(mAdData, mAdInvoker.getPlayerInfo());
        boolean isSuccess = CupidClickEvent.onAdClicked(this.mContext, playerCupidAdParams, this.mAdInvoker);
        // When the click handler fails for a half-screen target, the fallback event is posted on
        // the root container's queue instead of being sent inline.
        if (!isSuccess && playerCupidAdParams != null && playerCupidAdParams.mIsShowHalf) {
            mAllAdContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdPresenter != null) {
                        mAdPresenter.adUIEvent(7, playerCupidAdParams);
                    }
                }
            });
        }
    }

    // 角标位于右下返回4，右上返回3，其他返回0
    private int calcuteAdPosition() {
        if (mAdPresenter == null) {
            return 0;
        }
        int adWidth = mAdPresenter.getAdWidthPx(32);
        int adHeight = mAdPresenter.getAdPixelSize(32);
        if (mIsPip) {
            adWidth = mVideoWidth;
            adHeight = mVideoHeight;
        }
        int halfWidth = adWidth / 2;
        if (selfLeft > halfWidth && selfTop > adHeight / 2) {
            return 4;
        }
        if (selfLeft > halfWidth && selfBottom < adHeight / 2) {
            return 3;
        }
        return 0;
    }

    /**
     * A start notice carries the corner position as an extra; an end notice carries none.
     */
    private void notifyWholeAdStartOrEnd(boolean isStart) {
        if (isStart) {
            AdExtraMap<String, Object> extras = new AdExtraMap<>();
            extras.put("wholeAdPosition", calcuteAdPosition());
            CupidAdStateNotifier.notifyAdStateWithExtra(mAdInvoker, 32, 101, extras);
        } else {
            CupidAdStateNotifier.notifyAdState(mAdInvoker, 32, 102);
        }
    }

    /**
     * A non-empty click URL is enough; the VIP and deeplink click-through types are accepted
     * without a URL.
     */
    private boolean clickUrlIsValid(CupidAD<CupidAdCardCreative> ad) {
        boolean result = false;
        if (ad == null) {
            return result;
        }
        String clickUrl = ad.getClickThroughUrl();
        int clickType = ad.getClickThroughType();
        result = !StringUtils2.isEmpty(clickUrl) || clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
                || clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value();
        return result;

    }

    @Override
    public void onActivityResume() {
        if (mAdData == null) {
            return;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, "onActivityResume. isClosedByUser ? ", isClosedByUser, ", isIntervalShowMode ? ",
                isIntervalShowMode(), ", isMonitoringTime ? ", isMonitoringTime, ", mShowTime:", mShownTime, ", mTimeToNextShow:", mTimeToNextShow);
        if (!isIntervalShowMode()) {
            showOrHidenAdView(true);
            return;
        }
        int mShowDuration = getShowDuration();
        boolean transitionTaskOrHideTask = true; // true:hideCornerAdRunnable, false:nextTimeShowCornerAdRunnable
        if (mShownTime < mShowDuration) {
            showOrHidenAdView(true);
            transitionTaskOrHideTask = true;
        } else {
            transitionTaskOrHideTask = false;
        }
        if (mScheduledAsyncTask != null && !isClosedByUser && !isMonitoringTime) {
            Runnable handleRunnable = transitionTaskOrHideTask ? hideCornerAdRunnable : nextTimeShowCornerAdRunnable;
            mScheduledAsyncTask.postDelayed(handleRunnable, 1000L);
            isMonitoringTime = true;
        }
    }

    @Override
    public void onActivityPause() {
        PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, "onActivityPause. isClosedByUser ? ", isClosedByUser, ", isIntervalShowMode ? ",
                isIntervalShowMode(), ", mShowTime:", mShownTime, ", mTimeToNextShow:", mTimeToNextShow);
        if (mScheduledAsyncTask != null && isIntervalShowMode()) {
            mScheduledAsyncTask.removeCallbacks(nextTimeShowCornerAdRunnable);
            mScheduledAsyncTask.removeCallbacks(hideCornerAdRunnable);
            isMonitoringTime = false;
        }
        mAdContainer.setVisibility(View.GONE);
        mShowing = false;
    }

    @Override
    public void release() {
        PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, "release...");
        showOrHideAdView(false, true);
        mHasBusinessShow = false;
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.removeCallbacks(nextTimeShowCornerAdRunnable);
            mScheduledAsyncTask.removeCallbacks(hideCornerAdRunnable);
            isMonitoringTime = false;
        }
    }

    /**
     * Config changes are ignored.
     */
    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {

    }

    @Override
    public void changeVideoSize(boolean isLand, boolean landVideo, int width, int height) {
        // landVideo becomes the full-screen flag passed with later show and click statistics.
        mIsFullScreen = landVideo;
        PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " toLand:", landVideo, ", width:", width, ", height:", height);
        if (null != mAdDrawView) {
            setNormalPhotoSize(mAdDrawView);
        }
    }

    @Override
    public void showOrHidenAdView(boolean isShow) {
        if (!isShow) {
            showOrHideAdView(false, false);
        } else {
            showOrHideAdView(true, false);
        }
    }

    @Override
    public void updateAdContainerSize(int width, int height) {
        PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " updateAdContainerSize width:", width, ", height:", height);
        if (mAdDrawView != null) {
            setNormalPhotoSize(mAdDrawView);
        }
    }

    /**
     * Does nothing; hiding goes through showOrHidenAdView or onActivityPause.
     */
    @Override
    public void hideAdView() {

    }

    @Override
    public void showOrHidenWithOtherView(int x, int y, int width, int height, int backOrFrontView) {

    }

    @Override
    public void handleCooperate(Bundle args) {
        if (args != null) {
            // 进行广告组件协同
            mHasBusinessShow = args.getBoolean(KEY_SHOW);
            PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, ", handleCooperate. mHasBusinessShow: ", mHasBusinessShow, ", mShowing ? ", mShowing);
            if (mHasBusinessShow) {
                if (mShowing) {
                    onActivityPause();
                }
            } else {
                // 业务组件此次协调为恢复广告组件展示
                if (!mShowing) {
                    onActivityResume();
                    if (mAdCooperateManager != null) {
                        mAdCooperateManager.requestShowWholeCornerAdItem(mAdItem);
                    }
                }
            }
        }
    }

    @Override
    public void notifyObservers(int state) {

    }

    /**
     * playerInfo stays null when there is no invoker. The type is passed through unchanged: 10
     * from an image click, 11 from the close button.
     */
    private void sendClickPingback(int type) {
        PlayerInfo playerInfo = null;
        if (mAdInvoker != null) {
            playerInfo = mAdInvoker.getPlayerInfo();
        }
        if (mIPlayerStatisticsTool != null) {
            mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildClickStatistics(mAdData, playerInfo, type), mIsFullScreen);
        }
    }

    private void sendShowPingback() {
        PlayerInfo playerInfo = null;
        if (mAdInvoker != null) {
            playerInfo = mAdInvoker.getPlayerInfo();
        }

        if (mIPlayerStatisticsTool != null) {
            mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildShowStatistics(mAdData, playerInfo), mIsFullScreen);
        }
    }

    /**
     * The impression event is sent only when ad data exists, with parameters built from the
     * context and the ad.
     */
    private void sendShowTrackingEvent() {
        if (mAdData != null) {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mAdData);
            AdPingbackSender.sendAdEventWithParams(mAdData.getAdId(), AdEvent.AD_EVENT_IMPRESSION, params);
        }
    }

    /**
     * Created in the constructor; both pingback helpers skip reporting if it is null.
     */
    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    @Override
    public void registerVRObserver() {
    }

    @Override
    public void unregisterVRObserver() {
    }

    @Override
    public void postEvent(int event, int status, Bundle params) {

    }
}
