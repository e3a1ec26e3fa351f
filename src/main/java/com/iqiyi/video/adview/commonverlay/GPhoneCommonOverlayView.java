/*
 * Shows one Cupid overlay ad creative on top of the player and runs it until it is closed or its
 * countdown ends. The constructor registers the ad with the ad cooperator under item key 97, and
 * builds the UI only if the cooperator lets it show now. Otherwise requestShowByCooperate builds
 * it later. updateAdView picks one of five renderers by ad type: video player, webview, live
 * overlay, audio manager or image. Each renderer starts a one-second countdown on the shared
 * ScheduledAsyncTask when its content is ready, lays the creative out with calculateSize and sends
 * the show pingback. Host callbacks for activity, webview, split screen, cooperator and
 * orientation events pause, resume, resize or hide the ad through the shared fields mIsAdShowing,
 * isMonitoringTime, mAdDuration and mHideByCooperate. destroyCommonOverlayAd tears everything down
 * and nulls the ad model, and the null checks at the top of many methods then make later calls do
 * nothing.
 */
package com.iqiyi.video.adview.commonverlay;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.activity.EasterEggGifActivity;
import com.iqiyi.video.adview.activity.LandEasterEggGifActivity;
import com.iqiyi.video.adview.activity.PluginEasterEggGifActivity;
import com.iqiyi.video.adview.commonverlay.live.LiveOverlayMgr;
import com.iqiyi.video.adview.player.QYAdPlayer;
import com.iqiyi.video.adview.player.QYAdPlayerListener;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.adview.util.StorageUtils;
import com.iqiyi.video.adview.util.WebViewUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageInfo;
import com.iqiyi.video.adview.view.img.AdImageLoaderListener;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import ad.cooperate.AdCoordinate;
import ad.cooperate.AdCooperateListener;
import ad.cooperate.AdCooperator;
import ad.cooperate.AdItem;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;
import appstate.AppStateUtils;
import taldenex.TaldeNexLayerManager;
import app.globals.AppHolder;
import app.log4.PlayerLog;
import app.network2.NetworkUtils2;
import app.util2.PermissionUtils;
import cupid.pingback.AdPingbackSender;
import playerstate.PlayerContext;
import router.WebViewRouter;
import density.DensityUtils;
import app.screen.ScreenUtils2;
import webstyle.WebStyleConstants;
import org.teldetix.video.tools.PlayerTools;
import org.teldetix.video.tools.TouchDelegateUtils;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONObject;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupInfo;

/**
 *
 * @Description: Common Overlay Ad
 */
public class GPhoneCommonOverlayView implements OrientationSensorListener.Callback {

    private static final String TAG = "{GPhoneCommonOverlayView}";
    private static final int CACHE_CREATIVE_CODE = 1;
    /**
     * Milliseconds closeWebView waits after asking the H5 page to close itself. If the page has
     * not answered with ad_close by then, mLoadTimeoutRunnable forces the close.
     */
    private static final int JS_LOAD_TIMEOUT = 3000;
    /**
     * Caller-supplied container that holds the root, the creative layout, the badge, the close
     * button and the DSP name. destroyCommonOverlayAd detaches it from its parent and sets it to
     * null.
     */
    private View mCommonOverlayContainer;
    private ViewGroup mOverlayRootContainer;
    /**
     * Visibility of this root shows or hides the whole ad. Pause, cooperator hide, portrait
     * suppression and split animation all act on it rather than on the creative view.
     */
    private RelativeLayout mCommonOverlayRoot;
    /**
     * Holds exactly one creative view, because addView clears it first. calculateSize and
     * setLiveAdLocation write its position and size into its layout params. onUIDestroy sets it to
     * null.
     */
    private RelativeLayout mCommonOverlayLayout;
    private PlayerControl mAdInvoker;
    private ScheduledAsyncTask mScheduledAsyncTask;

    /**
     * Ad model received in the constructor; destroyCommonOverlayAd sets it and mCommonOverlayAd,
     * its creative object, to null.
     */
    private CupidAD<AdDisplayInfo> mCupidCommonOverlayAd;
    private AdDisplayInfo mCommonOverlayAd;

    /**
     * Replaced by changeVideoSize on each orientation change; used for badge size, the layout
     * offsets and landing-page choice.
     */
    private boolean mIsFullScreen;
    /**
     * 当前是否处于VR状态
     */
    private boolean mIsVR;
    /**
     * Receives the destroy notice and half-screen landing-page clicks; handleJump calls it without
     * a null check.
     */
    private ICommonOverlayEventListener mEventListener;
    private CupidAdHost mAdPresenter;

    private LiveOverlayMgr mLiveOverlayMgr;
    private ViewGroup mLiveOverlayView;

    /**
     * Badge image at the top left; its visibility follows isAutoClose in showAdIcon and its size
     * follows setAdFlagAndCloseBtn.
     */
    private ImageView mLeftTopAdTextView;
    /**
     * Set only by initImgView, so for video, webview, live and audio ads it stays null and
     * calculateSize returns early when it is passed as the target.
     */
    private AdDraweView mLeftTopImageView;
    private TextView mDspNameTextview;
    private ImageView mCloseImg;
    private View mImgView;

    private QYWebviewCorePanel mWebView;
    /**
     * boolean ：加载完后是否可以点击
     */
    private boolean mCanClick = false;
    /**
     * boolean ：是否可以关闭
     */
    private boolean mCanClose = false;
    /**
     * Bridge handler registered under JSBRIDGE_AD_INTERACT. It is removed before a new one is
     * added and again on destroy, so at most one handler from this view is registered at a time.
     */
    private JsBridgeRegistry.BridgeHandler mCallBack;
    private static final String JSBRIDGE_AD_INTERACT = "JSBRIDGE_AD_INTERACT";

    /**
     * Created only for audio ads (deliver type 25); calculateSize and the lifecycle methods
     * forward to it.
     */
    private AudioCommonOverlayAdManager mAudioCommonOverlayAdManager;

    private ShakeArrowAnimation mShakeArrowAnimation;
    private SensorManager mSensorManager;
    /**
     * Non-null exactly while the accelerometer listener is registered;
     * registerSensorListenerIfNeed and unRegisterSensorListenerIfNeed use that as the registration
     * flag.
     */
    private OrientationSensorListener mOrientationSensorListener;
    private Vibrator mVibrator;

    /**
     * 广告显示区域
     */
    private int selfLeft;
    /**
     * selfLeft through selfBottom hold the last rectangle written by calculateSize, in parent
     * pixels. overlapWithCommonOverlayAd tests against them; setLiveAdLocation does not update
     * them.
     */
    private int selfTop;
    private int selfRight;
    private int selfBottom;

    /**
     * 广告显示时长(s)
     */
    private int mAdDuration = 0;
    /**
     * 是否计时
     */
    private boolean isMonitoringTime;

    /**
     * Player screen mode compared with 2 in calculateSize and passed to AdHelper checks.
     * updatePlayScreenMode and setPlayScreenMode can overwrite it.
     */
    private int mPlayScreenMode;

    /**
     * Sends the show (from updateAdView), click (type 10) and close (type 11) statistics.
     */
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    /**
     * 当前广告宽
     */
    private int mCurrentImageWidth;
    /**
     * 当前广告高
     */
    private int mCurrentImageHeight;

    /**
     * True while the creative is on screen and counting down. It is cleared on pause-to-webview,
     * cooperator hide, completion, error and destroy. overlapWithCommonOverlayAd and hasValidAd
     * read it.
     */
    private boolean mIsAdShowing;
    // 是否是分屏模式
    private boolean mIsSplitMode;
    // 是否是分屏动画中
    private boolean mIsSplitAnimDoing;

    /**
     * Obtained from mAdPresenter.getAdRenderer(); the constructor and the coordinate methods use
     * it without a null check.
     */
    private AdCooperator mAdCooperateManager;

    /**
     * Set by triggerRotation so needInterceptGravity reports that the rotation was consumed by the
     * ad. Registering the sensor again or resuming clears it.
     */
    private boolean mInterceptGravity;
    /**
     * 广告视图是否已初始化
     */
    private boolean mAdInitialized = false;

    /**
     * 是否被广告合作器隐藏
     */
    private boolean mHideByCooperate;
    /**
     * Background view of the audio creative; it is the target view for sizing audio ads.
     */
    private View mAudioCreativeBg;
    private AdCooperateListener mCooperateListener;
    /**
     * Countdown tick built in the constructor because it refers to itself when it reposts.
     */
    private Runnable mAdCountTimeRunnable;

    /**
     * Posted by closeWebView. It sets mCanClose before closing so destroyCommonOverlayAd does not
     * go back into closeWebView and wait for the page again.
     */
    private Runnable mLoadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, ", load timeout ");
            mCanClose = true;
            closeCommonOverAd(false);
        }
    };

    /**
     * 网络图片加载
     */
    private final AdImageLoaderListener imageResultListener = new AdImageLoaderListener() {
        @Override
        public void onSuccess(AdImageInfo imageData) {
            onImageLoadSuccess(imageData);
        }

        @Override
        public void onFail(int requestId) {
            if (mCupidCommonOverlayAd != null && mCommonOverlayAd != null) {
                PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY", TAG, "loading imageUrl failure, url = ",
                        mCommonOverlayAd.getCreativeUrl());
                AdPingbackSender.sendCreativeEvent(mCupidCommonOverlayAd.getAdId(),
                        CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, mCommonOverlayAd.getCreativeUrl());
            }
        }
    };

    private QYAdPlayer mQYAdPlayer;
    /**
     * Video player callbacks. onPrepared attaches the click listener and lays the player out;
     * onMovieStart sends the show pingback and registers the sensor.
     */
    private QYAdPlayerListener mQYAdPlayerListener = new QYAdPlayerListener() {
        @Override
        public void onMovieStart() {
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "onMovieStart");
            // The movie may start while portrait display is suppressed; then neither the show
            // pingback nor the sensor is set up.
            if (doNotShowPortraitAd()) {
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "onMovieStart but doNotShowPortraitAd!");
            } else if (mCupidCommonOverlayAd != null) {
                sendAdShowPingback();
                //广告展示设置方向传感器
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " onMovieStart  registerSensorListenerIfNeed");
                registerSensorListenerIfNeed();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onProgressChanged(long progress) {

        }

        @Override
        public void onCompletion() {
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "onCompletion");
            // The complete pingback is sent after destroyCommonOverlayAd, which for a non-webview
            // ad has already set the ad model to null.
            destroyCommonOverlayAd();
            if (mCupidCommonOverlayAd != null) {
                AdPingbackSender.sendAdEvent(mCupidCommonOverlayAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
            }
            mIsAdShowing = false;
        }

        @Override
        public void onError(String msg) {
            PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY", TAG, "onError. ", msg);
            if (mCupidCommonOverlayAd != null && mCommonOverlayAd != null) {
                AdPingbackSender.sendCreativeEvent(mCupidCommonOverlayAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, mCommonOverlayAd.getCreativeUrl());
            }
            // On error the player is released and the root hidden, but the ad is not destroyed; a
            // countdown that is already running keeps going and destroys the ad when it ends.
            if (mQYAdPlayer != null) {
                mQYAdPlayer.release();
            }
            if (mCommonOverlayRoot != null) {
                mCommonOverlayRoot.setVisibility(View.GONE);
            }
            mIsAdShowing = false;
        }

        @Override
        public void onPrepared() {
            PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY", TAG, "onPrepared..");
            if (mCupidCommonOverlayAd != null && mCommonOverlayAd != null) {
                // 请求素材结果上报：成功
                AdPingbackSender.sendCreativeEvent(mCupidCommonOverlayAd.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1, mCommonOverlayAd.getCreativeUrl());
            }

            if (mQYAdPlayer != null) {
                // Mute again on prepare as well as after play, so the ad never plays sound.
                mQYAdPlayer.setMute(true);
            }

            if (mCommonOverlayLayout != null) {
                // The click listener goes on the whole layout and only once the video is prepared,
                // so taps before then do nothing.
                mCommonOverlayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClickEvents(mCupidCommonOverlayAd);
                    }
                });
            }
            // Uses the size-aware badge style rather than mIsFullScreen alone, so a small
            // full-screen container still gets the portrait-size controls.
            showAdViewPlayer(useLandUISpecForAdBadgeAndClose());
        }
    };

    // 根容器过小时，角标和关闭按钮使用竖屏样式
    private boolean useLandUISpecForAdBadgeAndClose() {
        // Starts from mIsFullScreen and falls back to portrait style when either container side is
        // under 80% of the screen. Example: screen 2340x1080 and container 1600x900 gives 1600 <
        // 1872, so the result is false even in full screen.
        boolean useLand = mIsFullScreen;
        if (mOverlayRootContainer != null && mAdPresenter != null &&
                (mAdPresenter.getAdWidthPx(21) < ScreenUtils2.getScreenWidth(QyContext.getAppContext()) * 0.8
                        || mAdPresenter.getAdPixelSize(21) < ScreenUtils2.getScreenHeight(QyContext.getAppContext()) * 0.8)) {
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " force use portrait ui specs for close/badge icon because root size is too small");
            useLand = false;
        }
        return useLand;
    }

    //监听easter egg gif广告页面返回事件
    private boolean mEasterGifShowing;
    /**
     * Handles the GIF activity result. Either action clears the showing flag, a jump also runs
     * handleJump, and then the receiver unregisters itself from the presenter's activity.
     */
    private BroadcastReceiver easterGifReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "easterGifReceiver receive action:", intent.getAction());
            if (StringUtils2.equals(intent.getAction(), "action_finish") ||
                    StringUtils2.equals(intent.getAction(), "action_jump")) {
                mEasterGifShowing = false;

                if (StringUtils2.equals(intent.getAction(), "action_jump")) {
                    handleJump();
                }

                if (mAdPresenter != null && mAdPresenter.getActivity() != null) {
                    Context context1 = mAdPresenter.getActivity();
                    if (context1 != null) {
                        context1.unregisterReceiver(easterGifReceiver);
                    }
                }
            }
        }
    };


    public GPhoneCommonOverlayView(ViewGroup overlayParentView, View containerView,
                                   PlayerControl adInvoker, ScheduledAsyncTask scheduledAsyncTask,
                                   boolean isFullScreen, CupidAD<AdDisplayInfo> cupidAD, boolean isVR, ICommonOverlayEventListener listener,
                                   CupidAdHost presenter, AdCooperateListener cooperateListener, int screenMode) {
        // Each tick either decrements and reposts, or destroys the ad when one second or less
        // remains. Example: duration 5000 ms gives mAdDuration 5, and ticks at 1 to 4 s bring it
        // to 1, so the tick at about 5 s destroys the ad.
        mAdCountTimeRunnable = new Runnable() {
            @Override
            public void run() {
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, ", mAdCountTimeRunnable run. isMonitoringTime ? ", isMonitoringTime, ", mAdDuration: ", mAdDuration);
                if (mAdDuration > 1) {
                    mAdDuration--;
                    mScheduledAsyncTask.postDelayed(mAdCountTimeRunnable, 1000);
                } else {
                    destroyCommonOverlayAd();
                }
            }
        };

        mOverlayRootContainer = overlayParentView;
        mCommonOverlayContainer = containerView;
        mAdInvoker = adInvoker;
        mScheduledAsyncTask = scheduledAsyncTask;
        mIsFullScreen = isFullScreen;
        mIsVR = isVR;
        mCupidCommonOverlayAd = cupidAD;
        mCommonOverlayAd = cupidAD.getCreativeObject();
        mEventListener = listener;
        mAdPresenter = presenter;

        mIPlayerStatisticsTool = new GPhoneStatisticsTool();

        mCooperateListener = cooperateListener;
        if (mAdPresenter != null) {
            mAdCooperateManager = mAdPresenter.getAdRenderer();
        }
        mPlayScreenMode = screenMode;

        // Reuses the cooperator's existing item for key 97, so several overlay views share one
        // item; a new item carries the cooperator listener.
        AdItem adItem = mAdCooperateManager.getItem(97);
        if (adItem == null) {
            adItem = new AdItem(97, null, mCooperateListener);
        }
        if (mAdPresenter != null) {
            int splitType = mAdPresenter.getSplitType();
            PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY", TAG, " postEvent : splitType ", splitType);
            // Any split type of 1 or more counts as split mode, which changes the control sizes
            // and calculateSize's scaling.
            mIsSplitMode = (splitType >= 1);
        }
        // The cooperator decides whether this ad may show now. When it refuses, no UI is built
        // here, and requestShowByCooperate builds it later through its not-initialized branch.
        boolean hasCouldShow = mAdCooperateManager.showOrAddAd(adItem);
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, ", can show this ad ? ", hasCouldShow);
        if (hasCouldShow) {
            initCommonOverlayAd();
        }
    }

    /**
     * A webview ad that has not yet become closeable is not torn down here. The page is asked to
     * close first, and teardown happens on its ad_close message or on the JS timeout, both of
     * which set mCanClose first.
     */
    public void destroyCommonOverlayAd() {
        PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY", TAG, " destroyCommonOverlayAd");
        if (AdHelper.isWebviewAd(mCupidCommonOverlayAd) && !mCanClose) {
            closeWebView("close_button");
            return;
        }
        // Stops timers and the player before touching views, so no tick or player callback runs
        // against the removed UI.
        if (mQYAdPlayer != null) {
            mQYAdPlayer.release();
        }
        if (mWebView != null) {
            mWebView.destroy();
            if (mCallBack != null) {
                JsBridgeRegistry.getInstance().removeHandler("JSBRIDGE_AD_INTERACT", mCallBack);
                mCallBack = null;
            }
            mWebView = null;
        }
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.removeCallbacks(mAdCountTimeRunnable);
            mScheduledAsyncTask.removeCallbacks(mLoadTimeoutRunnable);
            isMonitoringTime = false;
        }

        // isFullScreen/setFullScreen(true) on the creative marks that AD_EVENT_COMPLETE was sent.
        // sendAdClosePingback checks the same marker, so only one complete event goes out per
        // creative.
        if (mCupidCommonOverlayAd != null && mCommonOverlayAd != null) {
            if (!mCommonOverlayAd.isFullScreen()) {
                mCommonOverlayAd.setFullScreen(true);
                AdPingbackSender.sendAdEvent(mCupidCommonOverlayAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
            }
            onUIDestroy();
        }

        if (mCommonOverlayLayout != null) {
            mCommonOverlayLayout.removeAllViews();
        }
        // Detaches the container only while it still has a parent; onUIDestroy, called just above
        // when the ad exists, may already have removed it.
        View parentView = mCommonOverlayContainer;
        if (parentView.getParent() != null) {
            ((ViewGroup) parentView.getParent()).removeView(parentView);
            mCommonOverlayContainer = null;
        }
        mIsAdShowing = false;
        if (mEventListener != null) {
            mEventListener.onCommonOverlayViewDestroy();
        }
        if (mAudioCommonOverlayAdManager != null) {
            mAudioCommonOverlayAdManager.release();
        }
        // Runs before the ad model is nulled because it reads the ad category. The sensor is
        // unregistered before the nulling for the same reason, since isRotationAd reads the ad.
        removeAdCategoryCoordinate();

        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " destroyCommonOverlayAd  unRegisterSensorListenerIfNeed");
        unRegisterSensorListenerIfNeed();
        mAdInvoker = null;
        mCupidCommonOverlayAd = null;
        mCommonOverlayAd = null;
    }

    /**
     * init base UI with relativelayout for common overlay ads
     */
    private void initCommonOverlayAd() {
        // Caches the shared child views, wires the close button and builds the creative. It does
        // nothing without a container.
        if (mCommonOverlayContainer == null) {
            return;
        }

        mCommonOverlayRoot = (RelativeLayout) mCommonOverlayContainer.findViewById(R.id.common_overlay_root);
        mCommonOverlayLayout = (RelativeLayout) mCommonOverlayContainer.findViewById(R.id.common_overlay_layout);
        mLeftTopAdTextView = (ImageView) mCommonOverlayContainer.findViewById(R.id.left_top_common_overlay_text);
        mCloseImg = (ImageView) mCommonOverlayContainer.findViewById(R.id.close_img);
        // 扩大关闭按钮的点击区域
        TouchDelegateUtils.expandTouchArea(mCloseImg, PlayerTools.dpToPx(7));
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button passes true, which makes sendAdClosePingback send
                // AD_EVENT_CLOSE.
                closeCommonOverAd(true);
            }
        });
        mDspNameTextview = (TextView) mCommonOverlayContainer.findViewById(R.id.dsp_name_text);
        updateAdView();
        mAdInitialized = true;
    }

    private void updateAdView() {
        // Returns early when there is no creative URL, except for live ads, which do not load a
        // URL here.
        if (mCupidCommonOverlayAd == null) {
            return;
        }
        String creativeUrl = mCommonOverlayAd.getCreativeUrl();
        if (TextUtils.isEmpty(creativeUrl) && !isLiveAd()) {
            return;
        }
        // The twist guide must exist before any layout, because calculateSize and the sensor
        // listener use mShakeArrowAnimation.
        initTwistGuide();
        PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        mIPlayerStatisticsTool.onAdShowOrClick(
                AdEventParams.buildShowStatisticsParams(mCupidCommonOverlayAd, playerInfo), mIsFullScreen, mAdInvoker);
        boolean isLocal;
        // 素材已缓存时使用本地文件
        if (mCupidCommonOverlayAd.getCacheCreative() == CACHE_CREATIVE_CODE) {
            String fileName = StorageUtils.getUriLastSegment(creativeUrl);
            creativeUrl = Uri.parse("file://" + StorageUtils.getPlayerExternalFilesDir(PlayerGlobalStatus.playerGlobalContext,
                    "puma/cube_cache/ad_cache") + fileName).toString();
            isLocal = true;
        } else {
            isLocal = false;
        }
        // The loading event reports the URL actually used, which is the local file URI for cached
        // creatives.
        AdPingbackSender.sendCreativeEvent(mCupidCommonOverlayAd.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, creativeUrl);
        // Order of checks matters: video and webview types are tested before the renderType-5 live
        // check and the deliver-type-25 audio check, so an ad matching several uses the first.
        if (AdHelper.isVideoAd(mCupidCommonOverlayAd)) {
            initAdVideoPlayer(isLocal, creativeUrl);
        } else if (AdHelper.isWebviewAd(mCupidCommonOverlayAd)) {
            initWebviewAndLoadUrl(creativeUrl);
        } else if (isLiveAd()) {
            initAndShowLiveOverlayView();
        } else if (isAudioAd()) {
            initAudioAdManager();
        } else {
            initImgView();
            mLeftTopImageView.setImageURI(creativeUrl, imageResultListener);
        }
        boolean isCommonPlayer = AdHelper.isCommonPlayerMode(mPlayScreenMode);
        // Large badge and close sizes only in full screen and common player mode; every other case
        // gets the small set.
        setAdFlagAndCloseBtn(mIsFullScreen && isCommonPlayer);
        // Preloads the landing page so a later click opens faster.
        WebViewUtils.preLoadWebByCupidAD(QyContext.getAppContext(), mCupidCommonOverlayAd);
    }

    private void initAdVideoPlayer(boolean isLocal, String url) {
        // Creates a player only when the current audio mode is 0. Otherwise no player, no
        // countdown and no show pingback happen for this video ad.
        if (mCupidCommonOverlayAd != null && mAdInvoker.getCurrentAudioMode() == 0) {
            if (mQYAdPlayer == null) {
                mQYAdPlayer = new QYAdPlayer(PlayerGlobalStatus.playerGlobalContext, mCommonOverlayLayout,
                        mQYAdPlayerListener);
            }
            QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
            boolean useSurfaceViewOnAdPlayer;
            boolean useBigCoreOnAdPlayer;
            // With no ad config, both the SurfaceView and big-core options default to false.
            if (adConfig != null) {
                useSurfaceViewOnAdPlayer = adConfig.useSurfaceViewOnAdPlayer();
                useBigCoreOnAdPlayer = adConfig.useBigCoreOnAdPlayer();
            } else {
                useBigCoreOnAdPlayer = false;
                useSurfaceViewOnAdPlayer = false;
            }
            mQYAdPlayer.init(useSurfaceViewOnAdPlayer, useBigCoreOnAdPlayer);
            // Width and height 0 let calculateSize use the creative's declared size or the desired
            // box.
            calculateSize(mCommonOverlayLayout, 0, 0);
            if (isLocal) {
                mQYAdPlayer.playLocal(url);
            } else {
                mQYAdPlayer.play(url);
            }
            mQYAdPlayer.setMute(true);
        }
    }

    private void initAudioAdManager() {
        // The audio manager owns its views; this class only hosts its container and sizes its
        // background.
        mAudioCommonOverlayAdManager = new AudioCommonOverlayAdManager(QyContext.getAppContext(), mAdInvoker,
                mAdPresenter, mScheduledAsyncTask, mIsFullScreen);
        addView(mAudioCommonOverlayAdManager.getContainerView(), null);
        mAudioCreativeBg = mAudioCommonOverlayAdManager.getCreativeBg();
        mAudioCommonOverlayAdManager.setAudioAdOnClickListener(new AudioCommonOverlayAdManager.AudioAdOnClickListener() {
            @Override
            public void onClick(View view) {
                handleClickEvents(mCupidCommonOverlayAd);
            }
        });
        mAudioCommonOverlayAdManager.setAudioAdShowListener(new AudioCommonOverlayAdManager.AudioAdShowListener() {
            @Override
            public void onShow(AdImageInfo info) {
                // Starts the countdown only if none is running, then shows the ad. Duration is
                // converted with integer division, so 5500 ms becomes 5 s.
                if (mScheduledAsyncTask != null && (mAdDuration == 0 || !isMonitoringTime)) {
                    mAdDuration = mCupidCommonOverlayAd.getDuration() / 1000;
                    mScheduledAsyncTask.postDelayed(mAdCountTimeRunnable, 1000);
                    isMonitoringTime = true;
                    mIsAdShowing = true;
                    mCommonOverlayRoot.setVisibility(View.VISIBLE);
                    mAudioCreativeBg.setVisibility(View.VISIBLE);
                    showAdIcon();
                    mCurrentImageWidth = info.getWidth();
                    mCurrentImageHeight = info.getHeight();
                    // The loaded image size is kept so later resizes of the audio background use
                    // the same source dimensions.
                    calculateSize(mAudioCreativeBg, mCurrentImageWidth, mCurrentImageHeight);
                    sendAdShowPingback();
                }
            }
        });
        mAudioCommonOverlayAdManager.updateAdModel(mCupidCommonOverlayAd);
    }

    private void showAdIcon() {
        // Close button follows isCloseable. The badge shows only for auto-close ads that are not
        // live. The DSP name shows only when one is set.
        if (!mCommonOverlayAd.isCloseable()) {
            mCloseImg.setVisibility(View.GONE);
        } else {
            mCloseImg.setVisibility(View.VISIBLE);
        }
        if (mCommonOverlayAd.isAutoClose() && !isLiveAd()) {
            mLeftTopAdTextView.setVisibility(View.VISIBLE);
        } else {
            mLeftTopAdTextView.setVisibility(View.GONE);
        }


        if (!StringUtils2.isEmpty(mCupidCommonOverlayAd.getDspName())) {
            mDspNameTextview.setText(mCupidCommonOverlayAd.getDspName());
            mDspNameTextview.setVisibility(View.VISIBLE);

            // A 0.5 dp shadow offset 0.5 dp down in 40% black keeps the DSP text readable on light
            // creatives.
            mDspNameTextview.setShadowLayer(DensityUtils.dipToPxF(QyContext.getAppContext(), 0.5f), 0,
                    DensityUtils.dipToPxF(QyContext.getAppContext(), 0.5f), 0x66000000);
        } else {
            mDspNameTextview.setVisibility(View.GONE);
        }
    }

    /**
     * Handles video ads only. The countdown is reset to the full duration and a tick is posted
     * only when no countdown is running.
     */
    private void showAdViewPlayer(boolean useLandStyle) {
        // Returns early after destroy, when the ad model is null.
        if (mCupidCommonOverlayAd == null) {
            return;
        }

        if (AdHelper.isVideoAd(mCupidCommonOverlayAd)) {
            // The countdown starts even when portrait display is suppressed, so a hidden video ad
            // can still time out.
            if (mScheduledAsyncTask != null && (mAdDuration == 0 || !isMonitoringTime)) {
                mAdDuration = mCupidCommonOverlayAd.getDuration() / 1000;
                mScheduledAsyncTask.postDelayed(mAdCountTimeRunnable, 1000);
                isMonitoringTime = true;
            }

            if (doNotShowPortraitAd()) {
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " showAdViewPlayer but doNotShowPortraitAd!");
                mCommonOverlayRoot.setVisibility(View.GONE);
            } else {
                mCommonOverlayRoot.setVisibility(View.VISIBLE);
                showAdIcon();
                // Transparency t inside (0,1) becomes alpha 1 − t, for example 0.3 gives 0.7.
                // Values of 0 or 1 and above leave alpha unchanged.
                double opacity = mCommonOverlayAd.getTransparency();
                if (opacity > 0 && opacity < 1) {
                    mCommonOverlayLayout.setAlpha((float) (1 - opacity));
                }

                mIsAdShowing = true;
                RelativeLayout.LayoutParams params = calculateSize(mCommonOverlayLayout, 0, 0);
                if (mQYAdPlayer != null) {
                    // The player view is resized to the box calculateSize computed, with the badge
                    // style that the caller chose.
                    mQYAdPlayer.doChangeVideoSize(params.width, params.height, useLandStyle);
                }
            }
        }
    }

    private void onImageLoadSuccess(AdImageInfo info) {
        if (info == null) {
            return;
        }
        if (mCupidCommonOverlayAd == null || mCommonOverlayAd == null) {
            return;
        }

        // Images are not shown while the audio mode is not 0, and the countdown does not start.
        if (mAdInvoker.getCurrentAudioMode() != 0) {
            return;
        }

        PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY", TAG, "onImageLoadSuccess adId:", mCupidCommonOverlayAd.getAdId(),
                ", duration:", mAdDuration, ", isMonitoringTime:", isMonitoringTime);

        // Starts a countdown when none is running or none was set, so a repeated load callback
        // does not post a second tick chain.
        if (mAdDuration == 0 || (!isMonitoringTime)) {
            mAdDuration = mCupidCommonOverlayAd.getDuration() / 1000;
            mScheduledAsyncTask.postDelayed(mAdCountTimeRunnable, 1000);
            isMonitoringTime = true;
        }

        // 请求素材结果上报：成功
        AdPingbackSender.sendCreativeEvent(mCupidCommonOverlayAd.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1, mCommonOverlayAd.getCreativeUrl());

        // With portrait display suppressed, the image stays hidden but the countdown above still
        // runs.
        if (doNotShowPortraitAd()) {
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " onImageLoadSuccess but doNotShowPortraitAd!");
        } else {  // 显示条屏广告
            sendAdShowPingback();
            //广告展示设置方向传感器
            if (!mEasterGifShowing) {
                registerSensorListenerIfNeed();
            }
            // The image's natural size is stored and reused by every later resize of the image
            // view.
            mCurrentImageWidth = info.getWidth();
            mCurrentImageHeight = info.getHeight();

            mIsAdShowing = true;
            mCommonOverlayRoot.setVisibility(View.VISIBLE);
            mLeftTopImageView.setVisibility(View.VISIBLE);
            showAdIcon();

            int type = PlayerContext.getInstance().getFromType();
            // When the player's from-type is 2 the image gets no click listener; handleClickEvents
            // rejects that from-type too.
            if (2 == type) {
                mLeftTopImageView.setOnClickListener(null);
            } else {
                mLeftTopImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClickEvents(mCupidCommonOverlayAd);
                    }
                });
            }

            calculateSize(mLeftTopImageView, mCurrentImageWidth, mCurrentImageHeight);
        }

    }

    /**
     * Sends the close pingback, stops the sensor and countdown, then destroys. autoClose is true
     * for the close button and the H5 close_button reason, and false for timeouts.
     */
    private void closeCommonOverAd(boolean autoClose) {
        sendAdClosePingback(autoClose);
        unRegisterSensorListenerIfNeed();
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.removeCallbacks(mAdCountTimeRunnable);
            isMonitoringTime = false;
        }
        destroyCommonOverlayAd();
    }

    private boolean clickUrlIsValid(CupidAD<AdDisplayInfo> cupidAd) {
        // A click can proceed if the ad has a click-through URL or is a VIP or deeplink click
        // type, which need no URL.
        if (cupidAd == null) {
            return false;
        }

        String realUrl = cupidAd.getClickThroughUrl();
        int clickType = cupidAd.getClickThroughType();
        return !StringUtils2.isEmpty(realUrl)
                || clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
                || clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value();
    }

    /**
     * 点击广告
     */
    public void handleClickEvents(CupidAD<AdDisplayInfo> cupidAd) {
        // Rejects clicks when clicks are blocked, offline, the ad or its creative is missing, no
        // valid target exists, or the from-type is 2. Only then does it send the click pingback
        // and jump. handleJump repeats most of these checks.
        if (AppStateUtils.isClickBlocked(QyContext.getAppContext())) {
            return;
        }

        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            return;
        }

        if (cupidAd == null || cupidAd.getCreativeObject() == null) {
            return;
        }

        if (!clickUrlIsValid(cupidAd)) {
            return;
        }

        if (PlayerContext.getInstance().getFromType() == 2) {
            return;
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " Common Overlay clicked. adId:", cupidAd.getAdId(), "");
        sendAdClickPingback(cupidAd);
        handleJump();
    }

    public void adjustAdFlagAndCloseBtnForSplitMode(Bundle bundle) {
        //开启分屏模式先隐藏广告，分屏结束再显示
        if (mCommonOverlayRoot != null) {
            // While the split animation runs ("start" true), the root is INVISIBLE, so it keeps
            // its layout space but is not drawn; it becomes VISIBLE when the animation ends.
            boolean isStartAnim = bundle.getBoolean("start");
            PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY", TAG, " postEvent : isStartAnim ", isStartAnim);
            mIsSplitAnimDoing = isStartAnim;
            mCommonOverlayRoot.setVisibility(mIsSplitAnimDoing ? View.INVISIBLE : View.VISIBLE);
        }

        // "open" sets split mode, which setAdFlagAndCloseBtn and calculateSize then use to scale.
        mIsSplitMode = bundle.getBoolean("open");
        PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY", TAG, " postEvent : mIsSplitMode ", mIsSplitMode);

        // Always uses the large badge style here, scaled by the split ratio when split mode is on.
        setAdFlagAndCloseBtn(true);
        // Live and video ads keep the image view as target. That view is null for them, so
        // calculateSize returns at its null check.
        View targetView = mLeftTopImageView;
        if (AdHelper.isWebviewAd(mCupidCommonOverlayAd)) {
            targetView = mWebView;
        } else if (isAudioAd()) {
            targetView = mAudioCreativeBg;
        }
        calculateSize(targetView, mCurrentImageWidth, mCurrentImageHeight);
    }

    public void changeVideoSize(boolean isVR, boolean toLand) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " changeVideoSize toLand:", toLand,
                " duration:", mAdDuration, ", mIsAdShowing:", mIsAdShowing);

        // Ignores size changes once the countdown has run out or the ad is destroyed. Webview ads
        // pass this check before they show, because initWebviewAndLoadUrl sets mAdDuration early.
        if (mAdDuration < 1 || mCupidCommonOverlayAd == null || mCommonOverlayAd == null) {
            return;
        }

        // Refreshes the play screen mode from page info before any layout, so the sizes below use
        // the current viewport.
        updatePlayScreenMode();
        mIsVR = isVR;
        mIsFullScreen = toLand;

        // 蒙层广告隐藏
        if (isOutsideVideoDirectAd() && !toLand) {
            destroyCommonOverlayAd();
            return;
        }

        if (doNotShowPortraitAd()) {
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " changeVideoSize doNotShowPortraitAd!");
            mCommonOverlayRoot.setVisibility(View.GONE);
            return;
        }
        // When the cooperator has hidden the ad, the orientation and VR fields are still updated
        // above, but nothing is shown.
        if (mHideByCooperate) {
            return;
        }

        // During a split animation the root is not made visible;
        // adjustAdFlagAndCloseBtnForSplitMode shows it when the animation ends.
        if (!mIsSplitAnimDoing) {//要在页面动画执行完毕后显示广告
            mCommonOverlayRoot.setVisibility(View.VISIBLE);
        }
        if (AdHelper.isVideoAd(mCupidCommonOverlayAd)) {
            showAdViewPlayer(toLand);
            if (mQYAdPlayer != null) {
                mQYAdPlayer.start();
            }
        } else {
            View targetView = mLeftTopImageView;
            if (AdHelper.isWebviewAd(mCupidCommonOverlayAd)) {
                targetView = mWebView;
                calculateSize(targetView, mCurrentImageWidth, mCurrentImageHeight);
            } else if (isLiveAd()) {
                setLiveAdLocation();
                if (mLiveOverlayMgr != null) {
                    mLiveOverlayMgr.changeVideoSize(toLand);
                }
            } else if (isAudioAd()) {
                targetView = mAudioCreativeBg;
                calculateSize(targetView, mCurrentImageWidth, mCurrentImageHeight);

                if (mAudioCommonOverlayAdManager != null) {
                    mAudioCommonOverlayAdManager.changeVideoSize(isVR, toLand);
                }
            } else {
                calculateSize(targetView, mCurrentImageWidth, mCurrentImageHeight);
            }
        }

        // A show pingback is sent on every accepted size change, not only on the first display.
        setAdFlagAndCloseBtn(toLand && AdHelper.isCommonPlayerMode(mPlayScreenMode));

        showAdIcon();
        sendAdShowPingback();
        // Recorded sensor events are dropped and the listener is told the new orientation, so
        // samples taken before the change do not count toward a twist.
        if (mOrientationSensorListener != null) {
            mOrientationSensorListener.clearHistoryEvent();
            mOrientationSensorListener.setFullScreen(toLand);
        }
    }

    public void onActivityResume() {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, ", onActivityResume. adShowing:", mIsAdShowing,
                ", duration: ", mAdDuration, " mHideByCooperate:", mHideByCooperate);

        // A cooperator-hidden ad stays hidden through resume; only requestShowByCooperate brings
        // it back.
        if (mHideByCooperate) {
            return;//如果是被合作器藏起来，就不管
        }
        // The countdown and root come back only when more than 1 s remains. A tick is posted only
        // if none is running, so resuming twice does not double the ticking.
        if (mIsAdShowing && mAdDuration > 1) {
            if (!isMonitoringTime) {
                mScheduledAsyncTask.postDelayed(mAdCountTimeRunnable, 1000);
                isMonitoringTime = true;
            }

            if (mCommonOverlayRoot != null) {
                mCommonOverlayRoot.setVisibility(View.VISIBLE);
            }

            if (!mEasterGifShowing) {
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " onActivityResume  registerSensorListenerIfNeed");
                registerSensorListenerIfNeed();
                mInterceptGravity = false;
            }
        }

        // Player and audio manager get resume in every case, even when the ad is not shown.
        if (mQYAdPlayer != null) {
            mQYAdPlayer.onActivityResume();
        }

        if (mAudioCommonOverlayAdManager != null) {
            mAudioCommonOverlayAdManager.onActivityResume();
        }
    }

    public void onActivityPause() {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, ", onActivityPause. adShowing:", mIsAdShowing,
                ", duration:", mAdDuration);

        // The countdown is frozen only for a showing ad, and the remaining seconds are kept for
        // onActivityResume. The root is hidden in every case.
        if (mIsAdShowing) {
            if (mScheduledAsyncTask != null) {
                mScheduledAsyncTask.removeCallbacks(mAdCountTimeRunnable);
                isMonitoringTime = false;
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " onActivityPause  unRegisterSensorListenerIfNeed");
                unRegisterSensorListenerIfNeed();
            }
        }
        if (mCommonOverlayRoot != null) {
            mCommonOverlayRoot.setVisibility(View.GONE);
        }
        if (mQYAdPlayer != null) {
            mQYAdPlayer.onActivityPause();
        }

        if (mAudioCommonOverlayAdManager != null) {
            mAudioCommonOverlayAdManager.onActivityPause();
        }
    }

    private void closeWebView(String reason) {
        // Does nothing without a webview or scheduler.
        if (mWebView == null || mScheduledAsyncTask == null) {
            return;
        }

        // "timeout" closes at once. Any other reason tells the page to close and schedules
        // mLoadTimeoutRunnable as a fallback after JS_LOAD_TIMEOUT ms.
        if (TextUtils.equals("timeout", reason)) {
            mCanClose = true;
            closeCommonOverAd(false);
        } else {
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "loading js : ", "javascript:NOTIFY_AD_CREATIVE({action: 'ad_close'})");
            mWebView.loadUrlWithOutFilter("javascript:NOTIFY_AD_CREATIVE({action: 'ad_close'})");
            mScheduledAsyncTask.postDelayed(mLoadTimeoutRunnable, JS_LOAD_TIMEOUT);
        }
    }

    public void onAdWebviewOpen() {
        // Opening the landing page freezes the countdown and hides the ad only when more than 1 s
        // remains. The player is paused in every case.
        if ((mIsAdShowing) && mAdDuration > 1) {
            if (mScheduledAsyncTask != null) {
                mScheduledAsyncTask.removeCallbacks(mAdCountTimeRunnable);
                isMonitoringTime = false;

                if (mCommonOverlayRoot != null) {
                    mCommonOverlayRoot.setVisibility(View.GONE);
                }

                mIsAdShowing = false;
                unRegisterSensorListenerIfNeed();
            }
        }

        if (mQYAdPlayer != null) {
            mQYAdPlayer.pause();
        }
    }

    /**
     * The countdown resumes only when more than 1 s remains and the cooperator has not hidden the
     * ad. Ad audio is stopped in every case.
     */
    public void onAdWebviewClosed() {
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " onAdWebviewClosed. duration:", mAdDuration, "");
        }

        // The countdown is restarted after removing any pending tick, so only one tick chain runs.
        if (mAdDuration > 1 && !mHideByCooperate) {
            mScheduledAsyncTask.removeCallbacks(mAdCountTimeRunnable);
            mScheduledAsyncTask.postDelayed(mAdCountTimeRunnable, 1000);
            isMonitoringTime = true;

            if (mCommonOverlayRoot != null) {
                mCommonOverlayRoot.setVisibility(View.VISIBLE);
            }

            if (mQYAdPlayer != null) {
                mQYAdPlayer.start();
            }

            mIsAdShowing = true;

            if (!mEasterGifShowing) {
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " onAdWebviewClosed  registerSensorListenerIfNeed");
                registerSensorListenerIfNeed();
            }
        }

        if (mAudioCommonOverlayAdManager != null) {
            mAudioCommonOverlayAdManager.stopAdAudio();
        }
    }

    public void closePortraitAdPanel() {
        if (mAudioCommonOverlayAdManager != null) {
            mAudioCommonOverlayAdManager.stopAdAudio();
        }
    }

    /**
     * Outside video directed ads report through the presenter rather than the ad pingback sender,
     * and are destroyed when leaving landscape.
     */
    boolean isOutsideVideoDirectAd() {
        return mCupidCommonOverlayAd != null && mCupidCommonOverlayAd.getOutsideAdType() == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD;
    }

    void closeOutsideAd(CupidConstants.OutsideAdType type) {
        if (type == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD) {
            destroyCommonOverlayAd();
        }
    }

    /**
     * Returns -1 after destroy or when no ad was given.
     */
    public int getAdCategory() {
        if (mCupidCommonOverlayAd != null) {
            return mCupidCommonOverlayAd.getAdCategory();
        }
        return -1;
    }

    boolean doNotShowPortraitAd() {
        // Portrait target mode always allows display. Otherwise display is suppressed only when
        // the ad's half-overlay switch is 0, and only in half screen or vertical player mode; full
        // screen in common mode is never suppressed.
        if (AdHelper.isPortraitTargetMode(mAdPresenter))
            return false;
        if (!mIsFullScreen || AdHelper.isVerticalPlayerMode(mPlayScreenMode)) {
            if (mCupidCommonOverlayAd != null
                    && mCupidCommonOverlayAd.getHalfOverlaySwitch() == 0) {
                return true;
            }
        }

        return false;
    }

    private void dealClickEvent(String jumpAction) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " dealClickEvent jump_action:", jumpAction);
        // H5 jump actions set the two download-type flags before clicking. "0" and "1" mean
        // download only, "2" webview only, "3" both. "4" sets download only and sends just the
        // click pingback without jumping. Other values do nothing.
        switch (jumpAction) {
            case "0":
            case "1":
                mCupidCommonOverlayAd.setEnableWebviewForDownloadTypeAd(false);
                mCupidCommonOverlayAd.setEnableDownloadForDownloadTypeAd(true);
                handleClickEvents(mCupidCommonOverlayAd);
                break;
            case "2":
                mCupidCommonOverlayAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidCommonOverlayAd.setEnableDownloadForDownloadTypeAd(false);
                handleClickEvents(mCupidCommonOverlayAd);
                break;
            case "3":
                mCupidCommonOverlayAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidCommonOverlayAd.setEnableDownloadForDownloadTypeAd(true);
                handleClickEvents(mCupidCommonOverlayAd);
                break;
            case "4":
                mCupidCommonOverlayAd.setEnableWebviewForDownloadTypeAd(false);
                mCupidCommonOverlayAd.setEnableDownloadForDownloadTypeAd(true);
                sendAdClickPingback(mCupidCommonOverlayAd);
                return;
            default:
                break;
        }
    }

    /**
     * Opens the click-through URL in a web container. An independent activity is used unless the
     * URL contains either of two listed hosts or a back popup can be shown, in which case the
     * common activity is used.
     */
    private void jumpClickThroughUrl(Activity activity) {
        String clickThroughUrl = mCupidCommonOverlayAd.getClickThroughUrl();
        if (!StringUtils2.isEmpty(clickThroughUrl)) {
            WebViewConfiguration.Builder builder = new WebViewConfiguration.Builder();
            builder.setLoadUrl(mCupidCommonOverlayAd.getClickThroughUrl());
            builder.setAdExtrasInfo(mCupidCommonOverlayAd.getAdExtrasInfo());
            builder.setAdTunnel(mCupidCommonOverlayAd.getTunnel());
            boolean startIndependentActivity = true;
            builder.setIsCommercial(true);
            BackPopupInfo backPopupInfo = TaldeNexLayerManager.getInstance().getBackPopupInfo();
            if (clickThroughUrl.contains("video-site.example") || clickThroughUrl.contains("media-tv.example")
                    || backPopupInfo != null && backPopupInfo.isShowable()) {
                startIndependentActivity = false;
            }
            PlayerLog.infoArgs(TAG, "jumpClickThroughUrl. isStartIndependentActivity:", startIndependentActivity, "; url:",
                    clickThroughUrl);
            WebViewRouter router = WebViewRouter.getInstance();
            WebViewConfiguration configuration = builder.build();
            if (startIndependentActivity) {
                router.startIndependentActivity(activity, configuration);
            } else {
                router.startCommonActivity(activity, configuration);
            }
        }
    }

    /**
     * Starts a direct download only for the direct-download click type with downloads enabled on
     * the ad. It passes the activity and from-page type when an activity is available.
     */
    private void onDirectDownloadClicked(PlayerCupidAdParams cupidAdParams) {
        Activity activity = mAdPresenter.getActivity();
        if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
                && mCupidCommonOverlayAd.isEnableDownloadForDownloadTypeAd()) {
            if (activity != null) {
                AdsUtilsHelper.onDirectDownloadApp(cupidAdParams, activity, cupidAdParams.mCupidFromPageType);
            } else {
                AdsUtilsHelper.onDirectDownloadApp(cupidAdParams);
            }
        }
    }

    /**
     * Re-checks the click guards, because the easter-egg receiver and rotation path call this
     * without going through handleClickEvents.
     */
    public void handleJump() {
        if (AppStateUtils.isClickBlocked(QyContext.getAppContext())) {
            return;
        }

        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            return;
        }
        if (mCupidCommonOverlayAd == null || mCupidCommonOverlayAd.getCreativeObject() == null) {
            return;
        }
        if (!clickUrlIsValid(mCupidCommonOverlayAd)) {
            return;
        }

        PlayerCupidAdParams cupidAdParams = AdEventParams.buildCupidAdParams(mCupidCommonOverlayAd,
                mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null);
        // In full screen common mode, a half-screen landing page is handed to the listener, plus a
        // possible direct download, and CupidClickEvent is skipped.
        if (mIsFullScreen
                && AdHelper.isHalfScreenLandingPage(mCupidCommonOverlayAd.getClickThroughType(),
                mCupidCommonOverlayAd.getCreativeObject().getLpShowArea(), mCupidCommonOverlayAd.isEnableWebviewForDownloadTypeAd())
                && AdHelper.isCommonPlayerMode(mPlayScreenMode)) {
            mEventListener.onWebviewAdClicked(mCupidCommonOverlayAd);
            onDirectDownloadClicked(cupidAdParams);
            return;
        }

        if (!mEasterGifShowing) {
            //广告展示设置方向传感器
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " handleJump  registerSensorListenerIfNeed");
            registerSensorListenerIfNeed();
        }

        // Vertical player mode in full screen, or landscape on a vertical video, forces a full
        // landing page instead of a half one.
        if (AdHelper.isVerticalPlayerMode(mPlayScreenMode)
                && mIsFullScreen) {
            // 强制为横屏跳转
            cupidAdParams.mIsShowHalf = false;
        } else if (mIsFullScreen) {
            if (mAdPresenter != null
                    && mAdPresenter.isLandscapeForVertical()) {
                cupidAdParams.mIsShowHalf = false;
            }
        }

        // For half-screen landing pages in common mode, a show-close parameter set to 0 is
        // appended to the URL, except for direct downloads, whose URL is left as it is.
        if (AdHelper.isHalfScreenLandingPage(mCupidCommonOverlayAd.getClickThroughType(),
                mCupidCommonOverlayAd.getCreativeObject().getLpShowArea(), mCupidCommonOverlayAd.isTargetAd())
                && AdHelper.isCommonPlayerMode(mPlayScreenMode)) {
            String clickThroughUrl = cupidAdParams.mCupidClickThroughUrl;
            if (cupidAdParams.mCupidClickThroughType != CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                cupidAdParams.mCupidClickThroughUrl = AdHelper.appendUrlParam(clickThroughUrl, "iqiyi_showclose", "0");
            }
        }

        // When CupidClickEvent does not handle the click and a half page is wanted, a direct
        // download shows its detail page instead. The launch is posted to the container so it runs
        // on the UI thread after the current event.
        if (!CupidClickEvent.onAdClicked(PlayerGlobalStatus.playerGlobalContext, cupidAdParams, mAdInvoker)) {
            if (mAdInvoker == null || cupidAdParams == null) {
                return;
            }
            if (cupidAdParams.mIsShowHalf) {
                if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                    cupidAdParams.mCupidClickThroughUrl = AdHelper.appendUrlParam(cupidAdParams.mDetailPage, "iqiyi_showclose", "0");
                }

                mCommonOverlayContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Page mode 1 launches the ad activity directly; otherwise the presenter
                        // receives UI event 7 with the params.
                        if (mAdInvoker != null && mAdInvoker.getAdConfig2() != null && mAdInvoker.getAdConfig2().getPageMode() == 1) {
                            if ((PlayerGlobalStatus.playerGlobalContext != null) && (cupidAdParams != null)) {
                                AdsUtilsHelper.onLaunchADActivity(PlayerGlobalStatus.playerGlobalContext, cupidAdParams);
                                return;
                            }
                        }
                        if (mAdPresenter != null) {
                            mAdPresenter.adUIEvent(7, cupidAdParams);
                        }
                    }
                });
            }
        }
    }

    /**
     * Removes this category's rectangle from item 97. When no rectangles remain, the whole
     * cooperator item is destroyed.
     */
    private void removeAdCategoryCoordinate() {
        if (mCupidCommonOverlayAd != null) {
            int category = mCupidCommonOverlayAd.getAdCategory();
            AdItem adItem = mAdCooperateManager.getItem(97);
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " removeAdCategoryCoordinate. adCategory: ", category, " adItem: ", adItem);
            if (adItem != null) {
                adItem.removeCoordinate(category);
                mAdCooperateManager.notifyAdItemUpdated(adItem);
                if (adItem.isMultiCoordinateMapEmpty()) {
                    PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, ", removeAdCategoryCoordinate. categoryCoordinateEmpty! removeAd(COMMON_OVERLAY)");
                    mAdCooperateManager.destroyAd(adItem);
                }
            }
        }
    }

    /**
     * @param left   Left coordinate
     * @param top    Top coordinate
     * @param right  Right coordinate
     * @param bottom Bottom coordinate
     */
    private void updateAdCategoryCoordinate(int left, int top, int right, int bottom) {
        // Stores the rectangle under this ad's category and notifies the cooperator so it sees the
        // current position.
        if (mCupidCommonOverlayAd != null) {
            int category = mCupidCommonOverlayAd.getAdCategory();
            AdCoordinate adCoordinate = new AdCoordinate(left, top, right, bottom);
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " updateAdCategoryCoordinate. category: ", category, ", adCoordinate: ", adCoordinate);
            AdItem adItem = mAdCooperateManager.getItem(97);
            if (adItem != null) {
                adItem.putCoordinate(category, adCoordinate);
                mAdCooperateManager.notifyAdItemUpdated(adItem);
            }
        }
    }

    /**
     * 发送广告展示 pingback
     */
    private void sendAdShowPingback() {
        // Outside video directed ads report through the presenter; all others send AD_EVENT_START
        // with the standard pingback params.
        if (mCupidCommonOverlayAd == null) {
            return;
        }

        if (mCupidCommonOverlayAd.getOutsideAdType() == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD) {
            if (mAdPresenter != null) {
                mAdPresenter.onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType.OUTSIDE_AD_SHOW,
                        mCupidCommonOverlayAd.getAdId());
            }
        } else {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(
                    QyContext.getAppContext(), mCupidCommonOverlayAd);

            AdPingbackSender.sendAdEventWithParams(mCupidCommonOverlayAd.getAdId(),
                    AdEvent.AD_EVENT_START, params);
        }
    }


    /**
     * Statistics type 11 is the close. AD_EVENT_COMPLETE is sent once per creative for a
     * non-outside ad.
     */
    private void sendAdClosePingback(boolean isAutoClose) {
        // Returns without sending anything after destroy.
        if (mCupidCommonOverlayAd == null) {
            return;
        }
        PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;

        mIPlayerStatisticsTool.onAdShowOrClick(
                AdEventParams.buildStatisticsParams(mCupidCommonOverlayAd, playerInfo, 11), mIsFullScreen, mAdInvoker);
        if (mCupidCommonOverlayAd.getOutsideAdType() == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD) {
            if (mAdPresenter != null) {
                mAdPresenter.onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType.OUTSIDE_AD_CLOSE,
                        mCupidCommonOverlayAd.getAdId());
            }
        } else {
            int adId = mCupidCommonOverlayAd.getAdId();
            if (mCommonOverlayAd != null && !mCommonOverlayAd.isFullScreen()) {
                mCommonOverlayAd.setFullScreen(true);
                AdPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_COMPLETE);
            }
            // AD_EVENT_CLOSE is sent only for user or page closes; timeouts and countdown ends
            // send just the complete event.
            if (isAutoClose) {
                AdPingbackSender.sendAdEventWithProperty(adId, AdEvent.AD_EVENT_CLOSE,
                        "autoClose", "0");
            }
        }
    }


    /**
     * 发送广告点击 pingback
     */
    private void sendAdClickPingback(CupidAD<AdDisplayInfo> cupidAd) {
        // Sends type 10 statistics, then either the outside-ad click event or a click event with
        // clickType 0 and an empty URL.
        if (cupidAd == null) {
            return;
        }

        PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        mIPlayerStatisticsTool.onAdShowOrClick(
                AdEventParams.buildStatisticsParams(cupidAd, playerInfo, 10), mIsFullScreen, mAdInvoker);
        if (cupidAd.getOutsideAdType() == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD) {
            mAdPresenter.onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType.OUTSIDE_AD_CLICK,
                    cupidAd.getAdId());
        } else {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(
                    QyContext.getAppContext(), cupidAd);

            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("clickType", 0);
            String url = "";
            AdPingbackSender.sendClickEventWithMap(cupidAd.getAdId(), url, params, extraMap);
        }

    }

    private void initImgView() {
        // The image layout is inflated once and reused; addView replaces whatever creative the
        // layout held.
        if (mImgView == null) {
            mImgView = LayoutInflater.from(PlayerGlobalStatus.playerGlobalContext).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_img, null);
        }

        addView(mImgView, null);
        // Looked up through the container, so the inflated image layout must already be attached
        // by addView above.
        mLeftTopImageView = (AdDraweView) mCommonOverlayContainer.findViewById(R.id.left_top_common_overlay_image_view);
    }

    /**
     * @param url loaded url
     */
    private void initWebviewAndLoadUrl(String url) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " initWebviewAndLoadUrl:", url);

        // mAdDuration is set before the page loads, so size and cooperator calls treat the webview
        // ad as live while it is still invisible.
        mAdDuration = mCupidCommonOverlayAd.getDuration() / 1000;
        initWebview(url);

        if (mWebView == null) {
            return;
        }

        addView(mWebView, null);
        mWebView.loadUrl(url);
        // The webview stays INVISIBLE until showWebview, which runs on load progress above 85 for
        // outer H5 or on the page's ad_load_success message for inner H5.
        mWebView.setVisibility(View.INVISIBLE);
        // Only outer H5 pages get the progress and navigation hooks; inner H5 pages drive showing,
        // clicking and closing through the JS bridge.
        if (!mCommonOverlayAd.isInnerH5()) {
            initOuterH5ClickListner();
        }
        calculateSize(mWebView, 0, 0);
    }

    /**
     * @param url url loaded by webview
     */
    private void initWebview(String url) {
        if (mWebView == null) {
            // Needs an activity, which is cast to FragmentActivity. Without one, mWebView stays
            // null and initWebviewAndLoadUrl returns before adding it.
            if (mAdPresenter.getActivity() != null) {
                FragmentActivity activity = (FragmentActivity) mAdPresenter.getActivity();
                mWebView = new QYWebviewCorePanel(activity, activity);
                CommonWebViewConfiguration configuration = new CommonWebViewConfiguration.Builder()
                        .setTitle(mCommonOverlayAd.getWebTitle())
                        .setAppName(mCommonOverlayAd.getAppName())
                        .setAdTunnel(mCupidCommonOverlayAd.getTunnel())
                        .setAdExtrasInfo(mCupidCommonOverlayAd.getAdExtrasInfo())
                        .setShowTitleBar(false)
                        .setLoadUrl(url)
                        .setSource("webivew")
                        .setPlaySource(1)
                        .setShowShareButton(false)
                        .setSupportZoom(true)
                        .setHideProgressBar(true)
                        .setShowCloseButton(false)
                        .setEntrancesClass(GPhoneCommonOverlayView.class.getName() + "," + "GPhoneCommonOverlayView")
                        .setDisableAutoAddParams(AdUiUtils.adDisableAutoAddParamsSwitch())
                        .setIsCommercial(true)
                        .setTitleBarColor(WebStyleConstants.TITLE_BAR_COLOR)
                        .setTitleTextColor(WebStyleConstants.TITLE_TEXT_COLOR)
                        .build();
                mWebView.setWebViewConfiguration(configuration);
                if (mWebView.getWebview() != null && mWebView.getWebview().getSettings() != null) {
                    // 屏蔽缓存
                    mWebView.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
                if (mCallBack != null) {
                    JsBridgeRegistry.getInstance().removeHandler(JSBRIDGE_AD_INTERACT, mCallBack);
                }
                // Bridge messages are posted to the webview so parseADCreative runs on the UI
                // thread; null messages and a destroyed webview are ignored.
                mCallBack = new JsBridgeRegistry.BridgeHandler() {
                    @Override
                    public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, final JSONObject jsonObject, final JsCallback jsCallback) {
                        if (jsonObject != null && mWebView != null) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    parseADCreative(jsonObject);
                                }
                            });
                        }
                    }
                };
                JsBridgeRegistry.getInstance().addHandler(JSBRIDGE_AD_INTERACT, mCallBack);
            }
        }
    }


    private void initOuterH5ClickListner() {
        // Outer pages cannot answer the close message, so mCanClose is set at once and destroy
        // tears down without waiting for JS.
        mCanClose = true;
        mWebView.getWebview().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " onProgressChanged ", newProgress, "");
                // Progress above 85 makes the page clickable and shows it. Later progress calls
                // come back to showWebview, which returns early once the ad is showing.
                if (newProgress > 85) {
                    mCanClick = true;
                    showWebview();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.getWebview().setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "loading url failure, url : ", failingUrl, " errcode :", errorCode);

                if (mCupidCommonOverlayAd != null && mCommonOverlayAd != null) {
                    AdPingbackSender.sendCreativeEvent(mCupidCommonOverlayAd.getAdId(),
                            CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, mCommonOverlayAd.getCreativeUrl());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Before the page is clickable, navigation proceeds inside the webview. After
                // that, any navigation is cancelled and treated as jump action "0".
                if (mCanClick && mWebView != null) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            dealClickEvent("0");
                        }
                    });
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void initTwistGuide() {
        // Only rotation ads get the twist guide animation, built from the creative's direction,
        // angle and animation IDs.
        if (mCupidCommonOverlayAd != null && isRotationAd()) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("direction", mCupidCommonOverlayAd.getCreativeObject().getDirection());
            data.put("actAngle", mCupidCommonOverlayAd.getCreativeObject().getPlayTime());
            data.put("tipLottieId", mCupidCommonOverlayAd.getCreativeObject().getTipLottieId());
            data.put("btnLottieId", mCupidCommonOverlayAd.getCreativeObject().getBtnLottieId());
            mShakeArrowAnimation = new ShakeArrowAnimation(mCommonOverlayContainer, data);
        }
    }

    /**
     * 处理 H5 回调的广告动作
     */
    private void parseADCreative(JSONObject jsonObject) {
        // Messages that arrive after destroy, or after onUIDestroy nulls the layout, are ignored.
        if (null == mCupidCommonOverlayAd) {
            return;
        }
        if (mCommonOverlayLayout == null || mWebView == null) {
            return;
        }
        String action = jsonObject.optString("ad_action");
        String closeReason = jsonObject.optString("ad_close_reason");
        String reason = jsonObject.optString("reason");
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " h5 invoke native [action]:", action, " [reason]:", reason, " [close_reason]:", closeReason);
        // Actions: ad_load_success shows the page, ad_load_failed reports a creative error,
        // ad_start_animate_finish makes it clickable, ad_close closes, and ad_jump clicks once
        // clickable.
        if (StringUtils2.equals("ad_load_success", action)) {
            showWebview();
        } else if (StringUtils2.equals("ad_load_failed", action)) {
            AdPingbackSender.sendCreativeEvent(mCupidCommonOverlayAd.getAdId(),
                    CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, mCommonOverlayAd.getCreativeUrl());
        } else if (StringUtils2.equals("ad_start_animate_finish", action)) {
            mCanClick = true;
        } else if (StringUtils2.equals("ad_close", action)) {
            mCanClose = true;
            // Only close_button counts as a user close for the close pingback; any other reason
            // closes without AD_EVENT_CLOSE.
            closeCommonOverAd(StringUtils2.equals(closeReason, "close_button"));
        } else if (StringUtils2.equals("ad_jump", action)) {
            if (!mCanClick) {
                return;
            }
            dealClickEvent(jsonObject.optString("ad_jump_action"));
        }
    }

    /**
     * This does nothing once the ad is showing with the webview visible, and the countdown is
     * posted only when none runs, so repeated progress callbacks are harmless. When
     * portrait display is not allowed, the root is hidden again and mIsAdShowing stays false.
     */
    private void showWebview() {
        if (mIsAdShowing && mWebView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (mScheduledAsyncTask != null && !isMonitoringTime) {
            // The countdown restarts from the full duration whenever none is running.
            mAdDuration = mCupidCommonOverlayAd.getDuration() / 1000;
            mScheduledAsyncTask.postDelayed(mAdCountTimeRunnable, 1000);
            isMonitoringTime = true;
        }
        mCommonOverlayRoot.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);

        if (doNotShowPortraitAd()) {
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " showWebview but doNotShowPortraitAd!");
            mCommonOverlayRoot.setVisibility(View.GONE);
        } else {
            mIsAdShowing = true;
            sendAdShowPingback();
            if (!mEasterGifShowing) {
                registerSensorListenerIfNeed();
            }
            showAdIcon();
        }
    }

    public void updateAdContainerSize(int playerWidth, int playerHeight) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " updateAdContainerSize width:", playerWidth, "; height:", playerHeight, " duration:", mAdDuration, ", mIsAdShowing:", mIsAdShowing);

        // The player dimensions passed in are only logged; the sizes come from the presenter
        // inside calculateSize.
        if (mAdDuration < 1 || mCupidCommonOverlayAd == null || mCommonOverlayAd == null) {
            return;
        }

        boolean useLandUISpecForClose = useLandUISpecForAdBadgeAndClose();

        if (AdHelper.isVideoAd(mCupidCommonOverlayAd)) {
            showAdViewPlayer(useLandUISpecForClose);
            if (mQYAdPlayer != null) {
                mQYAdPlayer.start();
            }
        } else {
            // Live ads fall through to the null image view here, so calculateSize returns early
            // for them.
            View targetView = mLeftTopImageView;
            if (AdHelper.isWebviewAd(mCupidCommonOverlayAd)) {
                targetView = mWebView;
            } else if (isAudioAd()) {
                targetView = mAudioCreativeBg;
            }
            calculateSize(targetView, mCurrentImageWidth, mCurrentImageHeight);
        }

        setAdFlagAndCloseBtn(useLandUISpecForClose);
    }

    /**
     * @param useLand when true, use large-size style badge icon and close button as on land page
     */
    private void setAdFlagAndCloseBtn(boolean useLand) {
        // Both views must exist; before initCommonOverlayAd this returns.
        if (mLeftTopAdTextView == null || mCloseImg == null) {
            return;
        }
        RelativeLayout.LayoutParams adFlagparams = (RelativeLayout.LayoutParams) mLeftTopAdTextView.getLayoutParams();
        RelativeLayout.LayoutParams adClosepparams = (RelativeLayout.LayoutParams) mCloseImg.getLayoutParams();

        // 宽度比例不小于 1 时视为大图
        boolean isLargeAd = mCommonOverlayAd != null && mCommonOverlayAd.getMaxWidthScale() >= 1.0;

        // Large set: badge 32x17 dp, close 30x30 dp, or 17x17 dp when the creative's close size is
        // "1". A negative top margin equal to the close height shifts the button up by its own
        // height.
        if (useLand) {
            adFlagparams.width = DensityUtils.dipToPx(QyContext.getAppContext(), 32);
            adFlagparams.height = DensityUtils.dipToPx(QyContext.getAppContext(), 17);
            adClosepparams.width = DensityUtils.dipToPx(QyContext.getAppContext(), 30);
            adClosepparams.height = DensityUtils.dipToPx(QyContext.getAppContext(), 30);
            adClosepparams.topMargin = -adClosepparams.height;

            if (isLargeAd) {
                adFlagparams.setMargins(DensityUtils.dipToPx(QyContext.getAppContext(), 5), adFlagparams.topMargin, adFlagparams.rightMargin, DensityUtils.dipToPx(QyContext.getAppContext(), 5));
            }

            if (mCupidCommonOverlayAd != null && mCupidCommonOverlayAd.getCreativeObject() != null
                    && TextUtils.equals("1", mCupidCommonOverlayAd.getCreativeObject().getCloseBtnSize())) {
                adClosepparams.width = DensityUtils.dipToPx(QyContext.getAppContext(), 17);
                adClosepparams.height = DensityUtils.dipToPx(QyContext.getAppContext(), 17);
                adClosepparams.topMargin = -adClosepparams.height;
            }
            // In split mode the large set is scaled by the split ratio and replaces the
            // small-close option. Example: ratio 0.5 at density 3 gives a 48x25 px badge.
            if (mIsSplitMode) {
                double multiScreenScale = mAdPresenter.splitRatio();
                PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY", TAG, "ratio: ", multiScreenScale);
                adFlagparams.width = (int) (multiScreenScale * DensityUtils.dipToPx(QyContext.getAppContext(), 32));
                adFlagparams.height = (int) (multiScreenScale * DensityUtils.dipToPx(QyContext.getAppContext(), 17));
                adClosepparams.width = (int) (multiScreenScale * DensityUtils.dipToPx(QyContext.getAppContext(), 30));
                adClosepparams.height = (int) (multiScreenScale * DensityUtils.dipToPx(QyContext.getAppContext(), 30));
                adClosepparams.topMargin = -adClosepparams.height;
            }
        } else {
            // Small set: badge 25x14 dp and close 17x17 dp, with the same negative top margin.
            adFlagparams.width = DensityUtils.dipToPx(QyContext.getAppContext(), 25);
            adFlagparams.height = DensityUtils.dipToPx(QyContext.getAppContext(), 14);
            adClosepparams.width = DensityUtils.dipToPx(QyContext.getAppContext(), 17);
            adClosepparams.height = DensityUtils.dipToPx(QyContext.getAppContext(), 17);
            adClosepparams.topMargin = -adClosepparams.height;
        }

        if (null != mLeftTopAdTextView) {
            mLeftTopAdTextView.setLayoutParams(adFlagparams);
        }
        if (null != mCloseImg) {
            mCloseImg.setLayoutParams(adClosepparams);
            mCloseImg.requestLayout();
        }
    }

    private void addView(View v, RelativeLayout.LayoutParams params) {
        // Clears the layout first, so it holds one creative. Null params give WRAP_CONTENT until
        // calculateSize or setLiveAdLocation sets the size.
        mCommonOverlayLayout.removeAllViews();
        RelativeLayout.LayoutParams rlParams = params;
        if (null == params) {
            rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mCommonOverlayLayout.addView(v, rlParams);
    }

    private boolean isLiveAd() {
        // Live ads are creatives whose render type is 5.
        return mCupidCommonOverlayAd != null &&
                mCupidCommonOverlayAd.getCreativeObject().getRenderType() == 5;
    }

    private void initAndShowLiveOverlayView() {
        // Unlike the other types, a live ad is shown and counted down at once. Its countdown is
        // reset to the full duration without checking for one already running.
        mLiveOverlayMgr = new LiveOverlayMgr(QyContext.getAppContext(), mCommonOverlayLayout, mIsFullScreen, mCupidCommonOverlayAd,
                this, mAdInvoker, mPlayScreenMode, mAdPresenter);
        mLiveOverlayView = mLiveOverlayMgr.getInflatedView();
        addView(mLiveOverlayView, null);

        setLiveAdLocation();

        boolean isSmallPlayer = AdHelper.isCommonPlayerMode(mPlayScreenMode);
        mLiveOverlayMgr.showAdUI(mIsFullScreen && isSmallPlayer);

        mCommonOverlayRoot.setVisibility(View.VISIBLE);
        showAdIcon();
        sendAdShowPingback();
        if (!mEasterGifShowing) {
            registerSensorListenerIfNeed();
        }

        mIsAdShowing = true;

        if (mScheduledAsyncTask != null) {
            mAdDuration = mCupidCommonOverlayAd.getDuration() / 1000;
            mScheduledAsyncTask.postDelayed(mAdCountTimeRunnable, 1000);
            isMonitoringTime = true;
        }
    }


    public void setLiveAdLocation() {
        if (!isLiveAd()) {
            return;
        }
        // Live ads use a fixed dp box instead of the scale-based size in calculateSize.
        int parentWidth = mAdPresenter.getAdWidthPx(21);
        int parentHeight = mAdPresenter.getAdPixelSize(21);
        boolean isCommonPlayer = AdHelper.isCommonPlayerMode(mPlayScreenMode);
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " setLiveAdLocation. mIsFullScreen:", mIsFullScreen,
                ", adId:", mCupidCommonOverlayAd.getAdId(), ", parentWidth: ", parentWidth,
                ", parentHeight: ", parentHeight, "; isCommonPlayerMode:", isCommonPlayer);

        boolean isLandscape = mIsFullScreen && isCommonPlayer;
        // 280x70 dp in large mode and 135x45 dp otherwise.
        int adWidth = isLandscape ? 280 : 135; // 布局单位是 dp
        int adHeight = isLandscape ? 70 : 45; // 布局单位是 dp

        // ad rectangle
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCommonOverlayLayout.getLayoutParams();
        params.width = DensityUtils.dipToPx(QyContext.getAppContext(), adWidth);
        params.height = DensityUtils.dipToPx(QyContext.getAppContext(), adHeight);
        // The box is centred on (xScale, yScale) of the parent. Example: parent 1080x607, density
        // 3, small box 405x135 px, xScale 0.5 and yScale 0.8 give left 337 and top 418.
        params.leftMargin = (int) (parentWidth * mCommonOverlayAd.getXScale() - params.width / 2.0);
        params.topMargin = (int) (parentHeight * mCommonOverlayAd.getYScale() - params.height / 2.0);

        int safeHeight = mAdPresenter.getVideoDuration();
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " caculate_size safeHeight:", safeHeight, ";adViewHeight:", params.height, "; yScale:", mCommonOverlayAd.getYScale());
        // For ads narrower than the parent, a bottom band of safeHeight px is kept clear. Example:
        // parentHeight 607, safeHeight 150 gives a limit of 457. An ad bottom of 553 exceeds it,
        // so top becomes 457 − 135 − 45 (15 dp) = 277.
        if (mCommonOverlayAd.getMaxWidthScale() < 1 && safeHeight > 0) {
            double adY = mCommonOverlayAd.getYScale() * parentHeight + (double) params.height / 2;
            double bottomSafeHeight = parentHeight - safeHeight;
            if (adY > bottomSafeHeight) {
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " caculate size NEED adjust ad location");
                params.topMargin = ((int) bottomSafeHeight - params.height) - DensityUtils.dipToPx(QyContext.getAppContext(), 15);
            }
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "setLiveAdLocation:", " ; width =  ", params.width,
                " , height = ", params.height, " , left = ", params.leftMargin, " , top = ", params.topMargin);
        mCommonOverlayLayout.setLayoutParams(params);
        mCommonOverlayLayout.requestLayout();

        // The inflated live view gets the same dp box as the layout.
        ViewGroup.LayoutParams liveOverlayParams = mLiveOverlayView.getLayoutParams();
        liveOverlayParams.width = DensityUtils.dipToPx(QyContext.getAppContext(), adWidth);
        liveOverlayParams.height = DensityUtils.dipToPx(QyContext.getAppContext(), adHeight);
        mLiveOverlayView.setLayoutParams(liveOverlayParams);
        mLiveOverlayView.requestLayout();

        updateAdCategoryCoordinate(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);

        double opacity = mCommonOverlayAd.getTransparency();
        if (opacity > 0 && opacity < 1) {
            mCommonOverlayLayout.setAlpha((float) (1 - opacity));
        }

        updateAdCategoryCoordinate(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);
    }

    /**
     * @param v      view that shows the creative
     * @param width  source width of the creative, 0 if unknown
     * @param height source height of the creative, 0 if unknown
     * @return parameters, to fits for all kinds of ads
     */
    private RelativeLayout.LayoutParams calculateSize(View v, int width, int height) {
        // Returns null when the ad, presenter or target view is missing; callers that use the
        // result must allow for that.
        if (mCupidCommonOverlayAd == null || mAdPresenter == null || v == null) {
            return null;
        }

        // ad rectangle
        int parentWidth = mAdPresenter.getAdWidthPx(21);
        int parentHeight = mAdPresenter.getAdPixelSize(21);

        // In portrait target mode for target ads, the presenter's container height and current
        // position are used as the parent width and height.
        if (AdHelper.isPortraitTargetMode(mAdPresenter)
                && mCupidCommonOverlayAd.isTargetAd()) {
            parentWidth = mAdPresenter.getAdContainerHeight();
            parentHeight = mAdPresenter.getCurrentPosition();
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " calculateSize. mIsFullScreen:",
                mIsFullScreen, ", adId:", mCupidCommonOverlayAd.getAdId(), ", parentWidth: ", parentWidth, ", parentHeight: ", parentHeight);

        // VR 模式下宽高减半
        if (mIsVR) {
            // VR halves both parent sides, so the ad is sized for one eye's half.
            parentWidth /= 2;
            parentHeight /= 2;
        }

        // ad desired size
        int adWidth = (int) (mCommonOverlayAd.getMaxWidthScale() * parentWidth);
        int adHeight = (int) (mCommonOverlayAd.getMaxHeightScale() * parentHeight);

        if (mCupidCommonOverlayAd.isTargetAd()) {
            // Target ads in screen mode 2 with vertical control "1" use the scale width and poster
            // ratio instead.
            if (mPlayScreenMode == 2
                    && "1".equals(mCupidCommonOverlayAd.getVerControl())) {
                adWidth = (int) (mCommonOverlayAd.getScaleWidth() * parentWidth);
                adHeight = (int) (mCommonOverlayAd.getPosterRatio() * parentHeight);
            } else {
                adWidth = (int) (mCommonOverlayAd.getMaxWidthScale() * parentWidth);
                adHeight = (int) (mCommonOverlayAd.getMaxHeightScale() * parentHeight);
            }
        }

        // actual w&h after caculating adapting ratio
        int srcWidth = mCommonOverlayAd.getWidth() != 0 ? mCommonOverlayAd.getWidth() : ((width == 0) ? adWidth : width);
        int srcHeight = mCommonOverlayAd.getHeight() != 0 ? mCommonOverlayAd.getHeight() : ((height == 0) ? adHeight : height);
        // Fits the source into the desired box with AdUiUtils' ratio. In split mode, for ads not
        // full width, the height bound is first scaled by the split ratio. Example: a ratio of
        // 0.96 turns a 600x200 source into 576x192.
        double ratio = AdUiUtils.calculateImageRatio(srcWidth, srcHeight, adWidth,
                (mIsSplitMode && mCommonOverlayAd.getMaxWidthScale() != 1d ? (int) (adHeight * mAdPresenter.splitRatio()) : adHeight));

        // position & size
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCommonOverlayLayout.getLayoutParams();
        params.width = (int) (srcWidth * ratio);
        params.height = (int) (srcHeight * ratio);
        // Centres the box on the scale point. Example: xScale 0.5, parent 1920, width 576 gives
        // left 960 − 288 = 672.
        params.leftMargin = (int) ((mCommonOverlayAd.getXScale() * parentWidth - params.width / 2.0));
        params.topMargin = (int) ((mCommonOverlayAd.getYScale() * parentHeight - params.height / 2.0));

        // In half screen, an ad near the top (yScale < 0.3) of a visible container is moved down
        // 15 dp.
        if (!mIsFullScreen && mCommonOverlayAd.getYScale() < 0.3 && mAdInvoker != null && mAdInvoker.isViewVisible(mCommonOverlayContainer)) {
            params.topMargin = params.topMargin + DensityUtils.dipToPx(QyContext.getAppContext(), 15);
        }

        int safeHeight = mAdPresenter.getVideoDuration();
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " caculate_size safeHeight:", safeHeight, ";adViewHeight:", params.height, "; yScale:", mCommonOverlayAd.getYScale());
        // Same bottom safe-band rule as setLiveAdLocation; the ad is moved up to sit 15 dp above
        // the band.
        if (mCommonOverlayAd.getMaxWidthScale() < 1 && safeHeight > 0) {
            double adY = mCommonOverlayAd.getYScale() * parentHeight + (double) params.height / 2;
            double bottomSafeHeight = parentHeight - safeHeight;
            if (adY > bottomSafeHeight) {
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " caculate size NEED adjust ad location");
                params.topMargin = ((int) bottomSafeHeight - params.height) - DensityUtils.dipToPx(QyContext.getAppContext(), 15);
            }
        }

        // update Ad location if in PortraitTarget
        if (AdHelper.isPortraitTargetMode(mAdPresenter)
                && AdHelper.isPortraitFullScreen(mPlayScreenMode, mIsFullScreen)
                && mCupidCommonOverlayAd.isTargetAd()) {
            // Portrait target placement overrides the above. A bottom padding of 0 or less hides
            // the root; the helpers return -1 when the page-info key is missing or not an integer.
            int bottomPadding = getBottomPadding();

            // setVisible
            if (bottomPadding <= 0) {
                mCommonOverlayRoot.setVisibility(View.GONE);
            }

            // X y coordinates
            params.topMargin = parentHeight - bottomPadding - params.height;
            params.leftMargin = getLeftPadding();
        }

        // Split mode scales the box by the full-screen or half-screen ratio. When the anchor lies
        // in the lower-left quadrant, the ad moves up by half the height growth. Example: 200 px
        // at scale 1.5 gives 300 px, delta 100, top − 50.
        if (mIsSplitMode) {
            double ratioScale;
            if (mIsFullScreen) {
                ratioScale = mCommonOverlayAd.getMultiScreenScale();
            } else {
                ratioScale = mCommonOverlayAd.getHalfScreenScale();
            }

            PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY", TAG, " calculate_size containerMinSizeRatio: ", ratioScale);
            int srcSplitWidth = (int) (params.width * ratioScale);
            int srcSplitHeight = (int) (params.height * ratioScale);
            int deltaWidth = srcSplitWidth - params.width;
            int deltaHeight = srcSplitHeight - params.height;
            params.width = srcSplitWidth;
            params.height = srcSplitHeight;

            // 位于左下区域时上移
            int x = (int) (parentWidth * mCommonOverlayAd.getXScale());
            int y = (int) (parentHeight * mCommonOverlayAd.getYScale());
            int centerX = parentWidth / 2;
            int centerY = parentHeight / 2;

            PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY", TAG, " calculate_size splitWidth: ", srcSplitWidth, " splitHeight: ", srcSplitHeight, " deltaW: ", deltaWidth, " deltaH: ", deltaHeight, " x: ", x, " y: ", y, " parentX: ", centerX, " parentY: ", centerY);
            if (x < centerX && y > centerY) {
                params.topMargin = params.topMargin - deltaHeight / 2;
            }
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "caculate_size src w = ", width, " , src h = ", height, " ; width =  ", params.width, " , height = ", params.height, " , left = ", params.leftMargin, " , top = ", params.topMargin);

        // The creative view gets the same size while the layout holds the margins, so the view
        // fills its layout.
        RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        adLayoutParams.width = params.width;
        adLayoutParams.height = params.height;
        v.setLayoutParams(adLayoutParams);
        v.requestLayout();

        mCommonOverlayLayout.setLayoutParams(params);
        mCommonOverlayLayout.requestLayout();

        // The twist guide and audio controls are rescaled from the final layout.
        if (isRotationAd() && null != mShakeArrowAnimation) {
            mShakeArrowAnimation.adjustLocationAndScale(mCommonOverlayLayout, ratio, mIsFullScreen);
        }

        if (isAudioAd()) {
            mAudioCommonOverlayAdManager.adjustLocationAndScale(mCommonOverlayLayout);
        }

        updateAdCategoryCoordinate(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);

        double opacity = mCommonOverlayAd.getTransparency();
        if (opacity > 0 && opacity < 1) {
            mCommonOverlayLayout.setAlpha((float) (1 - opacity));
        }
        updateAdCategoryCoordinate(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);

        // position & size
        selfLeft = params.leftMargin;
        selfTop = params.topMargin;
        selfRight = selfLeft + params.width;
        selfBottom = selfTop + params.height;

        return params;
    }

    /**
     * Returns -1 when there is no page info, no key, or the value is not an integer.
     */
    public int getLeftPadding() {
        if (mAdPresenter != null
                && mAdPresenter.getPageInfoFormPortraitVideoByAd() != null) {
            HashMap<String, String> map = mAdPresenter.getPageInfoFormPortraitVideoByAd();
            try {
                if (map.get("key_target_ad_left_padding") != null) {
                    return Integer.valueOf(map.get("key_target_ad_left_padding"));
                }
            } catch (Exception er) {
            }
        }

        return -1;
    }

    public int getBottomPadding() {
        if (mAdPresenter != null
                && mAdPresenter.getPageInfoFormPortraitVideoByAd() != null) {
            HashMap<String, String> map = mAdPresenter.getPageInfoFormPortraitVideoByAd();
            try {
                if (map.get("key_target_ad_bottom_padding") != null) {
                    return Integer.valueOf(map.get("key_target_ad_bottom_padding"));
                }
            } catch (Exception er) {
            }
        }

        return -1;
    }

    /**
     * Re-places a target ad in portrait target full screen from the current paddings. Unlike
     * calculateSize, it also makes the root visible again when the bottom padding becomes
     * positive.
     */
    public void updateTargetAdLocation() {
        if (mAdPresenter != null
                && mCupidCommonOverlayAd != null && mCommonOverlayLayout != null && mCommonOverlayRoot != null
                && AdHelper.isPortraitTargetMode(mAdPresenter)
                && AdHelper.isPortraitFullScreen(mPlayScreenMode, mIsFullScreen)
                && mCupidCommonOverlayAd.isTargetAd()) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCommonOverlayLayout.getLayoutParams();
            int bottomPadding = getBottomPadding();
            PlayerLog.info("PLAY_SDK_AD_OVERLAY", "updateTargetAdLocation " + bottomPadding);
            if (bottomPadding <= 0) {
                mCommonOverlayRoot.setVisibility(View.GONE);
            } else {
                mCommonOverlayRoot.setVisibility(View.VISIBLE);
            }

            // X y coordinates
            params.leftMargin = getLeftPadding();
            // Uses the presenter's current position as the parent height, matching the target-mode
            // substitution in calculateSize.
            params.topMargin = mAdPresenter.getCurrentPosition() - bottomPadding - params.height;

            mCommonOverlayLayout.setLayoutParams(params);
            mCommonOverlayLayout.requestLayout();
        }
    }

    /**
     * Live ads are placed again at once, since their box size depends on the screen mode.
     */
    public void setPlayScreenMode(int mode) {
        mPlayScreenMode = mode;
        if (isLiveAd()) {
            setLiveAdLocation();
        }

        if (mLiveOverlayMgr != null) {
            mLiveOverlayMgr.setPlayScreenMode(mode);
        }
    }

    public boolean overlapWithCommonOverlayAd(int action, int left, int top, int right, int bottom) {
        // Edges are inclusive, so touching counts: self (100,100,300,200) and query
        // (300,50,400,100) overlap. The result is true only while the ad is showing. action is not
        // read.
        boolean inOverlayAd = selfLeft <= right
                && selfTop <= bottom
                && selfRight >= left
                && selfBottom >= top;
        return inOverlayAd && mIsAdShowing;
    }

    public boolean hasValidAd() {
        // An ad counts as valid while it shows with more than 1 s left, or while a video player
        // exists and has not been released.
        if (mIsAdShowing && mAdDuration > 1) {
            return true;
        }
        return (mQYAdPlayer != null && !mQYAdPlayer.isReleased());
    }

    public boolean isAdShowing() {
        return mIsAdShowing;
    }

    /**
     * Hides and empties the UI and detaches the container. mCommonOverlayLayout is set to null, so
     * parseADCreative and updateTargetAdLocation stop at their null checks afterwards.
     */
    private void onUIDestroy() {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " onUIDestroy");

        if (mCommonOverlayRoot != null) {
            mCommonOverlayRoot.setVisibility(View.GONE);
        }
        if (mCommonOverlayLayout != null) {
            mCommonOverlayLayout.removeAllViews();
        }
        if (mLeftTopAdTextView != null) {
            mLeftTopAdTextView.setVisibility(View.GONE);
        }
        if (mCloseImg != null) {
            mCloseImg.setVisibility(View.GONE);
        }
        View parentView = mCommonOverlayContainer;
        if (parentView != null) {
            ViewParent viewParent = parentView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(parentView);
            }
        }
        mCommonOverlayLayout = null;

        if (mQYAdPlayer != null) {
            mQYAdPlayer.onUIDestroy();
        }
    }

    /**
     * The argument is not read; the result is the flag set by triggerRotation.
     */
    public boolean needInterceptGravity(boolean enterFullScreen) {
        return mInterceptGravity;
    }

    @Override
    public void triggerRotation() {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "triggerRotation");
        mInterceptGravity = true;
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " triggerRotation  unRegisterSensorListenerIfNeed");
        unRegisterSensorListenerIfNeed();
        handleEasterEggAction();
    }

    //判断是否是rotation广告
    private boolean isRotationAd() {
        // Rotation ads have action type 3 and a default or webview click type; only they use the
        // sensor, the twist guide and the easter eggs.
        boolean isRotationFlag = false;
        if (mCupidCommonOverlayAd != null && mCupidCommonOverlayAd.getActionType() == 3) {
            int clickType = mCupidCommonOverlayAd.getClickThroughType();
            if (clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value() || clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value()) {
                isRotationFlag = true;
            }
        }
        return isRotationFlag;
    }

    //竖屏彩蛋 gif
    private boolean isEasterGifRotationAd() {
        // Portrait GIF egg: display mode 2 with a non-empty app description, which is passed as
        // act_url.
        boolean isEasterGifAd = mCupidCommonOverlayAd.getCreativeObject().getDisplayMode() == 2
                && !StringUtils2.isEmpty(mCupidCommonOverlayAd.getCreativeObject().getAppDesc());
        return isRotationAd() && isEasterGifAd;
    }

    //横屏彩蛋 gif
    private boolean isEasterLandGifRotationAd() {
        // Landscape GIF egg: display mode 2 with a non-empty ad title, which is passed as act_url.
        boolean isEasterLandGifAd = mCupidCommonOverlayAd.getCreativeObject().getDisplayMode() == 2
                && !StringUtils2.isEmpty(mCupidCommonOverlayAd.getCreativeObject().getAdTitle());
        return isRotationAd() && isEasterLandGifAd;
    }

    public void handleEasterEggAction() {
        // Vibrates 100 ms and then either opens a GIF activity or jumps directly. A half-screen
        // creative in full screen uses the landscape GIF activity; other cases use the portrait
        // GIF activity, or its plugin variant in the plugin process. When the required GIF field
        // is empty, it jumps directly.
        if (!isRotationAd()) {
            return;
        }
        Activity activity = mAdPresenter.getActivity();
        if (activity == null) {
            return;
        }

        vibrate();

        int adId = mCupidCommonOverlayAd.getAdId();
        IntentFilter intentFilter;
        if (mCupidCommonOverlayAd.getCreativeObject() != null ? mCupidCommonOverlayAd.getCreativeObject().isHalfScreen() : false) {
            if (mIsFullScreen) {
                if (!isEasterLandGifRotationAd()) { // 横屏下，彩蛋为其他形式，直接跳转
                    handleJump();
                } else {

                    mEasterGifShowing = true;
                    Bundle extras = new Bundle();
                    extras.putInt("adid", adId);
                    extras.putString("act_url", mCupidCommonOverlayAd.getCreativeObject().getAdTitle());
                    extras.putString("click_through_url", mCupidCommonOverlayAd.getClickThroughUrl());
                    extras.putString("ad_extra_info", mCupidCommonOverlayAd.getAdExtrasInfo());
                    extras.putString("ad_tunnel", mCupidCommonOverlayAd.getTunnel());
                    extras.putInt("act_duration", mCupidCommonOverlayAd.getCreativeObject().getActDuration());
                    Intent intent = new Intent(activity, LandEasterEggGifActivity.class);
                    intent.putExtras(extras);
                    activity.startActivity(intent);

                    intentFilter = new IntentFilter();
                    intentFilter.addAction("action_finish");
                    intentFilter.addAction("action_jump");
                    // The receiver is registered after starting the activity and unregisters
                    // itself on finish or jump.
                    activity.registerReceiver(easterGifReceiver, intentFilter);
                }
            } else if (!isEasterGifRotationAd()) {
                handleJump();
            } else {
                mEasterGifShowing = true;
                Bundle extras = new Bundle();
                extras.putInt("adid", adId);
                extras.putString("act_url", mCupidCommonOverlayAd.getCreativeObject().getAppDesc());
                extras.putString("click_through_url", mCupidCommonOverlayAd.getClickThroughUrl());
                extras.putString("ad_extra_info", mCupidCommonOverlayAd.getAdExtrasInfo());
                extras.putString("ad_tunnel", mCupidCommonOverlayAd.getTunnel());
                extras.putInt("act_duration", mCupidCommonOverlayAd.getCreativeObject().getActDuration());
                Intent intent;
                if (QyContext.isPluginProcess(QyContext.getAppContext())) {
                    intent = new Intent(activity, PluginEasterEggGifActivity.class);
                } else {
                    intent = new Intent(activity, EasterEggGifActivity.class);
                }
                intent.putExtras(extras);
                activity.startActivity(intent);

                intentFilter = new IntentFilter();
                intentFilter.addAction("action_finish");
                intentFilter.addAction("action_jump");
                activity.registerReceiver(easterGifReceiver, intentFilter);
            }
        } else {
            if (!isEasterGifRotationAd()) {
                handleJump();
            } else {
                mEasterGifShowing = true;
                Bundle extras = new Bundle();
                extras.putInt("adid", adId);
                extras.putString("act_url", mCupidCommonOverlayAd.getCreativeObject().getAppDesc());
                extras.putString("click_through_url", mCupidCommonOverlayAd.getClickThroughUrl());
                extras.putString("ad_extra_info", mCupidCommonOverlayAd.getAdExtrasInfo());
                extras.putString("ad_tunnel", mCupidCommonOverlayAd.getTunnel());
                extras.putInt("act_duration", mCupidCommonOverlayAd.getCreativeObject().getActDuration());
                Intent intent;
                if (QyContext.isPluginProcess(QyContext.getAppContext())) {
                    intent = new Intent(activity, PluginEasterEggGifActivity.class);
                } else {
                    intent = new Intent(activity, EasterEggGifActivity.class);
                }
                intent.putExtras(extras);
                activity.startActivity(intent);

                intentFilter = new IntentFilter();
                intentFilter.addAction("action_finish");
                intentFilter.addAction("action_jump");
                activity.registerReceiver(easterGifReceiver, intentFilter);
            }
        }

        // After the activity is non-null, a click event with clickType 6 is sent whichever branch
        // ran.
        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(QyContext.getAppContext(),
                mCupidCommonOverlayAd);
        Map<String, Object> extraMap = new HashMap<>();
        extraMap.put("clickType", 6);
        AdPingbackSender.sendClickEventWithMap(adId, "", params, extraMap);
    }

    //targetAd的动画效果：渐显、渐隐效果
    public void playTargetAdAlphaAnimation(boolean isFadeIn) {
        // Only inner-H5 target ads whose layout is visible animate; a lucency outside [0,1] skips
        // the animation.
        boolean isTargetAlphaAd = mCupidCommonOverlayAd != null && mCupidCommonOverlayAd.isTargetAd()
                && mCommonOverlayAd != null && mCommonOverlayAd.isInnerH5();

        boolean validAdIsShowing = mCommonOverlayLayout != null
                && mCommonOverlayLayout.getVisibility() == View.VISIBLE;

        if (isTargetAlphaAd && validAdIsShowing) {
            double lucency = mCommonOverlayAd.getLucency();
            if (lucency < 0 || lucency > 1) {
                return; // 透明度设置不合理
            }
            ObjectAnimator objectAnimator = null;
            // Fade in runs alpha from 1 − transparency to 1 − lucency over 1 s, and fade out
            // reverses it. Example: transparency 0.2 and lucency 0 give 0.8 → 1.0.
            if (isFadeIn) {//渐显
                objectAnimator = ObjectAnimator.ofFloat(mCommonOverlayLayout, "alpha",
                        1 - (float) mCommonOverlayAd.getTransparency(), 1 - (float) lucency);
            } else {//渐隐
                objectAnimator = ObjectAnimator.ofFloat(mCommonOverlayLayout, "alpha",
                        1 - (float) lucency, 1 - (float) mCommonOverlayAd.getTransparency());
            }

            objectAnimator.setDuration(1000);
            objectAnimator.start();
        }
    }

    public boolean requestShowByCooperate() {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " requestShowByCooperate. mAdInitialized ? ", mAdInitialized, ", adShowing:", mIsAdShowing, ", mAdDuration: ", mAdDuration);
        // An initialized ad with more than 1 s left resumes its countdown and shows again. An ad
        // never initialized because the cooperator refused it in the constructor is built now. The
        // method always returns true.
        if (mAdInitialized) {
            if (mAdDuration > 1) {
                mScheduledAsyncTask.postDelayed(mAdCountTimeRunnable, 1000);
                isMonitoringTime = true;

                if (mCommonOverlayRoot != null) {
                    mCommonOverlayRoot.setVisibility(View.VISIBLE);
                }

                if (!mEasterGifShowing) {
                    //广告展示设置方向传感器
                    PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " requestShowByCooperate  registerSensorListenerIfNeed");
                    registerSensorListenerIfNeed();
                }

                mIsAdShowing = true;

            }

            if (mQYAdPlayer != null) {
                mQYAdPlayer.onActivityResume();
            }

        } else {
            initCommonOverlayAd();
        }
        // Cleared last, so resume and size changes stop skipping the ad afterwards.
        mHideByCooperate = false;
        return true;
    }

    public void requestHideByCooperate() {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, ", requestHideByCooperate. adShowing:", mIsAdShowing, ", mAdDuration:", mAdDuration);

        // Hides, unregisters the sensor, pauses the player, stops audio and freezes the countdown;
        // mAdDuration is kept for requestShowByCooperate.
        if (mCommonOverlayRoot != null) {
            mCommonOverlayRoot.setVisibility(View.GONE);
        }

        if (mIsAdShowing) {
            PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " requestHideByCooperate  unRegisterSensorListenerIfNeed");
            unRegisterSensorListenerIfNeed();
        }

        if (mQYAdPlayer != null) {
            mQYAdPlayer.onActivityPause();
        }

        if (mAudioCommonOverlayAdManager != null) {
            mAudioCommonOverlayAdManager.stopAdAudio();
        }

        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.removeCallbacks(mAdCountTimeRunnable);
            isMonitoringTime = false;
        }

        mIsAdShowing = false;
        mHideByCooperate = true;
    }

    private void vibrate() {
        // Vibrates only with the VIBRATE permission; the vibrator service is looked up once and
        // reused.
        boolean canVibrate = PermissionUtils.hasSelfPermission("android.permission.VIBRATE");
        if (canVibrate) {
            if (mVibrator == null) {
                mVibrator = (Vibrator) AppHolder.application.getSystemService(Context.VIBRATOR_SERVICE);
            }

            if (mVibrator != null) {
                mVibrator.vibrate(100);
            }
        }
    }

    private void updatePlayScreenMode() {
        if (mAdPresenter == null || mAdPresenter.getPageInfoFormPortraitVideoByAd() == null) {
            return;
        }

        HashMap<String, String> pageInfo = mAdPresenter.getPageInfoFormPortraitVideoByAd();
        if (pageInfo == null) {
            return;
        }

        String viewport = pageInfo.get("key_viewport");
        // Viewport "3" or "4" gives mode 2; any other value, including a missing key, gives mode
        // 1.
        mPlayScreenMode = (TextUtils.equals(viewport, "3") || TextUtils.equals(viewport, "4")) ? 2 : 1;
    }

    private void registerSensorListenerIfNeed() {
        // Only rotation ads register. The listener is created once, so a second call while
        // registered only clears mInterceptGravity.
        if (isRotationAd()) {
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) QyContext.getAppContext().getSystemService(Context.SENSOR_SERVICE);
            }
            if (mOrientationSensorListener == null) {
                mOrientationSensorListener = new OrientationSensorListener(this,
                        mCupidCommonOverlayAd.getCreativeObject().getPlayTime(), mIsFullScreen);
                mOrientationSensorListener.setShakeArrowAnimation(mShakeArrowAnimation);
                mOrientationSensorListener.setMinHistoryCount(mCupidCommonOverlayAd.getCreativeObject().getMaxShowCount(),
                        mCupidCommonOverlayAd.getCreativeObject().getCloseDelay());
                // Accelerometer samples at UI rate feed the listener, which calls triggerRotation
                // on a twist.
                mSensorManager.registerListener(mOrientationSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            }
            mInterceptGravity = false;
        }
    }

    private void unRegisterSensorListenerIfNeed() {
        // Only rotation ads unregister, so a listener can stay registered if isRotationAd reads
        // false by then. The field is set to null so the next register call creates a fresh
        // listener.
        if (isRotationAd()) {
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) QyContext.getAppContext().getSystemService(Context.SENSOR_SERVICE);
            }
            if (mOrientationSensorListener != null) {
                mSensorManager.unregisterListener(mOrientationSensorListener);
                mOrientationSensorListener = null;
            }
        }
    }

    private boolean isAudioAd() {
        // Audio ads are those whose deliver type is 25; calculateSize uses the audio manager
        // without a null check for them.
        return mCupidCommonOverlayAd != null && mCupidCommonOverlayAd.getDeliverType() == 25;
    }

}
