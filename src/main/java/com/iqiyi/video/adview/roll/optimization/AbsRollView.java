/*
 * Runs the overlay shown over a pre-roll ad in the player. updateAdModel takes in each ad and
 * resets the per-ad state. It then refreshes the buttons, labels, padding, click wiring, the image
 * ad and the shake or twist guide. Clicks from the background, detail button, extra view, touch
 * drawing, H5 overlay and guide are routed into handleClickDetails. That method reports statistics
 * and pingbacks, then opens the target through CupidClickEvent or a numbered adUIEvent request to
 * the host. updateAdCountTime is called as playback advances to turn on touch drawing and to
 * preload the H5 overlay, and onPreAdEnd hides the views, unregisters the lifecycle callbacks and
 * restores mute.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.activity.EasterEggGifActivity;
import com.iqiyi.video.adview.activity.PluginEasterEggGifActivity;
import com.iqiyi.video.adview.roll.RollCouponHelper;
import com.iqiyi.video.adview.roll.RollExtraView;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageInfo;
import com.iqiyi.video.adview.view.img.AdImageLoaderListener;
import com.iqiyi.video.adview.view.webview.GphoneAdWebView;
import com.iqiyi.video.adview.view.webview.GphoneAdWebViewConfig;
import com.iqiyi.video.qyplayersdk.adapter.PayHelper;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import density.DensityUtils;

import app.screen.ScreenUtils2;

import app.audio2.VipJumper;

import app.network2.NetworkUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.player2.ViewUtils;

import org.teldetix.video.feedprecache.PlayerPreloadManager;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.UIThread;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.model.ADCommand;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.DrawTouchDelegate;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.basecore.widget.shakeguide.ShakeGuideView;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

import app.log4.PlayerLog;

import app.config.AppConfig2;

import app.elder.ElderModeChecker;

import router.WebViewRouter;

import app.speed.SpeedManager;

import app.pingback.PingbackStatistics;

import cupid.pingback.AdPingbackSender;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import subject.AdSubject;

import taldenex.TaldeNexLayerManager;

import app.logging.Logger2;

import app.download.bridge.AppInstallChecker;

/** 
 实现 IRollAdView
 */
public class AbsRollView implements IRollAdView
{
    /**
     * Delay in milliseconds before the fullscreen-style detail button folds into its tip;
     * showCommonStyle posts detailBtnAnimation with this delay.
     */
    public static final int  DISPLAY_TIME_DEFAULT   = 3000;
    protected static final String TAG = "{AbsRollView}";
    /**
     * Copied from each ad in updateAdModel. Values 3, 4 and 7 force the pause button on in
     * showAdUi and updatePauseBtnVisibility, and only value 6 lets skipPreAdClickEventType send
     * its click event.
     */
    protected int mDeliverType;
    protected Context mContext;
    // 整个广告容器
    protected View mAllAdContainer;   
    /**
     * Container passed to the constructor. findViewById searches inside it, updateAdModel shows
     * it, setIsPip hides it, and onPreAdEnd removes all of its children.
     */
    protected ViewGroup mPreAdViewContainer;
    protected RelativeLayout mImgAdLayout;
    protected AdDraweView mImgAdDraweView;
    protected RelativeLayout mRollRootView;
    protected RelativeLayout mBottomArea;
    protected View mEmbeddedView;
    protected RelativeLayout mEmbeddedViewLayout;
    protected LinearLayout mCustomTRRViewLayout;
    protected RelativeLayout mTopArea;
    protected TextView mAdBackBtn;
    protected LinearLayout mAdSkipLayout;  // skip advertisement layout
    protected TextView mAdPlayBtn;
    protected TextView mAdScreenConfigBtn;
    protected TextView mAdVolumeBtn;
    protected TextView mAdDetailsTip;
    /**
     * Supplies click location properties to pingbacks whenever the vertical-full-screen extra view
     * is not in use.
     */
    protected EventRelativeLayout mContainerWrapper;
    /**
     * Background touch layer. It receives bgOnClickListener, switches to touch-drawing mode for
     * touch ads, and is registered as a click view for ads that pass isPangleAd.
     */
    protected DrawTouchFrameLayout mFilterAdView;
    /**
     * Player control used for state, config, mute and commands. showAdUi, isMute and updateAdModel
     * call it without a null check, so it must be set before the first ad arrives.
     */
    protected PlayerControl mAdInvoker;
    /**
     * Host that receives the numbered adUIEvent requests; this class only passes the codes and
     * params through.
     */
    protected CupidAdHost mAdPresenter;
    /**
     * Set by postEvent type 5, setPlayScreenMode and updatePlayScreenMode (1 or 2 there). AdHelper
     * derives vertical mode from it, and several layout methods also compare it with 2 directly.
     */
    protected int mPlayScreenMode;
    protected boolean mIsFullScreen;
    protected TextView mAdDetails;
    protected TextView mAdDspName;
    protected RollViewDownloadV2 mRollDownloadView;
    protected IPlayerStatisticsTool mIPlayerStatisticsTool; // the helper to sendPingback
    protected boolean mIsMute;
    protected boolean mIsPip;
    protected RollAdLiveMgrV2 mRollAdLiveMgr;
    protected RollAdDownloadManagerV2 mRollDownloadMgr;
    protected Animation foldAnimation;
    protected Animation expandAnimation;
    protected FrameLayout mH5Container = null;
    protected QYWebviewCorePanel mWebViewCorePanel = null;
    /**
     * True while the detail button is folded into its tip. detailBtnAnimation folds only when it
     * is false, and updateAdModel clears the animation and resets it for each new ad.
     */
    protected boolean mIsFold = false;
    /**
     * Set by a user toggle in updatePlayBtnStatus to whether the ad was playing before the toggle.
     * While it is true, pauseOrResume(false) still sends the pause request.
     */
    protected boolean isPaused = false;
    protected DownloadButtonView mDownloadButtonView;
    /**
     * Computed by checkDownloadButtonViewShowOrNot. For isPangleAd ads it decides whether the
     * download button or the detail button is registered as the creative view.
     */
    protected boolean mShowDownloadButtonView;
 //是否展示领券
    protected boolean mShowCoupon = false;
 //是否允许沉浸式
    public boolean mIsEnableImmersive = false;
 //当前是否在全屏竖屏
    protected boolean mIsVerticalFullScreen = false;
  //当前是否全面屏
    protected boolean mIsCutout = false;
  //上边的距离
    protected int mTopImmersive = -1;
    /**
     * Reset to 0 by each preloadHtmlLayout call. The WebViewClient error handler reports
     * overlayStatus 0 only while it is 0, so each preload reports at most one load error.
     */
    private int mSendWebFailedTime = 0;
  //在当前播放的广告中只初始化一次h5页面
    protected boolean mIsHtmlInited = false;
  //当前视频是多比例反出
    protected boolean mIsMultiProportionVideo = false;
  //视频资源模式 支持横竖屏 0 - 横屏 1 - 竖屏
    protected int mVideoResourceMode;
    protected CouponsData mCouponData;
    protected RollCouponHelper mCouponAnimatorHelper;
    /**
     * Passed to the image view by tryShowImgRollAd, so the image ad's load result reaches
     * onImgAdLoadFail or onImgAdLoadSuccess.
     */
    protected AdImageLoaderListener mImgAdLoadListener = new AdImageLoaderListener()
    {
        @Override
        public void onFail(int code)
        {
            onImgAdLoadFail();
        }
        @Override
        public void onSuccess(AdImageInfo info)
        {
            onImgAdLoadSuccess();
        }
    };
  //体感引导view
    protected ShakeGuideView mShakeGuideImpl = null;
    /**
     * initShakeOrTwistGuide builds no guide while this is null.
     */
    protected FrameLayout mGuideContainer = null;
    /**
     * While true, the lifecycle callbacks pause and resume the guide together with the player
     * activity. onActivityResumed clears it after the first matching resume.
     */
    boolean isShakeJumped = false;
    /**
     * The ad currently shown. updateAdModel replaces it, and the click, pingback and layout
     * handlers read it.
     */
    protected CupidAD<PreAD> mCupidAd;
    protected CupidViewModel mCupidViewModel;
    /**
     * Stops checkTouchAd from switching touch-drawing mode on more than once per ad; hideAdViews
     * clears it again.
     */
    private boolean mShowTouchAd = false;
    /**
     * First adDuration seen after updateAdModel resets it to 0. checkTouchAd measures the touch
     * start offset against it.
     */
    private int mCurrentAdStartTime;
    /**
     * Set by setExtraView. In vertical full screen it supplies click locations and card/button
     * clicks instead of mContainerWrapper.
     */
    protected RollExtraViewV2 mExtraView;
    public static final int STYLE_TYPE_DEFAULT = 0;
    public static final int STYLE_TYPE_BUTTON = 1;
    public static final int STYLE_TYPE_FULLSCREEN = 2;
    /**
     * Longest button title, in characters, kept by the button and default styles of
     * showCommonStyle; the fullscreen style keeps up to TIP_CLICK_LENGTH.
     */
    private static final int TIP_LENGTH = 6;
    private static final int TIP_CLICK_LENGTH = 7;
    /**
     * Reset to 0 in onPreAdEnd. updateAdCountTime fills it from the first adDuration and lets a
     * non-zero slot duration override it.
     */
    protected int mAdTotalDuration = 0;
    /**
     * Set when the drawing layer reports it is covered and cleared after the move gesture is
     * handled. While it is set, the drawing is fired as an interaction when the ad changes or
     * views are hidden.
     */
    private boolean mTouchAdIsDrawing;
    /**
     * When true, handleClickDetails ignores clicks on ads whose deliver type is 3.
     */
    protected boolean mIgnoreClickEvent;
    /**
     * Registered in the constructor through initLifeCycleMonitor and unregistered in onPreAdEnd.
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
    /**
     * Ten dp paddings applied to the top and bottom areas by adjustImmersiveOnScreenChanged and
     * adjustScreenUI.
     */
    public static final int PADDING_LAND = PlayerTools.dpToPx(10);
    public static final int PADDING_PORTRAIT = PlayerTools.dpToPx(10);
    /**
     * Background click handler. showCommonStyle and setOnclickListener attach it to mFilterAdView.
     */
    public final View.OnClickListener bgOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleBgClick(); 
        }
    };
    
    /**
     * Detail button handler. Ads that pass isPangleAd are skipped here because their clicks go
     * through the view registration in registerViewForInteractionIfNeed.
     */
    public final View.OnClickListener detailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPangleAd()) {
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG, "detailOnClickListener     is pangle ad   return");
                return;
            }
            //实时互动活动广告点击不跳转,行为上报
            if (mCupidAd != null && mCupidAd.getCreativeObject() != null
                    && mCupidAd.getCreativeObject().getInteractiveStyle() == 2) {
                mAdDetails.post(detailBtnAnimation);

            } else {
                if (mIPlayerStatisticsTool != null) {
                    mIPlayerStatisticsTool.onStatisticAdDetailButtonClick(mIsFullScreen);
                }
                handleClickDetails("play_button", 12);
            }
        }
    };

    /**
     * Folds the visible detail button. After 180 ms detailBtnTipShow swaps it for the tip, which
     * lets the fold animation play before the button is hidden.
     */
    public final Runnable detailBtnAnimation = new Runnable() {
        @Override
        public void run() {
            if(!mIsFold && mAdDetails != null && mAdDetailsTip != null) {
                if(mAdDetails.getVisibility() == View.VISIBLE){
                    mAdDetailsTip.setVisibility(View.GONE);
                    mAdDetails.startAnimation(foldAnimation);
                    mIsFold = true;
                    mAdDetails.postDelayed(detailBtnTipShow, 180);
                }
            }
        }
    };

    /**
     * Second half of the fold: shows the tip and hides the detail button. detailTipAnimation
     * reverses it.
     */
    public final Runnable detailBtnTipShow = new Runnable(){
        @Override
        public void run() {
            if(mAdDetailsTip != null) {
                mAdDetailsTip.setVisibility(View.VISIBLE);
                mAdDetails.setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * Tip click handler. It unfolds the button with expandAnimation and clears mIsFold so a later
     * detailBtnAnimation can fold it again.
     */
    public final View.OnClickListener detailTipAnimation = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAdDetailsTip.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.VISIBLE);
            mAdDetails.startAnimation(expandAnimation);
            mIsFold = false;
        }
    };
    
    /**
     * Posted by postCommonArea so the skip layout's touch area is widened by expandClickArea on a
     * later pass of the UI queue.
     */
    public final Runnable mCommonClickArea = new Runnable(){
        @Override
        public void run() {
            expandClickArea(mAdSkipLayout);
        }
    };
    /**
     * Skip handler. It ignores clicks while offline or when the view is null or GONE, reports
     * which skip statistic applies (the coupon variants when a coupon is shown), and then runs
     * handleSkipEvent.
     */
    View.OnClickListener skipLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtils2.isOffline(QyContext.getAppContext()) || v == null || v.getVisibility() == View.GONE) { //gone态点击不响应广告层点击
                return;
            }
            if (mIPlayerStatisticsTool != null) {
                if (mShowCoupon) {
                    mIPlayerStatisticsTool.onStatisticsClickSkipWhenCouponsShow(mCouponData,
                            ScreenUtils2.getScreenState(mContext));
                    mIPlayerStatisticsTool.onStatisticsClickSkipWhenCouponsShowV2(mCouponData,
                            ScreenUtils2.getScreenState(mContext));
                } else {
                    mIPlayerStatisticsTool.onStatisticsClickSkip(ScreenUtils2.getScreenState(mContext));
                }
            }
            // The SDK skip-button event is sent before the VIP pingback and before handleSkipEvent
            // leaves for the VIP or coupon flow.
            if (mCupidAd != null) {
                CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
                AdPingbackSender.sendAdEventWithParams(mCupidAd.getAdId(), AdEvent.AD_EVENT_SKIPBTN_CLICK, params);
            }
            sendPingBack("_ad_buyvip");
            handleSkipEvent();
        }
    };
    /**
     * Maps extra-view clicks to click areas: the card button reports area code 12, the card body
     * 13, and the background and back button reuse the shared handlers.
     */
    RollExtraViewV2.OnExtraViewListener mOnExtraViewListener = new RollExtraViewV2.OnExtraViewListener() {
        @Override
        public void onCardBtnClick() {
            if (mIPlayerStatisticsTool != null) {
                mIPlayerStatisticsTool.onStatisticAdDetailButtonClick(mIsFullScreen);
            }
            handleClickDetails("play_button_banner_vertical", 12);
        }

        @Override
        public void onCardClick() {
            if (mIPlayerStatisticsTool != null) {
                mIPlayerStatisticsTool.onStatisticAdDetailButtonClick(mIsFullScreen);
            }
            handleClickDetails("play_graphic_banner_vertical", 13);
        }

        @Override
        public void onBgClick() {
            handleBgClick();
        }

        @Override
        public void onBackBtnClick() {
            dealBtnClick();
        }
    };
    /**
     * The full extra view counts as clickable only for interactive styles 0 and 2; with no ad or
     * creative it is not clickable.
     */
    protected RollExtraViewV2.OnClickAreaListener mOnClickAreaListener = new RollExtraViewV2.OnClickAreaListener() {
        @Override
        public boolean isFullScreenClickable() {
            if (mCupidAd != null && mCupidAd.getCreativeObject() != null) {
                int style = mCupidAd.getCreativeObject().getInteractiveStyle();
                return style == 0 || style == 2;
            } else {
                return false;
            }
        }
    };
    /**
     * Close handler. It detaches the root view listener first, so a close still clears it even
     * without an ad. It then records the click-through URL, sends the skip event, hides both
     * containers and reports the close.
     */
    public final View.OnClickListener closeAdListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            clearListenerOfRootView();
            if(mCupidAd==null){
                return;
            }
            int adId = mCupidAd.getAdId();
            CupidAdUtils.getAndSaveFV(mCupidAd.getClickThroughUrl());
            AdPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_SKIP);
            ViewUtils.hide(mPreAdViewContainer);
            ViewUtils.hide(mRollRootView);
            sendAdClickSkipOrClosePingback();
            PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", TAG, " closeAdListener was called. adId:", adId, "");
            // The host request with code 2 is sent only when the player is not playing at close
            // time.
            if(mAdPresenter != null && !mAdInvoker.getCurrentState().isOnPlaying()){
                mAdPresenter.adUIEvent(2, null);
            }
        }
    };

    /**
     * Stores the shared collaborators and registers the activity lifecycle callbacks at once;
     * onPreAdEnd is the matching unregister point.
     */
    public AbsRollView(Context context, View root, ViewGroup adContainer,
                       PlayerControl adInvoker, CupidAdHost videoController,
                       IPlayerStatisticsTool IPlayerStatisticsTool,
                       int act, boolean isFullScreen) {

        mContext = context;
        mAllAdContainer = root;
        mPreAdViewContainer = adContainer;
        mAdInvoker = adInvoker;
        mAdPresenter = videoController;
        mIPlayerStatisticsTool = IPlayerStatisticsTool;
        mPlayScreenMode = act;
        mIsFullScreen = isFullScreen;
        mRollAdLiveMgr = new RollAdLiveMgrV2(context, adContainer, mAdDetails, adInvoker, mIsFullScreen, this);
        initLifeCycleMonitor();
    }

    /**
     * Receives the two actions broadcast back from the easter-egg activity started by
     * handleJumpAdSurprise. Either action unregisters the receiver, so it handles one result per
     * start.
     */
    private BroadcastReceiver easterGifReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "easterGifReceiver receive action:", action);
                if (StringUtils2.isEqual(action, "action_finish")
                        || StringUtils2.isEqual(action, "action_jump")) {
                    if (StringUtils2.isEqual(action, "action_jump")) {
                        if(mCupidAd != null){
                            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "easterGifReceiver receive mCupidAd:", mCupidAd.toString());
                            // The isAutoJump extra decides the reported showtype: true gives
                            // slideVideo and false or absent gives slideManual.
                            String showType = intent.getBooleanExtra("isAutoJump", false) ? "slideVideo" : "slideManual";
                            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "isAuto jump " + showType);
                            AdPingbackSender.sendAdEventWithProperty(mCupidAd.getAdId(),
                                    AdEvent.AD_EVENT_UPDATE_INFO, "showtype",
                                    showType);
                            handleJumpH5();
                        }
                    }
                    if (StringUtils2.isEqual(action, "action_finish")) {
                        if (mShakeGuideImpl != null) {
                            mShakeGuideImpl.resumeGuide();
                        }
                    }
                    clearEasterGifReceiver();
                }
            }
        }
    };

    /**
     * Entry point for plain clicks. It proceeds only for click-through type 0 with a non-empty
     * URL, runs the full click path with pingback reporting, and then sends the _ad_click rseat
     * pingback.
     */
    @Override
    public void handleClickDetails(String clickThroughArea, int fullScreenAreaCode) {
        // mCupidAd is read here before any null check, so an ad must be set before this is called.
        if (mCupidAd.getClickThroughType() == 0 &&
                !TextUtils.isEmpty(mCupidAd.getClickThroughUrl())){
            handleClickDetails(clickThroughArea, fullScreenAreaCode, true);
            sendPingBack("_ad_click");
        }
    }

    /**
     * Main click path. After the guard checks it records statistics and, if reportPb is set, sends
     * a click pingback with location data. It then builds the click params and lets the host, the
     * live manager or CupidClickEvent handle the jump, with download or half-screen web view as
     * fallbacks.
     */
    protected void handleClickDetails(String clickThroughArea, int fullScreenAreaCode, boolean reportPb) {
        if (mCupidAd == null) {
            return;
        }

        if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_UNKNOWN.value()) {
            return;
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " handleClickDetails adId:", mCupidAd.getAdId(),
                ", clickArea:", clickThroughArea, ", appAdClickArea:", fullScreenAreaCode);

        // Clicks on deliver type 3 ads are dropped while mIgnoreClickEvent is set.
        if (mCupidAd.getDeliverType() == 3
                && mIgnoreClickEvent) {
            return;
        }
        // new style ad
        if (isAwardNewStyleAd() && !mIsFullScreen && AdHelper.isPortraitScreenMode(mPlayScreenMode)) {
            onPortraitAwardAdGuideItemClicked(clickThroughArea, fullScreenAreaCode);
            return;
        }
        // clickUrlIsValid also accepts VIP, deeplink and cloud-game ads that have no URL.
        if (!clickUrlIsValid()) {
            return;
        }

        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            return;
        }
        if (!TextUtils.isEmpty(mCupidAd.getClickThroughUrl())) {
            CupidAdUtils.getAndSaveFV(mCupidAd.getClickThroughUrl());
        }
        PlayerInfo playerInfo = null;
        if (mAdInvoker != null) {
            playerInfo = mAdInvoker.getPlayerInfo();
        }
        mIPlayerStatisticsTool.onAdShowOrClick(
                AdEventParams.buildClickStatistics(mCupidAd, playerInfo, 10), mIsFullScreen);

        // ad data reporting
        if (reportPb) {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
            Map<String, Object> location = new HashMap<>();
            location.put("clickType", 0);
            // Location comes from the extra view in vertical full screen when there is one,
            // otherwise from the container wrapper, and is merged over clickType 0.
            if (AdHelper.isVerticalFullScreen(this.mPlayScreenMode, this.mIsFullScreen) &&
                    mExtraView != null) {
                location.putAll(mExtraView.getLocationProperties());
                Logger2.printMap(TAG,mExtraView.getLocationProperties());
            } else {
                location.putAll(mContainerWrapper.getLocationProperties());
                Logger2.printMap(TAG,mContainerWrapper.getLocationProperties());
            }

            AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), clickThroughArea, params, location);
        }

        // Only a direct-download ad clicked on area 13 is treated as an app download, so the area
        // 12 detail button on the same ad is not.
        boolean isAppDownload = mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
                && fullScreenAreaCode == 13;
        PlayerCupidAdParams iqyCupidAdParams = AdEventParams.buildCupidAdParams(mCupidAd, playerInfo, isAppDownload);

        if (mAdPresenter != null) {
            mAdPresenter.adUIEvent(11, iqyCupidAdParams);
        }

        // Full screen may be left before the jump; see quitFullScreenIfDownloadAdNeed.
        quitFullScreenIfDownloadAdNeed();
        // For live ads in follow state 2 or 3, a click on area 12 becomes a subscribe or follow
        // request and no jump takes place. The jump still runs if the live manager is null.
        if (needRequestLiveSubscribeOrFollow() && fullScreenAreaCode == 12) {
            if (mRollAdLiveMgr != null) {
                mRollAdLiveMgr.handleLiveRequest(mCupidAd.getLiveFollowState());
                return;
            }
        }
        // 竖屏全屏或画中画时不展示半屏
        if ((AdHelper.isVerticalScreenMode(mPlayScreenMode) && mIsFullScreen) || mIsPip) {
            iqyCupidAdParams.mIsShowHalf = false;
        }
        boolean jumpSuccess = CupidClickEvent.onAdClicked(mContext, iqyCupidAdParams, mAdInvoker);
        // When CupidClickEvent cannot handle the click, download targets (by type or by the
        // iqiyi_apk URL prefix) pause the ad and prepare the APK. Other targets open the
        // half-screen view with host code 7 if allowed.
        if (!jumpSuccess && iqyCupidAdParams != null) {
            if (iqyCupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD.value()
                    || iqyCupidAdParams.mCupidClickThroughUrl.startsWith("iqiyi_apk")) {
                pauseOrResume(true);
                prepareDownloadApk(iqyCupidAdParams.mCupidClickThroughUrl);
            } else {
                if (iqyCupidAdParams.mIsShowHalf) {
                    if (mAdPresenter != null){
                        mAdPresenter.adUIEvent(7, iqyCupidAdParams);
                    }
                }
            }
        }
    }

    /**
     * Passing true always sends the pause request (3) and shows the play icon. Passing false sends
     * 3 only while isPaused is set, otherwise 2 with the pause icon. Nothing happens without a
     * host or play button.
     */
    protected void pauseOrResume(boolean isAd) {
        if (mAdPresenter != null && mAdPlayBtn != null) {
            mAdPresenter.adUIEvent((isAd || isPaused) ? 3 : 2, null);
            mAdPlayBtn.setBackgroundResource((isAd || isPaused) ? R.drawable.qiyi_sdk_play_ads_player : R.drawable.qiyi_sdk_play_ads_pause);
        }
    }

    /**
     * Empty in this class; handleClickDetails calls it after pausing when a download click was not
     * handled by CupidClickEvent.
     */
    public void  prepareDownloadApk(String url){
    }

    @Override
    public void setAdInvoker(PlayerControl adInvoker) {
        mAdInvoker = adInvoker;
    }

    @Override
    public void switchToPip(boolean mIsPip) {
        this.mIsPip = mIsPip;
    }

    /**
     * Unlike switchToPip, this also hides the ad container in picture-in-picture and shows it
     * again afterwards.
     */
    public void setIsPip(boolean isPip) {
        mPreAdViewContainer.setVisibility(isPip ? View.GONE : View.VISIBLE);
        mIsPip = isPip;
    }

    @Override
    public void memberStatusChange() {

    }

    /**
     * Handles the player's numbered events: 2 applies the bundle's mute flag as a user change, 5
     * takes a new play screen mode, 9 clears the custom view, 10 handles a closed portrait web
     * view, and 11 and 12 turn immersive layout on or off.
     */
    @Override
    public void postEvent(int type, int message, Bundle bundle) {
        if (type == 2) {
            if (mAdVolumeBtn != null) {
                // The bundle is dereferenced without a check, so events of type 2 and 5 must carry
                // one.
                boolean isMute = bundle.getBoolean("volume_mute", false);
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG,"postEvent:", type, "; type:", message,
                        "; isMute:", isMute);
                setAdMute(isMute, true);
            }
        } else if (type == 5) {
            mPlayScreenMode = bundle.getInt("view_portrait");
            mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG,"postEvent changePlayerMode. playScreenMode:", mPlayScreenMode, "");
            if (mRollAdLiveMgr != null) {
                mRollAdLiveMgr.setPlayScreenMode(mPlayScreenMode);
            }
            // The live manager is told the new mode before the field is written again through
            // setPlayScreenMode.
            setPlayScreenMode(mPlayScreenMode);
        } else if(type == 9){
            if(mCustomTRRViewLayout!=null && mCustomTRRViewLayout.getChildCount() > 0){
                mCustomTRRViewLayout.removeAllViews();
            }
        }else if(type == 10){
            onUserClosedPortraitAdWebview();
        } else if(type == 11){
            mIsEnableImmersive = true;
            adjustImmersiveOnScreenChanged();
            adjustScreenUI();
        }else if(type == 12){
            mIsEnableImmersive = false;
            adjustImmersiveOnScreenChanged();
            adjustScreenUI();
        }
    }

    @Override
    public void postEvent(int eventType, Bundle bundle) {

    }

    protected void onUserClosedPortraitAdWebview() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG,"onUserClosedPortraitAdWebview");
    }

    /**
     * Click handler for the new-style award ad in half screen. Areas 12 and 13 report the click
     * and open the click URL, or the detail page for direct-download ads. Area 11 opens the award
     * detail page without a click pingback. Other areas report the click but open nothing.
     */
    void onPortraitAwardAdGuideItemClicked(String clickArea, int eventArea) {
        String clickUrl;
        boolean valid;
        boolean isAwardNewStyleAd = isAwardNewStyleAd();
        if (!isAwardNewStyleAd) {
            return;
        }
        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
        PlayerCupidAdParams cupidAdParams = AdEventParams.buildCupidAdParams(mCupidAd, mAdInvoker.getPlayerInfo(), true);
        // The type is forced to web view so the host opens the chosen URL as a page even for
        // download ads.
        cupidAdParams.mCupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG," onAwardAdGuideItemClicked",
                ", mIsFullScreen:", mIsFullScreen, "isAwardNewStyleAd:", isAwardNewStyleAd);

        if (isAwardNewStyleAd && !mIsFullScreen) {
            if (eventArea == 12
                    || eventArea == 13) {
                valid = true;
                clickUrl = mCupidAd.getClickThroughUrl();
                if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                    clickUrl = mCupidAd.getCreativeObject().getDetailPage();
                }
            } else if (eventArea == 11) {
                clickUrl = mCupidAd.getCreativeObject().getAwardDetailPage();
                valid = false;
            } else {
                clickUrl = null;
                valid = true;
            }
            if (valid) {
                Map<String, Object> location;
                if (AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen) && mExtraView != null ) {
                    Logger2.printMap(TAG, mExtraView.getLocationProperties());
                    location = mExtraView.getLocationProperties();
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), clickArea, params, location);
                } else {
                    Logger2.printMap(TAG, mContainerWrapper.getLocationProperties());
                    location = mContainerWrapper.getLocationProperties();
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), clickArea, params, location);
                }

                mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildClickStatistics(mCupidAd, mAdInvoker.getPlayerInfo(),
                        10), mIsFullScreen);
            }
            // With an empty URL, as in areas other than 11, 12 and 13, only the pingback is sent.
            if (!StringUtils2.isEmpty(clickUrl)) {
                cupidAdParams.mCupidClickThroughUrl = clickUrl;
                cupidAdParams.mIsShowHalf = true;
                //展示webView
                mAdPresenter.adUIEvent(7, cupidAdParams);
            }
        }
    }

    /**
     * Reports the image ad failure to the SDK with the creative file path, and tells the player
     * through the image-load-status command with a false flag.
     */
    private void onImgAdLoadFail() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG," Img Roll Ad load failed. isPip:", mIsPip);
        if (mCupidAd != null) {
            int adId = mCupidAd.getAdId();
            AdPingbackSender.sendCreativeEvent(adId, CreativeEvent.CREATIVE_FAILURE_DATA_ERROR,
                    -1, mCupidAd.getCreativeObject().getFilePath());
            if (mAdInvoker != null) {
                mAdInvoker.sendAdCommand(ADCommand.AdCommandImgAdLoadStatus.getValue(),
                        AdPingbackSender.buildActionJson(adId, false));
            }
        }
    }

    /**
     * On success the start event is sent here, so an image ad's start is tied to its image
     * actually loading. The player then gets the same status command with a true flag.
     */
    private void onImgAdLoadSuccess() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG," Img Roll Ad load success");
        if (mCupidAd != null) {
            int adId = mCupidAd.getAdId();
            AdPingbackSender.sendCreativeEvent(adId, CreativeEvent.CREATIVE_SUCCESS,
                    -1, mCupidAd.getCreativeObject().getFilePath());
            AdPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_START);
            if (mAdInvoker != null) {
                mAdInvoker.sendAdCommand(ADCommand.AdCommandImgAdLoadStatus.getValue(),
                        AdPingbackSender.buildActionJson(adId, true));
            }
        }
    }

    /**
     * Ads that pass isPangleAd have their clicks handled by the SDK. The background and root views
     * are registered as click views and one creative view is added: the download button when
     * mShowDownloadButtonView is set, else the detail button. This class's own listeners are
     * turned off so a click is not handled twice.
     */
    private void registerViewForInteractionIfNeed() {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG,  "registerViewForInteractionIfNeed()");
        if (isPangleAd()) {
            int adId = mCupidAd.getAdId();
            List<View> clickViews = new ArrayList<View>();
            clickViews.add(mFilterAdView);
            clickViews.add(mRollRootView);
            List<View> creativeViews = new ArrayList<View>();

            View targetView = mAdDetails;
            if (mShowDownloadButtonView) {
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG,  "registerViewForInteractionIfNeed()  mDownloadButtonView");
                targetView = mDownloadButtonView;
            } else {
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG,  "registerViewForInteractionIfNeed()  mAdDetails");
            }

            creativeViews.add(targetView);
            setOnclickListener(false);
            // The activity is handed to the SDK before registration so app downloads can start
            // from it.
            Cupid.setActivityForDownloadApp(adId, mAdPresenter.getActivity());
            Cupid.registerViewForInteraction(adId, (ViewGroup) mAllAdContainer, clickViews, creativeViews, null, null);
            PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG,  "registerViewForInteractionIfNeed()  register success");
        } else {
            setOnclickListener(true);
        }
    }

    /**
     * Clears the root view listener first, then attaches (true) or detaches (false) the
     * background, extra-view and detail button handlers; any of those views may be null and is
     * skipped.
     */
    public void setOnclickListener(boolean open){
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL",TAG, "setOnclickListener()  " + open);
        clearListenerOfRootView();
        if (open) {
            if (mFilterAdView != null) {
                mFilterAdView.setOnClickListener(bgOnClickListener);
            }
            if (mExtraView != null) {
                mExtraView.bindTouchListener();
            }

            if (mAdDetails != null) {
                mAdDetails.setOnClickListener(detailOnClickListener);
            }
        } else {
            if (mFilterAdView != null) {
                mFilterAdView.setOnClickListener(null);
            }
            if (mExtraView != null) {
                mExtraView.unbindTouchListener();
            }
            if (mAdDetails != null) {
                mAdDetails.setOnClickListener(null);
            }
        }
    }

    /**
     * Sets up the control buttons for the current ad. It reads the live flag, pause state and UI
     * strategy, hides or shows the back, screen, play and volume buttons, and refreshes mute.
     * Strategy 0 then defers to the config through adjustAdButtonVisibilityByStrategy.
     */
    protected void showAdUi() {
        CupidPlayData cupidPlayData = mAdPresenter.getCupidPlayData();
        boolean isLive = cupidPlayData != null && mAdPresenter.getCupidPlayData().getLiveType() == 1;
        BaseState currentState = mAdInvoker.getCurrentState();
        int adUiStrategy = mAdInvoker.getAdUiStrategy();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG," show ad UI, current state = ",
                currentState, ", adUiStrategy: ", adUiStrategy);
        checkBackBehavior();
        checkPlaySize();
        boolean stateSet = currentState.isOnPaused();
        mAdPlayBtn.setBackgroundResource(stateSet? R.drawable.qiyi_sdk_play_ads_player : R.drawable.qiyi_sdk_play_ads_pause);
        //loadPause 与 nativePause共同决定pause按钮的展示
        int loadPause = mDeliverType == 3
                || mDeliverType == 7
                || mDeliverType == 4 ? 1 : 0;
        QYPlayerADConfig iqyPlayerADConfig = mAdInvoker.getAdConfig();
        // Example: deliver type 0 with a config whose isShowPause is false gives loadPause 0 and
        // nativePause 0, so the play button is hidden. Deliver type 3 gives nativePause 1 whatever
        // the config says.
        int nativePause = loadPause == 0 && iqyPlayerADConfig != null && !iqyPlayerADConfig.isShowPause() ? 0 : 1;
        if(iqyPlayerADConfig != null && iqyPlayerADConfig.getPageMode() == 1)  {
            if (mEmbeddedViewLayout != null) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
        }
        // Elder mode hides the embedded view regardless of the page mode check above.
        if (ElderModeChecker.isElderModeEnabled()) {
            mEmbeddedViewLayout.setVisibility(View.GONE);
        }

        mAdPlayBtn.setVisibility(nativePause != 0 ? View.VISIBLE : View.GONE);

        // Strategy 1 hides the screen, play, back and volume buttons. Strategy 2 also hides the
        // detail button and background layer and removes its touch listener. Strategy 3 keeps back
        // hidden but refreshes mute.
        if (adUiStrategy == 1) {
            mAdScreenConfigBtn.setVisibility(View.GONE);
            mAdPlayBtn.setVisibility(View.GONE);
            mAdBackBtn.setVisibility(View.GONE);
            mAdVolumeBtn.setVisibility(View.GONE);
        } else if (adUiStrategy == 2) {
            mAdScreenConfigBtn.setVisibility(View.GONE);
            mAdPlayBtn.setVisibility(View.GONE);
            mAdVolumeBtn.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);

            mFilterAdView.setVisibility(View.GONE);
            mFilterAdView.setOnTouchListener(null);
        } else if (adUiStrategy == 3) {
            mAdScreenConfigBtn.setVisibility(View.GONE);
            mAdBackBtn.setVisibility(View.GONE);
            mIsMute = isMute();
            setAdMute(mIsMute, false);
        } else {
            mAdBackBtn.setVisibility(isLive ? View.GONE : View.VISIBLE);
            mAdScreenConfigBtn.setVisibility(isLive || mIsFullScreen ? View.GONE : View.VISIBLE);

            mIsMute = isMute();
            setAdMute(mIsMute, false);
            adjustAdButtonVisibilityByStrategy();
        }
        // Volume visibility follows the creative's sound flag. In vertical full screen an empty
        // original sound value hides the button outright.
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null) {
            if (isVerticalPlayerMode() && mIsFullScreen) {// 竖屏全屏隐藏静音
                if (TextUtils.isEmpty(mCupidAd.getCreativeObject().originEnableSound())) {
                    mAdVolumeBtn.setVisibility(View.GONE);
                } else {
                    mAdVolumeBtn.setVisibility(mCupidAd.getCreativeObject().isEnableSound() ? View.VISIBLE : View.GONE);
                }
            } else {
                mAdVolumeBtn.setVisibility(mCupidAd.getCreativeObject().isEnableSound() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Shows the DSP name label. For template 39 the text " 广告" is appended only when the creative
     * needs a badge; otherwise the label is hidden. An empty result hides it too.
     */
    protected void showAdDspName() {
        if (mAdDspName != null && mCupidAd != null) {
            String content = mCupidAd.getDspName();
            if (mCupidAd.getTemplateType() == 39) {
                if(mCupidAd.getCreativeObject().isNeedAdBadge()){
                    content += " 广告";
                }else{
                    content = null;
                }
            }
            if(StringUtils2.isEmpty(content)){
                mAdDspName.setVisibility(View.GONE);
            } else {
                mAdDspName.setVisibility(View.VISIBLE);
                mAdDspName.setText(content);
                // Adds a half-dp shadow offset downward, in a translucent black, behind the label
                // text.
                mAdDspName.setShadowLayer(DensityUtils.dp2px(mContext, .5f), 0.0F, DensityUtils.dp2px(mContext, .5f), 0x66000000);
            }
        }
    }

    boolean isVerticalVideoResource(){
        return mVideoResourceMode == 1;
    }

    boolean isVerticalPlayerMode(){
        return AdHelper.isVerticalScreenMode(mPlayScreenMode);
    }

    @Override
    public void isMultiProportionVideo(boolean isMultimVideo){

    }
    
    /**
     * Stores the resource mode (1 means vertical here) and swaps the screen-switch button icon to
     * match.
     */
    @Override
    public void setVideoResourceMode(int mode){
        mVideoResourceMode = mode;
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL",
                TAG, "setVideoResourceMode videoResourceMode:", mode, "");
        updateChangeScreenBgImg();
    }

    private void updateChangeScreenBgImg() {
        if (mAdScreenConfigBtn != null) {
            if (isVerticalVideoResource()) {
                mAdScreenConfigBtn.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal);
            } else {
                mAdScreenConfigBtn.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_to_landscape);
            }
        }
    }
    CupidViewModel getCupidViewModel() {
        return mCupidViewModel;
    }

    /**
     * Builds the H5 overlay web view for the ad's web overlay URL. The container stays invisible
     * until the page loads. A load success adds the view and reports overlayStatus 1, and a
     * failure reports 0. With no ad or no URL nothing is built.
     */
    public void preloadHtmlLayout(CupidAD<PreAD> cupidAD, String tag){
        if(cupidAD == null){
            return;
        }
        if (mH5Container != null) {
            mH5Container.setVisibility(View.INVISIBLE);
        }
        // The failure counter is reset so each preload can report one receive error.
        mSendWebFailedTime = 0;
        String h5Url = cupidAD.getCreativeObject().getWebOverlayUrl();
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", TAG, " preloadHtmlLayout: ",
                            tag, " h5Url = ", h5Url);
        if (TextUtils.isEmpty(h5Url)) {
            return;
        }
        GphoneAdWebViewConfig config = new GphoneAdWebViewConfig
                .Builder()
                .setAdId(cupidAD.getAdId())
                .setADAppName(cupidAD.getCreativeObject().getAppName())
                .setPlaySource(cupidAD.getCreativeObject().getPlaySource())
                .setInnerH5(true)
                .setUrl(h5Url)
                .setAdExtrasInfo(cupidAD.getAdExtrasInfo())
                .setADMonitorExtra(cupidAD.getTunnel())
                .setCanJumpWebUrl(true)
                .builder();

        GphoneAdWebView gphoneAdWebView = new GphoneAdWebView(mAdPresenter.getActivity(), config);
        gphoneAdWebView.setAdWebViewListener(new GphoneAdWebView.AdWebViewListener() {
            @Override
            public void dealClickEvent(String clickEventType, String area, String targetUrl ) {
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL",
                                    TAG, " preloadHtmlLayout: ", "  webview dealClickEvent ", " url: ", targetUrl);
                // A click from the page that carries a target URL rewrites the ad's click URL and
                // sets the default click type, so the following click handling opens that target.
                if(!TextUtils.isEmpty(targetUrl)) {
                    cupidAD.setClickThroughUrl(targetUrl);
                    cupidAD.setClickThroughType(CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value());
                }
                dealH5ClickEvent(clickEventType, area, "play_overlay");
            }

            @Override
            public void closeWebView(boolean isHtmlError) {
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL",
                                    TAG, " preloadHtmlLayout: ", "  webview close ");
            }

            @Override
            public void loadFailed() {
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_PAUSE", TAG, " preloadHtmlLayout: ",
                        "  webview load failed ");
                JSONObject content = new JSONObject();
                try {
                    content.put("overlayStatus", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Cupid.onAdEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO.value(),
                        content.toString());
            }

            @Override
            public void loadSuccess() {
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL",
                                    TAG, " preloadHtmlLayout: ", "  webview load success ");
                JSONObject content = new JSONObject();
                try {
                    content.put("overlayStatus", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The view is added again with the current height in case it changed since
                // preload.
                addWebToContainer(mAdPresenter.getAdWebViewHeight(), "loadSuccess()");
                if (mH5Container != null) {
                    mH5Container.setVisibility(View.VISIBLE);
                }
                Cupid.onAdEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO.value(), content.toString());
            }
        });
        // The panel is added right away while hidden; loadSuccess re-adds it only if the height
        // differs.
        mWebViewCorePanel = gphoneAdWebView.getWebView();
        addWebToContainer(mAdPresenter.getAdWebViewHeight(), "preloadHtmlLayout()");
        // Setting a WebViewClient replaces any client already on that WebView; this one only
        // counts and reports the first receive error.
        if (mWebViewCorePanel != null && mWebViewCorePanel.getWebview() != null) {
            mWebViewCorePanel.getWebview().setWebViewClient(new WebViewClient(){
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", TAG, " preloadHtmlLayout: ",
                                        "  webview receive failed " + mSendWebFailedTime + " errorcode: " + errorCode);
                    if (mSendWebFailedTime > 0) {
                        return;
                    }
                    mSendWebFailedTime ++;
                    JSONObject content = new JSONObject();
                    try {
                        content.put("overlayStatus", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Cupid.onAdEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO.value(), content.toString());
                }
            });
        }
    }

    /**
     * Picks the back button icon from the host's show policy and sizes the button. Login type 1
     * gives 0 dp, elder mode gives 68 dp with the elder icon, otherwise 74 dp.
     */
    private void checkBackBehavior() {
        if (mAdPresenter != null && mAdPresenter.getAdShowPolicy() == 1) {
            mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_landscape_back_to_third_selector);
        } else {
            mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdBackBtn.getLayoutParams();
        int size = 0;
        if (AppConfig2.INSTANCE.getLoginType() == 1) {
            size = 0;
        } else {
            if (ElderModeChecker.isElderModeEnabled()) {
                size = 68;
                mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back_elder);
            } else {
                size = 74;
            }
        }
        params.height = PlayerTools.dpToPx(size);
        params.width = PlayerTools.dpToPx(size);
        mAdBackBtn.setLayoutParams(params);
    }

    /**
     * Sets the play button's layout width and height to 0 dp on every showAdUi call.
     */
    private void checkPlaySize() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdPlayBtn.getLayoutParams();
        params.height = PlayerTools.dpToPx(0);
        params.width = PlayerTools.dpToPx(0);
        mAdPlayBtn.setLayoutParams(params);
    }

    /**
     * Switches the background layer into drawing mode. A tap clears the drawing and opens the ad
     * unless the interactive style is 1. A finished move fires the touch interaction. Covering the
     * layer marks a drawing in progress so it can be fired later.
     */
    private void showTouchAdView() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "touch_ad show");
        mShowTouchAd = true;
        mFilterAdView.setDrawTouch(true);
        mFilterAdView.setInteractiveListener(new DrawTouchDelegate.InteractiveListener() {
            @Override
            public void onClick(View v, boolean result, MotionEvent e) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "touch_ad onClick");
                if (mFilterAdView != null) {
                    mFilterAdView.clearDrawing();
                }
                if (mCupidAd!=null && mCupidAd.getCreativeObject()!=null &&
                        mCupidAd.getCreativeObject().getInteractiveStyle() != 1 ) {
                    handleClickDetails("play_graphic", 13);
                }
            }

            @Override
            public void onMove(View view, MotionEvent e) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "touch_ad onMove");
                if (mFilterAdView != null) {
                    mFilterAdView.clearDrawing();
                }
                triggerTouchAdInteraction(mCupidAd);
                mTouchAdIsDrawing = false;
            }
        });
        mFilterAdView.setLayerCoverListener(new DrawTouchDelegate.LayerCoverListener() {
            @Override
            public void onCover() {
                mTouchAdIsDrawing = true;
            }
        });
    }

    /**
     * Turns on drawing once per ad when the touch start offset has been reached. Example: start
     * value 15 and interTouchTime 5 switch it on once duration is 10 or less. A negative
     * interTouchTime disables it.
     */
    private void checkTouchAd(int duration) {
        if (mCupidAd.isTouchAd() && mCupidAd.getClickThroughType() == 0) {
            if (!mShowTouchAd) {
                PreAD preAD = mCupidAd.getCreativeObject();
                if (preAD.getInterTouchTime() > -1 && duration + preAD.getInterTouchTime() <= mCurrentAdStartTime) {
                    mFilterAdView.clearDrawing();
                    showTouchAdView();
                }
            }
        }

    }

    /**
     * Fires the touch interaction for a valid touch ad. With an action tvid the host gets code 18
     * with the tvid, URL and ad id. Otherwise the normal click path runs without its pingback. A
     * click pingback with clickType 1 and an empty area follows in both cases.
     */
    private void triggerTouchAdInteraction(CupidAD<PreAD> cupidAD){
        if (isValidTouchAd(cupidAD) && mAdPresenter != null) {

            if (!StringUtils2.isEmpty(cupidAD.getCreativeObject().getActTvId())) {
                Map<String, Object> params = new HashMap<>();
                params.put("tvid", mCupidAd.getCreativeObject().getActTvId());
                params.put("url", mCupidAd.getClickThroughUrl());
                params.put("adid", mCupidAd.getAdId());
                mAdPresenter.adUIEventWithMapParams(18, params);
            } else {
                handleClickDetails("play_graphic", 13, false);
            }

            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
            Map<String, Object> location = new HashMap<>();
            location.put("clickType", 1);
            if (AdHelper.isVerticalFullScreen(this.mPlayScreenMode, this.mIsFullScreen) && mExtraView != null) {
                location.putAll(mExtraView.getLocationProperties());
                Logger2.printMap(TAG,mExtraView.getLocationProperties());
            } else {
                location.putAll(mContainerWrapper.getLocationProperties());
                Logger2.printMap(TAG,mContainerWrapper.getLocationProperties());
            }

            AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), "", params, location);
        }
    }

    /**
     * Sends host code 1; quitFullScreenIfDownloadAdNeed sends the same code.
     */
    public void dealBtnClick() {
        if (mAdPresenter != null) {
            mAdPresenter.adUIEvent(1, null);
        }
    }

    /**
     * Unregisters the easter-egg receiver from the host activity; it is paired with the
     * registration in handleJumpAdSurprise.
     */
    private void clearEasterGifReceiver() {
        if (mAdPresenter == null) return;
        Context activity = mAdPresenter.getActivity();
        if (mAdPresenter != null && activity != null) {
            if (easterGifReceiver != null) {
                activity.unregisterReceiver(easterGifReceiver);
            }
        }
    }
    /**
     * Uses the same application context lookup as initLifeCycleMonitor so the same Application
     * instance is unregistered.
     */
    private void unRegisterLifeCycleMonitor() {
        if (mLifecycleCallbacks != null && getApplicationContext(mContext) instanceof Application){
            ((Application) getApplicationContext(mContext)).unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }

    private void clearListenerOfRootView() {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " clearListenerOfAllAdContainer()");
            if (mRollRootView != null) {
                mRollRootView.setOnClickListener(null);
            }
    }

    /**
     * Background click. Ads that pass isPangleAd are ignored. Interactive style 1 does not jump,
     * but the content-click statistic is still sent, with 1 for deliver type 3 and 0 otherwise.
     */
    private void handleBgClick() {
        if (isPangleAd()) {
            PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", TAG, "handleBgClick     is pangle ad   return");
            return;
        }
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null
                && mCupidAd.getCreativeObject().getInteractiveStyle() != 1) {
            handleClickDetails("play_graphic", 13);
        }
        if (mIPlayerStatisticsTool != null && mCupidAd != null) {
            mIPlayerStatisticsTool.onStatisticsClickAdContent(mIsFullScreen,
                    mCupidAd.getDeliverType() == 3 ? 1 : 0);
        }
    }

    /**
     * True only when an ad is set and its adn type is 4; with no ad it returns false.
     */
    private boolean isPangleAd() {
        boolean isPangle = false;
        if (mCupidAd != null) {
            int adnType = mCupidAd.getAdnType();
            isPangle = adnType == 4;
            PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG, "isPangleAd()  andType: ", adnType);
        }
        return isPangle;
    }

    /**
     * Live follow handling applies when the creative has a live banner value of 0 or more and the
     * follow state is 2 or 3.
     */
    private boolean needRequestLiveSubscribeOrFollow() {
        return mCupidAd != null && mCupidAd.getCreativeObject() != null
                && mCupidAd.getCreativeObject().getLiveBanner() >= 0
                && (mCupidAd.getLiveFollowState() == 2 || mCupidAd.getLiveFollowState() == 3);
    }

    /**
     * Handles a click reported by the H5 overlay. Jump type 0 runs the full click path with its
     * own pingback. Types 1 to 3 set which of web view and download the download-type ad may use,
     * run the click without a pingback, and then send one play_overlay pingback. Type 4 only sends
     * that pingback, and unknown types do nothing.
     */
    private void dealH5ClickEvent(String eventJumpType, String area, String overlayArea) {
        if(mCupidAd == null){
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "dealH5ClickEvent() ad null !");
            return;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " h5 invoke native : ad_jump ; jump_action:", eventJumpType,
                ", h5clickArea:", area);
        String clickArea = "";
        switch (eventJumpType) {
            case "0"://覆盖层
                handleClickDetails("play_overlay", 13);
                return;
            case "1"://H5覆盖层点击，不允许客户端跳转，只允许跳转客户端下载
                mCupidAd.setEnableWebviewForDownloadTypeAd(false);
                mCupidAd.setEnableDownloadForDownloadTypeAd(true);
                clickArea = area;
                handleClickDetails(clickArea, 13, false);//此处特殊，上报在下方统一发送
                break;
            case "2"://H5覆盖层点击，不允许下载，允许跳转H5页面
                mCupidAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidAd.setEnableDownloadForDownloadTypeAd(false);
                clickArea = area;
                handleClickDetails(clickArea, 13, false);
                break;
            case "3":
                mCupidAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidAd.setEnableDownloadForDownloadTypeAd(true);
                clickArea = area;//H5覆盖层点击，允许跳转也允许下载
                handleClickDetails(clickArea, 13, false);
                break;
            case "4"://关闭层
                break;
            default:
                return;
        }

        sendAdClickPingback("play_overlay");
    }

    /**
     * Sends a clickType 0 click pingback for the given area with the same location choice as
     * handleClickDetails.
     */
    private void sendAdClickPingback(String area) {
        if(mCupidAd == null){
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "dealH5ClickEvent() ad null !");
            return;
        }
        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
        Map<String, Object> location = new HashMap<>();
        location.put("clickType", 0);
        if (AdHelper.isVerticalFullScreen(this.mPlayScreenMode, this.mIsFullScreen) && mExtraView != null) {
            location.putAll(mExtraView.getLocationProperties());
            Logger2.printMap(TAG, mExtraView.getLocationProperties());
        } else {
            location.putAll(mContainerWrapper.getLocationProperties());
            Logger2.printMap(TAG,mContainerWrapper.getLocationProperties());
        }
        AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), area, params, location);

    }

    /**
     * Returns the extra view's locations in vertical full screen when it exists, else the
     * wrapper's; null when neither is available.
     */
    Map<String, Object> getLocations()
    {
        Map<String, Object> location = null;
        if (AdHelper.isVerticalFullScreen(this.mPlayScreenMode, this.mIsFullScreen)
                && mExtraView != null) {
            location = mExtraView.getLocationProperties();
        } else if (mContainerWrapper != null) {
            location = mContainerWrapper.getLocationProperties();
        }
        return location;
    }

    /**
     * In full screen, a direct-download ad flagged to force quit sends host code 1 before the
     * click is handled.
     */
    void quitFullScreenIfDownloadAdNeed() {
        if (mIsFullScreen
                && (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value())
                && mCupidAd.isForceQuitFullScreenForDownloadAd()) {
            if (mAdPresenter != null) {
                mAdPresenter.adUIEvent(1, null);
            }
        }
    }

    /**
     * New-style award ad: order charge type 2, a creative, and a non-empty award detail page.
     */
    boolean isAwardNewStyleAd() {
        return mCupidAd != null && mCupidAd.getOrderChargeType() == 2
                && mCupidAd.getCreativeObject() != null
                && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getAwardDetailPage());
    }

    /**
     * The new-style UI also needs both an award icon and an award title.
     */
    boolean isAwardNewStyleUI() {
        return isAwardNewStyleAd() && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getAwardIcon())
                && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getAwardTitle());
    }

    /**
     * Posting waits for the UI queue, so the skip layout's hit rect is read after the current pass
     * instead of immediately.
     */
    void postCommonArea() {
        if(mPreAdViewContainer != null) {
            mPreAdViewContainer.post(mCommonClickArea);
        }
    }

    /**
     * Animation view applies only to deliver type 0 ads whose creative has a non-zero action type
     * and an action image URL.
     */
    boolean supportAnimationView() {
        return this.mCupidAd != null
                && this.mCupidAd.getCreativeObject() != null
                && this.mDeliverType == 0
                && this.mCupidAd.getCreativeObject().getActionType() != 0
                && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getActionImageUrl());
    }

    /**
     * Sends a click pingback for the given area only for deliver type 6 ads.
     */
    void skipPreAdClickEventType(String clickArea) {
        if (mCupidAd == null) {
            return;
        }

        if (mDeliverType == 6) {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
            Map<String, Object> location = null;
            if (AdHelper.isVerticalFullScreen(this.mPlayScreenMode, this.mIsFullScreen) && mExtraView != null) {
                Logger2.printMap(TAG, mExtraView.getLocationProperties());
                location = mExtraView.getLocationProperties();
                AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), clickArea, params, location);
            } else {
                Logger2.printMap(TAG, mContainerWrapper.getLocationProperties());
                location = mContainerWrapper.getLocationProperties();
                AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), clickArea, params, location);
            }
        }
    }

    /**
     * Unchecked cast to the caller's type; returns null when there is no ad container.
     */
    protected <T> T findViewById(int id) {
        if (mPreAdViewContainer == null){
            return null;
        } else {
            return (T) mPreAdViewContainer.findViewById(id);
        }
    }

    int getPlayerHeight() {
        if (mAdPresenter != null) {
            return mAdPresenter.getCurrentPosition();
        }
        return 0;
    }

    int getPlayerWidth() {
        if (mAdPresenter != null) {
            return mAdPresenter.getAdContainerHeight();
        }
        return 0;
    }

    View getEmbeddedView() {
        return mEmbeddedView;
    }

    /**
     * Records the new full screen state. It tells the guide, recomputes the screen mode, padding,
     * page UI and button strategy, and reports the change. It then adjusts volume: an empty
     * original sound flag hides the button in vertical full screen and shows it otherwise, and any
     * other value leaves it unchanged.
     */
    @Override
    public void changeVideoSize(boolean sizeChanged, boolean isFullSize, int width, int height) {
        mIsFullScreen = isFullSize;
        if(mShakeGuideImpl != null){
            mShakeGuideImpl.onScreenChanged(isFullSize, mAdPresenter.getActivity());
        }
        updatePlayScreenMode();
        adjustImmersiveOnScreenChanged();
        adjustScreenUI();
        adjustAdButtonVisibilityByStrategy();
        sendScreenChangedPingback(isFullSize);
        if (isVerticalPlayerMode()
                && mIsFullScreen) {// 竖屏全屏隐藏静音
            if (mCupidAd != null && mCupidAd.getCreativeObject() != null
                    && TextUtils.isEmpty(mCupidAd.getCreativeObject().originEnableSound())) {
                mAdVolumeBtn.setVisibility(View.GONE);
            } else {
                return;
            }
        } else {
            if (mCupidAd != null && mCupidAd.getCreativeObject() != null && TextUtils.isEmpty(mCupidAd.getCreativeObject().originEnableSound())) {
                mAdVolumeBtn.setVisibility(View.VISIBLE);
            } else {
                return;
            }
        }
    }

    /**
     * Only strategy 0 with a config applies. Full screen uses button keys 4 (back, also hidden in
     * mode 2) and 1 (screen switch); half screen uses 8 and 2.
     */
    public void adjustAdButtonVisibilityByStrategy() {
        if(mAdInvoker != null && mAdInvoker.getAdUiStrategy() == 0) {
            QYPlayerADConfig config = mAdInvoker.getAdConfig();
            if(config == null){
                return;
            }
            if(mIsFullScreen){
                mAdBackBtn.setVisibility(config.getAdButtonVisibility(4)
                        && !(mPlayScreenMode == 2) ? View.VISIBLE : View.GONE);
                mAdScreenConfigBtn.setVisibility(config.getAdButtonVisibility(1) ? View.VISIBLE : View.GONE);
            }else{
                mAdBackBtn.setVisibility(config.getAdButtonVisibility(8) ? View.VISIBLE : View.GONE);
                mAdScreenConfigBtn.setVisibility(config.getAdButtonVisibility(2) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The guide is torn down before every rebuild, so an ad without shake or twist leaves no guide
     * from the previous ad.
     */
    private void initShakeOrTwistGuide(boolean isFromAdCallBackNext) {
        // Builds the shake or twist guide of the ad as GPhoneRollAdView does; the guide reports
        // its gestures to this view through RollShakeGuideListener. The container is the subclass's
        // guide_container, so a view without one shows no guide.
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.release();
            mShakeGuideImpl = null;
        }
        if (mGuideContainer == null || mCupidAd == null || mCupidAd.getCreativeObject() == null
                || (!isShake() && !isTwist())) {
            return;
        }
        PreAD creative = mCupidAd.getCreativeObject();
        Map<String, Object> params = new HashMap<>();
        params.put("adType", 4);
        params.put("guideType", creative.getWrigglePost());
        params.put("titleStartTime", creative.getInterTouchTime());
        // End times are sent as the creative value plus one, so a creative end of 5 becomes 6.
        params.put("titleEndTime", creative.getInterTouchEndTime() + 1);
        params.put("interTouchTime", creative.getInterTouchTime());
        params.put("interTouchEndTime", creative.getInterTouchEndTime() + 1);
        int actAngle = (int) creative.getActAngle();
        // A zero act angle falls back to 30 degrees.
        params.put("rotatedAngle", actAngle == 0 ? 30 : actAngle);
        params.put("creativeTitle", creative.getCreativeTitle());
        params.put("actPointsPortrait", creative.getActPointsPortrait());
        params.put("actPointsLandScape", creative.getActPointsLandScape());
        params.put("tipLottieId", creative.getTipLottieId());
        params.put("btnLottieId", creative.getBtnLottieId());
        params.put("btnAtY", creative.getBottomOffset());
        params.put("clickThroughType", mCupidAd.getClickThroughType());
        // Shake guides replace the title times with the creative's title times and force guideType
        // 2, overriding the wriggle post value put earlier.
        if (isShake()) {
            params.put("titleStartTime", creative.getTitleStartTime());
            params.put("titleEndTime", creative.getTitleEndTime() + 1);
            params.put("minA", creative.getMinA());
            params.put("lteMs", creative.getLteMs());
            params.put("gteTimes", creative.getGteTimes());
            params.put("attenuatorZ", creative.getAttenuatorZ());
            params.put("guideType", 2);
            params.put("shakeMaxCount", creative.getShakeMaxCount());
            params.put("adId", mCupidAd.getAdId());
            params.put("adZoneId", mCupidAd.getAdZoneId());
        }
        mShakeGuideImpl = new ShakeGuideView();
        mShakeGuideImpl.setParams(params);
        mShakeGuideImpl.setContainer(mGuideContainer);
        mShakeGuideImpl.setFullScreen(mIsFullScreen, mAdPresenter != null ? mAdPresenter.getActivity() : null);
        mShakeGuideImpl.setListener(new RollShakeGuideListener(this));
    }

    /**
     * Called from the guide. Act type 2 with an act URL opens the easter-egg page; anything else
     * runs the click path with an empty area, code -1 and no pingback.
     */
    final void handleShakeOrTwistJump() {
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null
                && mCupidAd.getCreativeObject().getActType() == 2
                && !TextUtils.isEmpty(mCupidAd.getCreativeObject().getActUrl())) {
            handleJumpAdSurprise();
        } else {
            handleClickDetails("", -1, false);
        }
    }

    /**
     * Twist is action type 3 and shake is type 4. Both read mCupidAd without a null check;
     * initShakeOrTwistGuide checks it first.
     */
    private boolean isTwist() {
        int actionType = mCupidAd.getActionType();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "isTwist actionType : ", actionType);
        return actionType == 3;
    }

    private boolean isShake() {
        int actionType = mCupidAd.getActionType();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "isShake actionType : ", actionType);
        return actionType == 4;
    }

    /**
     * Applies padding by screen case. Landscape uses immersive top padding in half screen, and
     * cutout insets on both sides in full screen, where it returns early. Portrait half screen
     * uses 10 dp plus the immersive offset. Portrait full screen resets to 10 dp only when
     * immersive or cutout is on.
     */
    public void adjustImmersiveOnScreenChanged() {
        if(!AdHelper.isVerticalScreenMode(mPlayScreenMode)) {//横屏
            int padding;
            if (mIsEnableImmersive && !mIsFullScreen) {
                padding = PADDING_PORTRAIT;
                mTopArea.setPadding(padding, mTopImmersive + padding, padding, 0);
            } else if (mIsCutout && mIsFullScreen) {
                // Example: mTopImmersive 80 and 30 px of padding give 110 px on the left and right
                // of both areas.
                mTopArea.setPadding(mTopImmersive + PADDING_LAND, PADDING_LAND, mTopImmersive + PADDING_LAND, 0);
                mBottomArea.setPadding(mTopImmersive + PADDING_LAND, 0, mTopImmersive + PADDING_LAND, 0);
                return;
            } else {
                padding = mIsFullScreen ? PADDING_LAND : PADDING_PORTRAIT;
                mTopArea.setPadding(padding, padding, padding, 0);
            }
            mBottomArea.setPadding(padding, 0, padding, 0);
        } else if (!mIsFullScreen) {//竖屏半屏
            if (mIsEnableImmersive) {
                mTopArea.setPadding(PADDING_PORTRAIT, mTopImmersive + PADDING_PORTRAIT, PADDING_PORTRAIT, 0);
            } else {
                mTopArea.setPadding(PADDING_PORTRAIT, PADDING_PORTRAIT, PADDING_PORTRAIT, 0);
            }
            mBottomArea.setPadding(PADDING_PORTRAIT, 0, PADDING_PORTRAIT, 0);
        } else {//竖屏全屏
            if (!mIsEnableImmersive && !mIsCutout) {
                return;
            }
            mTopArea.setPadding(PADDING_PORTRAIT, PADDING_PORTRAIT, PADDING_PORTRAIT, 0);
            mBottomArea.setPadding(PADDING_PORTRAIT, 0, PADDING_PORTRAIT, 0);
        }

    }

    void onDownloadCallback(AdAppDownloadBean downloadBean) {
    }

    /**
     * When the config says not to read the ad mute operation, only the player's mute counts.
     * Otherwise the stored ad-silence preference or the player mute makes it true.
     */
    boolean isMute() {
        boolean isAdMute = PlayerSPUtility.isAdsSilenceStatus(mContext);
        QYPlayerADConfig config = mAdInvoker.getAdConfig();
        if(config != null && !config.readAdMuteOperation()){
            return mAdInvoker.isPlayerMute();
        }
        return isAdMute || mAdInvoker.isPlayerMute();
    }

    /**
     * Adjusts the top area for the page described by the host. The two tab channels and "other"
     * hide the embedded and custom views, and in mode 2 hide the back button and set the top
     * padding. Viewport 3 restores those views, and viewport 4 hides them with its own padding.
     */
    private void adjustScreenUI() {

        if(mAdPresenter == null || mAdPresenter.getPageInfoFormPortraitVideoByAd() == null) return;
        if(mTopArea == null) return;

        HashMap<String, String> info = mAdPresenter.getPageInfoFormPortraitVideoByAd();

        int statusBarHeight = mAdPresenter.getStatusBarHeight();
        if ("secondTab".equals(info.get("key_channel_name")) || "hotTab".equals(info.get("key_channel_name"))){// 陪看页下
            if (mPlayScreenMode == 2){
                if (mTopArea != null && info.get("key_top_padding") != null) {
                    try {
                        //算出padding或者margin,保证上层容器相对顶部水平居中显示， wrapparent和fillparent都需要处理
                        int padding = PlayerTools.dpToPx(12);
                        // Example: 12 dp as 36 px, status bar 60, immersive 80 and page padding 40
                        // give 36+60-80-40 = -24, so the padding becomes 80+40-60 = 60 px. A
                        // non-negative result keeps 36 px.
                        int imm = PlayerTools.dpToPx(12) + statusBarHeight - mTopImmersive - Float.valueOf(info.get("key_top_padding")).intValue() < 0 ?
                                (mTopImmersive + Float.valueOf(info.get("key_top_padding")).intValue() - statusBarHeight) : padding;
                        mTopArea.setPadding(PADDING_LAND, imm, PADDING_LAND, 0);
                    } catch (Exception e) {

                    }
                    if(mAdBackBtn != null){
                        mAdBackBtn.setVisibility(View.GONE);
                    }

                }
            } else {
                if(mAdBackBtn != null){
                    mAdBackBtn.setVisibility(View.VISIBLE);
                }
            }
            if (mEmbeddedViewLayout != null) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
            if(mCustomTRRViewLayout == null){
                return;
            } else {
                mCustomTRRViewLayout.setVisibility(View.GONE);
            }
        }  else if ("other".equals(info.get("key_channel_name"))) {// 不需要展示退出按钮，不需要展示嵌入式view
            if (mPlayScreenMode == 2) {//仅仅对其他场景的竖屏才生效
                mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
                if (mTopArea != null && info.get("key_top_padding") != null) {
                    try {
                        int padding = PlayerTools.dpToPx(12);
                        // Example: host status bar 40 and own status bar 90 with 12 dp as 36 px
                        // give 36+40-90 = -14, so the padding is 90-40 = 50 px.
                        int imm = PlayerTools.dpToPx(12) + statusBarHeight - PlayerTools.getStatusBarHeight(mContext) < 0 ?
                                (PlayerTools.getStatusBarHeight(mContext) - statusBarHeight) : padding;
                        mTopArea.setPadding(PADDING_LAND, imm, PADDING_LAND, 0);
                    } catch (Exception e) {

                    }

                }
                if(mAdBackBtn != null){
                    mAdBackBtn.setVisibility(View.GONE);
                }
            }
            if (mEmbeddedViewLayout != null) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
            if(mCustomTRRViewLayout == null){
                return;
            } else {
                mCustomTRRViewLayout.setVisibility(View.GONE);
            }
        } else if ("3".equals(info.get("key_viewport"))) {
            if (mCustomTRRViewLayout != null && mCustomTRRViewLayout.getVisibility() == View.GONE) {
                mCustomTRRViewLayout.setVisibility(View.VISIBLE);
            }
            if (mEmbeddedViewLayout != null && mEmbeddedViewLayout.getVisibility() == View.GONE) {
                if (!ElderModeChecker.isElderModeEnabled()) {
                    mEmbeddedViewLayout.setVisibility(View.VISIBLE);
                }
            }
            if(mAdBackBtn != null){
                mAdBackBtn.setVisibility(View.VISIBLE);
            }
        } else if ("4".equals(info.get("key_viewport"))) {
            if (mTopArea != null) {
                try {
                    int padding = PlayerTools.dpToPx(12);
                    int imm = PlayerTools.dpToPx(12) + statusBarHeight - PlayerTools.getStatusBarHeight(mContext) < 0 ?
                            (PlayerTools.getStatusBarHeight(mContext) - statusBarHeight) : padding;
                    mTopArea.setPadding(PADDING_LAND, imm, PADDING_LAND, 0);
                } catch (Exception e) {

                }
            }
            if(mAdBackBtn != null){
                mAdBackBtn.setVisibility(View.GONE);
            }
            if (mEmbeddedViewLayout != null) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
            if(mCustomTRRViewLayout == null){
                return;
            } else {
                mCustomTRRViewLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only resume and pause are used. While isShakeJumped is set, activities whose local class
     * name contains PlayerActivity pause or resume the guide, and the first such resume clears the
     * flag.
     */
    private void initLifeCycleMonitor() {
        mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks(){

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "onActivity: Resumed ", activity);
                if (isShakeJumped && activity.getLocalClassName().contains("PlayerActivity")) {
                    if (mShakeGuideImpl != null) {
                        mShakeGuideImpl.resumeGuide();
                    }
                    isShakeJumped = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "onActivity: Paused ", activity);
                if (isShakeJumped && activity.getLocalClassName().contains("PlayerActivity")) {
                    if (mShakeGuideImpl != null) {
                        mShakeGuideImpl.pauseGuide();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        // Callbacks can be registered only on an Application, so they are skipped when the context
        // chain does not lead to one.
        if (getApplicationContext(mContext) instanceof Application) {
            ((Application) getApplicationContext(mContext)).registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }

    /**
     * Falls back to the given context when it has no application context, and returns null for
     * null.
     */
    protected Context getApplicationContext(Context context) {
        return (context != null && context.getApplicationContext() != null) ? context.getApplicationContext() : context;
    }

    /**
     * True for cloud-gaming ads with a registration URL and a clickable cloud-game area. When the
     * player-back flag is 1, a download status of 2 or 6 turns it off. Without a download manager
     * the status is -2, which keeps it on.
     */
    boolean isCloudGameButton() {
        boolean enablecg = false;

        if (mCupidAd != null && mCupidAd.getCloudGaming() == 1
                && !StringUtils2.isEmpty(mCupidAd.getCloudGameRegis())
                && mCupidAd.getClickAreaEvent() != null
                && mCupidAd.getClickAreaEvent().cloudGameClickable) {
            enablecg = true;

            if (mCupidAd.getCloudGamePlayerBack() == 1) {
                int ud = 0;
                if (mRollDownloadMgr != null) {
                    ud = mRollDownloadMgr.getInitDownloadStatus();
                }  else {
                    ud = -2;
                }
                enablecg = (ud == 2||ud == 6)?false:true;
            }

        }
        return enablecg;
    }

    /**
     * Widens the touch target through the parent's TouchDelegate. Example: hit rect (0,0,200,60)
     * becomes (0,-50,300,160); the left edge is unchanged.
     */
    private void expandClickArea(LinearLayout widget) {
        if (widget == null) {
            return;
        }
        Rect skipRect = new Rect();
        widget.getHitRect(skipRect);
        skipRect.top -= 50;
        skipRect.right += 100;
        skipRect.bottom += 100;
        TouchDelegate delegate = new TouchDelegate(skipRect, widget);
        if (View.class.isInstance(widget.getParent())) {
            ((View) widget.getParent()).setTouchDelegate(delegate);
        }

    }

    /**
     * A URL is not required for VIP and deeplink click types or for cloud-gaming ads with a
     * registration URL; with no ad it is false.
     */
    boolean clickUrlIsValid() {
        if(mCupidAd == null){
            return false;
        }
        String clickUrl = mCupidAd.getClickThroughUrl();
        int clickThroughType = mCupidAd.getClickThroughType();
        return (!StringUtils2.isEmpty(clickUrl) ||
                clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
                ||clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                /**
                 * 云游戏按钮需要将云游戏注册url作为 clickUrl
                 * mCupidAd.getCloudGaming()，获取云游戏接口状态判断对应按钮的逻辑
                 * mCupidAd.getCloudGameRegis()，云游戏注册url
                 */
                || (mCupidAd.getCloudGaming() == 1 && !StringUtils2.isEmpty(mCupidAd.getCloudGameRegis()))
        );
    }

    /**
     * Starts the easter-egg activity with the ad's act and click data. The plugin variant is used
     * in the plugin process. The guide is paused and the receiver registered to catch the finish
     * or jump broadcast.
     */
    private void handleJumpAdSurprise() {
        Activity ctx = null;
        if (mAdPresenter != null) {
            ctx = mAdPresenter.getActivity();
        }
        if (ctx != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("adid", mCupidAd.getAdId());
            bundle.putString("act_url", mCupidAd.getCreativeObject().getActUrl());
            bundle.putString("click_through_url", mCupidAd.getClickThroughUrl());
            bundle.putString("ad_extra_info", mCupidAd.getAdExtrasInfo());
            bundle.putString("ad_tunnel", mCupidAd.getTunnel());
            bundle.putBoolean("is_roll_twist", true);
            bundle.putInt("act_duration", mCupidAd.getCreativeObject().getActDuration());
            Intent intent = null;
            if (QyContext.isPluginProcess(QyContext.getAppContext())) {
                intent = new Intent(mContext,
                        PluginEasterEggGifActivity.class);
            } else {
                intent = new Intent(mContext,
                        EasterEggGifActivity.class);
            }
            intent.putExtras(bundle);
            ctx.startActivity(intent);
            if (mShakeGuideImpl != null) {
                mShakeGuideImpl.pauseGuide();
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_finish");
            intentFilter.addAction("action_jump");
            ctx.registerReceiver(easterGifReceiver, intentFilter);
        }
    }

    /**
     * Opens the click URL in a commercial web page. An independent activity is used unless the URL
     * contains either checked host or a back popup is showable, in which case the common activity
     * is used.
     */
    private void handleJumpH5() {
        if(mCupidAd == null){
            return ;
        }
        String finalUrl = mCupidAd.getClickThroughUrl();

        if (!StringUtils2.isEmpty(finalUrl)) {
            WebViewConfiguration.Builder configurationBuilder = new WebViewConfiguration.Builder();
            configurationBuilder.setLoadUrl(mCupidAd.getClickThroughUrl());
            configurationBuilder.setAdExtrasInfo(mCupidAd.getAdExtrasInfo());
            configurationBuilder.setADMonitorExtra(mCupidAd.getTunnel());
            configurationBuilder.setIsCommercial(true);
            BackPopupInfo backPopupInfo = TaldeNexLayerManager.getInstance().getBackPopupInfo();
            boolean isStartIndependentActivity = !(finalUrl.contains("video-site.example")
                    || finalUrl.contains("video-mirror.example"))
                    && !(backPopupInfo != null && backPopupInfo.isShowable());
            PlayerLog.infoArgs(TAG, "jumpClickThroughUrl. isStartIndependentActivity:", 
                    isStartIndependentActivity, "; url:", finalUrl,
                    " mContext: ", mContext == null);
            WebViewConfiguration configuration = configurationBuilder.build();
            if ( isStartIndependentActivity) {
                WebViewRouter.getInstance().startIndependentActivity(mContext, configuration);
            } else {
                WebViewRouter.getInstance().startCommonActivity(mContext, configuration);
            }
        }
    }

    /**
     * Returns the go-to-app text with the app name when the package is installed, the given text
     * when it is not, and null when either name or package is empty.
     */
    public String getDeeplinkButtonText(String adName, String pkg, String text) {
        if (!StringUtils2.isEmpty(adName) && !StringUtils2.isEmpty(pkg)) {
            if (AppInstallChecker.isAppInstalled(mContext, pkg)) {
                return mContext.getResources().getString(R.string.go_to_app, adName);
            } else
                return text;
        }
        return null;
    }

    /**
     * Picks the detail button text: deeplink ads use getDeeplinkButtonText, others the creative's
     * button title. An empty result falls back to the download or details string by click type.
     */
    public String getDetailButtonText() {
        String text = null;
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null) {
            int clickType = mCupidAd.getClickThroughType();
            if (clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
                text = getDeeplinkButtonText(mCupidAd.getCreativeObject().getAppName(),
                        mCupidAd.getCreativeObject().getPackageName(), mCupidAd.getCreativeObject().getButtonTitle());
            } else {
                text = mCupidAd.getCreativeObject().getButtonTitle();
            }

            if (StringUtils2.isEmpty(text)) {
                if (clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                    text = mContext.getString(R.string.player_module_ad_pre_btn_adsdownload);
                } else {
                    text = mContext.getString(R.string.player_module_ad_pre_btn_adsDetails);
                }
            }
        }
        return text;
    }

    @Override
    public void setAdPresent(CupidAdHost host) {
    }

    @Override
    public void onAdCallbackShowPreAdGuide(int guideType) {
    }

    @Override
    public void onAdCallbackIVGBranchBegin(String classname, String data) {
    }

    @Override
    public void onAdCallbackIVGBranchEnd(String classname, String data) {
    }

    @Override
    public boolean needInterceptGravity(boolean needObserver) {
        return false;
    }

    /**
     * Builds the rseat from the slot type. Example: slot 0 with _ad_click gives block front_ad and
     * rseat front_ad_click. Slot 5 gives block other_type_5 and rseat other_type_5_ad_click.
     */
    public void sendPingBack(String button) {
        String block;
        String rseat;
        if (mCupidAd.getCreativeObject().getSlotType() == 0) {
            rseat = "front" + button;
            block = "front_ad";
        } else if (mCupidAd.getCreativeObject().getSlotType() == 2) {
            rseat = "middle" + button;
            block = "middle_ad";
        } else {
            block = "other_type_" + mCupidAd.getCreativeObject().getSlotType();
            rseat = block + button;
        }

        SpeakerPB2Statics speakerPB2Statics = new SpeakerPB2Statics();
        speakerPB2Statics = speakerPB2Statics.setPlayMode(PlayerLauncher.getPlayMode()).setBlock(block).setRseat(rseat);
        PingbackStatistics.send(speakerPB2Statics, false);
    }

    /**
     * Runs on the UI thread. A user toggle sends pause (3) or play (2) and the matching 22 or 23
     * code, and updates the icon only if the first request succeeded. Otherwise the icon shows
     * pause while playing or still preparing.
     */
    public void updatePlayBtnStatus(boolean isFromUser) {
        UIThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean isOnPlaying;

                if (mAdPresenter != null && mAdInvoker != null && mAdPlayBtn != null) {
                    BaseState currentState = mAdInvoker.getCurrentState();
                    isOnPlaying = currentState.isOnPlaying();
                    if (isFromUser) {
                        boolean result = mAdPresenter.adUIEvent(isOnPlaying ? 3 : 2, null);
                        mAdPresenter.adUIEvent(isOnPlaying ? 22 : 23, null);
                        isPaused = isOnPlaying;
                        // 用户操作后播放状态翻转
                        isOnPlaying = !isOnPlaying;
                        if (result) {
                            mIPlayerStatisticsTool.onStatisticPlayPauseClick(mIsFullScreen);
                            mAdPlayBtn.setBackgroundResource(isOnPlaying ? R.drawable.qiyi_sdk_play_ads_pause : R.drawable.qiyi_sdk_play_ads_player);
                        }
                    } else {
                        boolean isPreLoading = currentState.isBeforePrepared();
                        mAdPlayBtn.setBackgroundResource(isOnPlaying || isPreLoading ? 
                                R.drawable.qiyi_sdk_play_ads_pause : R.drawable.qiyi_sdk_play_ads_player);
                    }
                    // A stopped ad always shows the button; a playing one follows the pause button
                    // rules.
                    if (!isOnPlaying) {
                        mAdPlayBtn.setVisibility(View.VISIBLE);
                    } else {
                        updatePauseBtnVisibility();
                    }
                }
            }
        });
    }

    /**
     * Viewport 3 or 4 maps to screen mode 2 and anything else to 1. Without host page info the
     * mode is left as it was.
     */
    public void updatePlayScreenMode() {
        if (mAdPresenter != null && mAdPresenter.getPageInfoFormPortraitVideoByAd() != null) {
            HashMap<String, String> info = mAdPresenter.getPageInfoFormPortraitVideoByAd();
            if (info == null) {
                return;
            }
            String viewport = info.get("key_viewport");
            int playScreenMode;
            if (!TextUtils.equals(viewport, "3") && !TextUtils.equals(viewport, "4")) {
                playScreenMode = 1;
            } else {
                playScreenMode = 2;
            }
            mPlayScreenMode = playScreenMode;
            mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(playScreenMode, mIsFullScreen);
        }
    }

    /**
     * Same pause button rule as showAdUi, with strategies 1 and 2 hiding it outright.
     */
    private void updatePauseBtnVisibility() {
        int adUiStrategy = mAdInvoker.getAdUiStrategy();
        int loadPause = mDeliverType == 3
                || mDeliverType == 7
                || mDeliverType == 4 ? 1 : 0;
        QYPlayerADConfig iqyPlayerADConfig = mAdInvoker.getAdConfig();
        int nativePause = loadPause == 0 && iqyPlayerADConfig != null && !iqyPlayerADConfig.isShowPause() ? 0 : 1;
        mAdPlayBtn.setVisibility((nativePause == 0 ? View.GONE : View.VISIBLE));

        if (adUiStrategy == 1
                || adUiStrategy == 2) {
            mAdPlayBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadButtonClicked() {
    }

    /**
     * Refreshes the play icon from the player state and pauses the guide.
     */
    @Override
    public void onPause() {
        updatePlayBtnStatus(false);
        if(mShakeGuideImpl != null){
            mShakeGuideImpl.pauseGuide();
        }
    }

    /**
     * Re-adds the web panel to the H5 container, centered and full width, with the given height.
     * Nothing changes when the current layout height already matches or there is no panel.
     */
    public void addWebToContainer(int height, String from) {
        if (mWebViewCorePanel != null) {
            if (mWebViewCorePanel.getLayoutParams() != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWebViewCorePanel.getLayoutParams();
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "addWebToContainer() --origin height "
                        + params.height + " newHeight " + height);
                if (params.height == height) {
                    return;
                }
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "addWebToContainer() ++real add height "
                    + height + " tag " + from);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    height);
            params.gravity = Gravity.CENTER;
            mH5Container.removeAllViews();
            mH5Container.addView(mWebViewCorePanel, params);
        }
    }

    @Override
    public void setAdWebviewContainer(ViewGroup adWebContainer) {
        
    }

    /**
     * A surface size change can change the host's web view height and page padding, so both are
     * recomputed.
     */
    @Override
    public void onSurfaceChanged(int surfaceWidth, int surfaceHeight) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onSurfaceChanged. surfaceWidth:", surfaceWidth,
                ", surfaceHeight:", surfaceHeight);
        addWebToContainer(mAdPresenter.getAdWebViewHeight(), "surfaceChanged()");
        adjustScreenUI();
    }

    @Override
    public void onIVGShow(boolean isShow){

    }
    @Override
    public void onClickIVGBranch(String videoNextTvid, boolean isAuto){

    }
    @Override
    public void updateAdContainerData(AdContainerData adContainerData){

    }

    /**
     * Tears down the ad: unregisters lifecycle callbacks, sends complete for template 39, hides
     * and empties the containers, resets the total duration and releases the guide. The finish
     * broadcast is sent only when a guide existed. Mute is cleared unless the player retains it.
     */
    @Override
    public void onPreAdEnd() {
        unRegisterLifeCycleMonitor();
        if (mCupidAd != null && mCupidAd.getTemplateType() == 39) {
            AdPingbackSender.sendAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
        }
        ViewUtils.hide(mPreAdViewContainer);
        ViewUtils.hide(mRollRootView);
        ViewUtils.hide(mImgAdLayout);

        if (mPreAdViewContainer != null) {
            mPreAdViewContainer.removeAllViews();
        }
        mAdTotalDuration = 0;
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.release();
            if (mAdPresenter != null && mAdPresenter.getActivity() != null) {
                mAdPresenter.getActivity().sendBroadcast(new Intent("roll_ad_finish"));
            }
        }
        if (!mAdInvoker.isAdMuteRetained()) {
            setAdMute(false, false);
        }
    }

    /**
     * Clears the custom view and cached coupon data so nothing carries over to the next video.
     */
    @Override
    public void onVideoChanged() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onVideoChanged");
        if (mCustomTRRViewLayout != null) {
            mCustomTRRViewLayout.removeAllViews();
        }
        mCouponData = null;
    }

    /**
     * Accepts only view type 4. The view is moved from any other parent, an already attached view
     * is left alone, and the layout is hidden in elder mode.
     */
    @Override
    public void addCustomView(CupidViewModel cupidViewModel) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " addCustomView:", cupidViewModel);
        if(mCustomTRRViewLayout==null){
            return;
        }
        if(cupidViewModel != null){
            if(cupidViewModel.getViewType() != 4){
                return;
            }
            mCupidViewModel = cupidViewModel;
            View customView = cupidViewModel.getView();
            if(customView != null && customView.getParent() != null) {
                if (customView.getParent() == mCustomTRRViewLayout) {
                    return;
                } else {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
            }
            if(cupidViewModel.getLayoutParams() != null){
                mCustomTRRViewLayout.addView(customView,cupidViewModel.getLayoutParams());
            } else {
                mCustomTRRViewLayout.addView(customView);
            }
            //设置view的显示状态
            mCustomTRRViewLayout.setVisibility( ElderModeChecker.isElderModeEnabled() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Moves the view from any other parent into the embedded layout and remembers it. A view
     * already there is left as is and is not stored again.
     */
    @Override
    public void addEmbeddedView(View embeddedView,RelativeLayout.LayoutParams layoutParams) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " addEmbeddedView:", embeddedView);
        if(mEmbeddedViewLayout == null){
            return;
        }
        if(embeddedView != null && embeddedView.getParent() != null){
            if(embeddedView.getParent() == mEmbeddedViewLayout){
                return;
            } else {
                ( (ViewGroup) embeddedView.getParent() ).removeView(embeddedView);
            }
        }
        if(layoutParams != null){
            mEmbeddedViewLayout.addView(embeddedView, layoutParams);
        } else {
            mEmbeddedViewLayout.addView(embeddedView);
        }
        mEmbeddedView = embeddedView;

    }

    public void setPlayScreenMode(int playScreenMode){
        this.mPlayScreenMode = playScreenMode;
    }

    @Override
    public CupidAD<PreAD> getCupidAd() {
        return mCupidAd;
    }

    /**
     * Sports videos (type 1) outside special mode go to the sports VIP page, with the tvid when a
     * player exists. Otherwise, with a player, a shown coupon goes to the coupon flow and anything
     * else to the VIP purchase page.
     */
    private void handleSkipEvent(){
        sendAdClickSkipOrClosePingback();

        if(mCupidAd != null && mCupidAd.getVideoType() == 1 &&
                !AppModeUtils.isSpecialMode()){
            if(mAdInvoker == null){
                PayHelper.toSportsVip(mContext, 1, "");
            } else {
                String tvid = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
                PayHelper.toSportsVip(mContext, 1, tvid);
            }
            return;
        }

        if(mAdInvoker == null){
            return;
        }
        String aid = PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo());
        String tvid = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG,
                            " handleSkipEvent: [mShowCoupon] ? ", mShowCoupon, ", aid:", aid, ", tvid:", tvid);
        // 展示领券时，跳过触发领券逻辑
        if (mShowCoupon) {
            Activity activity = mAdInvoker.getActivity();
            String aFc = mCouponData != null ? mCouponData.getFc() : "";
            CupidClickEvent.onCouponsClick(activity, mCouponData, "P-VIP-0002",
                                           aFc, aid, tvid, mIsFullScreen);
        } else {
            // The page codes and string constant are passed through to VipJumper unchanged.
            VipJumper.jumpToBuyVip(mContext, 1, aid, tvid, "P-VIP-0003",
                    "a3aa77e4bb08fdd9", mIsFullScreen);
        }
    }

    /**
     * Full screen reports a landscape ad show; half screen reports a portrait show with the album,
     * tv and channel ids of the current video.
     */
    protected void sendScreenChangedPingback(boolean mIsFullScreen) {
        if(mIsFullScreen){
            mIPlayerStatisticsTool.onStatisticShowLandAd();
        } else {
            PlayerInfo playerInfo = mAdInvoker.getPlayerInfo();
            String aid = PlayerInfoUtils.getAlbumId(playerInfo);
            String tvid = PlayerInfoUtils.getTvId(playerInfo);
            String cid = "" + PlayerInfoUtils.getCid(playerInfo);
            mIPlayerStatisticsTool.onStatisticShowPortraitAd(cid, aid, tvid);
        }
    }

    /**
     * Reports a click with code 11; shared by the close and skip paths.
     */
    private void sendAdClickSkipOrClosePingback(){
        PlayerInfo mPlayerInfo = null;
        if(this.mAdInvoker != null) {
            mPlayerInfo = this.mAdInvoker.getPlayerInfo();
        }
        if (mIPlayerStatisticsTool != null) {
            mIPlayerStatisticsTool.onAdShowOrClick(
                    AdEventParams.buildClickStatistics(this.mCupidAd, mPlayerInfo, 11), this.mIsFullScreen);
        }
    }

    /**
     * Wires the extra view's click and click-area callbacks to this view; a null clears only the
     * field.
     */
    public void setExtraView(RollExtraViewV2 extraView) {
        mExtraView = extraView;
        if (mExtraView != null) {
            mExtraView.setExtraListener(mOnExtraViewListener);
            mExtraView.setOnClickAreaListener(mOnClickAreaListener);
        }
    }

    @Override
    public void setExtraView(RollExtraView extraView) {

    }

    /**
     * Styles the detail button. Button and default styles trim titles to 6 characters, show the
     * arrow on a green background and stop the fold. The fullscreen style trims to 7, uses the tip
     * text when the title is empty and folds after 3000 ms. Ads that pass isPangleAd get no
     * listeners.
     */
    void showCommonStyle(int style, String title) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " showCommonStyle styleType: ",
                style, ", buttonTitle: ", title);
        int length = TextUtils.isEmpty(title) ? 0 : title.length();
        switch (style) {
            case STYLE_TYPE_BUTTON:
                if (length > 0) {
                    // Example: a 9-character title keeps its first 6 characters; a title of 6 or
                    // fewer is shown whole.
                    this.mAdDetails.setText(length > TIP_LENGTH?title.subSequence(0, TIP_LENGTH):title);
                }
                this.mAdDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, PlayerGlobalStatus.playerGlobalContext
                        .getResources().getDrawable(R.drawable.qiyi_sdk_player_ad_detail_arrow), null);
                // The button style leaves the background without a click handler, unlike the
                // default style.
                mFilterAdView.setOnClickListener(null);
                this.mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
                //停掉动画
                this.mAdDetails.removeCallbacks(detailBtnAnimation);
                this.mAdDetailsTip.setVisibility(View.GONE);
                if (isPangleAd()) {
                    return;
                }
                this.mAdDetails.setOnClickListener(detailOnClickListener);
                break;

            case STYLE_TYPE_FULLSCREEN:
                CharSequence text = null;
                if(length>0){
                    text = length > TIP_CLICK_LENGTH?title.subSequence(0, TIP_CLICK_LENGTH):title;
                }else{
                    text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_module_ad_pre_btn_ads_tip);
                }
                mAdDetails.setText(text);
                ViewUtils.hide(mAdDetailsTip);
                mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_black);
                mAdDetails.setCompoundDrawablesWithIntrinsicBounds(
                        PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_play_ads_detail_tip),
                                null,
                                null,
                        null);
                mAdDetails.postDelayed(detailBtnAnimation, DISPLAY_TIME_DEFAULT);
                if (isPangleAd()) {
                    return;
                }
                mFilterAdView.setOnClickListener(bgOnClickListener);
                this.mAdDetails.setOnClickListener(detailOnClickListener);
                this.mAdDetailsTip.setOnClickListener(detailTipAnimation);
                break;
            case STYLE_TYPE_DEFAULT:
                if (length > 0) {
                    this.mAdDetails.setText(length > TIP_LENGTH?title.subSequence(0, TIP_LENGTH):title);
                }
                this.mAdDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, PlayerGlobalStatus.playerGlobalContext
                        .getResources().getDrawable(R.drawable.qiyi_sdk_player_ad_detail_arrow), null);

                this.mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
                //停掉动画
                this.mAdDetails.removeCallbacks(detailBtnAnimation);
                this.mAdDetailsTip.setVisibility(View.GONE);
                if (isPangleAd()) {
                    return;
                }
                this.mAdDetails.setOnClickListener(detailOnClickListener);
                mFilterAdView.setOnClickListener(bgOnClickListener);
            break;
            default:
                break;
        }
    }

    /**
     * The download button shows only for direct-download ads that are not award ads, not card
     * style (interactive style 2) and not a cloud-game button.
     */
    void checkDownloadButtonViewShowOrNot() {
        if (mCupidAd == null) {
            return;
        }

        boolean isApplicationDownloadType = mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();
        boolean isCardStyle = mCupidAd.getCreativeObject().getInteractiveStyle() == 2;
        boolean isAwardAd = AdHelper.isAwardAd(mCupidAd);
        mShowDownloadButtonView = isApplicationDownloadType && !isAwardAd && !isCardStyle && !isCloudGameButton();
    }

    @Override
    public boolean showDownloadButtonView(){
        return mShowDownloadButtonView;
    }

    /**
     * Per-ad entry point. Mini or audio mode only hides views. On a next-ad callback the previous
     * ad's pending touch drawing and template-39 completion are handled first. Per-ad state is
     * then reset and the UI refreshed; the download flag is set before registration reads it.
     */
    @Override
    public void updateAdModel(CupidAD<PreAD> ad, boolean isFromAdCallBackNext) {
        if (ad == null || ad.getCreativeObject() == null) {
            return;
        }
        boolean isMini = mAdInvoker.getCurrentAudioMode() == 1
                || SpeedManager.getInstance().isMiniPlayerShowing();
        if (isMini) {
            hideAdViews();
            return;
        }

        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL",
                TAG,  " fromAdCallbackNext ? ", isFromAdCallBackNext, ", adId:", ad.getAdId());
        if (isFromAdCallBackNext) {
            // mCupidAd still holds the previous ad here, so a drawing left on it fires before the
            // field is replaced.
            if (mTouchAdIsDrawing && isValidTouchAd(mCupidAd)) {
                triggerTouchAdInteraction(mCupidAd);
                mTouchAdIsDrawing = false;
            }
        }
        if (isFromAdCallBackNext) {
            if (mCupidAd != null && mCupidAd.getTemplateType() == 39
                    && ad.getAdId() != mCupidAd.getAdId()) {
                AdPingbackSender.sendAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
            }
        }
        // Clearing the start time and H5 flag lets updateAdCountTime start touch and preload
        // timing again for the new ad.
        mCurrentAdStartTime = 0;
        mIsHtmlInited = false;
        mCupidAd = ad;
        mDeliverType = ad.getDeliverType();
        ViewUtils.show(mRollRootView);
        ViewUtils.show(mPreAdViewContainer);
        ViewUtils.show(mAdDetails);
        if (mIsFold) {
            mAdDetails.clearAnimation();
            mIsFold = false;
        }

        checkDownloadButtonViewShowOrNot();
        showAdUi();
        showAdDspName();
        adjustImmersiveOnScreenChanged();
        adjustScreenUI();
        adjustAdButtonVisibilityByStrategy();
        setAdDetailsBtn();
        registerViewForInteractionIfNeed();
        if ( mRollAdLiveMgr != null) {
            if (isFromAdCallBackNext) {
                mRollAdLiveMgr.updateAdModel(mCupidAd);
            }
        }
        if (isFromAdCallBackNext) {
            preloadVideoForTouchAdIfNeed(mCupidAd);
        }
        tryShowImgRollAd();
        initShakeOrTwistGuide(isFromAdCallBackNext);
    }

    /**
     * Called as playback advances. It fixes the total duration, records the first duration as the
     * start, checks touch timing and preloads the H5 overlay once. Example: total 30 and duration
     * 28 give 2, inside 1 to 3, so preloading starts.
     */
    @Override
    public void updateAdCountTime() {
        int adDuration = mAdInvoker.getAdDuration();
        String durationText = "" + adDuration;
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " adDuration:", durationText);
        if (mCupidAd == null) {
            return;
        }
        if (mAdTotalDuration == 0) {
            mAdTotalDuration = adDuration;
        }
        // The slot duration is in milliseconds; 30000 becomes 30 and replaces the total on every
        // call while non-zero.
        int totalSlotDuration = mCupidAd.getTotalSlotDuration() / 1000;
        if (totalSlotDuration != 0) {
            mAdTotalDuration = totalSlotDuration;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "obj: ", this, " totalSlotDuration ", totalSlotDuration,
                " adDuration:", durationText);
        if (mCurrentAdStartTime == 0) {
            mCurrentAdStartTime = adDuration;
        }
        checkTouchAd(adDuration);
        // 广告剩余1~3秒时预加载h5
        if (!mIsHtmlInited) {
            int remaining = mAdTotalDuration - adDuration;
            if (remaining >= 1 && remaining < 4) {
                preloadHtmlLayout(mCupidAd, "updateAdCountTime()");
                mIsHtmlInited = true;
            }
        }
    }

    @Override
    public String getCurrentAdTvId() { return null;}

    /**
     * Template 39 is an image ad. In picture-in-picture it is reported as a load failure.
     * Otherwise it loads from the creative file path only when the layout is still GONE and the
     * path is non-empty. Other templates hide the layout.
     */
    private void tryShowImgRollAd() {
        if (mImgAdLayout == null) {
            return;
        }
        if (mCupidAd.getTemplateType() == 39) {
            if (mIsPip) {
                onImgAdLoadFail();
            } else {
                if (mImgAdLayout.getVisibility() == View.GONE) {
                    int adId = mCupidAd.getAdId();
                    String path = mCupidAd.getCreativeObject().getFilePath();
                    if (StringUtils2.isNotEmpty(path)) {
                        mImgAdLayout.setVisibility(View.VISIBLE);
                        mImgAdDraweView.setImageURI(Uri.fromFile(new File(path)), mImgAdLoadListener);
                        AdPingbackSender.sendCreativeEvent(adId, CreativeEvent.CREATIVE_LOADING, -1, path);
                    }
                }
            }
        } else {
            mImgAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Activity pause and resume both refresh the play icon and then pause or resume the guide.
     */
    @Override
    public void onActivityPause() {
        updatePlayBtnStatus(false);
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.pauseGuide();
        }
    }

    @Override
    public void onActivityResume() {
        updatePlayBtnStatus(false);
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.resumeGuide();
        }
    }

    /**
     * Pauses the guide, and the unregister method below resumes it.
     */
    @Override
    public void registerSensorListenerIfNeed() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " registerSensorListenerIfNeed()");
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.pauseGuide();
        }
    }

    @Override
    public void unRegisterSensorListenerIfNeed() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " unRegisterSensorListenerIfNeed()");
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.resumeGuide();
        }
    }

    /**
     * True when the stored value equals "0", which is also the default when the key is absent.
     */
    public boolean isCodeProcessedInSubThread() {
        String defVal = "0";
        String curValue = SharedPreferencesFactory.get(QyContext.getAppContext(), "isCodeProcessedInSubThread", defVal);
        boolean result = StringUtils2.isEqual(defVal, curValue);
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG, " isCodeProcessedInSubThread: ", result);
        return result;
    }

    protected boolean isSportVideo() {
        return mCupidAd != null && mCupidAd.getVideoType() == 1;
    }

    /**
     * Reads cached coupon data through the helper; the helper must be set before this is called.
     */
    public void loadCouponData() {
        mCouponData = mCouponAnimatorHelper.fetchCouponDataFromCache(mAdInvoker, mAdPresenter, isSportVideo());
    }

    /**
     * Fires a pending touch drawing as an interaction and resets the touch flags so drawing can
     * start again.
     */
    @Override
    public void hideAdViews() {
        if (mTouchAdIsDrawing && isValidTouchAd(mCupidAd)) {
            triggerTouchAdInteraction(mCupidAd);
            mTouchAdIsDrawing = false;
            mShowTouchAd = false;
        }
    }

    /**
     * A touch ad of default click type with a non-empty click URL.
     */
    private boolean isValidTouchAd(CupidAD<PreAD> cupidAD) {
        return cupidAD != null && cupidAD.isTouchAd()
                && cupidAD.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()
                && (!StringUtils2.isEmpty(cupidAD.getClickThroughUrl()));
    }

    /**
     * For valid touch ads with an action tvid, pushes that video to the preload manager in a
     * background job.
     */
    private void preloadVideoForTouchAdIfNeed(final CupidAD<PreAD> cupidAD) {
        if (isValidTouchAd(cupidAD)) {
            JobManagerUtils.j(new Runnable() {
                @Override
                public void run() {
                    if (cupidAD != null) {
                        if (!StringUtils2.isEmpty(cupidAD.getCreativeObject().getActTvId())) {
                            PreloadVideoData data = new PreloadVideoData.PreloadVideoDataBuilder()
                                    .setTvid2(cupidAD.getCreativeObject().getActTvId()).build();
                            List<PreloadVideoData> preloadList = new ArrayList<PreloadVideoData>();
                            preloadList.add(data);
                            PlayerPreloadManager.getInstance().pushPreloadList(preloadList);
                        }
                    }
                }
            }, "TouchAdPreload");
        }
    }

    @Override
    public void preloadIVGVideo(List<String> videoList) {

    }

    @Override
    public void release() {

    }

    @Override
    public void setVRSubject(AdSubject subject) {
    }

    @Override
    public void updateVr(int mode) {
    }

    /**
     * The icon changes only when the player accepts the change. A user change records the state
     * and reports the click. Every unmute request, including the one from onPreAdEnd, marks the
     * volume as user operated.
     */
    @Override
    public void setAdMute(boolean isMute, boolean isFromUser) {
        boolean isChangeSuccess = false;
        if (mAdInvoker != null) {
            isChangeSuccess = mAdInvoker.setAdMute(isMute, isFromUser);
            if (isFromUser) {
                mIsMute = isMute;
                mIPlayerStatisticsTool.onStatisticAdVolumeButtonClick(mIsFullScreen, mIsMute, 0);
            }
            if (!isMute) {
                mAdInvoker.setUserOperatedVolume(true);
            }
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " setAdMute isMute:", isMute, ", isFromUser:", isFromUser);
        if (mAdVolumeBtn != null && isChangeSuccess) {
            mAdVolumeBtn.setBackgroundResource(isMute ? R.drawable.qiyi_sdk_player_btn_mute :
                    R.drawable.qiyi_sdk_player_btn_volume);
        }
    }

    /**
     * For deliver types 0, 2, 6 and 7 the detail button shows its text when the URL is valid and
     * the click type is 0, and is hidden otherwise. The download button view is always hidden
     * here, and the roll download view gets the new ad.
     */
    private void setAdDetailsBtn() {
        if (mCupidAd == null) {
            return;
        }
        int deliverType = mCupidAd.getDeliverType();
        if (deliverType == 0
         || deliverType == 2
         || deliverType == 6
         || deliverType == 7) {
            if (clickUrlIsValid() && mCupidAd.getClickThroughType() == 0) {
                this.mAdDetails.setText(getDetailButtonText());
                this.mAdDetails.setVisibility(View.VISIBLE);
            } else {
                ViewUtils.hide(mAdDetails);
            }
        }

        mDownloadButtonView.setVisibility(View.GONE);

        if (mRollDownloadView != null) {
            mRollDownloadView.updateAdModel(mCupidAd);
        }
    }
}
