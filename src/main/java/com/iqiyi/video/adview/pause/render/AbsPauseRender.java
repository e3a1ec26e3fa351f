/*
 * Renders the pause-screen ad: it binds the views under the pause ad container, takes a CupidAD
 * through updateAdModel, sizes the views for half screen, landscape full screen or vertical full
 * screen, and sends clicks, downloads, feedback and closing into the Cupid pingback and click
 * helpers. A fetched ad flows from updateAdModel into onPauseAdFetched, which may start a "super
 * show" pre-gif; that pre-gif only starts once both its own image load and the subclass's pause
 * resource load have succeeded. Timed state is kept in fields shared across callbacks: the
 * per-second countdown, the pre-gif timeout task, the mirrored download status and the twist
 * sensor listener. hidePauseAd cancels and resets these. Subclasses supply onPreGifShowFinished
 * and can override hooks such as withinValidTimePeriod, canTouchInteractNow and
 * showFeedbackIconIfNeed.
 */
package com.iqiyi.video.adview.pause.render;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.commonverlay.OrientationSensorListener;
import com.iqiyi.video.adview.commonverlay.ShakeArrowAnimation;
import com.iqiyi.video.adview.pause.GPhonePauseAdView;
import com.iqiyi.video.adview.pause.audio.AudioPauseAdManager;
import com.iqiyi.video.adview.pause.live.PauseLiveBannerMgr;
import com.iqiyi.video.adview.pause.overlay.GphonePauseOverlayAdManager;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.util.IVAdUtils;
import com.iqiyi.video.adview.util.WebViewUtils;
import com.iqiyi.video.adview.view.download.DetailDownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import density.DensityUtils;

import ad.cooperate.AdCoordinate;
import ad.cooperate.AdCooperateListener;
import ad.cooperate.AdCooperator;
import ad.cooperate.AdItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import feedback.AdFeedbackCallback;
import feedback.AdFeedbackController;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.DrawTouchDelegate;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.DrawTouchRelativeLayout;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

import app.log4.PlayerLog;

import app.pingback.PingbackStatistics;
import app.globals.AppHolder;
import app.core.compat.ActivityStartHook;
import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;
import cupid.adstate.CupidAdStateNotifier;
import cupid.pingback.AdPingbackSender;
import appstate.AppStateUtils;
import app.util2.PermissionUtils;

/**
 * Implements OrientationSensorListener.Callback so that the accelerometer listener created in
 * registerSensorListenerIfNeed can call back into triggerRotation when a twist ad's angle is
 * reached.
 */
public abstract class AbsPauseRender implements IPauseRender, OrientationSensorListener.Callback {
    private static final String TAG = "{AbsPauseRender}";

    /**
     * 暂停页广告，当前状态
     */
    protected enum ResourceLoadStatus {
        /**
         * 默认, 没有数据
         */
        DEFAULT,
        /**
         * 加载成功
         */
        SUCCEED,
        /**
         * 加载失败
         */
        FAILED
    }

    /**
     * Ad currently rendered. updateAdModel replaces it, handleClickDetails replaces it when given
     * a non-null ad, and release sets it to null. Helpers such as showBottomAreaIfNeed,
     * showDspLogoIfNeed and registerFwCallback dereference it without a null check, so they may
     * only run after updateAdModel has stored an ad.
     */
    protected CupidAD<CardAdData> mCupidPauseAd;
    protected CupidAD<CardAdData> mLastPauseCupidAd;
    protected boolean mVolumeTipShowed;
    protected AdItem mAdItem;
    protected AdCooperator mAdCooperateManager;
    protected RelativeLayout mAdVideoContainer;
    protected RelativeLayout mWebViewContainer;
    protected PauseAdWebView mWebView;
    protected ProgressBar mWebProgressBar;
    protected TextView mNegtiveFullScreenBg;
    protected ImageView mAdCloseBtn;
    private TextView mAdDspName;
    protected DetailDownloadButtonView mBottomBannerDownloadBtn;
    protected DrawTouchFrameLayout mDrawTouchFrameLayout;
    protected DrawTouchRelativeLayout mDrawTouchRelativeLayout;
    protected View mAdContainer;
    protected ViewGroup mAllAdContainer;
    protected Context mContext;
    protected GPhonePauseAdView mParentView;
    protected IPlayerStatisticsTool mIPlayerStatisticsTool;
    protected PlayerControl mAdInvoker;
    protected ScheduledAsyncTask mScheduledAsyncTask;
    protected ImageView mAdVideoVolumeBtn;
    /**
     * Whole seconds left before the complete pingback. onPauseAdFetched sets it from the ad
     * duration, adCountRunnable decrements it, and hidePauseAd sets it to 0, which also stops
     * notifyPauseAdViewVisible from posting the countdown again.
     */
    protected int mAdCountTime;
    protected AdFeedbackController mAdFeedbackController;
    /**
     * Screen mode passed to AdHelper by isCommonFull and isVerticalFull. It starts at 1 and is
     * overwritten by updateAdModel, postEvent case 5, updatePlayScreenMode and changeVideoSize;
     * changeVideoSize reads it from the presenter's getAdContainerWidth.
     */
    private int mPlayScreenMode = 1;
    protected String mPackageName;
    protected RelativeLayout mAdVolumeAndTipsLayout;
    protected TextView mOpenVolumeTips;
    protected TextView mBottomBannerDetailBtn;
    /**
     * Set by updateAdModel when the ad is held back in portrait by configuration; in that case the
     * ad is stored but onPauseAdFetched and the interaction setup are skipped. updateAdModel and
     * hidePauseAd clear it.
     */
    protected boolean mNeedDelayInitToLand;
    protected AudioPauseAdManager mAudioPauseAdManager;
    protected ObjectAnimator mVolumeTipsAnimator;
    protected Callback<AdAppDownloadBean> mFwCallback;
    protected RelativeLayout mNegtiveContainer;
    protected RelativeLayout mNegtiveListContainer;
    protected boolean mActivityPaused;
    protected boolean mIsShowPauseAd;
    protected boolean isPauseAdImageshowed = false;
    /**
     * True once the pre-gif's final image is set and false after a load failure. hidePauseAd reads
     * it to decide whether the follow overlay ad may be scheduled, then clears it.
     */
    protected boolean isCreativeLoadedSuccess;
    protected boolean mIsPip = false;
    protected boolean isAdNatureComplete;
    protected PauseLiveBannerMgr mLiveBannerMgr;
    protected RelativeLayout mLiveBannerArea;
    /**
     * Last status reported by the download module for this ad. handleClickDetails compares it with
     * 2 and 6 to redirect direct-download clicks. hidePauseAd resets it to -2 after removing the
     * callback.
     */
    protected int mCurrentFwStatus;
    protected boolean mIsFullScreen;
    protected CupidAdHost mAdPresenter;
    /**
     * Together with mPreGifResourceLoadStatus this forms a two-party handshake: the pre-gif
     * animation starts only when both are SUCCEED. Whichever side finishes second starts the
     * animation, either in onFinalImageSet or in onPauseResourceLoadResult. hidePauseAd returns
     * both to DEFAULT.
     */
    protected ResourceLoadStatus mPauseResourceLoadStatus = ResourceLoadStatus.DEFAULT;
    protected ResourceLoadStatus mPreGifResourceLoadStatus = ResourceLoadStatus.DEFAULT;
    /**
     * Countdown for non-video ads. notifyPauseAdViewVisible posts it one second out,
     * notifyPauseAdViewInvisible cancels it, and hidePauseAd cancels it and zeroes mAdCountTime.
     * It runs on mScheduledAsyncTask and reposts itself while seconds remain.
     */
    protected final Runnable adCountRunnable = new Runnable() {
        @Override
        public void run() {
            // The count is decremented before the test. With a 5000 ms duration mAdCountTime
            // starts at 5, and the runs take it to 4, 3, 2, 1 and 0. The fifth run, about five
            // seconds after the first post, sends the complete event instead of rescheduling.
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "adCountRunnable mAdCountTime :", --mAdCountTime);
            if (mAdCountTime > 0) {
                mScheduledAsyncTask.postDelayed(this, 1000);
            } else {
                deliverAdCompletePingBack();
            }
        }
    };
    protected AdAppDownloadExBean mExBean;
    protected ImageView mFeedbackIcon;
    /**
     * Called by the audio pause ad manager when the video starts playing. It fades the whole ad
     * container from full to half opacity over 2.3 s and then hides it.
     */
    private AudioPauseAdManager.AudioAdStatusListener audioAdStatusListener = new AudioPauseAdManager.AudioAdStatusListener() {
        @Override
        public void onVideoPlaying() {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", onVideoPlaying");
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
            alphaAnimation.setDuration(2300);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The null check here matters because the animation can end after release or
                    // hidePauseAd has run.
                    if (mAdContainer != null) {
                        mAdContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mAdContainer.startAnimation(alphaAnimation);
        }
    };
    protected TextView mBottomBannerTitle;
    protected RelativeLayout mBottomBannerLayout;
    private boolean mShowDownloadButtonView;
    private boolean mInterceptGravity;
    private RelativeLayout mPauseAdLayout;
    private RelativeLayout mPauseAdLayoutBg;
    private View mPauseCloseView;
    private View mPortraitImmersivePaddingView;
    /**
     * Shared by the bottom banner's detail button and download button. The view id picks the path:
     * the detail button opens details with position "button", and the download button acts on the
     * download state and also sends the extra button pingback.
     */
    protected View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bottom_banner_detail_btn) {
                handleClickDetails("button", true);
            } else if (v.getId() == R.id.bottom_banner_download_btn) {
                handleClickDownloadBtn(true);
            }
        }
    };
    /**
     * Used on the image and the video container. setOnclickListener installs it only for ads that
     * are not handed to the Cupid SDK's registerViewForInteraction.
     */
    protected View.OnClickListener graphicOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClickDetails("graphic", true);
        }
    };


    /**
     * preGif相关展示
     */
    private boolean mPreGifIsShowing;
    /**
     * Safety net posted by onPreGifAnimationStart. If no animation stop arrives within the
     * super-show duration plus 500 ms, it ends the pre-gif itself. hidePauseAd cancels it.
     */
    private Runnable mPreGifShowTimeOutCheckTask;
    private RelativeLayout mPreGifLayout;
    private RelativeLayout mPreGifSubLayout;
    private AdDraweView mPreGifView;
    private TextView mPreGifAdBadgeView;
    private RelativeLayout mPreGifCloseLayout;
    private RelativeLayout mPreGifRightBottomLayout;
    protected AdDraweView mPauseAdImage;
    private Animatable mPreGifAnimatable;
    /**
     * The pre-gif size computed in setPreGifViewSize. canShowPreGifByCooperate passes it to the ad
     * cooperator, so setPreGifViewSize must run before the animation starts.
     */
    private int mPreGifShowWidth;
    private int mPreGifShowHeight;
    private ImageView mBadgeIv;
    private ImageView mDividingLine;
    private RelativeLayout mAwardAdTitleLayout;
    private AdDraweView mAwardAdGifIcon;
    private TextView mAwardTitle;
    private SensorManager mSensorManager;
    private RelativeLayout mTwistRootLayout;
    private TextView mTwistTips;
    private LottieAnimationView mUpLottieView;
    private LottieAnimationView mDownLottieView;
    private GphonePauseOverlayAdManager mGphonePauseOverlayAdManager;
    private Vibrator mVibrator;
    protected IAdAppDownload mAdAppDownload;
    private OrientationSensorListener mOrientationSensorListener;
    private ShakeArrowAnimation mShakeArrowAnimation;

    /**
     * Entry for user clicks. It always sends the "pause_ad_click_iva" event pingback first, even
     * when the three-argument overload later returns early in mini mode or because the ad cannot
     * be clicked, and then delegates with no replacement ad.
     */
    @SuppressWarnings("unchecked")
    public void handleClickDetails(String type, boolean showToast) {
        sendPingBack("pause_ad_click_iva");
        handleClickDetails(type, showToast, null);
    }
    /**
     * Main click router. After the gates it sends the click pingback only when showToast is true.
     * It then sends direct-download ads in status 2 or 6 to the download button logic, opens the
     * landscape overlay web view if possible, and otherwise builds click params and passes them to
     * CupidClickEvent, with the presenter as fallback.
     */
    @SuppressWarnings("unchecked")
    public void handleClickDetails(String type, boolean showToast,
                                   CupidAD<CardAdData> currentCupidAd) {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " handleClickDetails ", type);
        // The click gate is checked on the ad held before currentCupidAd is swapped in at the next
        // step.
        if (!IVAdUtils.canClickAndShow(mCupidPauseAd)) {
            return;
        }
        if (AppStateUtils.isMiniMode(QyContext.getAppContext())) return;
        if (currentCupidAd != null) {
            mCupidPauseAd = currentCupidAd;
        }
        if (mCupidPauseAd == null) {
            return;
        }
        if (showToast) {
            sendClickPingback(type);
        }
        // 直接下载类广告在这两种下载状态下，点击交给下载按钮处理
        if (mCupidPauseAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
                && (mCurrentFwStatus == 2 || mCurrentFwStatus == 6)) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG,
                    "handleClickDetails area:", type, "; currentStatus:", mCurrentFwStatus, ", so redirect to handleClickDownloadBtn");
            handleClickDownloadBtn(false);
            return;
        }
        // mAdInvoker may be null here, in which case the click params are built without player
        // info.
        PlayerInfo curPlayerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        PlayerCupidAdParams cupidAdParams = AdEventParams.buildClickParams(mCupidPauseAd, curPlayerInfo, type);

        // When the follow overlay is showing and can host a landscape web view, that path handles
        // the click. onDirectDownloadClicked then starts a download only for enabled
        // direct-download ads, and it reads mAdPresenter without a null check.
        if (mGphonePauseOverlayAdManager != null && mGphonePauseOverlayAdManager.isOverlayShowing()
                && mGphonePauseOverlayAdManager.canShowWebViewInLand()) {
            mGphonePauseOverlayAdManager.showWebViewInLand();
            onDirectDownloadClicked(cupidAdParams);
            return;
        }
        // In vertical full screen the half-screen flag is always cleared. Otherwise it is cleared
        // only when an overlay manager exists and its overlay is hidden; with no overlay manager
        // the value from buildClickParams is kept.
        if (!isVerticalFull()) {
            if (mGphonePauseOverlayAdManager != null && !mGphonePauseOverlayAdManager.isOverlayShowing()) {
                cupidAdParams.mIsShowHalf = false;
            }
        } else {
            cupidAdParams.mIsShowHalf = false;
        }
        // Award-style inner H5 ads with both download and web view enabled for download-type ads
        // get the creative's detail page placed in the click params.
        if (mCupidPauseAd.getCreativeObject().isInnerH5() && isAwardNewStyleAd()
                && mCupidPauseAd.isEnableDownloadForDownloadTypeAd() && mCupidPauseAd.isEnableWebviewForDownloadTypeAd()) {
            cupidAdParams.mDetailPage = mCupidPauseAd.getCreativeObject().getDetailPage();
        }

        // Only when CupidClickEvent does not handle the click (returns false) and the half-screen
        // flag survived does the presenter receive UI event 7 with the same params.
        if (!CupidClickEvent.onAdClicked(mContext, cupidAdParams, mAdInvoker) && mAdPresenter != null) {
            if (cupidAdParams.mIsShowHalf) {
                mAdPresenter.adUIEvent(7, cupidAdParams);
            }
        }
    }

    /**
     * Stores the collaborators and creates the statistics tool, the audio pause ad manager and the
     * feedback controller. It then binds all views through initAdView, so every view id used later
     * must exist in the layouts passed here. setAdPresenter is a separate call; mAdPresenter is
     * unset during construction.
     */
    public AbsPauseRender(Context context, ViewGroup allAdContainer, View mPauseAdContainer,
                          PlayerControl mAdInvoker,
                          ScheduledAsyncTask scheduledExecutorService, boolean isFullScreen,
                          GPhonePauseAdView parentView) {
        mContext = context;
        mAllAdContainer = allAdContainer;
        mAdContainer = mPauseAdContainer;
        this.mAdInvoker = mAdInvoker;
        mIsFullScreen = isFullScreen;
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
        mScheduledAsyncTask = scheduledExecutorService;
        mParentView = parentView;
        mAudioPauseAdManager = new AudioPauseAdManager(context, mAdInvoker, mAdPresenter, scheduledExecutorService);
        mAudioPauseAdManager.setAudioAdStatusListener(audioAdStatusListener);
        mAdFeedbackController = new AdFeedbackController(context);
        initAdView();
    }

    /**
     * Connects the bottom banner download button to the download module. It builds a bean keyed by
     * click URL and package name and registers a callback that updates the button and
     * mCurrentFwStatus on each change. It then applies the status returned at registration so the
     * button is correct before the first callback.
     */
    private void registerFwCallback() {
        if (mAdAppDownload == null) {
            mAdAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        }
        mExBean = new AdAppDownloadExBean();
        mExBean.setDownloadUrl(mCupidPauseAd.getClickThroughUrl());
        mExBean.setPackageName(mCupidPauseAd.getCreativeObject().getPackageName());
        // The callback ignores null results, so a null update leaves both the button and
        // mCurrentFwStatus as they were.
        mFwCallback = new Callback<AdAppDownloadBean>() {
            @Override
            public void onSuccess(AdAppDownloadBean result) {
                if (result != null) {
                    printFwCallbackInfo(result);

                    updateDownloadButton(result);

                    // 将最新状态设置为当前状态
                    mCurrentFwStatus  = result.getStatus();
                }
            }
        };
        // A null result still reaches updateDownloadButton. There isSameDownloadApk is false, so
        // the button is reset to state -2, while mCurrentFwStatus keeps its previous value.
        AdAppDownloadBean result = mAdAppDownload.registerCallback(mExBean,mFwCallback);
        updateDownloadButton(result);
        if (result != null) {
            mCurrentFwStatus  = result.getStatus();
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "RegisterCallback Result:");
        printFwCallbackInfo(result);
    }

    private void printFwCallbackInfo(AdAppDownloadBean result) {
        if (result != null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " adAppDownloadBean, status: ", result.getStatus(),
                    ", result.pkgName:", result.getPackageName(),
                    " result.getDownloadUrl:" , result.getDownloadUrl());
        }
    }

    /**
     * Binds every child view once. The pause-area views come from mAdContainer; the feedback and
     * draw-touch layouts come from mAllAdContainer. The close-area sizes are then set using the
     * full-screen flag from the constructor and the default screen mode, and later size changes go
     * through changeVideoSize and updatePlayScreenMode.
     */
    private void initAdView() {
        if (mAdContainer == null) {
            return;
        }
        mPauseAdLayout = (RelativeLayout) mAdContainer.findViewById(R.id.pause_layout);
        mPauseAdLayoutBg = (RelativeLayout) mAdContainer.findViewById(R.id.pause_layout_bg);

        mPreGifLayout = (RelativeLayout) mAdContainer.findViewById(R.id.super_show_pre_gif_layout);
        mPreGifSubLayout = (RelativeLayout) mAdContainer.findViewById(R.id.super_show_pre_gif_sub_layout);
        mPreGifView = (AdDraweView) mAdContainer.findViewById(R.id.super_show_pre_gif);
        mPreGifRightBottomLayout = (RelativeLayout) mAdContainer.findViewById(R.id.pre_gif_right_bottom_layout);
        mPreGifAdBadgeView = (TextView) mAdContainer.findViewById(R.id.pre_gif_ad_badge_textview);
        mPreGifCloseLayout = (RelativeLayout) mAdContainer.findViewById(R.id.pre_gif_close_layout);
        mPortraitImmersivePaddingView = mAdContainer.findViewById(R.id.portrait_immersive_padding_view);

        mPauseAdImage = (AdDraweView) mAdContainer.findViewById(R.id.image_pause);
        mAdCloseBtn = (ImageView) mAdContainer.findViewById(R.id.btn_ads_img_pause_close);
        mBadgeIv = (ImageView) mAdContainer.findViewById(R.id.pause_ad_badge);
        mDividingLine = (ImageView) mAdContainer.findViewById(R.id.pause_ad_dividing_line);
        mFeedbackIcon = (ImageView) mAdContainer.findViewById(R.id.ad_negtive_feedback_icon);
        mAdDspName = (TextView) mAdContainer.findViewById(R.id.dsp_name_text);

        mWebViewContainer = (RelativeLayout) mAdContainer.findViewById(R.id.pause_web_view_area);
        mWebProgressBar = (ProgressBar) mAdContainer.findViewById(R.id.loading_bar_web_view);
        mPauseCloseView = mAdContainer.findViewById(R.id.pause_ad_close_click_area);
        mAdVideoContainer = (RelativeLayout) mAdContainer.findViewById(R.id.ad_video_container);
        mAdVolumeAndTipsLayout = (RelativeLayout) mAdContainer.findViewById(R.id.volume_and_tips_layout);
        mAdVideoVolumeBtn = (ImageView) mAdContainer.findViewById(R.id.video_ad_volume);
        mOpenVolumeTips = (TextView) mAdContainer.findViewById(R.id.open_volume_tips);
        mAwardAdTitleLayout = (RelativeLayout) mAdContainer.findViewById(R.id.award_new_style_ad_title_layout);
        mAwardAdGifIcon = (AdDraweView) mAdContainer.findViewById(R.id.award_new_ad_icon_gif);
        mAwardTitle = (TextView) mAdContainer.findViewById(R.id.award_new_ad_title);
        mBottomBannerLayout = (RelativeLayout) mAdContainer.findViewById(R.id.bottom_banner_area);
        mBottomBannerTitle = (TextView) mAdContainer.findViewById(R.id.bottom_banner_title);
        mBottomBannerDetailBtn = (TextView) mAdContainer.findViewById(R.id.bottom_banner_detail_btn);
        mBottomBannerDownloadBtn = (DetailDownloadButtonView) mAdContainer.findViewById(R.id.bottom_banner_download_btn);
        // Styles the download button as white text on a green gradient with no border. The cover
        // colour is the dark text shown over the progress fill.
        mBottomBannerDownloadBtn.setBorderWidth(0);
        mBottomBannerDownloadBtn.setHasFillForInit(true);
        mBottomBannerDownloadBtn.setHasFillForEnd(true);
        mBottomBannerDownloadBtn.setStartTextColor(0xffffffff);
        mBottomBannerDownloadBtn.setEndTextColor(0xffffffff);
        mBottomBannerDownloadBtn.setTextCoverColor(0xff435570);
        mBottomBannerDownloadBtn.setHasFillForInit(true);
        mBottomBannerDownloadBtn.setBackgroundCoverGradient(new int[] { 0xff16e07b, 0xff16e0bf }, 0);
        mLiveBannerArea = (RelativeLayout) mAdContainer.findViewById(R.id.bottom_live_banner_area);
        // The live banner manager owns the bottom live banner area. This class forwards mode
        // changes, ad models, hide and release to it.
        mLiveBannerMgr = new PauseLiveBannerMgr(mLiveBannerArea, mIsFullScreen, this);
        mTwistRootLayout = mAdContainer.findViewById(R.id.ad_twist_layout);
        mTwistTips = mAdContainer.findViewById(R.id.ad_shake_tips);
        mUpLottieView = mAdContainer.findViewById(R.id.ad_shake_arrow);
        mDownLottieView = mAdContainer.findViewById(R.id.ad_shake_phone);
        mFeedbackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " bind feedback event");
                onFeedbackIconClicked();
            }
        });
        mNegtiveContainer = (RelativeLayout) mAllAdContainer.findViewById(R.id.negtive_feedback_container);
        // The feedback list lives in a ViewStub that is inflated at most once. After inflation the
        // container is looked up again because the inflated layout can supply it.
        if (mNegtiveListContainer == null) {
            ViewStub negtiveListContainerStub =
                    (ViewStub) mAllAdContainer.findViewById(R.id.negtive_feedback_container_stub);
            if (negtiveListContainerStub != null) {
                mNegtiveListContainer = (RelativeLayout) negtiveListContainerStub.inflate();
            }
            mNegtiveContainer = (RelativeLayout) mAllAdContainer.findViewById(R.id.negtive_feedback_container);
        }

        mNegtiveFullScreenBg = (TextView) mAllAdContainer.findViewById(R.id.negtive_feedback_full_screen_bg);
        // This lookup replaces the stub's inflated root with the inner content layout, which is
        // what the feedback controller later fills.
        mNegtiveListContainer = (RelativeLayout) mAllAdContainer.findViewById(R.id.negtive_feedback_content_layout);
        mDrawTouchFrameLayout = (DrawTouchFrameLayout) mAllAdContainer.findViewById(R.id.pause_touch_frame_layout);
        mDrawTouchRelativeLayout =
                (DrawTouchRelativeLayout) mAllAdContainer.findViewById(R.id.pause_touch_relative_layout);
        setCloseAreaSize();
    }

    /**
     * Prepares the twist (rotation) guide for rotation ads that are not H5 material (render type
     * 4). It hides any guide already showing, which also unregisters the sensor, sets the tip
     * text, and builds the shake arrow animation from the creative's direction, angle and two
     * Lottie ids.
     */
    private void initTwistGuide(){
        if (mCupidPauseAd == null) {
            return;
        }
        if (isRotationAd() && !isH5Material()) {
            hideTwistGuide();
            mTwistTips.setText(mCupidPauseAd.getCreativeObject().getTwistTips());
            HashMap<String,Object> map = new HashMap<>();
            map.put("direction",mCupidPauseAd.getCreativeObject().getDirection());
            map.put("actAngle",mCupidPauseAd.getCreativeObject().getActAngle());
            map.put("tipLottieId",mCupidPauseAd.getCreativeObject().getTipLottieId());
            map.put("btnLottieId",mCupidPauseAd.getCreativeObject().getBtnLottieId());
            mShakeArrowAnimation = new ShakeArrowAnimation(mAdContainer,map);
        }
    }

    /**
     * Render type 4 marks H5 material. Twist guides, touch interaction and long-touch interaction
     * are all refused for it.
     */
    private boolean isH5Material() {
        if (mCupidPauseAd != null) {
            int renderType = mCupidPauseAd.getCreativeObject().getRenderType();
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " isH5Material() renderType: ", renderType);
            if (renderType == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the twist tips are empty. canShowTwistGuide negates it, so the guide needs
     * non-empty tip text.
     */
    private boolean isTwistTipsValid() {
        String twistTips = mCupidPauseAd.getCreativeObject().getTwistTips();
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " canShowTwistGuide() twistTips: ", twistTips);
        return StringUtils2.isEmpty(twistTips);
    }

    /**
     * Starts an app download only for direct-download ads with download enabled. When the
     * presenter's activity exists it is passed along with the page type; otherwise the params-only
     * variant is used.
     */
    private void onDirectDownloadClicked(PlayerCupidAdParams cupidAdParams) {
        Activity activity = mAdPresenter.getActivity();
        if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
                && mCupidPauseAd.isEnableDownloadForDownloadTypeAd()) {
            if (activity != null) {
                AdsUtilsHelper.onDirectDownloadApp(cupidAdParams, activity, cupidAdParams.mCupidFromPageType);
            } else {
                AdsUtilsHelper.onDirectDownloadApp(cupidAdParams);
            }
        }
    }

    /**
     * Ends the pre-gif exactly once. Both the animation stop callback and the timeout task reach
     * here, and the mPreGifIsShowing guard makes the second caller a no-op. The subclass is told
     * through onPreGifShowFinished before the layouts are hidden.
     */
    private void onPreGifAnimationEnd() {
        if (mCupidPauseAd != null) {
            if (mPreGifIsShowing) {
                mPreGifIsShowing = false;
                onPreGifShowFinished();
                mPreGifRightBottomLayout.setVisibility(View.GONE);
                // For render type 2 the pre-gif layer stays up for another 200 ms before being
                // hidden. The delayed task re-checks the views for null because hidePauseAd or
                // release may run in between.
                if (mCupidPauseAd.getCreativeObject().getRenderType() == 2 && mScheduledAsyncTask != null) {
                    mScheduledAsyncTask.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPreGifLayout != null) {
                                mPreGifLayout.setVisibility(View.GONE);
                            }
                            if (mPreGifView != null) {
                                mPreGifView.setVisibility(View.GONE);
                            }
                        }
                    }, 200);
                } else {
                    mPreGifLayout.setVisibility(View.GONE);
                    mPreGifView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs when the pre-gif animation really starts. If the ad cooperator refuses the space,
     * nothing is marked as showing, so the later stop callback does nothing. Otherwise the show is
     * reported, the bottom-right layer fades in over one second, and a timeout is armed.
     */
    private void onPreGifAnimationStart() {
        if (mCupidPauseAd == null) {
            return;
        }
        if (!canShowPreGifByCooperate()) {
            return;
        }
        sendShowTrackingAndPingback();
        mPreGifIsShowing = true;
        if (mPreGifRightBottomLayout != null) {
            mPreGifRightBottomLayout.setAlpha(0);
            mPreGifRightBottomLayout.setVisibility(View.VISIBLE);
            mPreGifRightBottomLayout.animate().alpha(1).setDuration(1000);
        }
        mPreGifShowTimeOutCheckTask = new Runnable() {
            @Override
            public void run() {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " preGifShowTimeout. mPreGifIsShowing:", mPreGifIsShowing);
                if (mPreGifIsShowing) {
                    onPreGifAnimationEnd();
                }
            }
        };
        // The timeout is the super-show duration plus 500 ms of slack; a 3000 ms duration gives a
        // 3500 ms check.
        mScheduledAsyncTask.postDelayed(mPreGifShowTimeOutCheckTask, mCupidPauseAd.getCreativeObject().getSuperShowDuration() + 500);
    }

    /**
     * Removes the callback only if registerFwCallback ran. It uses the same bean and callback
     * instances, which the download module needs to find the registration.
     */
    private void unRegisterFwCallback() {
        if (mAdAppDownload != null && mExBean != null && mFwCallback != null) {
            mAdAppDownload.unRegisterCallback(mExBean, mFwCallback);
        }
    }

    /**
     * Applies the creative's background alpha to the pause layout background. It runs on each
     * model update and each size change.
     */
    private void updateBgAlpha() {
        if (mAdContainer != null && mCupidPauseAd != null) {
            mPauseAdLayoutBg.setAlpha(mCupidPauseAd.getCreativeObject().getBgAlpha());
        }
    }

    /**
     * Toggles local click handling. registerViewForInteractionIfNeed turns it off when the Cupid
     * SDK takes over the views, because both would otherwise react to the same tap.
     */
    private void setOnclickListener(boolean enable) {
        PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG, "setOnclickListener()  " + enable);
        if (enable) {
            if (mPauseAdImage != null) {
                mPauseAdImage.setOnClickListener(graphicOnClickListener);
            }
            if (mAdVideoContainer != null) {
                mAdVideoContainer.setOnClickListener(graphicOnClickListener);
            }
            if (mBottomBannerDetailBtn != null) {
                mBottomBannerDetailBtn.setOnClickListener(btnOnClickListener);
            }
        } else {
            if (mPauseAdImage != null) {
                mPauseAdImage.setOnClickListener(null);
            }
            if (mAdVideoContainer != null) {
                mAdVideoContainer.setOnClickListener(null);
            }
            if (mBottomBannerDetailBtn != null) {
                mBottomBannerDetailBtn.setOnClickListener(null);
            }
        }
    }

    /**
     * Award-style ads are recognised only by an order charge type of 2. isAwardNewStyleUI also
     * needs an icon and a title.
     */
    protected boolean isAwardNewStyleAd() {
        return mCupidPauseAd != null
                && mCupidPauseAd.getCreativeObject() != null
                && mCupidPauseAd.getOrderChargeType() == 2;
    }

    /**
     * A super-show ad needs deliver type 16, a non-empty image URL and a positive super-show
     * duration. Only these load the pre-gif in onPauseAdFetched.
     */
    protected boolean isSuperShowAd() {
        return mCupidPauseAd != null
                && mCupidPauseAd.getDeliverType() == 16
                && mCupidPauseAd.getCreativeObject() != null
                && !StringUtils2.isEmpty(mCupidPauseAd.getCreativeObject().getImageUrl())
                && mCupidPauseAd.getCreativeObject().getSuperShowDuration() > 0;
    }

    protected boolean isInnerH5() {
        return mCupidPauseAd != null
                && mCupidPauseAd.getCreativeObject() != null
                && mCupidPauseAd.getCreativeObject().isInnerH5();
    }

    protected boolean isAwardNewStyleUI() {
        return isAwardNewStyleAd()
                && !StringUtils2.isEmpty(mCupidPauseAd.getCreativeObject().getAwardIconUrl())
                && !StringUtils2.isEmpty(mCupidPauseAd.getCreativeObject().getAwardTitle());
    }

    /**
     * Render type 1 is treated as a video ad: visibility changes then pause and resume through the
     * activity hooks instead of the countdown.
     */
    protected boolean isVideoAd() {
        return mCupidPauseAd != null
                && mCupidPauseAd.getCreativeObject() != null
                && mCupidPauseAd.getCreativeObject().getRenderType() == 1;
    }

    protected boolean needAdBadge() {
        return mCupidPauseAd != null
                && mCupidPauseAd.getCreativeObject() != null
                && mCupidPauseAd.getCreativeObject().hasAdBadge();
    }

    /**
     * Reports whether the follow overlay is showing; false when no overlay manager has been
     * created.
     */
    protected boolean isOverlayAdShowding() {
        if (mGphonePauseOverlayAdManager != null) {
            return mGphonePauseOverlayAdManager.isOverlayShowing();
        }
        return false;
    }

    /**
     * adn类型为4的广告需要交给SDK注册交互view
     */
    protected boolean isPangleAd() {
        // Keeps the adn type value as given; only 4 matches. registerViewForInteractionIfNeed uses
        // the result to hand interaction views to the Cupid SDK.
        boolean isPangle = false;
        if (mCupidPauseAd != null) {
            int adnType = mCupidPauseAd.getAdnType();
            if (mCupidPauseAd != null && adnType == 4) {
                isPangle = true;
            }
            PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG, "isPangleAd()  andType: ", adnType);
        }
        return isPangle;
    }

    /**
     * 判断是否是横版暂停页广告
     * true：横版暂停页广告
     * false：非横版暂停页广告
     */
    public boolean isCommonFull() {
        // Both full-screen checks also require mIsFullScreen, so in half screen both are false
        // whatever the screen mode.
        return mIsFullScreen && AdHelper.isCommonFullMode(mPlayScreenMode);
    }

    /**
     * 判断是否是竖版暂停页广告
     * true：竖版暂停页广告
     * false：非竖版暂停页广告
     */
    public boolean isVerticalFull() {
        return mIsFullScreen && AdHelper.isVerticalMode(mPlayScreenMode);
    }

    /**
     * Handles a player size change. It refreshes the full-screen flag and screen mode, re-lays out
     * the pause and pre-gif areas, replays a deferred long-touch trigger, resizes the bottom area,
     * hides feedback when leaving full screen, and forwards the change to the live banner, overlay
     * and sensor listener.
     */
    @Override
    public void changeVideoSize(boolean isChangedFullScreen, boolean isFullScreen, int videoWidth, int videoHeigh) {
        mIsFullScreen = isFullScreen;
        if (mAdPresenter != null) {
            mPlayScreenMode = mAdPresenter.getAdContainerWidth();
        }
        updateBgAlpha();
        updatePauseLayoutSizeAndLocation();
        updatePreGifViewSizeAndLocation();
        if (mPreGifIsShowing) {
            setPreGifViewSize();
        }

        /* 长触广告，初始化*/
        if (needShowLongTouchDialog != false) {
            // needShowLongTouchDialog is set by a full-screen long press that asked the presenter
            // for event 8. The next size change starts the deferred long-touch interaction here
            // and clears the flag so it fires only once.
            if (mParentView != null) {
                mParentView.triggerLongTouchOrTwistAdInteraction(mCupidPauseAd);
            }
            needShowLongTouchDialog = false;
        }
        adjustBottomAreaSize();
        if (!isFullScreen && mAdFeedbackController != null) {
            mAdFeedbackController.hide();
        }
        if (mLiveBannerMgr != null) {
            mLiveBannerMgr.changeVideoSize(isFullScreen);
        }

        if (mGphonePauseOverlayAdManager != null) {
            mGphonePauseOverlayAdManager.changeVideoSize(isFullScreen, videoWidth, videoHeigh);
        }
        // Sensor history is cleared because orientation readings from the old screen state would
        // skew the twist detection.
        if (mOrientationSensorListener != null) {
            mOrientationSensorListener.clearHistoryEvent();
            mOrientationSensorListener.setFullScreen(isFullScreen);
        }
        adjustTwistGuideSize();
    }

    /**
     * Switches the bottom banner, its buttons and the volume tips between a larger full-screen
     * size (32 dp bar, 60x20 dp buttons) and a smaller half-screen size (21 dp bar, 40x13 dp
     * buttons). The casts require the bottom banner's parent to be a LinearLayout and the other
     * views' parents to be RelativeLayouts.
     */
    protected void adjustBottomAreaSize() {
        LinearLayout.LayoutParams bottomAreaParams = (LinearLayout.LayoutParams) mBottomBannerLayout.getLayoutParams();
        RelativeLayout.LayoutParams bottomBtnParams = (RelativeLayout.LayoutParams) mBottomBannerDetailBtn.getLayoutParams();
        RelativeLayout.LayoutParams bottomDownloadBtnParams = (RelativeLayout.LayoutParams) mBottomBannerDownloadBtn.getLayoutParams();
        RelativeLayout.LayoutParams volumeTipsParams = (RelativeLayout.LayoutParams) mAdVolumeAndTipsLayout.getLayoutParams();
        if (isCommonFull() || isVerticalFull()) {
            bottomAreaParams.height = DensityUtils.dpToPx(mContext, 32);
            mBottomBannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mBottomBannerDetailBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            bottomBtnParams.width = DensityUtils.dpToPx(mContext, 60);
            bottomBtnParams.height = DensityUtils.dpToPx(mContext, 20);
            volumeTipsParams.height = DensityUtils.dpToPx(mContext, 50);
            volumeTipsParams.leftMargin = DensityUtils.dpToPx(mContext, 6);
            volumeTipsParams.bottomMargin = DensityUtils.dpToPx(mContext, 6);
            mBottomBannerDownloadBtn.setTextSizeDP(10);
            bottomDownloadBtnParams.width = DensityUtils.dpToPx(mContext, 60);
            bottomDownloadBtnParams.height = DensityUtils.dpToPx(mContext, 20);
            mBottomBannerDownloadBtn.notifyUpdateSize(60, 20);
        } else {
            bottomAreaParams.height = DensityUtils.dpToPx(mContext, 21);
            mBottomBannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            mBottomBannerDetailBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            bottomBtnParams.width = DensityUtils.dpToPx(mContext, 40);
            bottomBtnParams.height = DensityUtils.dpToPx(mContext, 13);
            volumeTipsParams.height = DensityUtils.dpToPx(mContext, 50);
            volumeTipsParams.leftMargin = DensityUtils.dpToPx(mContext, 4);
            volumeTipsParams.bottomMargin = DensityUtils.dpToPx(mContext, 4);
            mBottomBannerDownloadBtn.setTextSizeDP(7);
            bottomDownloadBtnParams.width = DensityUtils.dpToPx(mContext, 40);
            bottomDownloadBtnParams.height = DensityUtils.dpToPx(mContext, 13);
            mBottomBannerDownloadBtn.notifyUpdateSize(40, 13);
        }
        mOpenVolumeTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mBottomBannerLayout.setLayoutParams(bottomAreaParams);
        mBottomBannerDetailBtn.setLayoutParams(bottomBtnParams);
        mBottomBannerDownloadBtn.setLayoutParams(bottomDownloadBtnParams);
        mAdVolumeAndTipsLayout.setLayoutParams(volumeTipsParams);
    }

    /**
     * Shows the bottom banner only for style 1. A direct-download ad gets the download button
     * wired to the download module; any other ad gets the detail button only when it has a click
     * URL. mShowDownloadButtonView is also read by registerViewForInteractionIfNeed, so this must
     * run first.
     */
    protected void showBottomAreaIfNeed() {
        adjustBottomAreaSize();
        mShowDownloadButtonView = mCupidPauseAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();

        int style = mCupidPauseAd.getCreativeObject().getBottomBannerStyle();
        if (style == 1) {
            mBottomBannerLayout.setVisibility(View.VISIBLE);
            mBottomBannerTitle.setText(mCupidPauseAd.getCreativeObject().getBottomBannerTitle());
            mBottomBannerDetailBtn.setVisibility(View.GONE);
            mBottomBannerDownloadBtn.setVisibility(View.GONE);
            if (mShowDownloadButtonView) {
                // 注册获取状态变化的回调
                registerFwCallback();
                mBottomBannerDownloadBtn.setInitTextContent(mCupidPauseAd.getCreativeObject().getButtonText());
                mBottomBannerDownloadBtn.setVisibility(View.VISIBLE);
            } else if (!StringUtils2.isEmpty(mCupidPauseAd.getClickThroughUrl())) {
                // 打开详情页面/落地页
                mBottomBannerDetailBtn.setVisibility(View.VISIBLE);
                mBottomBannerDetailBtn.setText(mCupidPauseAd.getCreativeObject().getButtonText());
            }
        } else {
            mBottomBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The DSP name is hidden when empty or for inner H5 ads. Otherwise it gets a 0.5 dp shadow
     * offset 0.5 dp down in translucent black so it stays readable over images.
     */
    protected void showDspLogoIfNeed() {
        if (StringUtils2.isEmpty(mCupidPauseAd.getDspName()) || isInnerH5()) {
            mAdDspName.setVisibility(View.GONE);
        } else {
            mAdDspName.setVisibility(View.VISIBLE);
            mAdDspName.setText(mCupidPauseAd.getDspName());
            mAdDspName.setShadowLayer(DensityUtils.dpToPxFloat(mContext, 0.5f), 0,
                    DensityUtils.dpToPxFloat(mContext, 0.5f), 0x66000000);
        }
    }

    /**
     * Shows the award title row only for award-style ads that have both an icon URL and a title
     * and are not inner H5.
     */
    protected void showAwardTitleIfNeed() {
        if (mAwardAdTitleLayout == null) {
            return;
        }
        if (isAwardNewStyleUI() && !isInnerH5()) {
            mAwardAdTitleLayout.setVisibility(View.VISIBLE);
            mAwardAdGifIcon.setImageURI(mCupidPauseAd.getCreativeObject().getAwardIconUrl());
            mAwardTitle.setText(mCupidPauseAd.getCreativeObject().getAwardTitle());
        } else {
            mAwardAdTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing in this class; it is a hook a subclass can override.
     */
    protected void showFeedbackIconIfNeed() {
    }

    /**
     * Hides the badge, divider, close button and close area first, so inner H5 ads end up with
     * none of them. Other ads get the close controls; the badge shows when the creative asks for
     * it, and the divider only when there is also feedback data next to it.
     */
    protected void showAdBadgeAndCloseIfNeed() {
        mBadgeIv.setVisibility(View.GONE);
        mDividingLine.setVisibility(View.GONE);
        mAdCloseBtn.setVisibility(View.GONE);
        mPauseCloseView.setVisibility(View.GONE);
        if (isInnerH5()) {
            return;
        }
        mAdCloseBtn.setVisibility(View.VISIBLE);
        mPauseCloseView.setVisibility(View.VISIBLE);
        if (mCupidPauseAd.getCreativeObject().hasAdBadge()) {
            mBadgeIv.setVisibility(View.VISIBLE);
            if (!CollectionUtils.isEmpty(mCupidPauseAd.getFeedbackDatas())) {
                mDividingLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sizes the close button, close hit area, award title row, badge and feedback icon. Full
     * screen uses a 60 dp button with a 44 dp hit area; half screen uses 54 dp and 32 dp. It runs
     * once from initAdView, so later mode changes do not resize these views.
     */
    protected void setCloseAreaSize() {
        ViewGroup.LayoutParams closeBtnParams = mAdCloseBtn.getLayoutParams();
        ViewGroup.LayoutParams pauseCloseViewParams = mPauseCloseView.getLayoutParams();
        RelativeLayout.LayoutParams awardAdTitleLayoutParams = (RelativeLayout.LayoutParams) mAwardAdTitleLayout.getLayoutParams();
        ViewGroup.LayoutParams awardAdGifIconParams = mAwardAdGifIcon.getLayoutParams();

        RelativeLayout.LayoutParams adBadgeViewParams = (RelativeLayout.LayoutParams) mBadgeIv.getLayoutParams();
        RelativeLayout.LayoutParams feedbackIconParams = (RelativeLayout.LayoutParams) mFeedbackIcon.getLayoutParams();
        if (isCommonFull() || isVerticalFull()) {
            closeBtnParams.width = DensityUtils.dpToPx(mContext, 60);
            closeBtnParams.height = DensityUtils.dpToPx(mContext, 60);
            pauseCloseViewParams.width = DensityUtils.dpToPx(mContext, 44);
            pauseCloseViewParams.height = DensityUtils.dpToPx(mContext, 44);
            awardAdTitleLayoutParams.height = DensityUtils.dpToPx(mContext, 20);
            awardAdGifIconParams.width = DensityUtils.dpToPx(mContext, 14);
            awardAdGifIconParams.height = DensityUtils.dpToPx(mContext, 14);
            mAwardTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            adBadgeViewParams.width = DensityUtils.dpToPx(mContext, 48);
            adBadgeViewParams.height = DensityUtils.dpToPx(mContext, 34);
            adBadgeViewParams.setMargins(DensityUtils.dpToPx(mContext, 6), DensityUtils.dpToPx(mContext, 6), 0, 0);
            feedbackIconParams.width = DensityUtils.dpToPx(mContext, 38);
            feedbackIconParams.height = DensityUtils.dpToPx(mContext, 17);
            feedbackIconParams.setMargins(0, DensityUtils.dpToPx(mContext, 6), 0, 0);
        } else {
            closeBtnParams.width = DensityUtils.dpToPx(mContext, 54);
            closeBtnParams.height = DensityUtils.dpToPx(mContext, 54);
            pauseCloseViewParams.width = DensityUtils.dpToPx(mContext, 32);
            pauseCloseViewParams.height = DensityUtils.dpToPx(mContext, 32);
            awardAdTitleLayoutParams.height = DensityUtils.dpToPx(mContext, 16);
            awardAdGifIconParams.width = DensityUtils.dpToPx(mContext, 11);
            awardAdGifIconParams.height = DensityUtils.dpToPx(mContext, 11);
            mAwardTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            adBadgeViewParams.width = DensityUtils.dpToPx(mContext, 19);
            adBadgeViewParams.height = DensityUtils.dpToPx(mContext, 9.5f);
            adBadgeViewParams.setMargins(DensityUtils.dpToPx(mContext, 3), DensityUtils.dpToPx(mContext, 3), 0, 0);
            feedbackIconParams.width = DensityUtils.dpToPx(mContext, 29.4f);
            feedbackIconParams.height = DensityUtils.dpToPx(mContext, 9.5f);
            feedbackIconParams.setMargins(0, DensityUtils.dpToPx(mContext, 3), 0, 0);
        }
        mAdCloseBtn.setLayoutParams(closeBtnParams);
        mPauseCloseView.setLayoutParams(pauseCloseViewParams);
        mAwardAdTitleLayout.setLayoutParams(awardAdTitleLayoutParams);
        mAwardAdGifIcon.setLayoutParams(awardAdGifIconParams);
        mBadgeIv.setLayoutParams(adBadgeViewParams);
        mFeedbackIcon.setLayoutParams(feedbackIconParams);
    }

    /**
     * A click counts as actionable with a non-empty click URL or with a VIP or deeplink click
     * type. sendClickPingback skips reporting otherwise.
     */
    protected boolean clickUrlIsValid() {
        if (mCupidPauseAd != null) {
            String cupidClickUrl = mCupidPauseAd.getClickThroughUrl();
            int cupidClickType = mCupidPauseAd.getClickThroughType();
            return !StringUtils2.isEmpty(cupidClickUrl) || cupidClickType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value() ||
                    cupidClickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value();
        }
        return false;
    }

    /**
     * LiveAd
     */
    protected void showLiveBannerAreaIfNeed() {
        if (mLiveBannerMgr != null) {
            mLiveBannerMgr.showLiveBannerAreaIfNeed();
        }
    }

    /**
     * Adds status-bar-height padding above the ad only in half screen and only while the ad
     * container is visible. The padding view is hidden first so full screen never keeps old
     * padding.
     */
    protected void adjustImmersive() {
        if (mAdInvoker == null || !mAdInvoker.isViewVisible(mAdContainer) || mPortraitImmersivePaddingView == null) {
            return;
        }
        mPortraitImmersivePaddingView.setVisibility(View.GONE);
        if (mIsFullScreen) {
            return;
        }
        Activity activity = mAdInvoker.getActivity();
        if (activity != null) {
            int notchHeight = DensityUtils.getStatusBarHeight(activity);
            ViewGroup.LayoutParams params = mPortraitImmersivePaddingView.getLayoutParams();
            params.height = notchHeight;
            mPortraitImmersivePaddingView.setLayoutParams(params);
            mPortraitImmersivePaddingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports one ad impression: the Cupid start event, ad state 22/101 to the player, the
     * statistics show event and the audio manager's show hook. onPreGifAnimationStart calls it for
     * super-show ads.
     */
    protected void sendShowTrackingAndPingback() {
        if (mCupidPauseAd != null) {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidPauseAd);
            AdPingbackSender.sendAdEventWithParams(mCupidPauseAd.getAdId(), AdEvent.AD_EVENT_START, params);
            CupidAdStateNotifier.notifyAdState(mAdInvoker, 22, 101);
            mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildShowParams(mCupidPauseAd, mAdInvoker.getPlayerInfo()), mIsFullScreen);
            mAudioPauseAdManager.onPauseAdShow();
        }
    }

    /**
     * Resets the content views to hidden before a new ad is set up, so views from a previous ad's
     * render type do not stay on screen.
     */
    private void hideViewsOnAdFetched() {
        mPauseAdImage.setVisibility(View.GONE);
        mWebViewContainer.setVisibility(View.GONE);
        mAdVideoContainer.setVisibility(View.GONE);
        mAdCloseBtn.setVisibility(View.GONE);
        mBadgeIv.setVisibility(View.GONE);
        mDividingLine.setVisibility(View.GONE);
        mAdDspName.setVisibility(View.GONE);
        mAdVideoVolumeBtn.setVisibility(View.GONE);
    }

    /**
     * Prepares a newly fetched ad. An empty creative id stops here with nothing changed. Otherwise
     * it hides stale views, sets the countdown, sends the creative-loading event and updates the
     * audio manager; for super-show ads it shows the pre-gif layer and starts loading the pre-gif
     * through Fresco.
     */
    protected void onPauseAdFetched(CupidAD<CardAdData> cupidAD) {
        String creativeId = cupidAD.getCreativeObject().getCreativeId();
        if (TextUtils.isEmpty(creativeId)) {
            return;
        }
        hideViewsOnAdFetched();
        // Duration is in milliseconds and is truncated to whole seconds: 5000 gives 5 and 5500
        // also gives 5.
        mAdCountTime = cupidAD.getDuration() / 1000;
        AdPingbackSender.sendCreativeEvent(cupidAD.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, creativeId);
        // The audio manager receives the stored field, which updateAdModel has already set to the
        // same ad.
        mAudioPauseAdManager.updateAdModel(mCupidPauseAd);

        if (isSuperShowAd()) {
            String superUrl = mCupidPauseAd.getCreativeObject().getImageUrl();
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onPauseAdFetched mPreGifView setController load url:", superUrl);
            mAdContainer.setVisibility(View.VISIBLE);
            mPreGifLayout.setVisibility(View.VISIBLE);
            mPreGifView.setVisibility(View.VISIBLE);
            setPreGifViewSize();
            // Only start and stop matter. Start runs the cooperation check and reporting, and stop
            // ends the pre-gif; frame callbacks are only logged.
            AnimationListener listener = new BaseAnimationListener() {
                @Override
                public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                    PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onAnimationFrame. frameNumber:", frameNumber, "");
                }

                @Override
                public void onAnimationStart(AnimatedDrawable2 drawable) {
                    PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onAnimationStart");
                    onPreGifAnimationStart();
                }

                @Override
                public void onAnimationStop(AnimatedDrawable2 drawable) {
                    PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onAnimationStop");
                    onPreGifAnimationEnd();
                }
            };

            // Reacts to the Fresco load. On success the animation listener is attached, and the
            // animation starts now if the pause resource already succeeded, or is kept in
            // mPreGifAnimatable while that load is still pending. If the pause resource has
            // already failed, the animation is neither started nor kept.
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo,
                                            Animatable animatable) {
                    isCreativeLoadedSuccess = true;
                    PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onFinalImageSet. mPauseResourceLoadStatus:", mPauseResourceLoadStatus, "");
                    if (animatable instanceof AnimatedDrawable2) {
                        AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
                        animatedDrawable2.setAnimationListener(listener);
                    }
                    mPreGifResourceLoadStatus = ResourceLoadStatus.SUCCEED;
                    if (mPauseResourceLoadStatus == ResourceLoadStatus.SUCCEED) {
                        if (animatable != null) {
                            animatable.start();
                        }
                    } else if (mPauseResourceLoadStatus == ResourceLoadStatus.DEFAULT) {
                        mPreGifAnimatable = animatable;
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // On failure, the subclass is told the pre-gif is over only when the pause
                    // resource already succeeded. While the pause load is pending, the FAILED
                    // status stops onPauseResourceLoadResult from starting anything.
                    isCreativeLoadedSuccess = false;
                    PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " preGif load onFailure. mPauseResourceLoadStatus:", mPauseResourceLoadStatus, "");
                    mPreGifResourceLoadStatus = ResourceLoadStatus.FAILED;
                    if (mPauseResourceLoadStatus == ResourceLoadStatus.SUCCEED) {
                        onPreGifShowFinished();
                    }
                }
            };
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(superUrl)
                    .setControllerListener(controllerListener)
                    .build();
            mPreGifView.setController(controller);
        }
    }

    /**
     * Enables touch-drawing on the frame layout. A tap opens details as a graphic click. A move
     * resets the drawing and starts the parent's touch interaction. Covering the layer marks the
     * parent as drawing so it can react while the finger is down.
     */
    private void showTouchAdView() {
        mDrawTouchFrameLayout.reset();
        mDrawTouchFrameLayout.setDrawTouch(true);
        mDrawTouchFrameLayout.setInteractiveListener(new DrawTouchDelegate.InteractiveListener() {
            @Override
            public void onClick(View v, boolean inLayer, MotionEvent event) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "touchview onClicked.");
                handleClickDetails("graphic", true);
            }

            @Override
            public void onMove(View v, MotionEvent event) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "touchview onMove.");
                if (mDrawTouchFrameLayout != null) {
                    mDrawTouchFrameLayout.reset();
                }
                if (mParentView != null) {
                    mParentView.triggerTouchAdInteraction(mCupidPauseAd);
                    mParentView.setTouchIsDrawing(false);
                }
            }
        });
        mDrawTouchFrameLayout.setLayerCoverListener(new DrawTouchDelegate.LayerCoverListener() {
            @Override
            public void onCover() {
                if (mParentView != null) {
                    mParentView.setTouchIsDrawing(true);
                }
            }
        });
    }

    /**
     * Wires the long-touch layout. The Lottie start treats the ad as hidden (sensor and countdown
     * paused), and a cancel undoes that unless the parent activity is paused. A tap opens details,
     * a long press starts the interaction, and the creative image is preloaded for it.
     */
    private void showLongTouchAdView() {
        if (mDrawTouchRelativeLayout == null) {
            return;
        }
        mDrawTouchRelativeLayout.setOnLottieAnimation(new DrawTouchRelativeLayout.LottieAnimationListener() {
            @Override
            public void onStartAni() {
                onActivityPause();
                notifyPauseAdViewInvisible();
            }

            @Override
            public void onCancelAni() {
                // Resuming while the parent activity is paused would restart the sensors and the
                // countdown in the background.
                if (mParentView != null && !mParentView.mActivityPaused) {
                    onActivityResume();
                    notifyPauseAdViewVisible();
                }
            }
        });
        mDrawTouchRelativeLayout.setNoJumpAfterCancelAni(true);
        mDrawTouchRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickDetails("graphic", true);
            }
        });
        // Returns false, leaving the event unconsumed, when there is no parent or creative.
        mDrawTouchRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mParentView == null) {
                    return false;
                }
                if (mCupidPauseAd == null || mCupidPauseAd.getCreativeObject() == null) {
                    return false;
                }
                // In full screen, for interact types other than 1, the presenter receives event 8
                // and the interaction waits for the next changeVideoSize. Otherwise it starts
                // right away and any pending deferral is cancelled.
                if (mIsFullScreen && mCupidPauseAd != null && mCupidPauseAd.getCreativeObject() != null
                        && mCupidPauseAd.getCreativeObject().getInteractType() != 1) {
                    if (mAdPresenter != null) {
                        mAdPresenter.adUIEvent(8, null);
                        needShowLongTouchDialog = true;
                    }
                } else {
                    needShowLongTouchDialog = false;
                    if (mParentView != null) {
                        mParentView.triggerLongTouchOrTwistAdInteraction(mCupidPauseAd);
                    }

                }
                return true;
            }
        });
        if (mCupidPauseAd != null
                && mCupidPauseAd.getCreativeObject() != null
                && !TextUtils.isEmpty(mCupidPauseAd.getCreativeObject().getImageUrl())
        ) {
            ImageLoader.loadImage(QyContext.getAppContext(), mCupidPauseAd.getCreativeObject().getImageUrl(), null);
        }
    }

    /**
     * Deferral flag shared between the long-press handler and changeVideoSize.
     */
    private boolean needShowLongTouchDialog;

    /**
     * Either installs the touch-drawing handlers or switches drawing off, so an ad that is not a
     * touch ad never inherits the previous ad's touch layer.
     */
    protected void checkTouchView() {
        if (canTouchInteractNow()) {
            showTouchAdView();
        } else {
            if (mDrawTouchFrameLayout != null) {
                mDrawTouchFrameLayout.setDrawTouch(false);
            }
        }
    }

    /**
     * A touch ad qualifies only when it is not H5 material and its click type is default or web
     * view.
     */
    protected boolean isTouchInteractAd() {
        if (mCupidPauseAd != null && mCupidPauseAd.isTouchAd()) {
            int cupidClickType = mCupidPauseAd.getClickThroughType();
            return (mCupidPauseAd.getCreativeObject().getRenderType()
                    != 4
                    && (cupidClickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()
                    || cupidClickType == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value()));
        }
        return false;
    }

    /**
     * Hook for subclasses; here it is the same as isTouchInteractAd.
     */
    protected boolean canTouchInteractNow() {
        return isTouchInteractAd();
    }

    /**
     * When long touch is not allowed, every listener and flag set by showLongTouchAdView is
     * removed, so a later ad cannot trigger the previous one's interaction.
     */
    protected void checkLongTouchView() {
        if (canLongTouchInteract()) {
            showLongTouchAdView();
        } else {
            if (mDrawTouchRelativeLayout != null) {
                mDrawTouchRelativeLayout.setOnClickListener(null);
                mDrawTouchRelativeLayout.setOnLongClickListener(null);
                mDrawTouchRelativeLayout.setClickable(false);
                mDrawTouchRelativeLayout.setDrawTouch(false);
                mDrawTouchRelativeLayout.setNoJumpAfterCancelAni(false);
                mDrawTouchRelativeLayout.setOnLottieAnimation(null);
            }
        }
    }

    /**
     * Long touch needs the long-touch flag, a creative, the default click type and a render type
     * other than 4.
     */
    protected boolean canLongTouchInteract() {
        if (mCupidPauseAd != null && mCupidPauseAd.isLongTouchAd()) {
            int cupidClickType = mCupidPauseAd.getClickThroughType();
            return (mCupidPauseAd.getCreativeObject() != null
                    && cupidClickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()
                    && mCupidPauseAd.getCreativeObject().getRenderType()
                    != 4);
        }
        return false;
    }

    /**
     * Visible means the logical shown flag is set and the container is VISIBLE. A container made
     * INVISIBLE by switchToPip counts as not shown.
     */
    public boolean isShow() {
        return mIsShowPauseAd && mAdContainer != null && mAdContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Sends the Cupid complete event. adCountRunnable calls it when the countdown reaches zero.
     */
    protected void deliverAdCompletePingBack() {
        if (mCupidPauseAd != null) {
            AdPingbackSender.sendAdEvent(mCupidPauseAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
        }
    }

    /**
     * Called with the result of the main pause resource. On success it starts a pre-gif animation
     * that loaded earlier and was waiting. A later pre-gif success is handled in onFinalImageSet
     * instead.
     */
    protected void onPauseResourceLoadResult(boolean isSucceed) {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onPauseResourceLoadResult succeed?", isSucceed,
                ", mPreGifResourceLoadStatus:", mPreGifResourceLoadStatus);
        mPauseResourceLoadStatus = isSucceed ? ResourceLoadStatus.SUCCEED : ResourceLoadStatus.FAILED;
        if (isSucceed && mPreGifResourceLoadStatus == ResourceLoadStatus.SUCCEED && mPreGifAnimatable != null) {
            mPreGifAnimatable.start();
        }
    }

    /**
     * User close: it records statistics event 11 and sets isClosedByUser before hidePauseAd.
     * hidePauseAd reads that flag to skip the follow overlay ad and then clears it.
     */
    public void closeAd() {
        mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildStatParams(mCupidPauseAd, mAdInvoker.getPlayerInfo(),
                11), mIsFullScreen);
        isClosedByUser = true;
        hidePauseAd();
    }

    /**
     * Opens negative feedback, refreshing the full-screen flag from the presenter first. In
     * landscape full screen it shows the inline list over a dim background that closes on tap, and
     * a completed feedback hides the ad and sends tips. In other modes it passes the ad's feedback
     * data to the presenter as event 16; without a presenter nothing opens.
     */
    protected void onFeedbackIconClicked() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onFeedbackIconClicked() ");
        if (AppStateUtils.isMiniMode(QyContext.getAppContext())) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onFeedbackIconClicked() is mini Mode");
            return;
        }
        if (mCupidPauseAd == null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onFeedbackIconClicked() mCupidPauseAd  is null");
            return;
        }
        if (mAdPresenter != null) {
            mIsFullScreen = mAdPresenter.isFullScreen();
        }
        if (isCommonFull()) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onFeedbackIconClicked() is common full mode");
            mNegtiveContainer.setVisibility(View.VISIBLE);
            mNegtiveFullScreenBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNegtiveContainer.setVisibility(View.GONE);
                }
            });
            if (mAdPresenter != null) {
                mAdPresenter.adUIEvent(12, null);
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onFeedbackIconClicked() show ad feedback dialog");
            mAdFeedbackController.show(mNegtiveListContainer, mCupidPauseAd, new AdFeedbackCallback() {
                @Override
                public void onFeedbackClickDone() {
                    super.onFeedbackClickDone();
                    hidePauseAd();
                    if (mAdPresenter != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("tips", mContext.getResources().getString(R.string.player_ad_will_reduce_such_ad));
                        mAdPresenter.adUIEventWithMapParams(15, params);
                    }
                }
            });
        } else {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onFeedbackIconClicked() is half mode");
            if (mAdPresenter != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("adid", mCupidPauseAd.getAdId());
                params.put("nfc", mCupidPauseAd.getNegativeFeedbackConfigs());
                params.put("h5FeedbackInfo", mCupidPauseAd.getH5FeedbackInfo());
                params.put("tunnel", mCupidPauseAd.getTunnel());
                params.put("feedbackClickCallback", new AdFeedbackCallback() {
                    @Override
                    public void onFeedbackClickDone() {
                        super.onFeedbackClickDone();
                        hidePauseAd();
                    }
                });
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onFeedbackIconClicked() show ad feedback dialog");
                mAdPresenter.adUIEventWithMapParams(16, params);
            }
        }
    }

    /**
     * Acts on the download button according to the button's own state, which updateDownloadButton
     * keeps in step with the download module. sendExtraPingback is false when handleClickDetails
     * redirects here, since that path has already reported the click.
     */
    protected void handleClickDownloadBtn(boolean sendExtraPingback) {
        if (AppStateUtils.isMiniMode(QyContext.getAppContext())) return;
        if (mCupidPauseAd == null) {
            return;
        }
        if (sendExtraPingback) {
            if (mIPlayerStatisticsTool != null) {
                mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildStatParams(mCupidPauseAd, mAdInvoker.getPlayerInfo(), 10), mIsFullScreen);
            }
            AdPingbackSender.sendClickEventWithParams(mCupidPauseAd.getAdId(), "button",
                    CupidAdPingbackParams.getParams(QyContext.getAppContext(), mCupidPauseAd));
        }
        if (mAdAppDownload == null) {
            mAdAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        }
        // The local bean uses mPackageName, which updateAdModel sets and updateDownloadButton
        // refreshes on status 6, rather than the bean kept for the callback.
        AdAppDownloadExBean mExBean = new AdAppDownloadExBean();
        mExBean.setPackageName(mPackageName);
        mExBean.setDownloadUrl(mCupidPauseAd.getClickThroughUrl());
        int status = mBottomBannerDownloadBtn.getState();
        switch (status) {
            // States -2 and -1 fall back to an ordinary ad click with position "button".
            case -2:
            case -1:
                PlayerCupidAdParams cupidAdParams = AdEventParams.buildClickParams(mCupidPauseAd, mAdInvoker.getPlayerInfo(), "button");
                CupidClickEvent.onAdClicked(mContext, cupidAdParams, mAdInvoker);
                break;
            case 1:
                mAdAppDownload.pauseDownloadTask(mExBean);
                break;
            // Resuming goes through the same-process module with the activity and a page tag,
            // "full_ply" or "half_ply", when an activity exists; otherwise the plain module
            // resumes without it.
            case 0:
            case 3:
                if (mAdInvoker != null && mAdInvoker.getActivity() != null) {
                    String rPage = "";
                    if (mIsFullScreen) {
                        rPage = "full_ply";
                    } else {
                        rPage = "half_ply";
                    }
                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " ResumeDownload  rPage: ", rPage);
                    IAdAppDownloadSameProcess iAdAppDownloadSameProcess
                            = ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class);
                    iAdAppDownloadSameProcess.resumeDownloadTask(mExBean, rPage, mAdInvoker.getActivity());
                } else {
                    mAdAppDownload.resumeDownloadTask(mExBean);
                }
                break;
            case 2:
                // 安装
                mExBean.setInstallFromSource(4);
                mAdAppDownload.installApp(mExBean);
                break;
            case 6:
                //打开
                if (mCupidPauseAd != null
                        && mCupidPauseAd.getCreativeObject() != null
                        && !TextUtils.isEmpty(mPackageName)
                        && !TextUtils.isEmpty(mCupidPauseAd.getCreativeObject().getDeepLink())) {
                    // With a deep link and a known package, the link is opened in that package.
                    // Any exception from parsing or starting is logged and swallowed. Without a
                    // deep link the package's launch intent is used, and nothing happens if the
                    // package has none.
                    try {
                        Uri uri = Uri.parse(mCupidPauseAd.getCreativeObject().getDeepLink());
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        intent.setPackage(mPackageName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityStarter.startActivity(mContext, intent);
                    } catch (Exception e) {
                        PlayerLog.info("PLAY_SDK_AD_ROLL", e.toString());
                    }
                } else {
                    PackageManager packageManager = mContext.getPackageManager();
                    if (packageManager != null && !TextUtils.isEmpty(mPackageName)) {
                        Intent intent = packageManager.getLaunchIntentForPackage(mPackageName);
                        if (intent != null) {
                            ActivityStarter.startActivity(mContext, intent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the guide and unregisters the sensor listener. Clearing isTwistGuideShowing lets
     * showTwistGuide display it again later.
     */
    protected void hideTwistGuide() {
        if (mTwistRootLayout != null) {
            mTwistRootLayout.setVisibility(View.GONE);
        }
        unRegisterSensorListenerIfNeed();
        isTwistGuideShowing = false;
    }

    /**
     * Closes the current ad and returns all per-ad state to idle. It is a no-op when no ad is
     * held. The close-event flags are read before they are reset, so a follow overlay is scheduled
     * only when the ad was shown, its creative loaded, and it neither completed nor was closed by
     * the user.
     */
    @Override
    public void hidePauseAd() {
        if (mCupidPauseAd == null) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", "PLAY_SDK_AD_PAUSE", TAG, " hidePauseAd. ");
        AdPingbackSender.sendAdEvent(mCupidPauseAd.getAdId(), AdEvent.AD_EVENT_CLOSE);
        CupidAdStateNotifier.notifyAdState(mAdInvoker, 22, 102);
        // Cancelling here stops a pending countdown from sending a complete event after the ad is
        // gone.
        mScheduledAsyncTask.cancel(adCountRunnable);
        if (mAdCooperateManager != null) {
            mAdCooperateManager.destroyAd(mAdItem);
        }
        mAudioPauseAdManager.onPauseAdClose();
        mAdContainer.setVisibility(View.GONE);
        mAdVideoContainer.setVisibility(View.GONE);
        mWebViewContainer.setVisibility(View.GONE);
        mAdCloseBtn.setVisibility(View.GONE);
        mPauseCloseView.setVisibility(View.GONE);
        mBadgeIv.setVisibility(View.GONE);
        mDividingLine.setVisibility(View.GONE);
        mFeedbackIcon.setVisibility(View.GONE);
        mAwardAdTitleLayout.setVisibility(View.GONE);
        mAdDspName.setVisibility(View.GONE);
        mPreGifLayout.setVisibility(View.GONE);
        mPreGifView.setVisibility(View.GONE);
        mPreGifRightBottomLayout.setVisibility(View.GONE);
        mBottomBannerLayout.setVisibility(View.GONE);
        mLiveBannerArea.setVisibility(View.GONE);

        mAdCountTime = 0;
        mNeedDelayInitToLand = false;
        mPreGifIsShowing = false;
        // Cancelling the timeout matters because mPreGifIsShowing was just cleared. A late timeout
        // would still do nothing, but cancelling stops the task from being held.
        if (mPreGifShowTimeOutCheckTask != null) {
            mScheduledAsyncTask.cancel(mPreGifShowTimeOutCheckTask);
        }
        mPauseResourceLoadStatus = ResourceLoadStatus.DEFAULT;
        mPreGifResourceLoadStatus = ResourceLoadStatus.DEFAULT;
        isPauseAdImageshowed = false;
        // The download callback is removed before the status is reset to -2, so a late callback
        // cannot overwrite the reset.
        unRegisterFwCallback();
        mCurrentFwStatus = -2;
        mLiveBannerMgr.onAdHide();
        // The delay is read now because the posted task runs after this method has finished; the
        // overlay manager decides through isNeedReset at run time whether to still show.
        final int overlayDelayTime = mCupidPauseAd.getCreativeObject().getOverlayDelayTime();
        PlayerLog.infoArgs(TAG, " overlayDelayTime: ", overlayDelayTime);
        if (!isClosedByUser && !isAdNatureComplete && mIsShowPauseAd && isCreativeLoadedSuccess) {
            // 非用户主动关闭时，延时展示跟随浮层广告
            mScheduledAsyncTask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mGphonePauseOverlayAdManager != null) {
                        if (!mGphonePauseOverlayAdManager.isNeedReset()) {
                            mGphonePauseOverlayAdManager.showPauseFollowAd();
                        }
                    }
                }
            }, overlayDelayTime);
        }
        // Cleared after the overlay decision so the next ad starts with fresh flags.
        isCreativeLoadedSuccess = false;
        isClosedByUser = false;
        mIsShowPauseAd = false;
        isAdNatureComplete = false;
        hideTwistGuide();
    }

    /**
     * Set only by closeAd and cleared at the end of hidePauseAd.
     */
    private boolean isClosedByUser;


    /**
     * Takes a new ad and its screen mode. It runs the twist guide setup, web preloading and
     * layout, then either defers the ad in portrait when configuration hides half-screen pause
     * ads, or runs the fetch setup and touch wiring and rebuilds the follow overlay manager when
     * the ad qualifies.
     */
    @Override
    public void updateAdModel(final CupidAD<CardAdData> cupidAd, int dimension) {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "updateAdModel()  is cupidAd  empty ", cupidAd == null,
                " portViewMode: ", dimension);
        mCupidPauseAd = cupidAd;
        mPlayScreenMode = dimension;
        // Runs before the early return, so even a deferred ad has its twist guide prepared.
        initTwistGuide();
        WebViewUtils.preLoadWebByCupidAD(mContext, cupidAd);  //预加载
        updateBgAlpha();
        updatePauseLayoutSizeAndLocation();
        updatePreGifViewSizeAndLocation();
        mNeedDelayInitToLand = false;
        if (mLiveBannerMgr != null) {
            mLiveBannerMgr.updateAdModel(mCupidPauseAd, dimension);
        }
        // Deferral applies only outside landscape full screen; a landscape ad always goes on to
        // onPauseAdFetched.
        if (!isCommonFull() && needHideHalfPauseAdByConfig()) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " updateAdModel. current is portrait and can't show pause ad by config");
            // 如果现在是非全屏 并且 不需要显示半屏广告则需要暂时缓存这个广告数据
            mNeedDelayInitToLand = true;
            return;
        }
        mPackageName = mCupidPauseAd.getCreativeObject().getPackageName();
        onPauseAdFetched(cupidAd);
        checkTouchView();
        checkLongTouchView();
        // The previous overlay manager is released before a new one is made. The cast requires the
        // player's activity to be a FragmentActivity; without an activity the old manager stays
        // assigned even though it was released.
        if (canShowFollowOverlayAd(cupidAd)) {
            if (mGphonePauseOverlayAdManager != null) {
                mGphonePauseOverlayAdManager.release();
            }
            if (mAdInvoker != null && mAdInvoker.getActivity() != null) {
                FragmentActivity activity = (FragmentActivity) mAdInvoker.getActivity();
                mGphonePauseOverlayAdManager = new GphonePauseOverlayAdManager(activity, mAllAdContainer, mAdPresenter, mScheduledAsyncTask,
                        this, mIsFullScreen, dimension, mAdInvoker, cupidAd);
            }
        }
    }

    /**
     * Qualifies an ad for the follow overlay: it needs a non-empty URL, a positive time and a type
     * of 1, 2 or 3. For example a URL, time 5 and type 2 pass, while type 4 or time 0 fail.
     */
    public boolean canShowFollowOverlayAd(CupidAD<CardAdData> cupidAd) {
        int followOverlayType = cupidAd.getCreativeObject().getFollowOverlayType();
        String followOverlayUrl = cupidAd.getCreativeObject().getFollowOverlayUrl();
        int followOverlayTime = cupidAd.getCreativeObject().getFollowOverlayTime();
        if (!TextUtils.isEmpty(followOverlayUrl) && followOverlayTime > 0 &&
                        (1 == followOverlayType || 2 == followOverlayType || 3 == followOverlayType)) {
            return true;
        }
        return false;
    }

    /**
     * Hides the half-screen ad only when the ad itself says 0 for half-pause show and the player's
     * ad config asks for this check.
     */
    protected boolean needHideHalfPauseAdByConfig() {
        if (mCupidPauseAd != null && mCupidPauseAd.getHalfPauseShow() == 0) {
            QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
            if (adConfig != null && adConfig.needCheckHalfPauseAdShow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picture-in-picture and an unshown ad both make the container INVISIBLE rather than GONE, so
     * it keeps its layout space; leaving PiP shows it again only if mIsShowPauseAd is set.
     */
    public void switchToPip(boolean isPip) {
        mIsPip = isPip;
        if (mAdContainer != null) {
            final int visibility = (isPip || !mIsShowPauseAd) ? View.INVISIBLE : View.VISIBLE;
            mAdContainer.setVisibility(visibility);
        }
    }

    /**
     * Resumes timing when the ad becomes visible. Non-video ads restart the countdown one second
     * out if seconds remain; video ads resume through onActivityResume. The overlay is told in
     * both cases.
     */
    public void notifyPauseAdViewVisible() {
        if (!isVideoAd()) {
            if (mScheduledAsyncTask != null && mAdCountTime > 0) {
                mScheduledAsyncTask.postDelayed(adCountRunnable, 1000);
            }
        } else {
            onActivityResume();
        }
        if (mGphonePauseOverlayAdManager != null) {
            mGphonePauseOverlayAdManager.notifyPauseOverlayAdVisible();
        }
    }

    /**
     * Mirror of notifyPauseAdViewVisible: it cancels the countdown for non-video ads or pauses
     * video ads, then tells the overlay.
     */
    public void notifyPauseAdViewInvisible() {
        if (!isVideoAd()) {
            if (mScheduledAsyncTask != null && mAdCountTime > 0) {
                mScheduledAsyncTask.cancel(adCountRunnable);
            }
        } else {
            onActivityPause();
        }
        if (mGphonePauseOverlayAdManager != null) {
            mGphonePauseOverlayAdManager.notifyPauseOverlayAdInvisible();
        }

    }

    /**
     * Hides the ad only if the container is visible, so release does not send a close event for an
     * ad that is not on screen. It then releases the live banner and overlay and forgets the ad
     * models.
     */
    @Override
    public void release() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "relase pause ad");
        if (mAdContainer != null && mAdContainer.getVisibility() == View.VISIBLE) {
            hidePauseAd();
        }
        if (mLiveBannerMgr != null) {
            mLiveBannerMgr.release();
        }
        mCupidPauseAd = null;
        mLastPauseCupidAd = null;
        mVolumeTipShowed = false;
        if (mGphonePauseOverlayAdManager != null) {
            mGphonePauseOverlayAdManager.release();
        }
    }

    /**
     * 释放掉
     */
    public void releaseOverlayAdIfNeed() {
        // Releases only the follow overlay; the pause ad state is left alone.
        if (mGphonePauseOverlayAdManager != null) {
            mGphonePauseOverlayAdManager.release();
        }
    }

    /**
     * 发送暂停页广告的埋点。
     * @param tag 埋点标识
     */

    public void sendPingBack(String tag) {
        // Sends an event pingback on the "pause_ad" page carrying the current play mode.
        PingbackStatistics.sendEventPingback(
                new SpeakerPB2Statics()
                        .setPlayMode(PlayerLauncher.getPlayMode())
                        .setPage("pause_ad")
                        .setEvent(tag), false);
    }

    /**
     * Reports a click to statistics and to Cupid with click type 0 in the extra map. Clicks on ads
     * without an actionable target are not reported. An empty position is reported as "graphic".
     */
    public void sendClickPingback(String position) {
        if (mCupidPauseAd == null) {
            return;
        }
        if (!clickUrlIsValid()) {
            return;
        }
        PlayerInfo curPlayerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildStatParams(mCupidPauseAd, curPlayerInfo, 10), mIsFullScreen);
        if (StringUtils2.isEmpty(position)) {
            position = "graphic";
        }
        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidPauseAd);
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("clickType", 0);
        AdPingbackSender.sendClickEventWithMap(mCupidPauseAd.getAdId(), position, params, extraParams);
    }

    /**
     * Mirrors a download-module bean onto the button. A bean for this ad (same URL or package)
     * sets the state, updates progress for states -2, 1 and 0, and on state 6 takes the bean's
     * package name for the open action. A null or foreign bean resets the button to -2.
     */
    void updateDownloadButton(AdAppDownloadBean result) {
        if (mCupidPauseAd == null) {
            return;
        }
        if (isSameDownloadApk(result, mCupidPauseAd.getClickThroughUrl(), mCupidPauseAd.getCreativeObject().getPackageName())) {
            int status = result.getStatus();
            mBottomBannerDownloadBtn.setState(status, true);
            switch (status) {
                case -2:
                case 1:
                case 0:
                    mBottomBannerDownloadBtn.setProgress(result.getProgress());
                    break;
                default:
                    break;
            }
            if (status == 6 && !StringUtils2.isEmpty(result.getPackageName())) {
                mPackageName = result.getPackageName();
            }
        } else {
            mBottomBannerDownloadBtn.setState(-2, true);
        }
    }

    /**
     * Matches by download URL first and by package name second; empty values on the ad side never
     * match, and a null bean returns false.
     */
    boolean isSameDownloadApk(AdAppDownloadBean bean, String clickUrl, String packageName) {
        if (bean != null) {
            if (!StringUtils2.isEmpty(clickUrl) && StringUtils2.isEqual(bean.getDownloadUrl(), clickUrl)) {
                return true;
            } else if (!StringUtils2.isEmpty(packageName) && StringUtils2.isEqual(bean.getPackageName(), packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Only event 5 is handled. It reads the "view_portrait" int, which is 0 if the key is missing,
     * forwards the mode, hides feedback in vertical mode and re-lays out the pre-gif and pause
     * areas. data must be non-null for this case.
     */
    public void postEvent(int what, Bundle data) {
        switch (what) {
            case 5:
                mPlayScreenMode = data.getInt("view_portrait");
                if (mLiveBannerMgr != null) {
                    mLiveBannerMgr.setPlayScreenMode(mPlayScreenMode);
                }
                if (mGphonePauseOverlayAdManager != null) {
                    mGphonePauseOverlayAdManager.setPlayScreenMode(mPlayScreenMode);
                }
                hideFeedbackViewIfPortraitPlayer();
                updatePreGifViewSizeAndLocation();
                updatePauseLayoutSizeAndLocation();
                break;
        }
    }

    /**
     * For adn type 4 the image, the video container and the current action button go to the Cupid
     * SDK and local click listeners are removed. Other ads get the local listeners. The action
     * button follows mShowDownloadButtonView, and the presenter must be set for the SDK branch.
     */
    protected void registerViewForInteractionIfNeed() {
        PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG, "registerViewForInteractionIfNeed()");
        if (isPangleAd()) {
            int adId = mCupidPauseAd.getAdId();
            List<View> clickViews = new ArrayList<>();
            clickViews.add(mPauseAdImage);
            clickViews.add(mAdVideoContainer);
            List<View> creativeViews = new ArrayList<>();
            TextView actionView;
            if (mShowDownloadButtonView) {
                PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG,
                        "registerViewForInteractionIfNeed()  mDownloadButtonView");
                actionView = mBottomBannerDownloadBtn;
            } else {
                PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG, "registerViewForInteractionIfNeed()  mAdDetails");
                actionView = mBottomBannerDetailBtn;
            }
            creativeViews.add(actionView);
            setOnclickListener(false);
            Cupid.setActivityForDownloadApp(adId, mAdPresenter.getActivity());
            Cupid.registerViewForInteraction(adId, mAllAdContainer, clickViews, creativeViews, null, null);
            PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG, "registerViewForInteractionIfNeed()  register success");
        } else {
            setOnclickListener(true);
        }
    }

    /**
     * Besides storing the presenter, this fetches its ad cooperator, which caculateCoordinate
     * requires. A null presenter leaves the previous cooperator in place.
     */
    public void setAdPresenter(CupidAdHost adPresenter) {
        mAdPresenter = adPresenter;
        if (adPresenter != null) {
            mAdCooperateManager = adPresenter.getAdCooperator();
        }
    }

    /**
     * The inline feedback list is closed whenever the player is in vertical mode.
     */
    private void hideFeedbackViewIfPortraitPlayer() {
        if (AdHelper.isVerticalMode(mPlayScreenMode)) {
            if (mAdFeedbackController != null) {
                mAdFeedbackController.hide();
            }
        }
    }

    private void updatePreGifViewSizeAndLocation() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " updatePreGifSizeAndLocation()");
        if (mPreGifSubLayout != null && mAdPresenter != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPreGifSubLayout.getLayoutParams();
            updateLayoutParams(params);
        }
    }

    private void updatePauseLayoutSizeAndLocation() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " updatePauseLayoutSizeAndLocation()");
        if (mPauseAdLayout != null && mAdPresenter != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPauseAdLayout.getLayoutParams();
            updateLayoutParams(params);
        }
    }

    /**
     * Outside vertical full screen the margins are 0 and both sizes are -1, which is MATCH_PARENT,
     * so the layer fills its parent. In vertical full screen the four presenter values are
     * truncated to int and used as left margin, top margin, width and height.
     */
    private void updateLayoutParams(RelativeLayout.LayoutParams params) {
        int leftMargin = 0;
        int topMargin = 0;
        int witdh = -1;
        int height = -1;
        if (isVerticalFull()) {
            leftMargin = (int) mAdPresenter.getScreenHeightRatio();
            topMargin = (int) mAdPresenter.getPlayerScale();
            witdh = (int) mAdPresenter.getScreenWidthRatio();
            height = (int) mAdPresenter.getPlayerRatio();
        }
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.width = witdh;
        params.height = height;
    }

    /**
     * Fits the pre-gif inside an area from the presenter values scaled by the creative's width and
     * height ratios, keeping the creative's aspect ratio. It then scales the badge, close area and
     * bottom-right layer for full or half screen and records the final size for the cooperation
     * check.
     */
    private void setPreGifViewSize() {
        if (mCupidPauseAd == null
                || mPreGifView == null
                || mAdPresenter == null) {
            return;
        }
        boolean isCommonFull = isCommonFull();
        int viewWidth;
        int viewHeight;
        int totalWidth = (int) (mAdPresenter.getAdContainerHeight() * mCupidPauseAd.getCreativeObject().getWidthRatio());
        int totalHeight = (int) (mAdPresenter.getCurrentPosition() * mCupidPauseAd.getCreativeObject().getHeightRatio());
        double aspectRatio = (mCupidPauseAd.getCreativeObject().getAspectWidth() * 1.0) / mCupidPauseAd.getCreativeObject().getAspectHeight();
        // If the area is wider than the creative, height is the limit. Example: a 1000x500 area
        // with a 16:9 creative (about 1.778) gives a ratio of 2, so the height stays 500 and the
        // width becomes 888. A 700x500 area gives 1.4, so the width stays 700 and the height
        // becomes 393.
        if ((totalWidth * 1.0) / (totalHeight * 1.0) > aspectRatio) {
            viewHeight = totalHeight;
            viewWidth = (int) (totalHeight * aspectRatio);
        } else {
            viewWidth = totalWidth;
            viewHeight = (int) (totalWidth / aspectRatio);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPreGifView.getLayoutParams();
        params.width = viewWidth;
        params.height = viewHeight;
        mPreGifView.setLayoutParams(params);
        mPreGifShowWidth = params.width;
        mPreGifShowHeight = params.height;

        params = (RelativeLayout.LayoutParams) mPreGifAdBadgeView.getLayoutParams();
        params.leftMargin = DensityUtils.dpToPx(mContext, isCommonFull ? 7 : 5.6f);
        params.rightMargin = DensityUtils.dpToPx(mContext, isCommonFull ? 7 : 5.6f);
        mPreGifAdBadgeView.setLayoutParams(params);
        mPreGifAdBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isCommonFull ? 11 : 9);

        params = (RelativeLayout.LayoutParams) mPreGifCloseLayout.getLayoutParams();
        params.width = DensityUtils.dpToPx(mContext, isCommonFull ? 21 : 17);
        mPreGifCloseLayout.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) mPreGifRightBottomLayout.getLayoutParams();
        params.bottomMargin = DensityUtils.dpToPx(mContext, isCommonFull ? 90 : 45);
        params.rightMargin = DensityUtils.dpToPx(mContext, isCommonFull ? 60 : 25);
        mPreGifRightBottomLayout.setLayoutParams(params);
    }

    /**
     * PreGif展示结束
     */
    protected abstract void onPreGifShowFinished();

    /**
     * Without a presenter the pre-gif is allowed; otherwise the ad cooperator decides based on the
     * space it would cover.
     */
    boolean canShowPreGifByCooperate() {
        if (mAdPresenter != null) {
            return caculateCoordinate(
                    mAdPresenter.getAdContainerHeight(),
                    mAdPresenter.getCurrentPosition(),
                    mPreGifShowWidth,
                    mPreGifShowHeight);
        }
        return true;
    }

    /**
     * 通过广告层级管理器，判断是否允许显示
     */
    protected boolean caculateCoordinate(final int left, final int bottom, final int width, final int height) {
        boolean isShow;
        // Centres the item in the container along each axis. For example a container of 1920x1080
        // and an item of 800x450 gives left 560, top 315, right 1360 and bottom 765.
        int itemLeft = (left - width) / 2;
        int itemTop = (bottom - height) / 2;
        int itemRight = itemLeft + width;
        int itemBottom = itemTop + height;
        // Priority 99 registers this ad with the cooperator; mAdItem is kept so hidePauseAd can
        // destroy the same item.
        mAdItem = new AdItem(99,
                new AdCoordinate(itemLeft, itemTop, itemRight, itemBottom),
                cooperateListener);
        isShow = mAdCooperateManager.showOrAddAd(mAdItem);
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG,
                " caculateCoordinate. adCooperateAllowShowPause ? ", isShow,
                " left: ", itemLeft,
                ", top: ", itemTop,
                ", right: ", itemRight,
                ", bottom: ", itemBottom);

        // A refused item is removed by its priority so it does not stay queued in the cooperator.
        if (!isShow) {
            mAdCooperateManager.removeAdItemByPriority(mAdItem.priority);
        }
        return isShow;
    }

    /**
     * The cooperator's callbacks only log here; show() accepts every request.
     */
    private AdCooperateListener cooperateListener = new AdCooperateListener() {

        @Override
        public void showOrHideWholeCorner(boolean isShow, boolean isNeedLimit) {

        }

        @Override
        public void hide() {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", cooperateListener. hide() was called");
        }

        @Override
        public boolean show() {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", cooperateListener. show() was called");
            return true;
        }
    };

    /**
     * Stores and forwards the flag without re-laying out anything; a size change with a relayout
     * goes through changeVideoSize.
     */
    @Override
    public void updateFullScreenStatus(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        if (mGphonePauseOverlayAdManager != null) {
            mGphonePauseOverlayAdManager.updateFullScreenStatus(isFullScreen);
        }
    }

    /**
     * Applies a new screen mode, forwards it to the live banner and overlay, then redoes the live
     * banner, bottom area, feedback visibility and twist guide sizes for that mode.
     */
    @Override
    public void updatePlayScreenMode(int screenMode) {
        mPlayScreenMode = screenMode;
        if (mLiveBannerMgr != null) {
            mLiveBannerMgr.setPlayScreenMode(screenMode);
        }
        if (mGphonePauseOverlayAdManager != null) {
            mGphonePauseOverlayAdManager.setPlayScreenMode(screenMode);
        }
        showLiveBannerAreaIfNeed();
        adjustBottomAreaSize();
        hideFeedbackViewIfPortraitPlayer();
        adjustTwistGuideSize();
    }

    /**
     * For rotation ads it shows the guide when canShowTwistGuide allows and hides it otherwise;
     * other ads are left alone.
     */
    protected void showTwistGuideIfNeed() {
        if (isRotationAd()) {
            if (canShowTwistGuide()) {
                showTwistGuide();
            } else {
                hideTwistGuide();
            }
        }
    }

    /**
     * Showing is idempotent through isTwistGuideShowing. The sensor listener is registered even
     * when the guide layout is missing, so twist detection does not depend on the view.
     */
    private void showTwistGuide() {
        if (mTwistRootLayout != null) {
            if (isTwistGuideShowing) {
                // 已经显示摇一摇组件
                return;
            }
            isTwistGuideShowing = true;
            mTwistRootLayout.setVisibility(View.VISIBLE);
            adjustTwistGuideSize();
        }
        registerSensorListenerIfNeed();
    }

    /**
     * Sizes the twist row for rotation ads only: landscape full screen uses a 30 dp row, 12 dp
     * text and larger Lottie views, and other modes use 23 dp and 10 dp.
     */
    private void adjustTwistGuideSize() {
        if (!isRotationAd()) {
            return;
        }
        if (mTwistRootLayout == null || mTwistTips == null || mUpLottieView == null || mDownLottieView == null) {
            return;
        }
        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) mTwistRootLayout.getLayoutParams();
        RelativeLayout.LayoutParams upLottieViewParams = (RelativeLayout.LayoutParams) mUpLottieView.getLayoutParams();
        RelativeLayout.LayoutParams downLottieViewParams = (RelativeLayout.LayoutParams) mDownLottieView.getLayoutParams();
        boolean isCommonFull = isCommonFull();

        rootLayoutParams.height = isCommonFull ? DensityUtils.dpToPx(mContext, 30) : DensityUtils.dpToPx(mContext, 23);
        mTwistTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isCommonFull ? 12 : 10);
        upLottieViewParams.width = isCommonFull ? DensityUtils.dpToPx(mContext, 20) : DensityUtils.dpToPx(mContext, 16);
        upLottieViewParams.height = isCommonFull ? DensityUtils.dpToPx(mContext, 7) : DensityUtils.dpToPx(mContext, 5);
        downLottieViewParams.width =
                downLottieViewParams.height =
                        isCommonFull ? DensityUtils.dpToPx(mContext, 17) : DensityUtils.dpToPx(mContext, 14);

        mTwistRootLayout.setLayoutParams(rootLayoutParams);
        mUpLottieView.setLayoutParams(upLottieViewParams);
        mDownLottieView.setLayoutParams(downLottieViewParams);
    }

    /**
     * Registers the sensor only while withinValidTimePeriod holds.
     */
    @Override
    public void onActivityResume() {
        mActivityPaused = false;
        if (withinValidTimePeriod()) {
            registerSensorListenerIfNeed();
        }

    }

    /**
     * Unregisters the sensor so it does not run while the activity is in the background.
     */
    @Override
    public void onActivityPause() {
        mActivityPaused = true;
        unRegisterSensorListenerIfNeed();
    }

    /**
     * Requires an ad, the valid time window, non-empty twist tips and non-H5 material.
     */
    protected boolean canShowTwistGuide() {
        return mCupidPauseAd != null && withinValidTimePeriod() && !isTwistTipsValid() && !isH5Material();
    }

    /**
     * Action type 3 marks a rotation (twist) ad; every sensor helper returns early for other ads.
     */
    protected boolean isRotationAd() {
        return mCupidPauseAd != null &&
                mCupidPauseAd.getActionType() == 3;
    }

    /**
     * Returns false in this class, which makes canShowTwistGuide false and stops onActivityResume
     * from registering; a subclass override changes both.
     */
    protected boolean withinValidTimePeriod() {
        return false;
    }

    /**
     * Creates and registers the accelerometer listener at most once per registration cycle, using
     * the creative's angle and history bounds and the current full-screen flag. Each call also
     * clears mInterceptGravity.
     */
    private void registerSensorListenerIfNeed() {
        if (!isRotationAd()) {
            return;
        }
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) QyContext.getAppContext().getSystemService(Service.SENSOR_SERVICE);
        }
        if (mOrientationSensorListener == null) {
            mOrientationSensorListener = new OrientationSensorListener(this, mCupidPauseAd.getCreativeObject().getActAngle(), mIsFullScreen);
            mOrientationSensorListener.setShakeArrowAnimation(mShakeArrowAnimation);
            mOrientationSensorListener.setMinHistoryCount(
                    mCupidPauseAd.getCreativeObject().getMinHistoryCount(),
                    mCupidPauseAd.getCreativeObject().getMaxHistoryCount());
            mSensorManager.registerListener(mOrientationSensorListener,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        mInterceptGravity = false;
    }

    /**
     * Unregisters and drops the listener, so the next registerSensorListenerIfNeed builds a new
     * one with the current ad's settings.
     */
    private void unRegisterSensorListenerIfNeed() {
        if (!isRotationAd()) {
            return;
        }
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) QyContext.getAppContext().getSystemService(Service.SENSOR_SERVICE);
        }
        if (mOrientationSensorListener != null) {
            mSensorManager.unregisterListener(mOrientationSensorListener);
            mOrientationSensorListener = null;
        }
    }

    /**
     * The argument is ignored; the result is true from a twist trigger until the next sensor
     * registration.
     */
    public boolean needInterceptGravity(boolean checkGravity) {
        return mInterceptGravity;
    }

    /**
     * Fires once per registration: it marks gravity as intercepted, vibrates, starts the parent's
     * twist interaction and then unregisters the listener so later tilts do nothing.
     */
    @Override
    public void triggerRotation() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "triggerRotation");
        mInterceptGravity = true;
        vibrate();
        if (mParentView != null) {
            mParentView.triggerLongTouchOrTwistAdInteraction(mCupidPauseAd);
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " triggerRotation  unRegisterSensorListenerIfNeed");
        unRegisterSensorListenerIfNeed();
    }

    /**
     * Vibrates for 100 ms only when the VIBRATE permission is held; the vibrator service is looked
     * up once and cached.
     */
    private void vibrate() {
        if (PermissionUtils.hasPermission(Manifest.permission.VIBRATE)) {
            if (mVibrator == null) {
                mVibrator = (Vibrator) AppHolder.application.getSystemService(Service.VIBRATOR_SERVICE);
            }
            if (mVibrator != null) {
                mVibrator.vibrate(100);
            }
        }
    }

    /**
     * Stops showTwistGuide from running twice; hideTwistGuide clears it.
     */
    private boolean isTwistGuideShowing;

    /**
     * Both "open" paths of handleClickDownloadBtn start activities through this helper, so the
     * intent always goes through ActivityStartHook first.
     */
    public static class ActivityStarter {
        public static void startActivity(Context context, Intent intent) {
            // 启动前先经过拦截检查，返回null时不启动
            Intent checkedIntent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (checkedIntent == null) {
                return;
            }
            context.startActivity(checkedIntent);
        }
    }
}
