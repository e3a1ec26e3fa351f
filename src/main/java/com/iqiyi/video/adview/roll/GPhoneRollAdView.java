/*
 * Shows roll ads over the player and routes every tap on them to statistics, pingbacks and
 * click-through handling. The constructor finds the views under the preview container, wires their
 * listeners and builds the helper views: skip, download, live, banners, animation and subscribe.
 * updateAdModel is the entry point for each ad: it stores mCupidAd, sends start tracking, picks a
 * layout through processDeliverType, then refreshes the buttons and the countdown. The host then
 * calls updateAdCountTime on each countdown tick and changeVideoSize, onSurfaceChanged or
 * postEvent when the screen changes. Taps converge on handleClickDetails, and hideAdViews,
 * onPreAdEnd and release reset the state.
 */
package com.iqiyi.video.adview.roll;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.iqiyi.video.adview.roll.vertical.RollVerticalBannerView;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageInfo;
import com.iqiyi.video.adview.view.img.AdImageLoaderListener;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.utils.StringUtils;

import cupid.pingback.AdPingbackSender;

import app.network2.NetworkUtils2;
import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;
import app.log4.PlayerLog;
import subject.AdSubject;
import app.screen.ScreenUtils2;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.basecore.widget.shakeguide.ShakeGuideView;
import org.velreren.context.QyContext;
import android.text.TextUtils;
import android.view.Gravity;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.norvabex.cupid.constant.CupidClickThroughType;
import app.logging.Logger2;
import java.util.HashMap;
import java.util.Map;
import org.teldetix.video.facede.QYAppFacede;
import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.TouchDelegate;
import com.iqiyi.video.adview.activity.EasterEggGifActivity;
import com.iqiyi.video.adview.activity.PluginEasterEggGifActivity;
import com.iqiyi.video.qyplayersdk.adapter.PayHelper;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.norvabex.cupid.Cupid;
import org.velreren.basecard.common.utils.StringUtils2;
import app.audio2.VipJumper;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.mode.AppModeUtils;
import router.WebViewRouter;
import app.elder.ElderModeChecker;
import taldenex.TaldeNexLayerManager;
import app.download.bridge.AppInstallChecker;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import com.iqiyi.video.adview.roll.vertical.AdBannerView;
import app.cutout.CutoutCompat;
import org.teldetix.video.mode.PlayerGlobalStatus;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.iqiyi.video.adview.view.webview.GphoneAdWebView;
import com.iqiyi.video.adview.view.webview.GphoneAdWebViewConfig;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.norvabex.cupid.constant.CreativeEvent;
import guide.ShakeGuideListener;
import java.util.ArrayList;
import java.util.List;
import org.teldetix.video.feedprecache.PlayerPreloadManager;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.velreren.android.corejar.common.model.ADCommand;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import com.iqiyi.video.qyplayersdk.adapter.AdDialogHelper;
import density.DensityUtils;
import app.player2.AppConstants2;
import appstate.AppStateUtils;
import playerstate.PlayerContext;
import com.iqiyi.video.qyplayersdk.adapter.CupidHelper;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.basecore.widget.DrawTouchDelegate;
import org.teldetix.video.playernetwork.UIThread;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.json.JSONArray;
import android.net.Uri;
import com.iqiyi.video.adview.util.WebViewUtils;
import java.io.File;

/**
 * Roll ad view for the player. It holds the ad's UI state and click listeners, and takes player
 * events through postEvent.
 * <p>
 * Roll ad view for the phone player. It keeps layout state per screen mode and routes ad clicks to
 * statistics, pingbacks, the SDK and click-through handling.
 * <p>
 * Builds and wires the views of a roll ad shown inside the player, covering normal, mini and
 * extra-view layouts.
 * <p>
 * Roll ad overlay for the phone player. It hands lifecycle, IVG branch, download and coupon events
 * to its sub views and sends Cupid pingbacks along the way.
 */
public class GPhoneRollAdView implements IRollAdView {
    private static final String TAG = "{GPhoneRollAdView}";
    private static final int DISPLAY_TIME_DEFAULT = 3000;
    private static final int STYLE_TYPE_DEFAULT = 0;
    private static final int STYLE_TYPE_BUTTON = 1;
    private static final int STYLE_TYPE_FULLSCREEN = 2;
    private static final int TIP_CLICK_LENGTH = 7;
    private static final int TIP_LENGTH = 6;
    /**
     * Converted from dp once, when the class is loaded.
     * Both values are 10dp, computed once. PADDING_LAND is used in full-screen branches and
     * PADDING_PORTRAIT in the others.
     * Horizontal padding applied to the top area in every layout mode.
     */
    private static final int PADDING_LAND = PlayerTools.dpToPx(10);
    private static final int PADDING_PORTRAIT = PlayerTools.dpToPx(10);

    //vertical banner
    private RollVerticalBannerView mRollVerticalBannerView;
    /**
     * Handles live subscribe or follow requests for ads that carry a live banner.
     * handleClickDetails hands it the click on area 12 instead of opening the click-through URL,
     * and postEvent and changeVideoSize keep its screen mode in step with this view.
     */
    private RollAdLiveMgr mRollAdLiveMgr;
    //float ad count view
    private SkipRollAdView mSkipPreAdView;
    /* 播放器前贴视图 */
    private final View mPreAdViewContainer;
    /**
     * Supplies useDefaultSize and basePointYCoordinate to adJustPreviouslyViewLocation for
     * landscape video resources. While it is null, or while useDefaultSize is true, the overlay
     * keeps a top margin of 0. Only updateAdContainerData sets it.
     */
    private AdContainerData mAdContainerData;
    /**
     * Background executor taken from the player control's session in the constructor.
     * showCouponsViewIfCan uses it to load coupon data off the UI thread when
     * isCodeProcessedInSubThread returns true.
     */
    private ScheduledAsyncTask mScheduledAsyncTask;

    //indicate pre ad type
    private int mDeliverType;
    //current ad contents
    private CupidAD<PreAD> mCupidAd;
    /**
     * Model last accepted by addCustomView, which takes only models of type 4. getCupidViewModel
     * exposes it, and release drops it.
     */
    private CupidViewModel mCupidViewModel;

    // Status Parameters
    /* 当前的广告开始时间 */
    //ad start play time
    private int mCurrentAdStartTime;
    /**
     * Tv id of the IVG branch that is playing now. onAdCallbackIVGBranchBegin sets it, and the
     * branch end, onPreAdEnd and release clear it. notifyIVGAdProgress sends it as "tvid" when it
     * asks the player for branch progress.
     */
    private String mCurrentIVGAdTvid;
    //flag, whether ad is full screen or not
    private boolean mIsFullScreen;
    /**
     * 播放屏幕模式
     */
    private int mPlayScreenMode;
    //whether the ad is playing in picture in picture mode.
    private boolean mIsPip;
    /**
     * Equal to 1 for a vertical video resource, as tested by isVerticalVideoResource. That choice
     * picks the screen-config drawable, the overlay positioning and the multi-proportion
     * full-screen handling.
     */
    private int mVideoResourceMode;
    /**
     * processDeliverType resets this to false for each ad. handleClickDetails drops clicks while
     * it is true, but only for deliver type 3.
     */
    private boolean mIgnoreClickEvent; // 是否忽略点击事件
    /**
     * the callback from Ad SDK
     */
    private boolean mIsFromAdCallbackNext;

    /**
     * Local copy of the mute state, used so that the volume button can toggle to !mIsMute.
     * setAdMute changes it only for user-originated calls, and isMute() refreshes it when the ad
     * UI is shown.
     */
    private boolean mIsMute;
    //flag whether ad is can be skip or not
    private boolean mHasSkipRoll;

    /**
     * Set to true when the touch layer reports that the user's drawing has covered enough of it.
     * If a drawing is still pending when hideAdViews runs or the next ad arrives, it is turned
     * into an interaction through triggerTouchAdInteraction, and the flag is then cleared.
     */
    private boolean mTouchAdIsDrawing;

    /**
     * Created once in the constructor and passed to the sub views, so the whole roll UI reports
     * statistics through the same instance.
     */
    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    /**
     * Full-area touch layer over the ad. Its click listener is swapped by interactive style, by
     * VIP or true-view layouts and by setOnclickListener. It draws touch traces once
     * showTouchAdView enables drawing.
     */
    private DrawTouchFrameLayout mFilterAdView;
    /**
     * Attached later through setExtraView, and null until then. Click pingbacks read location
     * properties from it in full-screen or extra-view modes, and from mContainerWrapper otherwise.
     */
    private RollExtraView mExtraView;
    /**
     * Result of checkDownloadButtonViewShowOrNot for the current ad. When it is true, the text
     * details button is hidden in favour of mDownloadButtonView. That view then becomes the
     * clickable view registered with Cupid for isPangleAd ads.
     */
    private boolean mShowDownloadButtonView;
    private DownloadButtonView mDownloadButtonView;


    /**
     * ground for ad
     */
    private View mAllAdContainer;
    /**
     * setContainerVisible shows exactly one of the normal and mini containers, depending on
     * whether the app is in mini mode.
     */
    private RelativeLayout mContainerForNormalMode;
    private RelativeLayout mContainerForMiniMode;
    /**
     * adjustImmersiveOnScreenChanged pads the bottom and top areas. showOrHiddenPreView hides them
     * when the seek UI or the skip guide takes over.
     */
    private RelativeLayout mBottomArea;
    private RelativeLayout mTopArea;
    /**
     * Created lazily by addAdSeekView for deliver types that use the seek UI. postEvent forwards
     * every event to it, and updateAdCountTime forwards countdown ticks while mOriginalSeekSwitch
     * is set.
     */
    private OriginalSeekView mOriginalSeekView;
    private SubscribeView mSubscribeView;
    //切换屏幕和静音
    private View mSeekContainer;
    /**
     * Provides click location properties for pingbacks whenever the extra view is not in use.
     */
    private EventRelativeLayout mContainerWrapper;
    /**
     * Holds the type-4 custom view from addCustomView. The view is cleared on event 9, video
     * change and ad end, and release sets this field to null, so later calls are guarded by null
     * checks.
     */
    private LinearLayout mCustomTRRViewLayout;

    /**
     * normal Mode
     */
    private RelativeLayout mAppDownloadLayout;
    //ad details entity container
    private TextView mAdDetails;
    private TextView mAdDetailsTip;
    private TextView mAdBackBtn;
    private TextView mAdVolumeBtn;
    private TextView mAdPlayBtn;
    private TextView mAdScreenConfigBtn;
    private TextView mAdTrueViewClickBtn;
    private TextView mAdAppDownloadOKBtn;
    private TextView mAdAppDownloadCancealBtn;
    private TextView mAdDspName;
    //ad count
    private TextView mAdCountTime;
    private RollDownloadView mRollDownloadView;
    // 应用广告下载逻辑类
    private RollAdDownloadManager mRollDownloadMgr;

    //True View类型广告
    private LinearLayout mAdTrueViewLayout;
    private TextView mAdTrueViewText;
    private TextView mAdTrueViewSkipAbleTime;
    private TextView mAdSkipDivider;
    private TextView mAdSkipText;
    //ad skip view
    private LinearLayout mAdSkipLayout;

    private RelativeLayout mAdDetailsLayout;


    /**
     * mini mode
     */
    private TextView mAdBackBtnForMiniMode;
    private TextView mAdCountTimeForMiniMode;

    /**
     * Image ad UI
     */
    private RelativeLayout mImgAdLayout;
    private AdDraweView mImgAdDraweView;

    /**
     * Embedded Layout
     */
    private RelativeLayout mEmbeddedViewLayout;
    private View mEmbeddedView;

    /**
     * animation
     */
    private RollAnimationView mRollAnimationView;
    private RelativeLayout mAnimationLayout;

    /**
     * VIP info UI
     */
    private LinearLayout mVipInfoLayout;
    private TextView mVipAdDetails;
    private View mVipCloseExpand;
    //vip ad related entitys
    private TextView mVipCountTime;
    private TextView mVipRecomText;


    private AdSubject mSubject;
    /**
     * Total countdown in seconds. It is taken from the first tick, or from the ad's total slot
     * duration when that is not 0. updateAdCountTime compares it with the remaining time to
     * preload the H5 layer one second into the ad. Only onPreAdEnd resets it.
     */
    private int mAdTotalDuration = 0;
    //扩大跳过区域的点击范围
    /**
     * Widens the click area of the skip layout when run.
     * This is posted to the container so the skip layout's click area can be expanded after
     * layout.
     * Queued with post instead of run at once, so the click area is widened on a later UI pass,
     * after the visibility changes made by the caller are in place.
     */
    public final Runnable mCommonClickArea = new Runnable() {
        @Override
        public void run() {
            // Posted rather than run directly, so that getHitRect reads the skip layout's bounds
            // after the pending layout pass.
            expandClickArea(mAdSkipLayout);
        }
    };
    private final Context mContext;
    /**
     * True while the seek UI owns the countdown. It gates the forwarding of ticks to
     * mOriginalSeekView and is cleared by showOriginalRollAd(false).
     */
    private boolean mOriginalSeekSwitch = false;
    /**
     * mIsFold records that the details button has been folded to its tip. mIsHtmlInited keeps the
     * H5 overlay preload to one call per ad, because updateAdModel resets it.
     */
    private boolean
            mIsFold = false,
            /* 是否为竖版全屏 */
            mIsVerticalFullScreen = false,
            mIsHtmlInited = false;
    /**
     * Closes the ad from the VIP close area, the true-view button or the closable skip layout. It
     * unhooks the root click listener, hides the VIP and preview views, sends a skip event and the
     * close statistics, and asks the host to handle the close while the player is not playing.
     */
    public final View.OnClickListener closeAdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearListenerOfRootView();
            if (mCupidAd != null && mVipInfoLayout != null) {
                int id = mCupidAd.getAdId();
                // The click-through URL is passed to getAndSaveFV before the views are hidden, the
                // same call handleClickDetails makes for detail clicks.
                CupidAdUtils.getAndSaveFV(mCupidAd.getClickThroughUrl());
                mVipInfoLayout.setVisibility(View.GONE);
                mVipCloseExpand.setVisibility(View.GONE);
                AdPingbackSender.sendAdEvent(id, AdEvent.AD_EVENT_SKIP);
                mPreAdViewContainer.setVisibility(View.GONE);
                mRollRootView.setVisibility(View.GONE);
                sendAdClickSkipOrClosePingback();
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", TAG, " closeAdListener was called. adId:", id, "");
                // UI event 2 is sent only when a host exists and the current player state is not
                // playing.
                if (mQYAdPresenter != null && !mAdInvoker.getCurrentState().isOnPlaying()) {
                    mQYAdPresenter.adUIEvent(2, null);
                }
            }
        }
    };
    private AdDraweView mPreviouslyOverlayView; // 定版图view
    private RelativeLayout mPreviouslyOverlayLayout;
    /* 插入的pre_ad view */
    private RelativeLayout mRollRootView;
    /**
     * Width divided by height of the loaded overlay image, for example 750x300 gives 2.5. It stays
     * 0 until the image loads, so adjustPreviouslyAdViewOnSurfaceChanged does nothing before then.
     */
    private double mPreviouslyViewRatio;// 前贴W/H后台配置的比例，即 宽/高比例
    /**
     * Set by a user tap on the play button, to whether the player was playing at that moment.
     * pauseOrResume reads it, and hideAdViews resets it for the next ad.
     */
    private boolean isPaused = false;


    //coupon
    //whether Ad has coupon to show
    private boolean mShowCoupon = false;
    private CouponsData mCouponData;
    private RollCouponHelper mCouponAnimatorHelper;

    /**
     * Computed in showAdUi from live type 1 of the host's play data. When it is true, the back and
     * screen-config buttons stay hidden in every screen mode.
     */
    private boolean mIsAvatarLive = false;

    // guide
    private FrameLayout mGuideContainer = null;
    /**
     * Recreated for each new ad by initShakeOrTwistGuide, and null when the ad has no shake or
     * twist action. Pause, resume, screen changes, sensor registration and played time are
     * forwarded to it.
     */
    private ShakeGuideView mShakeGuideImpl = null;

    // banner
    //banner ui
    private HorizontalBannerAdView mHorBannerView = null;

    // H5
    private FrameLayout mH5Container = null;
    private QYWebviewCorePanel mWebViewCorePanel = null;//显示H5的webView
    /**
     * Counts onReceivedError calls after preloadHtmlLayout resets it to 0, so a failed overlay
     * status is reported once per preload.
     */
    private int mSendWebFailedTime = 0;

    /**
     * Records whether start tracking was sent for the current ad. updateAdModel clears it, and
     * onActivityResume sends the tracking late when it is still false.
     */
    private boolean mHasSendStartTracking;
    /**
     * Handles a tap on the skip area: it ignores taps while offline or when the view is gone,
     * records skip statistics (the coupon variants when a coupon is showing), sends the
     * skip-button event, then runs handleSkipEvent.
     */
    View.OnClickListener skipLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                return;
            }
            if (v == null || v.getVisibility() == View.GONE) {
                return;
            }

            if (mIPlayerStatisticsTool != null) {
                // With a coupon on screen, both the V1 and V2 coupon statistics are sent, each
                // with the current orientation.
                if (mShowCoupon) {
                    mIPlayerStatisticsTool.onStatisticsClickSkipWhenCouponsShow(mCouponData, ScreenUtils2.isLandscape(mContext));
                    mIPlayerStatisticsTool.onStatisticsClickSkipWhenCouponsShowV2(mCouponData, ScreenUtils2.isLandscape(mContext));
                } else {
                    mIPlayerStatisticsTool.onStatisticsClickSkip(ScreenUtils2.isLandscape(mContext));
                }
            }
            if (mCupidAd != null) {
                CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
                AdPingbackSender.sendAdEventWithParams(mCupidAd.getAdId(), AdEvent.AD_EVENT_SKIPBTN_CLICK, params);
            }
            handleSkipEvent();
        }
    };
    // 没有底部条开关，不支持救生圈和沉浸式效果
    public boolean mIsEnableImmersive = false;
    // 是否全面屏手机
    private boolean mIsCutout = false;
    // 状态栏高度
    private int mTopImmersive = -1;
    /**
     * Guards showTouchAdView so the touch layer is enabled once per ad. showCommonPreAd(false)
     * resets it.
     */
    private boolean mShowTouchAd = false;
    /**
     * Set by the host through isMultiProportionVideo and cleared in onPreAdEnd. For vertical
     * resources it makes the screen-config button enter vertical full screen and the back button
     * leave full screen.
     */
    private boolean mIsMultiProportionVideo = false;
    /**
     * Runs 180ms after the fold animation starts and swaps the details button for its tip view.
     */
    private Runnable detailBtnTipShow = new Runnable() {
        @Override
        public void run() {
            if (mAdDetailsTip != null) {
                mAdDetailsTip.setVisibility(View.VISIBLE);
                mAdDetails.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Folds the details button into its tip. showCommonStyle posts it 3000ms after style 2 is set
     * up, and detailOnClickListener posts it at once for style 2. The mIsFold and visibility
     * checks make a second run do nothing until the tip is expanded again.
     */
    private Runnable detailBtnAnimation = new Runnable() {
        @Override
        public void run() {
            if (!mIsFold && mAdDetails != null && mAdDetailsTip != null && mAdDetails.getVisibility() == View.VISIBLE) {
                mAdDetailsTip.setVisibility(View.GONE);
                mAdDetails.startAnimation(foldAnimation);
                mIsFold = true;
                mAdDetails.postDelayed(detailBtnTipShow, 180);
            }
        }
    };
    /**
     * Expands the details button back from its tip and clears mIsFold, so detailBtnAnimation can
     * fold it again.
     */
    private View.OnClickListener detailTipAnimation = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAdDetailsTip.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.VISIBLE);
            mAdDetails.startAnimation(expandAnimation);
            mIsFold = false;
        }
    };
    /**
     * The OK button's tag carries the apk URL stored by prepareDownloadApk. The 0 type makes
     * showPreLoadGuide hide the dialog and rewrite an apk-prefixed URL.
     */
    private View.OnClickListener mDownloadOkClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPreLoadGuide(String.valueOf(v.getTag()), 0);
        }
    };
    /**
     * Detail button tap. isPangleAd ads are left to Cupid's registered views, and interactive
     * style 2 only folds the button. Otherwise statistics are recorded and the click goes through
     * handleClickDetails with area 12.
     */
    public final View.OnClickListener detailOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isPangleAd()) {
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG, "detailOnClickListener     is pangle ad   return");
                return;
            }

            // 点击事件的样式是2时，只收起按钮
            if (mCupidAd != null && mCupidAd.getCreativeObject() != null && mCupidAd.getCreativeObject().getInteractiveStyle() == 2) {
                mAdDetails.post(detailBtnAnimation);
                return;
            }

            if (mIPlayerStatisticsTool != null) {
                mIPlayerStatisticsTool.onStatisticAdDetailButtonClick(mIsFullScreen);
            }
            handleClickDetails("play_button", 12);
        }
    };
    /**
     * Shared by the touch layer and the extra view's background. setOnclickListener,
     * showCommonStyle and the VIP and true-view layouts add or remove it.
     */
    public final View.OnClickListener bgOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleBgClick();
        }
    };
    /**
     * Sizes the overlay image for deliver type 12 once it loads, then repositions its parent
     * layout.
     */
    private AdImageLoaderListener previousAdBgListener = new AdImageLoaderListener() {

        @Override
        public void onFail(int code) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " previousAdBgListener load failed. code:", code, "");
        }

        @Override
        public void onSuccess(AdImageInfo info) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " previousAdBgListener load succeed. info:", info, "");
            // For example, a 750x300 image gives a ratio of 2.5, which
            // adjustPreviouslyAdViewOnSurfaceChanged reuses after surface changes.
            mPreviouslyViewRatio = info.getWidth() * 1.0 / info.getHeight();
            if (mQYAdPresenter != null && mPreviouslyOverlayView != null) {
                // The value returned by getVideoHeight() is used as the overlay width.
                // getOrientation() is only logged here.
                int surfaceWidth = mQYAdPresenter.getVideoHeight();
                int surfaceHeight = mQYAdPresenter.getOrientation();
                ViewGroup.LayoutParams layoutParams = mPreviouslyOverlayView.getLayoutParams();
                layoutParams.width = surfaceWidth;
                // Keeps the image's aspect ratio with integer math: a width of 1080 and an image
                // of 750x300 give 1080*300/750 = 432.
                layoutParams.height = surfaceWidth * info.getHeight() / info.getWidth();
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " previousAdBgListener load succeed. surfaceWidth:", surfaceWidth, ", surfaceHeight:", surfaceHeight, ", show Width: ", layoutParams.width, ", show Height:", layoutParams.height);
                mPreviouslyOverlayView.setLayoutParams(layoutParams);
                adJustPreviouslyViewLocation();
            }
        }

    };

    private Animation expandAnimation;
    private Animation foldAnimation;
    /**
     * implements listener, when img ad load success, update ui
     */
    private AdImageLoaderListener mImgAdLoadListener = new AdImageLoaderListener() {

        @Override
        public void onFail(int code) {
            // Reports the failure through onImgAdLoadFail, which sends a creative failure event
            // and tells the player the image did not load.
            onImgAdLoadFail();
        }

        @Override
        public void onSuccess(AdImageInfo info) {
            // onImgAdLoadSuccess sends the creative success and ad start events and tells the
            // player the image loaded.
            onImgAdLoadSuccess();
        }
    };

    /**
     * Set when a shake triggers a jump. The lifecycle callbacks then pause and resume the shake
     * guide with any activity whose local class name contains "PlayerActivity", and clear the flag
     * on the first such resume.
     */
    private boolean isShakeJumped = false;

    /**
     * Registered by handleJumpAdSurprise on the host activity. On "action_jump" it sends an
     * update-info event whose showtype tells an automatic jump from a manual one, then opens the
     * H5 page. On "action_finish" it finishes the shake guide. Either action unregisters it, so
     * one registration serves one result.
     */
    private BroadcastReceiver easterGifReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "easterGifReceiver receive action:", action);
                if (StringUtils.isEqual(action, "action_finish") || StringUtils.isEqual(action, "action_jump")) {
                    if (StringUtils.isEqual(action, "action_jump")) {
                        if (mCupidAd != null) {
                            boolean isAutoJump = intent.getBooleanExtra("isAutoJump", false);
                            // The boolean extra picks the reported showtype: "slideVideo" when
                            // true, "slideManual" when false or missing.
                            String jumpType = isAutoJump ? "slideVideo" : "slideManual";
                            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "isAuto jump " + jumpType);
                            AdPingbackSender.sendAdEventWithProperty(mCupidAd.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO, "showtype", jumpType);
                            handleJumpH5();
                        }
                    }
                    if (StringUtils.isEqual(action, "action_finish") && mShakeGuideImpl != null) {
                        mShakeGuideImpl.onFinish();
                    }
                    clearEasterGifReceiver();
                }
            }
        }
    };
    /**
     * Built in initAdView and applied again in setExtraView, so an extra view attached later gets
     * the same back, background and card handlers.
     */
    private RollExtraView.OnClickAreaListener mOnClickAreaListener;
    private RollExtraView.OnExtraViewListener mOnExtraViewListener;
    /**
     * Registered on the Application in the constructor and removed in release.
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
    //invoker of ad controller
    private PlayerControl mAdInvoker;
    private CupidAdHost mQYAdPresenter;
    /**
     * 是否是VR视频
     */
    private boolean mIsVR;

    /**
     * Public entry for callers outside this class. It always sends the click pingback, unlike the
     * H5 and touch paths that pass false.
     */
    @Override
    public void handleClickDetails(String clickPoint, int deliverType) {
        handleClickDetails(clickPoint, deliverType, true);
    }

    /**
     * Handles the numbered player events this view knows: 2 sets mute, 5 changes the screen mode,
     * 9 clears custom views, 10 forwards a closed portrait webview, and 11 and 12 turn immersive
     * layout on or off. Every event, known or not, is then forwarded to the seek view if it
     * exists.
     */
    @Override
    public void postEvent(int eventId, int type, Bundle data) {
        if (eventId == 2) {
            if (mAdVolumeBtn != null) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "postEvent:", eventId, "; type:", type, "; isMute:", data
                        .getBoolean("volume_mute", false));
                // The mute flag comes from the "volume_mute" extra and defaults to false. It is
                // applied as user-originated, so mIsMute and the volume statistics follow it.
                setAdMute(data.getBoolean("volume_mute", false), true);
            }
        } else if (eventId == 5) {
            // The new mode comes from the "view_portrait" extra. Each sub view that lays out per
            // mode gets it, and deliver type 12 repositions its overlay.
            mPlayScreenMode = data.getInt("view_portrait");
            mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "postEvent changePlayerMode. playScreenMode:", mPlayScreenMode, "");
            if (mRollVerticalBannerView != null) {
                mRollVerticalBannerView.setPlayScreenMode(mPlayScreenMode);
            }
            if (mCupidAd != null && mCupidAd.getDeliverType() == 12) {
                adJustPreviouslyViewLocation();
            }
            if (mRollAdLiveMgr != null) {
                mRollAdLiveMgr.setPlayScreenMode(mPlayScreenMode);
            }
            if (mSkipPreAdView != null) {
                mSkipPreAdView.setPlayScreenMode(mPlayScreenMode);
            }
        } else if (eventId == 9) {
            if (mCustomTRRViewLayout != null && mCustomTRRViewLayout.getChildCount() > 0) {
                mCustomTRRViewLayout.removeAllViews();
            }
        } else if (eventId == 10) {
            if (mSkipPreAdView != null) {
                mSkipPreAdView.onUserClosedPortraitAdWebview();
            }
        } else if (eventId == 11) {
            // Events 11 and 12 turn immersive mode on and off, then recompute padding and the
            // page-specific layout so the top area clears or reclaims the status bar.
            mIsEnableImmersive = true;
            adjustImmersiveOnScreenChanged();
            adjustScreenUI();
        } else if (eventId == 12) {
            mIsEnableImmersive = false;
            adjustImmersiveOnScreenChanged();
            adjustScreenUI();
        }
        if (mOriginalSeekView != null) {
            mOriginalSeekView.postEvent(eventId, type, data);
        }
    }


    /**
     * Takes the root ad container, the preview container that holds most ad views, the player
     * control and the host. playerControl must be non-null, because its session and player info
     * are read during construction.
     */
    public GPhoneRollAdView(Context context, View view, View previewView, PlayerControl playerControl,
                            CupidAdHost adPresenter, boolean isFullScreen, int screenMode, int videoResourceMode) {
        mContext = context;
        mAllAdContainer = view;
        mPreAdViewContainer = previewView;
        mAdInvoker = playerControl;
        mQYAdPresenter = adPresenter;
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
        mIsFullScreen = isFullScreen;
        mPlayScreenMode = screenMode;
        mVideoResourceMode = videoResourceMode;
        // The download manager receives this view so it can call back into it, for example through
        // onDownloadCallback.
        mRollDownloadMgr = new RollAdDownloadManager(this, mContext);
        mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
        mScheduledAsyncTask = playerControl.getSession();

        // Order matters: initAdView finds the views and builds the sub views,
        // initAdViewForMiniMode finds the mini views, and only then can setContainerVisible toggle
        // both containers.
        initLifeCycleMonitor();
        initAdView();
        initAdViewForMiniMode();
        setContainerVisible();
    }



    /**
     * 处理广告点击
     *
     * @param areaTag
     * @param appAdClickArea
     * @param needExceptionPingBack 是否上报点击pingback
     */
    private void handleClickDetails(String areaTag, int appAdClickArea, boolean needExceptionPingBack) {
        // Funnels every ad click. Checks run from cheap to expensive (no ad, unknown click type,
        // ignored deliver type 3, portrait award guide, invalid URL, offline), then statistics and
        // the click pingback are sent, the SDK is told, and the click-through is opened or left to
        // the live module.
        if (mCupidAd == null) {
            return;
        }
        if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_UNKNOWN.value()) {
            return;
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}",
                " handleClickDetails adId:", mCupidAd.getAdId(), ", clickArea:",
                areaTag, ", appAdClickArea:", appAdClickArea);

        // Deliver type 3 ignores clicks while mIgnoreClickEvent is set.
        if (mCupidAd.getDeliverType() == 3 && mIgnoreClickEvent) {
            return;
        }

        // Award ads in portrait, non-full-screen common mode open the award guide page instead of
        // the regular click-through.
        if (isAwardNewStyleAd() && !mIsFullScreen
                && AdHelper.isCommonMode(mPlayScreenMode)) {
            onPortraitAwardAdGuideItemClicked(areaTag, appAdClickArea);
            return;
        }

        if (!clickUrlIsValid()) {
            return;
        }
//        1，点击进入广告展示页时判断网络是否断开
        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            // Offline taps return before any statistics or pingback is sent.
            return;
        }

        // The click-through URL is passed to getAndSaveFV before anything else handles the click.
        if (!TextUtils.isEmpty(mCupidAd.getClickThroughUrl())) {
            CupidAdUtils.getAndSaveFV(mCupidAd.getClickThroughUrl());
        }

//        4，广告点击
        PlayerInfo playerInfo = null;
        if (mAdInvoker != null) {
            playerInfo = mAdInvoker.getPlayerInfo();
        }
        // Statistics type 10 is recorded for the click, with the player info if an invoker exists.
        mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.createAdStatisticsParams(mCupidAd, playerInfo, 10),
                mIsFullScreen);


        //上报点击类型
        if (needExceptionPingBack) {
            // The click pingback carries clickType 0 plus the tap location. It is read from the
            // extra view in vertical full screen and from the container wrapper otherwise.
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
            Map<String, Object> exParams = new HashMap<>();
            exParams.put("clickType", 0);
            if (AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen)
                    && mExtraView != null) {
                exParams.putAll(mExtraView.getLocationProperties());
                Logger2.log("{GPhoneRollAdView}", mExtraView.getLocationProperties());
            } else {
                exParams.putAll(mContainerWrapper.getLocationProperties());
                Logger2.log("{GPhoneRollAdView}", mContainerWrapper.getLocationProperties());
            }
            AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), areaTag, params, exParams);
        }


        // 直接下载类广告 且 点击区域为下载区域
        boolean tag1 = mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value() && appAdClickArea == 13;
        //5，触发事件
        PlayerCupidAdParams playerCupidAdParams = AdEventParams.createPlayerCupidAdParams(mCupidAd, playerInfo, tag1);
        // Cupid Post Event To SDK.
        if (mQYAdPresenter != null) {
            // UI event 11 tells the host about the click before any UI reacts. The direct-download
            // flag set in the params is true only when a direct-download ad is tapped on area 13.
            mQYAdPresenter.adUIEvent(11, playerCupidAdParams);
        }

        //全屏模式退出全屏，部分下载类广告
        quitFullScreenIfDownloadAdNeed();

        //6，UI处理点击
        // 直播预约/关注/试看 处理

        if (needRequestLiveSubscribeOrFollow()) {
            // For ads that need a live subscribe or follow, a tap on the button area (12) sends
            // the request with the ad's follow state and skips the click-through. Taps on other
            // areas continue below.
            if (appAdClickArea == 12 && mRollAdLiveMgr != null) {
                // 直播按钮点击区域生效 && 直播模块初始化完成
                mRollAdLiveMgr.handleLiveRequest(mCupidAd.getLiveFollowState());
                return;
            }
        }
        // Vertical full screen and picture-in-picture cannot host the half-screen page, so the
        // half flag is cleared before the click is dispatched.
        if ((AdHelper.isVerticalMode(mPlayScreenMode)
                && mIsFullScreen) || mIsPip) {
            playerCupidAdParams.mIsShowHalf = false;
        }
        // If CupidClickEvent does not handle the click, download ads or URLs with the apk prefix
        // show the in-player download dialog with playback paused. Other clicks flagged as
        // half-screen go to the host through UI event 7.
        boolean result = CupidClickEvent.onAdClicked(mContext, playerCupidAdParams,
                mAdInvoker);
        if (!result && null != playerCupidAdParams) {
            if (playerCupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD.value() || playerCupidAdParams.mCupidClickThroughUrl.startsWith("iqiyi_apk")) {
                pauseOrResume(true);
                prepareDownloadApk(playerCupidAdParams.mCupidClickThroughUrl);

            } else if (playerCupidAdParams.mIsShowHalf) {
                if (mQYAdPresenter != null) {
                    mQYAdPresenter.adUIEvent(7, playerCupidAdParams);
                }
            }
        }
    }




    /**
     * This overload has no effect. Player events arrive through the three-argument postEvent.
     */
    @Override
    public void postEvent(int event, Bundle bundle) {
        //空实现
    }


    /**
     * 将H5面板加入容器
     *
     * @param tag
     */
    private void addWebToContainer(int realHeight, String tag) {
        // Puts the H5 panel into its container at the given height, centred. If the panel already
        // has that height it is left as is, so repeated calls from load success and surface
        // changes do not re-add it.
        if (mWebViewCorePanel != null) {
            if (mWebViewCorePanel.getLayoutParams() != null) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "addWebToContainer() --origin height " + ((FrameLayout.LayoutParams) mWebViewCorePanel.getLayoutParams()).height + " newHeight " + realHeight);
                if (((FrameLayout.LayoutParams) mWebViewCorePanel.getLayoutParams()).height == realHeight) {
                    return;
                }
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "addWebToContainer() ++real add height "
                    + realHeight + " tag " + tag);
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, realHeight);
            mLayoutParams.gravity = Gravity.CENTER;
            //移除旧视图，避免重复添加
            mH5Container.removeAllViews();
            // The panel is re-added with new layout params after the container is emptied, so only
            // one copy is attached.
            mH5Container.addView(mWebViewCorePanel, mLayoutParams);
        }
    }


    /**
     * Positions the deliver type 12 overlay's parent. In common mode it fills its parent aligned
     * to the bottom. Otherwise its height is the host's getOrientation() value, and it is centred
     * vertically for vertical resources or offset from the top for landscape ones.
     */
    private void adJustPreviouslyViewLocation() {
        if (mPreviouslyOverlayLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPreviouslyOverlayLayout.getLayoutParams();

        // Common mode lets the overlay span the whole parent and sit at the bottom.
        if (AdHelper.isCommonMode(mPlayScreenMode)) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "adJustPreviouslyViewLocation commonMode");
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            int surfaceHeight = mQYAdPresenter.getOrientation();
            lp.height = surfaceHeight;
            // Vertical resources centre the overlay and zero the margin a previous landscape pass
            // may have set.
            if(isVerticalVideoResource()){
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "adJustPreviouslyViewLocation verticalResource. surfaceHeight:", surfaceHeight,"");
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.topMargin =0;
            }else {
                //横屏直接使用后台下发的偏移量 高度+BasePointY作为偏移判断值

                lp.addRule(RelativeLayout.CENTER_VERTICAL,0);
                // For landscape resources the vertical centring rule is removed, and the top
                // margin comes from the container data's basePointYCoordinate (truncated to int)
                // unless the default size is in use.
                int offset =0 ;
                if((mAdContainerData!=null)&&(!mAdContainerData.useDefaultSize)){
                    //定版图下方偏移
                    offset = (int)(mAdContainerData.basePointYCoordinate);
                }
                lp.topMargin=offset;
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "adJustPreviouslyViewLocation landResource offset:", offset,
                        ", surfaceHeight:",surfaceHeight);
            }
        }
        // The rules are added to the existing params object, so the same object carries the new
        // rules and margin when it is set back.
        mPreviouslyOverlayLayout.setLayoutParams(lp);
    }



    /**
     * After a surface change the overlay is resized from the saved ratio. For example, a width of
     * 1080 and a ratio of 2.5 give a height of 432. Nothing happens until the image has loaded and
     * the overlay is visible.
     */
    private void adjustPreviouslyAdViewOnSurfaceChanged() {
        if (mPreviouslyOverlayView != null && mPreviouslyOverlayView.getVisibility() == View.VISIBLE
                && mQYAdPresenter != null
                && mPreviouslyViewRatio > 0) {
            int surfaceWidth = mQYAdPresenter.getVideoHeight();

            ViewGroup.LayoutParams lp = mPreviouslyOverlayView.getLayoutParams();
            lp.width = surfaceWidth;
            lp.height = (int) (surfaceWidth / mPreviouslyViewRatio);


            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " adjustPreviouslyAdView mPreviouslyViewRatio:", mPreviouslyViewRatio, ", surfaceWidth:", surfaceWidth,
                    ", show Width: ", lp.width, ", show Height:", lp.height);
            mPreviouslyOverlayView.setLayoutParams(lp);
        }
    }


    /**
     * Shows the seek UI used by the seek-based deliver types. The layout is inflated once: in
     * common mode it goes into the host's ad parent view, otherwise into the simulate layout
     * inside the preview. Then either the whole ad container or the preview parts are hidden so
     * that only the seek UI remains.
     */
    private void addAdSeekView() {
        if (mSeekContainer == null) {
            if (AdHelper.isCommonMode(mPlayScreenMode)) {
                mSeekContainer = QYAppFacede.getInstance().getLayoutInflater()
                        .inflate(R.layout.qiyi_sdk_player_module_ad_orginal_seek, null);
                RelativeLayout parentView = (RelativeLayout) mQYAdPresenter.getAdParentView();
                parentView.addView(mSeekContainer);
            } else {
                RelativeLayout rootRL = (RelativeLayout) findViewById(R.id.btn_ads_simulate_pre_ad);
                mSeekContainer = QYAppFacede.getInstance().getLayoutInflater()
                        .inflate(R.layout.qiyi_sdk_player_module_ad_orginal_seek, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                if (rootRL != null) {
                    rootRL.addView(mSeekContainer, layoutParams);
                }
            }
            // The seek view is built with the full-screen, deliver-type and mode values current at
            // first use. Later changes reach it through its own update calls.
            mOriginalSeekView = new OriginalSeekView(mContext, mSeekContainer, mAdInvoker, mQYAdPresenter,
                    mIPlayerStatisticsTool, mIsFullScreen, mDeliverType, mPlayScreenMode, mVideoResourceMode);
        }
        mSeekContainer.setVisibility(View.VISIBLE);

        if (AdHelper.isCommonMode(mPlayScreenMode)) {
            if (mAllAdContainer != null) {
                mAllAdContainer.setVisibility(View.GONE);
            }
        } else {
            showOrHiddenPreView(false);
        }
    }


    /**
     * Applies the host's button configuration to the back and screen-config buttons, but only in
     * player screen mode 0. Full screen and other modes look up different keys, and a live avatar
     * hides both buttons whatever the config says.
     */
    private void adjustAdButtonVisibilityByStrategy() {
        if (mAdInvoker != null && mAdInvoker.getScreenMode() == 0) {
            QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
            if (adConfig != null) {
                if (mIsFullScreen) {
                    boolean isNeededBackBtn = adConfig.getAdButtonVisibility(4);
                    mAdBackBtn.setVisibility(!mIsAvatarLive && isNeededBackBtn ? View.VISIBLE : View.GONE);

                    boolean isNeededChangRatio = adConfig.getAdButtonVisibility(1);
                    mAdScreenConfigBtn.setVisibility(!mIsAvatarLive && isNeededChangRatio ? View.VISIBLE : View.GONE);
                } else {
                    boolean isNeededBackBtn = adConfig.getAdButtonVisibility(8);
                    mAdBackBtn.setVisibility(!mIsAvatarLive && isNeededBackBtn ? View.VISIBLE : View.GONE);

                    boolean isNeededScreenConfigBtn = adConfig.getAdButtonVisibility(2);
                    mAdScreenConfigBtn.setVisibility(!mIsAvatarLive && isNeededScreenConfigBtn ? View.VISIBLE : View.GONE);
                }
            }
        }
    }


    /**
     * Pads the top and bottom areas for the status bar and cutouts. Non-full-screen portrait adds
     * the status bar height when immersive. Vertical full screen changes padding only when
     * immersive or cutout, and keeps the previous padding otherwise. In landscape, full screen on
     * a cutout device shifts both sides by the status bar height.
     */
    private void adjustImmersiveOnScreenChanged() {
        //竖全屏沉浸式适配
        if (AdHelper.isVerticalMode(mPlayScreenMode)) {
            if (!mIsFullScreen) {
                if (mIsEnableImmersive) {
                    //全面屏适配 避免状态栏遮挡按钮  竖屏非全屏 通常有状态栏 上边距添加 状态栏高度
                    mTopArea.setPadding(PADDING_PORTRAIT, PADDING_PORTRAIT + mTopImmersive, PADDING_PORTRAIT, 0);
                } else {
                    mTopArea.setPadding(PADDING_PORTRAIT, PADDING_PORTRAIT, PADDING_PORTRAIT, 0);
                }
                mBottomArea.setPadding(PADDING_PORTRAIT, 0, PADDING_PORTRAIT, 0);
            } else {
                //竖版全屏 也需要进行沉浸式和刘海屏的适配
                if (mIsEnableImmersive || mIsCutout) {
                    mTopArea.setPadding(PADDING_LAND, PADDING_LAND + mTopImmersive, PADDING_LAND, 0);
                    mBottomArea.setPadding(PADDING_LAND, 0, PADDING_LAND, 0);
                }
            }
        } else {
            //横屏处理
            if (mIsEnableImmersive && !mIsFullScreen) {//非全屏沉浸式适配 不考虑刘海了
                //增加顶部边距避免布局重叠
                mTopArea.setPadding(PADDING_PORTRAIT, PADDING_PORTRAIT + mTopImmersive, PADDING_PORTRAIT, 0);
                // Landscape non-full-screen with immersive layout adds the status bar height to
                // the top padding only.
                mBottomArea.setPadding(PADDING_PORTRAIT, 0, PADDING_PORTRAIT, 0);
            } else if (mIsCutout && mIsFullScreen) { //全屏并且是全面屏刘海适配
                //避免cutout的遮挡  进行左右的偏移
                mTopArea.setPadding(mTopImmersive + PADDING_LAND, PADDING_LAND, mTopImmersive + PADDING_LAND, 0);
                // The status bar height is reused as the cutout inset and added to the left and
                // right padding.
                mBottomArea.setPadding(mTopImmersive + PADDING_LAND, 0, mTopImmersive + PADDING_LAND, 0);

            } else {//普通屏幕
                //增加内边距避免遮挡显示
                if (mIsFullScreen) {
                    mTopArea.setPadding(PADDING_LAND, PADDING_LAND, PADDING_LAND, 0);
                    mBottomArea.setPadding(PADDING_LAND, 0, PADDING_LAND, 0);
                } else {
                    mTopArea.setPadding(PADDING_PORTRAIT, PADDING_PORTRAIT, PADDING_PORTRAIT, 0);
                    mBottomArea.setPadding(PADDING_PORTRAIT, 0, PADDING_PORTRAIT, 0);
                }
            }
        }
    }


    /**
     * 刷新屏幕UI
     */
    private void adjustScreenUI() {
        // Adjusts the layout for the host page that shows this ad, using the page info map. For
        // the second and hot tabs, "other", viewport "4" and viewport "3" it sets the top padding
        // and the visibility of the back button, embedded view and custom view. Without page info
        // or a top area it does nothing.
        if (null == mQYAdPresenter || null == mQYAdPresenter.getPageInfoFormPortraitVideoByAd()) {
            return;
        }


        if (mTopArea == null) {
            return;
        }

        HashMap<String, String> portraitPageParams = mQYAdPresenter.getPageInfoFormPortraitVideoByAd();
        // The host's player scale is truncated to int before it enters the padding sums below.
        int playerScale = (int) mQYAdPresenter.getPlayerScale();

        //二级tab与热点频道处理方式相同
        if ("secondTab".equals(portraitPageParams.get("key_channel_name"))
            || "hotTab".equals(portraitPageParams.get("key_channel_name"))) {
            if (mPlayScreenMode == 2) {
                if (mTopArea != null && null != portraitPageParams.get("key_top_padding")) {
                    try {
                        int dp12 = PlayerTools.dpToPx(12);
                        int topDp = dp12;
                        // If 12dp plus the player scale would not clear the status bar plus the
                        // page's top padding, the padding is raised to fill the gap. For example,
                        // with 12dp = 36px, scale 0, status bar 72 and page padding 80: 36-72-80 <
                        // 0, so topDp = 72+80 = 152.
                        if (dp12 + playerScale - mTopImmersive - Float.valueOf(portraitPageParams.get("key_top_padding")).intValue() < 0) {
                            topDp = mTopImmersive + Float.valueOf(portraitPageParams.get("key_top_padding"))
                                .intValue() - playerScale;
                        }
                        // A page padding that cannot be parsed as a float throws into the empty
                        // catch, leaving the previous padding and skipping the back-button change
                        // below.
                        mTopArea.setPadding(PADDING_LAND, topDp, PADDING_LAND, 0);
                    } catch (Exception e) {
                    }
                    if (null != mAdBackBtn) {
                        mAdBackBtn.setVisibility(View.GONE);
                    }
                }
            } else {
                if (null != mAdBackBtn) {
                    mAdBackBtn.setVisibility(View.VISIBLE);
                }
            }
            if (mEmbeddedViewLayout != null) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
            if (mCustomTRRViewLayout != null) {
                mCustomTRRViewLayout.setVisibility(View.GONE);
            }
        }
        else if ("other".equals(portraitPageParams.get("key_channel_name"))) {
            if (mPlayScreenMode == 2) {
                mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
                if (mTopArea != null && null != portraitPageParams.get("key_top_padding")) {
                    try {
                        int dp12 = PlayerTools.dpToPx(12);
                        int topDp = dp12;
                        // The "other" channel ignores the page's padding value and clears only the
                        // status bar. For example, 36px + 0 - 72 < 0 gives topDp = 72.
                        if (dp12 + playerScale - PlayerTools.getStatusBarHeight(mContext) < 0) {
                            topDp = PlayerTools.getStatusBarHeight(mContext) - playerScale;
                        }
                        mTopArea.setPadding(PADDING_LAND, topDp, PADDING_LAND, 0);
                    } catch (Exception e) {
                    }
                }
                if (null != mAdBackBtn) {
                    mAdBackBtn.setVisibility(View.GONE);
                }
            }
            if (null != mEmbeddedViewLayout) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
            if (null != mCustomTRRViewLayout) {
                mCustomTRRViewLayout.setVisibility(View.GONE);
            }
        } else if ("4".equals(portraitPageParams.get("key_viewport"))) {
            if (mTopArea != null) {
                try {
                    int dp12 = PlayerTools.dpToPx(12);
                    int topDp = dp12;
                    if (dp12 + playerScale - PlayerTools.getStatusBarHeight(mContext) < 0) {
                        topDp = PlayerTools.getStatusBarHeight(mContext) - playerScale;
                    }
                    mTopArea.setPadding(PADDING_LAND, topDp, PADDING_LAND, 0);
                } catch (Exception e) {
                }
            }
            if (null != mAdBackBtn) {
                mAdBackBtn.setVisibility(View.GONE);
            }
            if (mEmbeddedViewLayout != null) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
            if (mCustomTRRViewLayout != null) {
                mCustomTRRViewLayout.setVisibility(View.GONE);
            }
        } else if ("3".equals(portraitPageParams.get("key_viewport"))) {
            // Viewport "3" restores the custom and embedded views that the other branches hid. The
            // embedded view stays hidden in elder mode.
            if (null != mCustomTRRViewLayout && mCustomTRRViewLayout.getVisibility() == View.GONE) {
                mCustomTRRViewLayout.setVisibility(View.VISIBLE);
            }
            if (null != mEmbeddedViewLayout && mEmbeddedViewLayout.getVisibility() == View.GONE && !ElderModeChecker.isElderModeEnabled()) {
                mEmbeddedViewLayout.setVisibility(View.VISIBLE);
            }
            if (null != mAdBackBtn) {
                mAdBackBtn.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Chooses the back drawable from the host's show policy, forces the portrait drawable in elder
     * mode, and enlarges the button to a 74dp square touch target.
     */
    private void checkBackBehavior() {
        int resourceId = mQYAdPresenter != null && mQYAdPresenter.getAdShowPolicy() == 1 ?
                R.drawable.qiyi_sdk_player_landscape_back_to_third_selector : R.drawable.qiyi_sdk_player_ads_portrait_btn_back;
        mAdBackBtn.setBackgroundResource(resourceId);

        if (ElderModeChecker.isElderModeEnabled()) {
            mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdBackBtn.getLayoutParams();
        params.height = PlayerTools.dpToPx(74);
        params.width = PlayerTools.dpToPx(74);
        mAdBackBtn.setLayoutParams(params);
    }



    /**
     * Shows the touch layer once the ad has played for the configured interaction time. pos is the
     * remaining countdown: with a start time of 15 and interTouchTime 5, it triggers when pos ≤
     * 10. An interTouchTime of -1 turns the check off.
     */
    private void checkTouchAd(int pos) {
        if (!mCupidAd.isTouchAd()) {
            return;
        }

        // Only touch ads with click-through type 0 open the touch layer.
        if (mCupidAd.getClickThroughType() != 0) {
            return;
        }
        if (mShowTouchAd) {
            return;
        }
        PreAD creativeObject = mCupidAd.getCreativeObject();
        if (creativeObject.getInterTouchTime() > -1
                && pos + creativeObject.getInterTouchTime() <= mCurrentAdStartTime) {
            //到达互动时间点，展示互动广告视图
            mFilterAdView.clearDrawing();
            showTouchAdView();
        }
    }


    /**
     * Unregisters the easter-egg receiver from the host activity. The receiver calls this after it
     * handles an action, pairing with the registration in handleJumpAdSurprise.
     */
    private void clearEasterGifReceiver() {
        if (mQYAdPresenter == null) {
            return;
        }
        Context activity = mQYAdPresenter.getActivity();
        if (mQYAdPresenter != null && activity != null && easterGifReceiver != null) {
            activity.unregisterReceiver(easterGifReceiver);
        }
    }


    /**
     * Removes the root view's click listener before Cupid registration or a close, so the root
     * does not react to taps on its own.
     */
    private void clearListenerOfRootView() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " clearListenerOfAllAdContainer()");

        if (mRollRootView != null) {
            mRollRootView.setOnClickListener(null);
        }
    }


    /**
     * Back button handling for the normal, mini and extra views. The skip view can consume the
     * back tap first. A multi-proportion vertical resource leaves full screen locally before the
     * host gets UI event 1.
     */
    private void dealBtnClick() {
        //跳过视图优先消费返回事件
        if (null != mSkipPreAdView && mSkipPreAdView.consumeBackEvent()) {
            return;
        }

        if (null != mQYAdPresenter) {
            if (isVerticalVideoResource() && mIsMultiProportionVideo) {
                mIsFullScreen = false;
                if (mSkipPreAdView != null) {
                    mSkipPreAdView.setIsFullScreen(false);
                }
            }
            mQYAdPresenter.adUIEvent(1, null);
        }
    }


    /**
     * Maps the H5 overlay's jump action onto click handling. "0" opens the details with its own
     * pingback. "1" forces download, "2" forces the webview and "3" allows both, each without a
     * pingback. "4" only reports. Any other value does nothing. Actions 1 to 4 end with one
     * "play_overlay" click pingback.
     */
    private void dealH5ClickEvent(String jumpAction, String h5ClickArea, String clickSource) {
        if (mCupidAd == null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "dealH5ClickEvent() ad null !");
            return;
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " h5 invoke native : ad_jump ; jump_action:", jumpAction
                , ", h5clickArea:", h5ClickArea);

        switch (jumpAction) {
            case "0":
                handleClickDetails("play_overlay", 13);
                return;
            case "1":
                mCupidAd.setEnableWebviewForDownloadTypeAd(false);
                mCupidAd.setEnableDownloadForDownloadTypeAd(true);
                handleClickDetails(h5ClickArea, 13, false);
                break;
            case "2":
                //强制使用WEBVIEW打开
                mCupidAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidAd.setEnableDownloadForDownloadTypeAd(false);
                handleClickDetails(h5ClickArea, 13, false);
                break;
            case "3":
                //按照广告自身逻辑跳转
                mCupidAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidAd.setEnableDownloadForDownloadTypeAd(true);
                handleClickDetails(h5ClickArea, 13, false);
                break;
            case "4":
                break;
            default:
                return;
        }

        sendAdClickPingback("play_overlay");
    }


    /**
     * Enlarges the skip area's tap target by registering a TouchDelegate on its parent: 50px
     * above, 100px to the right and 100px below. For example, a hit rect of (0,0,200,60) becomes
     * (0,-50,300,160). It replaces any delegate the parent had and does nothing when the parent is
     * not a View.
     */
    private void expandClickArea(final LinearLayout linearLayout) {
        Rect rect = new Rect();
        linearLayout.getHitRect(rect);
        //扩大触摸区域
        rect.top -= 50;
        rect.right += 100;
        rect.bottom += 100;
        TouchDelegate delegate = new TouchDelegate(rect, linearLayout);
        if (View.class.isInstance(linearLayout.getParent())) {
            View viewParent = (View) linearLayout.getParent();
            //注册touchDelegate
            viewParent.setTouchDelegate(delegate);
        }
    }


    /**
     * Looks views up under the preview container and casts unchecked to the caller's type. It
     * returns null when the container is missing, which most call sites in initAdView do not check
     * for.
     */
    private <T> T findViewById(final int id) {
        if (null == mPreAdViewContainer) {
            return null;
        }

        return (T) mPreAdViewContainer.findViewById(id);
    }


    /**
     * Prefers the application context so the lifecycle callbacks register on the Application,
     * falling back to the given context.
     */
    private Context getApplicationContext(final Context context) {
        if (null != context && null != context.getApplicationContext()) {
            return context.getApplicationContext();
        }
        return context;
    }


    /**
     * Builds the deeplink button label. It returns null when the app name or package is empty, the
     * "go to app" label with the app name when the package is installed, and the configured title
     * otherwise.
     */
    private String getDeeplinkButtonText(String action, String packageName, String originText) {
        if (StringUtils2.isEmpty(action) || StringUtils2.isEmpty(packageName)) {
            return null;
        }
        if (AppInstallChecker.isAppInstalled(mContext, packageName)) {
            return mContext.getResources().getString(R.string.go_to_app, action);
        }
        return originText;
    }



    /**
     * Reads "scriptUrl" from the SDK's extra info for IVG ads. optString yields an empty string
     * when the key is missing, and JSON parse errors give null.
     */
    private String getIVGScriptUrl() {
        if (!isIVGAd()) {
            return null;
        }
        int adId = mCupidAd.getAdId();
        String extraInfo = Cupid.getAdExtraInfo(adId);
        String scriptUrl;
        try {
            JSONObject jsonObject = new JSONObject(extraInfo);
            scriptUrl = jsonObject.optString("scriptUrl");
        } catch (JSONException e) {
            scriptUrl = null;
            e.printStackTrace();
        }
        return scriptUrl;
    }


    /**
     * Seconds left until a true-view ad can be skipped, from the skippable time and the elapsed
     * time, both in whole seconds. With skippable 5000ms, duration 15000ms and 13s remaining: 5 -
     * (15 - 13) = 3. Non-true-view ads return 0.
     */
    private int getTrueViewAdTime() {
        if (mCupidAd.getDeliverType() != 2) {
            return 0;
        }
        return mCupidAd.getSkippableTime() / 1000 - (mCupidAd.getDuration() / 1000 - mAdInvoker.getCurrentStatus());
    }


    /**
     * Background tap. Interactive style 1 records statistics but opens nothing, and isPangleAd ads
     * are left to Cupid. Other styles open the details as "play_graphic" on area 13. The content
     * statistic marks deliver type 3 with trueViewTime 1.
     */
    private void handleBgClick() {
        if (isPangleAd()) {
            PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "handleBgClick     is pangle ad   return");
            return;
        }

        if (mCupidAd != null && mCupidAd.getCreativeObject() != null
                && mCupidAd.getCreativeObject().getInteractiveStyle() != 1) {
            handleClickDetails("play_graphic", 13);
        }
        if (mIPlayerStatisticsTool != null && mCupidAd != null) {
            // 统计点击广告内容
            int trueViewTime = 0;
            if (mCupidAd.getDeliverType() == 3) {
                trueViewTime = 1;
            }
            mIPlayerStatisticsTool.onStatisticsClickAdContent(mIsFullScreen, trueViewTime);
        }
    }


    /**
     * Opens the easter-egg activity for a twist action with an activity URL, passing the ad's ids,
     * URLs and tunnel. The plugin process uses its own activity class. The shake guide is
     * dismissed and the receiver is registered for the activity's finish and jump broadcasts.
     */
    private void handleJumpAdSurprise() {
        Activity activity = (null != mQYAdPresenter) ? mQYAdPresenter.getActivity() : null;
        if (null == activity) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("adid", mCupidAd.getAdId());
        bundle.putString("act_url", mCupidAd.getCreativeObject().getActUrl());
        bundle.putString("click_through_url", mCupidAd.getClickThroughUrl());
        bundle.putString("ad_extra_info", mCupidAd.getAdExtrasInfo());
        bundle.putString("ad_tunnel", mCupidAd.getTunnel());
        bundle.putBoolean("is_roll_twist", true);
        bundle.putInt("act_duration", mCupidAd.getCreativeObject().getActDuration());
        Intent intent = QyContext.isPluginProcess(QyContext.getAppContext()) ?
                new Intent(mContext, PluginEasterEggGifActivity.class) : new Intent(mContext, EasterEggGifActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.dismissGuide();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_finish");
        intentFilter.addAction("action_jump");
        activity.registerReceiver(easterGifReceiver, intentFilter);
    }


    /**
     * Opens the click-through URL in a webview. An independent activity is used unless the URL
     * contains either of two in-site host strings or the back popup can be shown, in which case
     * the common web activity opens it. Empty URLs do nothing.
     */
    private void handleJumpH5() {
        if (mCupidAd == null) {
            return;
        }

        String url = mCupidAd.getClickThroughUrl();
        if (StringUtils2.isEmpty(url)) {
            return;
        }


        WebViewConfiguration.Builder builder = new WebViewConfiguration.Builder();
        builder.setClickThroughUrl(mCupidAd.getClickThroughUrl());
        builder.setExtrasInfo(mCupidAd.getAdExtrasInfo());
        builder.setTunnel(mCupidAd.getTunnel());
        boolean isStartIndependentActivity = true;
        builder.setStartIndependent(true);

        BackPopupInfo backPopupInfo = TaldeNexLayerManager.getInstance().getBackPopupInfo();
        //站内链接或返回弹层可展示时，不启动独立页面
        if (url.contains("video-host.example") || url.contains("stream-host.example") || (backPopupInfo != null && backPopupInfo.isShowable())) {
            isStartIndependentActivity = false;

        }
        PlayerLog.infoArgs("{GPhoneRollAdView}", "jumpClickThroughUrl. " +
                "isStartIndependentActivity:", isStartIndependentActivity, "; url:", url);

        if (isStartIndependentActivity) {
            WebViewRouter.getInstance().startIndependentActivity(mContext, builder.build());
        } else {
            WebViewRouter.getInstance().startCommonActivity(mContext, builder.build());
        }
    }


    /**
     * An activity type 2 with an activity URL goes to the easter-egg page. Anything else opens the
     * click-through on area -1 without a click pingback, since the shake and twist listeners send
     * their own with clickType 1.
     */
    private void handleShakeOrTwistJump() {
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null && mCupidAd.getCreativeObject().getActType() == 2 &&
                !TextUtils.isEmpty(mCupidAd.getCreativeObject().getActUrl())) {
            handleJumpAdSurprise();
        } else {
            handleClickDetails("", -1, false);
        }
    }



    /**
     * After the skip statistics, sports ads (video type 1) outside restricted mode open the sports
     * VIP page and stop there. Other ads open the coupon flow when a coupon is showing, or the VIP
     * purchase page, both with album and tv ids from the player.
     */
    private void handleSkipEvent() {
        sendAdClickSkipOrClosePingback();
        if (mCupidAd != null && mCupidAd.getVideoType() == 1
                && !AppModeUtils.isRestrictedMode()) {
            if (mAdInvoker == null) {
                PayHelper.toSportsVip(mContext, 1, "");
            } else {
                String tvId = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
                PayHelper.toSportsVip(mContext, 1, tvId);
            }
            return;
        }

        if (mAdInvoker == null) {
            return;
        }

        String aid = PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo());
        String tvId = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " handleSkipEvent: [mShowCoupon] ? ", mShowCoupon
                , ", aid:", aid, ", tvid:", tvId);
        if (mShowCoupon) {
            Activity activity = mAdInvoker.getActivity();
            String fc = mCouponData != null ? mCouponData.getFc() : "";
            CupidClickEvent.onCouponsClick(activity, mCouponData, "P-VIP-0002", fc, aid, tvId, mIsFullScreen);
        } else {
            VipJumper.jumpToBuyVip(mContext, 1, aid, tvId, "P-VIP-0003", "a3aa77e4bb08fdd9", mIsFullScreen);
        }
    }


    /**
     * Finds every normal-mode view under the preview container, builds the helper views in
     * dependency order, and wires the listeners. It also reads the initial immersive, cutout and
     * status bar values, loads the fold and expand animations, applies the starting mute state,
     * and runs changeVideoSize once with the host's values.
     */
    private void initAdView() {
        // The root view is looked up in the whole ad container, unlike the other views, which come
        // from the preview container.
        mRollRootView = mAllAdContainer.findViewById(R.id.player_module_ad_roll_root);
        mContainerWrapper = findViewById(R.id.container_wrapper);
        mContainerForNormalMode = findViewById(R.id.container_normal_mode);
        mH5Container = findViewById(R.id.h5_container);
        mGuideContainer = findViewById(R.id.guide_container);
        mFilterAdView = findViewById(R.id.filter_view_land_pre_ad);
        mPreviouslyOverlayLayout = findViewById(R.id.previously_ad_overlay_parent_layout);
        mPreviouslyOverlayView = findViewById(R.id.previously_ad_overlay_view);
        mAdDspName = findViewById(R.id.dsp_name_text);
        mAdPlayBtn = findViewById(R.id.btn_ads_player_pre_ad);
        mAdVolumeBtn = findViewById(R.id.btn_ads_silence_pre_ad);
        mAdScreenConfigBtn = findViewById(R.id.btn_ads_to_landscape_pre_ad);
        mAdDetailsLayout = findViewById(R.id.btn_ads_bottom_detail_layout);
        mAdDetails = findViewById(R.id.btn_ads_detail);
        mDownloadButtonView = findViewById(R.id.download_button_view);
        mAdDetailsTip = findViewById(R.id.btn_ads_detail_tip);
        mVipAdDetails = findViewById(R.id.btn_ads_detail_vip);
        mAdBackBtn = findViewById(R.id.player_ads_back_pre_ad);
        mVipInfoLayout = findViewById(R.id.vip_ads_skip_info_area);
        mVipCountTime = findViewById(R.id.vip_ad_count_time);
        mVipCloseExpand = findViewById(R.id.vip_close_click_expand);
        mVipRecomText = findViewById(R.id.player_vip_ads_recom_text);
        mAdSkipLayout = findViewById(R.id.ads_skip_ad_info_area_pre_ad);
        mAdTrueViewLayout = findViewById(R.id.ad_true_view_layout);
        mAdTrueViewSkipAbleTime = findViewById(R.id.skip_able_true_view_time);
        mAdTrueViewText = findViewById(R.id.skip_able_true_view_txt);
        mAdTrueViewClickBtn = findViewById(R.id.skip_able_true_view_btn);
        mAdCountTime = findViewById(R.id.account_ads_time_pre_ad);
        mAdSkipText = findViewById(R.id.skip_ads_pre_ad);
        mAdSkipDivider = findViewById(R.id.common_pre_ad_divider);
        mEmbeddedViewLayout = findViewById(R.id.embedded_view);
        mCustomTRRViewLayout = findViewById(R.id.custom_top_right_right);
        mAppDownloadLayout = findViewById(R.id.ads_app_download_layout);
        mAdAppDownloadOKBtn = findViewById(R.id.ads_app_download_ok);
        mAdAppDownloadCancealBtn = findViewById(R.id.ads_app_download_cancel);
        mImgAdLayout = findViewById(R.id.img_ad_layout);
        mImgAdDraweView = findViewById(R.id.img_ad_draweview);

        // The coupon helper and live manager are created first because the skip view takes both in
        // its constructor.
        mCouponAnimatorHelper = new RollCouponHelper(mAdSkipLayout, mIPlayerStatisticsTool);
        mRollAdLiveMgr = new RollAdLiveMgr(mContext, (ViewGroup) mPreAdViewContainer, mAdDetails, mAdInvoker,
                mIsFullScreen, this);
        mSkipPreAdView = new SkipRollAdView(mContext, mAllAdContainer, mPreAdViewContainer, this, mAdInvoker, mQYAdPresenter,
                mIPlayerStatisticsTool, mCouponAnimatorHelper, mRollAdLiveMgr, mPlayScreenMode, mIsFullScreen);
        mSubscribeView = new SubscribeView(mContext, (RelativeLayout) findViewById(R.id.vip_ad_subscribe_select_layout),
                this);
        // mAdInvoker is dereferenced directly, so construction needs a non-null player control.
        mSubscribeView.setPlayerInfo(mAdInvoker.getPlayerInfo());

        mRollDownloadView = new RollDownloadView(mContext, mDownloadButtonView, mAdInvoker, mQYAdPresenter,
                mIPlayerStatisticsTool, mIsFullScreen, this);
        mRollDownloadView.setAdEventProperty("play_button");
        mAnimationLayout = (RelativeLayout) findViewById(R.id.animation_layout);
        mRollAnimationView = new RollAnimationView(mContext, mAnimationLayout, this, mAdInvoker);

        AdBannerView bannerView = (AdBannerView) findViewById(R.id.roll_vertical_banner);
        RollVerticalBannerView.AdBannerViewCallback adBannerCallback = new RollVerticalBannerView.AdBannerViewCallback() {
            @Override
            public boolean isParentShowing() {
                if (mPreAdViewContainer != null) {
                    return mPreAdViewContainer.getVisibility() == View.VISIBLE;
                }
                return false;
            }

            @Override
            public void showOrHideDetailBtn(boolean isShow) {
                if (mAdDetailsLayout != null) {
                    mAdDetailsLayout.setVisibility(
                            isShow ? View.VISIBLE : View.GONE);
                }
            }
        };
        mRollVerticalBannerView = new RollVerticalBannerView(mContext, mAdInvoker, bannerView, adBannerCallback,
                mIsFullScreen, mPlayScreenMode, mVideoResourceMode);
        mHorBannerView = findViewById(R.id.roll_horizontal_banner);
        // 贴片广告特有
        mBottomArea = (RelativeLayout) findViewById(R.id.btn_ads_bottom_pre_ad);
        mTopArea = (RelativeLayout) findViewById(R.id.top_area_pre_ad);
        // Immersive layout is assumed when the player control reports the preview as visible.
        // updateAdModel checks this again for each ad.
        mIsEnableImmersive = mAdInvoker.isViewVisible(mPreAdViewContainer);
        mIsCutout = CutoutCompat.hasCutoutLegacy(mPreAdViewContainer);
        // The status bar height doubles as the immersive top inset and the landscape cutout inset.
        mTopImmersive = PlayerTools.getStatusBarHeight(mContext);

        //收起按钮处理
        foldAnimation = AnimationUtils.loadAnimation(PlayerGlobalStatus.playerGlobalContext, R.anim.detail_fold);
        //展开按钮处理
        expandAnimation = AnimationUtils.loadAnimation(PlayerGlobalStatus.playerGlobalContext, R.anim.detail_expand);

        // 点击屏蔽事件
        mPreAdViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches that reach the container itself, so taps on
                // empty parts of the overlay do not fall through to the views behind it.
                return true;
            }
        });
        // 设置背景监听
        mFilterAdView.setOnClickListener(bgOnClickListener);
        // 设置播放按钮监听
        mAdPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button tap toggles playback through updatePlayBtnStatus(true), then
                // notifies the VR subject with code 2.
                updatePlayBtnStatus(true);
                if (mSubject != null) {
                    mSubject.notifyObservers(2);
                }
            }
        });
        mVipCloseExpand.setOnClickListener(closeAdListener);
        mAdBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBtnClick();
            }
        });
        mOnExtraViewListener = new RollExtraView.OnExtraViewListener() {
            @Override
            public void onBackBtnClick() {
                dealBtnClick();
            }

            @Override
            public void onBgClick() {
                handleBgClick();
            }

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
        };
        // The extra view treats the whole screen as clickable for interactive styles 0 and 2, and
        // for nothing when no creative exists.
        mOnClickAreaListener = new RollExtraView.OnClickAreaListener() {
            @Override
            public boolean isFullScreenClickable() {
                boolean clickable = false;
                if (mCupidAd != null && mCupidAd.getCreativeObject() != null) {
                    int style = mCupidAd.getCreativeObject().getInteractiveStyle();
                    clickable = (style == 0 || style == 2);
                }
                return clickable;
            }
        };
        // At construction the extra view is usually still null, and setExtraView applies these
        // listeners when it arrives.
        if (mExtraView != null) {
            mExtraView.setExtraListener(mOnExtraViewListener);
            mExtraView.setOnClickAreaListener(mOnClickAreaListener);
        }
        mAdSkipText.setText(R.string.player_ad_skip);
        mAdSkipText.setVisibility(View.GONE);
        mAdSkipDivider.setVisibility(View.GONE);
        mAdScreenConfigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQYAdPresenter != null) {
                    /**
                     * 单片定制竖版视频切全屏的场景下需要把mPlayScreenMode设置为竖屏全屏模式
                     */
                    if (isVerticalVideoResource() && mIsMultiProportionVideo) {
                        // A multi-proportion vertical resource enters vertical full screen: mode
                        // 2, full screen and immersive are set here and on the skip view before
                        // the host gets UI event 8.
                        mPlayScreenMode = 2;
                        mIsFullScreen = true;
                        mIsEnableImmersive = true;
                        mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
                        if (mSkipPreAdView != null) {
                            mSkipPreAdView.setPlayScreenMode(2);
                            mSkipPreAdView.setIsFullScreen(true);
                        }
                    }
                    mQYAdPresenter.adUIEvent(8, null);
                }
            }
        });
        updateChangeScreenBgImg();


        // The starting mute state comes from the saved ads-silence setting or the player's own
        // mute, and is applied without counting as a user action.
        mIsMute = isMute();
        setAdMute(mIsMute, false);

        mAdVolumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the cached mIsMute, then notifies the VR subject with code 1.
                setAdMute(!mIsMute, true);
                if (mSubject != null) {
                    mSubject.notifyObservers(1);
                }
            }
        });
        mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
        mAdDetails.setOnClickListener(detailOnClickListener);
        mAdTrueViewText.setOnClickListener(null);
        mAdTrueViewClickBtn.setOnClickListener(closeAdListener);
        mAdTrueViewSkipAbleTime.setOnClickListener(null);
        mVipInfoLayout.setOnClickListener(null);
        mAppDownloadLayout.setVisibility(View.GONE);
        mAppDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdInvoker != null && mAppDownloadLayout != null) {
                    // A tap on the dimmed download dialog or its cancel button resumes through
                    // pauseOrResume(false) and hides the dialog.
                    pauseOrResume(false);
                    mAppDownloadLayout.setVisibility(View.GONE);
                }
            }
        });
        mAppDownloadLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // The dialog swallows touches so they do not reach the ad views beneath it.
                return true;
            }
        });
        mAdAppDownloadCancealBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdInvoker != null && mAppDownloadLayout != null) {
                    pauseOrResume(false);
                    mAppDownloadLayout.setVisibility(View.GONE);
                }
            }
        });
        int height = 0;
        int pos = 0;
        if (mQYAdPresenter != null) {
            height = mQYAdPresenter.getAdContainerHeight();
            pos = mQYAdPresenter.getCurrentPosition();
        }
        // The host's getAdContainerHeight() and getCurrentPosition() values are passed as the
        // width and height arguments, so the first layout pass runs before any ad is shown.
        changeVideoSize(mIsVR, mIsFullScreen, height, pos);
        if (ElderModeChecker.isElderModeEnabled()) {
            mAdBackBtn.setContentDescription(
                    PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_roll_ad_back));
        }
    }


    /**
     * 初始化小窗口场景下的UI
     */
    private void initAdViewForMiniMode() {
        // Finds the mini-mode container, back button and countdown. A missing back button is
        // allowed. updateAdCountTime writes to the countdown when it exists.
        mContainerForMiniMode = findViewById(R.id.container_mini_mode);
        mAdBackBtnForMiniMode = findViewById(R.id.player_ads_back_pre_ad_mini_mode);
        if (mAdBackBtnForMiniMode != null) {
            mAdBackBtnForMiniMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealBtnClick();
                }
            });
        }
        mAdCountTimeForMiniMode = findViewById(R.id.multi_skip_pre_ad_time_account_circle_mini_mode);
    }


    /**
     * 初始化生命周期监听器
     */
    private void initLifeCycleMonitor() {
        // Watches activity lifecycles application-wide so the shake guide can pause and resume
        // when the player activity comes back after a shake jump. Only the pause and resume
        // callbacks do anything.
        this.mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "onActivity: Resumed ", activity);

                if (isShakeJumped && activity.getLocalClassName().contains("PlayerActivity")) {
                    if (mShakeGuideImpl != null) {
                        mShakeGuideImpl.onResume();
                    }
                    isShakeJumped = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "onActivity: Paused ", activity);

                if (isShakeJumped && activity.getLocalClassName().contains("PlayerActivity")) {
                    if (mShakeGuideImpl != null) {
                        mShakeGuideImpl.onPause();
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
        // Callbacks are registered only when the application context is an Application.
        // unRegisterLifeCycleMonitor makes the same check before removing them.
        if (getApplicationContext(mContext) instanceof Application) {
            Application application = (Application) getApplicationContext(mContext);
            application.registerActivityLifecycleCallbacks(this.mLifecycleCallbacks);
        }
    }



    /**
     * Rebuilds the shake or twist guide for the current ad. A previous guide is released first. A
     * false showFlag, which updateAdModel passes for ads not from the next-ad callback, leaves no
     * guide. Shake ads override the title times, set guideType 2, and add the sensor thresholds
     * and ad ids.
     */
    private void initShakeOrTwistGuide(boolean showFlag) {
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.release();
            mShakeGuideImpl = null;
        }
        if (!showFlag) {
            return;
        }
        if (mCupidAd == null || (!isShake() && !isTwist()) || mCupidAd.getCreativeObject() == null) {
            return;
        }
        mShakeGuideImpl = new ShakeGuideView();
        Map<String, Object> paramers = new HashMap<>();

        paramers.put("adType", 4);
        paramers.put("guideType", mCupidAd.getCreativeObject().getWrigglePost());
        paramers.put("titleStartTime", mCupidAd.getCreativeObject().getInterTouchTime());
        // End times get 1 added before they reach the guide, for example an end of 8 becomes 9.
        paramers.put("titleEndTime", mCupidAd.getCreativeObject().getInterTouchEndTime() + 1);
        paramers.put("interTouchTime", mCupidAd.getCreativeObject().getInterTouchTime());
        paramers.put("interTouchEndTime", mCupidAd.getCreativeObject().getInterTouchEndTime() + 1);

        int actAngle = (int) mCupidAd.getCreativeObject().getActAngle();
        // An angle of 0 falls back to 30. The angle is truncated to int first.
        paramers.put("rotatedAngle", actAngle == 0 ? 30 : actAngle);

        paramers.put("creativeTitle", mCupidAd.getCreativeObject().getCreativeTitle());
        paramers.put("actPointsPortrait", mCupidAd.getCreativeObject().getActPointsPortrait());
        paramers.put("actPointsLandScape", mCupidAd.getCreativeObject().getActPointsLandScape());
        paramers.put("tipLottieId", mCupidAd.getCreativeObject().getTipLottieId());
        paramers.put("btnLottieId", mCupidAd.getCreativeObject().getBtnLottieId());
        paramers.put("btnAtY", mCupidAd.getCreativeObject().getBottomOffset());
        paramers.put("clickThroughType", mCupidAd.getClickThroughType());

        if (isShake()) {
            paramers.put("titleStartTime", mCupidAd.getCreativeObject().getTitleStartTime());
            paramers.put("titleEndTime", mCupidAd.getCreativeObject().getTitleEndTime() + 1);
            paramers.put("minA", mCupidAd.getCreativeObject().getMinA());
            paramers.put("lteMs", mCupidAd.getCreativeObject().getLteMs());
            paramers.put("gteTimes", mCupidAd.getCreativeObject().getGteTimes());
            paramers.put("attenuatorZ", mCupidAd.getCreativeObject().getAttenuatorZ());
            paramers.put("guideType", 2);
            paramers.put("shakeMaxCount", mCupidAd.getCreativeObject().getShakeMaxCount());
            paramers.put("adId", mCupidAd.getAdId());
            paramers.put("adZoneId", mCupidAd.getAdZoneId());

        }

        PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}",
                "initShakeOrTwistGuide params: ", paramers);
        mShakeGuideImpl.setParams(paramers);
        mShakeGuideImpl.setContainer(mGuideContainer);
        // The host must be set here, since its activity is passed without a null check.
        mShakeGuideImpl.setFullScreen(mIsFullScreen, mQYAdPresenter.getActivity());
        mShakeGuideImpl.setListener(new ShakeGuideListener() {

            @Override
            public void onShake() {
                PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "ShakeOrTwisGuide onShake");

                // Only a shake marks the jump, so the lifecycle callbacks resume the guide when
                // the player activity returns. A twist does not set it.
                isShakeJumped = true;

                handleShakeOrTwistJump();

                //上报摇一摇：
                if (mCupidAd != null) {

                    CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
                    Map<String, Object> map = new HashMap<>();
                    map.put("clickType", 1);
                    // Shake and twist clicks report clickType 1 with a null click area, unlike tap
                    // clicks with clickType 0.
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), null, params, map);

                }
            }

            @Override
            public void onTwist() {
                PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "ShakeOrTwisGuide onClick");
                handleShakeOrTwistJump();
                //上报扭一扭：
                if (mCupidAd != null) {

                    CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
                    Map<String, Object> map = new HashMap<>();
                    map.put("clickType", 1);
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), null, params, map);

                }
            }

            @Override
            public void onClick() {
                PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "ShakeOrTwisGuide onClick");
                handleClickDetails("play_graphic", 13);
            }
        });
    }


    /**
     * IVG ads are deliver types 10 and 11 with a creative present.
     */
    private boolean isIVGAd() {
        return mCupidAd != null && mCupidAd.getCreativeObject() != null && (mCupidAd.getDeliverType() == 10 || mCupidAd.getDeliverType() == 11);
    }


    /**
     * The saved ads-silence setting counts only while the ad config allows reading it, or when
     * there is no config. The player's own mute also makes the result true.
     */
    private boolean isMute() {
        boolean isAdsSilence = PlayerSPUtility.isAdsSilenceStatus(mContext);
        QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
        if (adConfig != null && !adConfig.readAdMuteOperation()) {
            isAdsSilence = false;
        }
        return isAdsSilence || mAdInvoker.isMuted();
    }


    /**
     * Deliver types 4 and 11 count as original ads, which use the seek view for IVG UI and
     * progress.
     */
    private boolean isOriginalAd() {
        return mDeliverType == 4 || mDeliverType == 11;
    }


    /**
     * 当前是否是穿山甲广告。
     */
    private boolean isPangleAd() {
        // True for ads whose adn type is 4. Such ads have their clickable views registered with
        // Cupid and skip this class's own click handling.
        boolean isPangle = false;
        if (mCupidAd != null) {
            int andType = mCupidAd.getAdnType();
            isPangle = mCupidAd != null && (andType == 4);
            PlayerLog.debug("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "isPangleAd()  andType: ", andType);
        }
        return isPangle;
    }

    /**
     * 当前是否是摇一摇引导。
     */
    private boolean isShake() {
        // Action type 4 is a shake and 3 is a twist. initShakeOrTwistGuide builds a guide only for
        // these two.
        int actionType = mCupidAd.getActionType();
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "isShake actionType : ", actionType);
        return actionType == 4;
    }


    /**
     * 当前是否是体育视频。
     */
    private boolean isSportVideo() {
        if (mCupidAd != null) {
            return mCupidAd.getVideoType() == 1;
        }
        return false;
    }


    private boolean isTwist() {
        int actionType = mCupidAd.getActionType();
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "isTwist actionType : ", actionType);
        return actionType == 3;
    }


    /**
     * A touch ad qualifies for the interaction when its click-through type is the default and it
     * has a non-empty click-through URL.
     */
    private boolean isValidTouchAd(CupidAD<PreAD> cupidAD) {
        return cupidAD != null && cupidAD.isTouchAd() && cupidAD.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value() && !StringUtils2.isEmpty(cupidAD.getClickThroughUrl());
    }


    private boolean needRequestLiveSubscribeOrFollow() {
        // True when the creative has a live banner (index ≥ 0) and the follow state is 2 or 3. In
        // that case a tap on the button area sends a live request instead of the click-through.
        return mCupidAd != null && mCupidAd.getCreativeObject() != null && mCupidAd.getCreativeObject().getLiveBanner() >= 0 && (mCupidAd.getLiveFollowState() == 2 || mCupidAd.getLiveFollowState() == 3);
    }


    /**
     * Asks the player for IVG progress through getAdParam(19) with the ad id and branch tv id,
     * then reads "playtime" and "duration". optInt gives 0 for missing keys. The seek view's
     * countdown is updated for original ads, and the host receives the progress. A malformed reply
     * is only logged.
     */
    private void notifyIVGAdProgress() {
        if (!isIVGAd()) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put("ad_id", mCupidAd.getAdId());
            params.put("tvid", mCurrentIVGAdTvid);
            final String result = mAdInvoker.getAdParam(19, params.toString());
            JSONObject progress = new JSONObject(result);
            int progressMs = progress.optInt("playtime");
            int durationMs = progress.optInt("duration");
            if (mOriginalSeekView != null && isOriginalAd()) {
                mOriginalSeekView.updateIVGAdCountTime(progressMs, durationMs);
            }
            mQYAdPresenter.onIVGAdProgressChanged(mCurrentIVGAdTvid, progressMs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports a failed image ad as a data-error creative event with the file path, and tells the
     * player the image did not load, using the image-load-status command.
     */
    private void onImgAdLoadFail() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " Img Roll Ad load failed. isPip:", mIsPip);

        if (mCupidAd != null) {
            int adId = mCupidAd.getAdId();
            AdPingbackSender.sendCreativeEvent(adId, CreativeEvent.CREATIVE_FAILURE_DATA_ERROR, -1,
                    mCupidAd.getCreativeObject().getFilePath());

            if (mAdInvoker != null) {
                mAdInvoker.getAdParam(ADCommand.AdCommandImgAdLoadStatus.getValue(), AdPingbackSender.buildActionJson(adId, false));
            }
        }
    }


    private void onImgAdLoadSuccess() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " Img Roll Ad load success");

        if (mCupidAd != null) {
            int adId = mCupidAd.getAdId();
            AdPingbackSender.sendCreativeEvent(adId, CreativeEvent.CREATIVE_SUCCESS, -1,
                    mCupidAd.getCreativeObject().getFilePath());

            // For image ads the start event is sent only after the image is on screen, and the
            // player is told the load succeeded.
            AdPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_START);

            if (mAdInvoker != null) {
                mAdInvoker.getAdParam(ADCommand.AdCommandImgAdLoadStatus.getValue(), AdPingbackSender.buildActionJson(adId, true));
            }
        }
    }


    /**
     * Sends the host UI event 3 with the play drawable when auto-pausing or already paused, and UI
     * event 2 with the pause drawable otherwise. It needs both a host and a play button.
     */
    private void pauseOrResume(boolean isAutoPause) {
        if (mQYAdPresenter != null && mAdPlayBtn != null) {
            // UI event 2 pauses the ad, 3 resumes it
            int uiEvent = 2;
            int buttonBg = R.drawable.qiyi_sdk_play_ads_pause;
            if (isAutoPause || isPaused) {
                uiEvent = 3;
                buttonBg = R.drawable.qiyi_sdk_play_ads_player;
            }
            mQYAdPresenter.adUIEvent(uiEvent, null);
            mAdPlayBtn.setBackgroundResource(buttonBg);
        }
    }


    /**
     * Preloads the H5 overlay and keeps it INVISIBLE until loadSuccess adds it at the host's
     * getOrientation() height and shows it. Load success and failure, and the first WebView error,
     * are reported as overlayStatus "1" or "0". A click from the page may replace the
     * click-through URL before it is routed through dealH5ClickEvent.
     */
    private void preloadHtmlLayout(final CupidAD<PreAD> cupidAD, String from) {

        if (cupidAD == null) {
            return;
        }
        if (mH5Container != null) {
            mH5Container.setVisibility(View.INVISIBLE);
        }
        mSendWebFailedTime = 0;

        String webOverlayUrl = cupidAD.getCreativeObject().getWebOverlayUrl();
        PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " preloadHtmlLayout: ", from, " h5Url = ", webOverlayUrl);
        if (!TextUtils.isEmpty(webOverlayUrl))     {
            GphoneAdWebViewConfig adWebViewConfig = new GphoneAdWebViewConfig.Builder()
                    .setAdId(cupidAD.getAdId())
                    .setADAppName(cupidAD.getCreativeObject().getAppName())
                    .setPlaySource(cupidAD.getCreativeObject().getPlaySource())
                    .setInnerH5(true)
                    .setUrl(webOverlayUrl)
                    .setAdExtrasInfo(cupidAD.getAdExtrasInfo())
                    .setADMonitorExtra(cupidAD.getTunnel())
                    .setCanJumpWebUrl(true)
                    .builder();

            GphoneAdWebView adWebView = new GphoneAdWebView(mQYAdPresenter.getActivity(), adWebViewConfig);
            adWebView.setAdWebViewListener(new GphoneAdWebView.AdWebViewListener() {
                @Override
                public void closeWebView(boolean isManual) {
                    PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " preloadHtmlLayout: ", "  webview close ");
                }

                @Override
                public void dealClickEvent(String extrasInfo, String adTunnelInfo, String clickThroughUrl) {
                    PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " preloadHtmlLayout: ", "  webview dealClickEvent ", " url: ", clickThroughUrl);
                    if (!TextUtils.isEmpty(clickThroughUrl)) {
                        // A URL from the page replaces the ad's click-through and resets its type
                        // to the default, so later handling opens it as a plain link.
                        cupidAD.setClickThroughUrl(clickThroughUrl);
                        cupidAD.setClickThroughType(CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value());
                    }
                    // The page's extrasInfo is used as the jump action and adTunnelInfo as the
                    // click area.
                    dealH5ClickEvent(extrasInfo, adTunnelInfo, "play_overlay");
                }

                @Override
                public void loadFailed() {
                    PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_PAUSE", "{GPhoneRollAdView}", " preloadHtmlLayout: ", "  webview load failed ");
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("overlayStatus", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Cupid.onAdEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO.value(), jsonObj.toString());
                }

                @Override
                public void loadSuccess() {

                    PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " preloadHtmlLayout: ", "  webview load success ");
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("overlayStatus", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The panel may already be attached from preloadHtmlLayout. addWebToContainer
                    // returns early when the height has not changed.
                    addWebToContainer(mQYAdPresenter.getOrientation(), "loadSuccess()");

                    if (mH5Container != null) {
                        mH5Container.setVisibility(View.VISIBLE);
                    }

                    Cupid.onAdEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO.value(), jsonObj.toString());
                }
            });

            mWebViewCorePanel = adWebView.getWebView();
            addWebToContainer(mQYAdPresenter.getOrientation(), "preloadHtmlLayout()");

            if (mWebViewCorePanel != null && mWebViewCorePanel.getWebview() != null) {
                mWebViewCorePanel.getWebview().setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);

                        PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " preloadHtmlLayout: ", "  webview receive failed " + mSendWebFailedTime + " errorcode: " + errorCode);

                        // Only the first error since the last preload is reported, since a page
                        // can raise several errors in one load.
                        if (mSendWebFailedTime > 0) {
                            return;
                        }
                        mSendWebFailedTime++;
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("overlayStatus", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Cupid.onAdEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO.value(), jsonObj.toString());
                    }
                });
            }
        }
    }


    /**
     * For a qualifying touch ad with an activity tv id, queues that video on a background job for
     * preloading, so the interaction can start playback quickly.
     */
    private void preloadVideoForTouchAdIfNeed(CupidAD<PreAD> cupidAD) {
        if (!isValidTouchAd(cupidAD)) {
            return;
        }

        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {
                if (cupidAD == null || StringUtils2.isEmpty(
                        cupidAD.getCreativeObject().getActTvId())) {
                    return;
                }

                PreloadVideoData data = new PreloadVideoData.PreloadVideoDataBuilder().setTvid2((cupidAD.getCreativeObject().getActTvId())).build();
                List<PreloadVideoData> list = new ArrayList<>();
                list.add(data);
                PlayerPreloadManager.getInstance().pushPreloadList(list);
            }

        }, "TouchAdPreload");
    }


    private void prepareDownloadApk(String apkUrl) {
        // The OK button's tag stores the URL for mDownloadOkClicklistener, which passes it to
        // showPreLoadGuide.
        mAdAppDownloadOKBtn.setTag(apkUrl);
        mAppDownloadLayout.setVisibility(View.VISIBLE);
        mAdAppDownloadOKBtn.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_ads_download_ok));
        mAdAppDownloadOKBtn.setOnClickListener(mDownloadOkClicklistener);
    }


    /**
     * Resets every layout for a new deliver type, then sets the skip text, volume button and one
     * layout. Skip-roll ads hand everything to the skip view and return. The switch covers
     * true-view (2), VIP (3), sport (7), original (4 and 11), closable (5), skip (6), seek-based
     * (8, 9, 12, 13) and the common layout for the rest.
     */
    private void processDeliverType(int deliverType) {
        mDeliverType = deliverType;
        mIgnoreClickEvent = false;

        // Every layout is hidden first so nothing from the previous ad stays visible.
        showOrHiddenPreView(true);
        showCommonPreAd(false);
        showOriginalRollAd(false);
        showTrueViewAd(false);
        showVipAd(false);
        showSportAd(false);
        showClosableAd(false);
        showSkipAblePreAd(false);
        showOverlayPreviouslyAd(false);
        // 小屏或者大屏模式下隐藏预约跳过
        mAdSkipText.setVisibility(View.VISIBLE);
        mAdSkipDivider.setVisibility(View.VISIBLE);
        // Player screen modes 1 and 2 hide the skip text and divider.
        if (null != mAdInvoker &&
                (1 == mAdInvoker.getScreenMode()
                        || 2 == mAdInvoker.getScreenMode())) {
            mAdSkipText.setVisibility(View.GONE);
            mAdSkipDivider.setVisibility(View.GONE);
        }
        // When skipping is enabled and the device is online, the skip text reappears even in modes
        // 1 and 2. The divider stays as set above.
        if (PlayerContext.getInstance().isSkipEnabled() &&
                !NetworkUtils2.isOffline(QyContext.getAppContext())) {
            //打开预约跳过
            mAdSkipText.setVisibility(View.VISIBLE);
        }
        if (null != mCupidAd && null != mCupidAd.getCreativeObject()) {
            // In vertical full screen, an empty originEnableSound hides the volume button whatever
            // isEnableSound says.
            if (isVerticalPlayerMode() && mIsFullScreen) {
                //视频竖屏, 但是全屏时, 略有不同
                //originEnableSound字段;通过originEnableSound来判断封面是否展示音量键
                if (TextUtils.isEmpty(mCupidAd.getCreativeObject().originEnableSound())) {
                    mAdVolumeBtn.setVisibility(View.GONE);
                } else {
                    mAdVolumeBtn.setVisibility(mCupidAd.getCreativeObject().isEnableSound() ? View.VISIBLE : View.GONE);
                }
            } else {
                mAdVolumeBtn.setVisibility(mCupidAd.getCreativeObject().isEnableSound() ? View.VISIBLE : View.GONE);
            }
        }
        // Skip-roll ads are handed to the skip view, and the switch below does not run.
        if (null != mCupidAd && mCupidAd.isHasSkipRoll()) {
            if (mSkipPreAdView != null) {
                mSkipPreAdView.processDeliverType(mDeliverType, mIsFromAdCallbackNext);
            }
            return;
        }
        switch (mDeliverType) {
            case 2:
                showTrueViewAd(true);
                break;
            case 3:
                showVipAd(true);
                break;
            case 7:
                showSportAd(true);
                String detailText = getDetailButtonText();
                if (mCupidAd != null && !TextUtils.isEmpty(mCupidAd.getClickThroughUrl())) {
                    showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(), TextUtils.isEmpty(detailText) ? "" : detailText);
                } else {
                    mAdDetails.setVisibility(View.GONE);
                }
                break;
            case 4:
            case 11: {
                // Acceleratable original ads use the seek UI. Others keep the overlay with the
                // skip and details hidden, and offline hides the details too.
                if(mCupidAd != null && mCupidAd.isAcceleratable()) {
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);
                }else {
                    showOriginalRollAd(true);
                    if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                        mAdSkipText.setVisibility(View.GONE);
                        mAdSkipDivider.setVisibility(View.GONE);
                        mAdDetails.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 5:
                String dTText = getDetailButtonText();
                if (mCupidAd != null && null != mCupidAd.getCreativeObject()) {
                    showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(), TextUtils.isEmpty(dTText) ? "" : dTText);
                }
                if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                    mAdSkipText.setVisibility(View.GONE);
                    mAdSkipDivider.setVisibility(View.GONE);
                    mAdDetails.setVisibility(View.GONE);
                }
                showClosableAd(true);
                break;
            case 6:
                if (mSkipPreAdView != null) {
                    mSkipPreAdView.processDeliverType(mDeliverType, mIsFromAdCallbackNext);
                }
                break;
            case 8:
            case 9:
                // Both branches start the seek UI. The host branch also sends UI event 12 first.
                if (null != mQYAdPresenter) {
                    mQYAdPresenter.adUIEvent(12, null);
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);
                } else {
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);
                }
                break;
            case 12:
                // Deliver type 12 also loads the overlay image, which requires mCupidAd to be set.
                showOverlayPreviouslyAd(true);
                if (null != mQYAdPresenter) {
                    mQYAdPresenter.adUIEvent(12, null);
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);

                } else {
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);
                }
                break;
            case 13:
                // A non-empty toast on the ad is shown before the seek UI starts.
                if(mCupidAd != null && !StringUtils2.isEmpty(mCupidAd.getToast())) {
                    AdDialogHelper.showToast(mContext, mCupidAd.getToast());
                }
                if(null != mQYAdPresenter) {
                    mQYAdPresenter.adUIEvent(12, null);
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);

                } else {
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);
                }
                break;
            default:
                showCommonPreAd(true);
                String detailButtonText = getDetailButtonText();
                if (mCupidAd != null && null != mCupidAd.getCreativeObject()) {
                    // An empty detail text becomes "" so showCommonStyle keeps its own defaults.
                    showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(), TextUtils.isEmpty(detailButtonText) ? "" : detailButtonText);
                }
                showCouponsViewIfCan();
                // The skip area is expanded after layout, because the skip layout is made visible
                // below.
                mPreAdViewContainer.post(mCommonClickArea);
                if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                    mAdSkipText.setVisibility(View.GONE);
                    mAdSkipDivider.setVisibility(View.GONE);
                    mAdDetails.setVisibility(View.GONE);
                }
                // The skip listener is attached only outside screen modes 1 and 2, outside
                // pre-release builds, and while online.
                if (1 != mAdInvoker.getScreenMode() && 2 != mAdInvoker.getScreenMode()){
                    if (!AppConstants2.isPreRelease()) {
                        if (!NetworkUtils2.isOffline(QyContext.getAppContext())) {
                            mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
                        }
                    }

                }
                mAdSkipLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * isPangleAd ads give Cupid the touch layer and root as gesture areas and one clickable, the
     * download button or the details button, after this class's click listeners are removed. Other
     * ads get this class's listeners attached.
     */
    private void registerViewForInteractionIfNeed() {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "registerViewForInteractionIfNeed()");
        if (isPangleAd()) { //穿山甲的可点击区域需要传递给 Cupid
            int adId = mCupidAd.getAdId();
            List<View> registerViewList = new ArrayList<>();
            registerViewList.add(mFilterAdView);//手势区域

            registerViewList.add(mRollRootView);
            List<View> clickViewList = new ArrayList<>();
            if (mShowDownloadButtonView) {
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "registerViewForInteractionIfNeed()  mDownloadButtonView");
                clickViewList.add(mDownloadButtonView);
            } else {
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "registerViewForInteractionIfNeed()  mAdDetails");
                clickViewList.add(mAdDetails);
            }
            setOnclickListener(false);//注册之后移除原监听
            Cupid.setActivityForDownloadApp(adId, mQYAdPresenter.getActivity());
            Cupid.registerViewForInteraction(adId, (ViewGroup) mAllAdContainer, registerViewList, clickViewList, null, null);
            PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "registerViewForInteractionIfNeed()  register success");
        } else {//内部自定义广告类型
            setOnclickListener(true);//需要内部处理点击事件
        }

    }


    // 重置广告的状态
    private void resetAdStatus() {
        // Undoes the layout that processDeliverType enabled, using the same grouping. Skip-roll
        // ads reset through the skip view. The seek-based types hide the seek container and clear
        // mOriginalSeekSwitch.
        if (!mHasSkipRoll) {
            switch (mDeliverType) {
                case 2:
                    showTrueViewAd(false);
                    break;
                case 3:
                    showVipAd(false);
                    break;
                case 6:
                    if (mSkipPreAdView != null) {
                        mSkipPreAdView.resetAdStatus();
                    }
                    break;
                case 7:
                    showSportAd(false);
                    break;
                case 4:
                case 8:
                case 9:
                case 11:
                case 12:
                case 13:
                    showOriginalRollAd(false);
                    break;
                case 5:
                    showClosableAd(false);
                    break;
                default:
                    showCommonPreAd(false);
                    break;
            }
        } else {
            if (mSkipPreAdView == null) {
                return;
            }
            mSkipPreAdView.resetAdStatus();
        }
    }


    /**
     * Sends a click pingback with clickType 0 for the given area. The location comes from the
     * extra view in any full-screen mode and from the container wrapper otherwise.
     */
    private void sendAdClickPingback(String ce) {
        if (mCupidAd == null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "dealH5ClickEvent() ad null !");
            return;
        }
        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("clickType", 0);
        boolean isFullScreen = AdHelper.isFullScreenMode(mPlayScreenMode, mIsFullScreen);
        if (isFullScreen && null != mExtraView) {
            extraParams.putAll(mExtraView.getLocationProperties());
            Logger2.e("{GPhoneRollAdView}",  mExtraView.getLocationProperties());
        } else {
            extraParams.putAll(mContainerWrapper.getLocationProperties());
            Logger2.e("{GPhoneRollAdView}",  mContainerWrapper.getLocationProperties());
        }
        AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), ce, params, extraParams);
    }


    /**
     * 发送跳过、关闭、立即观看的点击/曝光Pingback
     */
    private void sendAdClickSkipOrClosePingback() {
        // Records the skip or close statistics with type 11. The player info is null when no
        // invoker exists.
        PlayerInfo info = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        if (mIPlayerStatisticsTool != null) {
            mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildShowOrClickEvent(mCupidAd, info, 11), mIsFullScreen);
        }
    }


    /**
     * Callers pass the full-screen flag as isLandscape. Portrait statistics carry the album, tv
     * and channel ids, with the channel id converted to a string.
     */
    private void sendScreenChangedPingback(boolean isLandscape) {
        if (isLandscape) {
            mIPlayerStatisticsTool.onStatisticShowLandAd();
        } else {
            PlayerInfo playerInfo = mAdInvoker.getPlayerInfo();
            final String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
            final String tvid = PlayerInfoUtils.getTvId(playerInfo);
            String cid = PlayerInfoUtils.getCid(playerInfo) + "";
            mIPlayerStatisticsTool.onStatisticShowPortraitAd(cid, albumId, tvid);
        }
    }


    /**
     * Mini mode shows only the mini container, otherwise only the normal one.
     */
    private void setContainerVisible() {
        if (AppStateUtils.isMiniMode(QyContext.getAppContext())) {
            mContainerForMiniMode.setVisibility(View.VISIBLE);
            mContainerForNormalMode.setVisibility(View.GONE);
        } else {
            mContainerForMiniMode.setVisibility(View.GONE);
            mContainerForNormalMode.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Turns this class's handlers on or off for the background, extra view, details button and
     * download view. The root click listener is removed in both cases.
     */
    private void setOnclickListener(boolean needClickListener) {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "setOnclickListener()  " + needClickListener);
        clearListenerOfRootView();

        if (needClickListener) {
            if (null != mFilterAdView) {
                mFilterAdView.setOnClickListener(bgOnClickListener);
            }
            if (null != mExtraView) {
                mExtraView.bindTouchListener();
            }
            if (null != mAdDetails) {
                mAdDetails.setOnClickListener(detailOnClickListener);
            }
            if (null != mRollDownloadView) {
                mRollDownloadView.bindOnClickListener();
            }
        } else {
            if (null != mFilterAdView) {
                mFilterAdView.setOnClickListener(null);
            }
            if (null != mExtraView) {
                mExtraView.unbindTouchListener();
            }
            if (null != mAdDetails) {
                mAdDetails.setOnClickListener(null);
            }
            if (null != mRollDownloadView) {
                mRollDownloadView.unbindClickListener();
            }
        }

    }


    /**
     * Sets the details text for deliver types 0, 2, 6 and 7 when the click-through is valid. The
     * details button's final visibility then follows only mShowDownloadButtonView, which also
     * picks the download button's visibility and initial title. The download view receives the ad
     * afterwards.
     */
    private void setAdDetailsBtn() {
        if (mCupidAd == null) {
            return;
        }
        int deliverType = mCupidAd.getDeliverType();
        if (deliverType == 0 ||
                deliverType == 2 ||
                deliverType == 6 ||
                deliverType == 7) {
            if (clickUrlIsValid()) {
                mAdDetails.setText(getDetailButtonText());
                mAdDetails.setVisibility(View.VISIBLE);
            } else {
                mAdDetails.setVisibility(View.GONE);
            }
        }
        mAdDetails.setVisibility(mShowDownloadButtonView ? View.GONE : View.VISIBLE);
        mDownloadButtonView.setVisibility(mShowDownloadButtonView ? View.VISIBLE : View.GONE);
        if (mShowDownloadButtonView) {
            mDownloadButtonView.setInitTextContent(mCupidAd.getCreativeObject().getButtonTitle());
        }
        mRollDownloadView.updateAdModel(mCupidAd);
    }





    /**
     * Shows the DSP name. Template 39 appends a fixed suffix when the creative needs an ad badge
     * and hides the name otherwise. Empty names hide the label. A 0.5dp translucent black shadow
     * is applied.
     */
    private void showAdDspName() {
        if (null == mAdDspName || null == mCupidAd) {
            return;
        }

        String dspName = mCupidAd.getDspName();

        if(39 == mCupidAd.getTemplateType()) {
            if (mCupidAd.getCreativeObject().isNeedAdBadge()) {//是否需要标识
                dspName += " 广告";
            } else {
                dspName = null;
            }
        }

        if (StringUtils2.isEmpty(dspName)) {
            mAdDspName.setVisibility(View.GONE);
        } else {
            mAdDspName.setVisibility(View.VISIBLE);
            mAdDspName.setText(dspName);
            mAdDspName.setShadowLayer(DensityUtils.dip2px(mContext, 0.5f), 0, DensityUtils.dip2px(mContext, 0.5f), 0x66000000);
        }

    }


    /**
     * Showing hides the skip area and details because the seek UI or original layout replaces
     * them. Hiding hides the seek container and stops countdown forwarding to it.
     */
    private void showOriginalRollAd(boolean isShow) {
        if (mAdSkipLayout == null || mAdDetails == null) {
            return;
        }
        if (isShow) {
            mAdSkipLayout.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
        } else {
            if (mSeekContainer != null)
                mSeekContainer.setVisibility(View.GONE);
            mOriginalSeekSwitch = false;
        }
    }


    /**
     * Showing needs an overlay image URL. Without one the layout keeps its earlier visibility,
     * which processDeliverType has already set to GONE.
     */
    private void showOverlayPreviouslyAd(boolean isShow) {
        if (isShow) {
            if (StringUtils2.isEmpty(mCupidAd.getCreativeObject().getOverlayImgUrl())) {
                return;
            }
            mPreviouslyOverlayView.setImageURI(mCupidAd.getCreativeObject().getOverlayImgUrl(), previousAdBgListener);
            mPreviouslyOverlayLayout.setVisibility(View.VISIBLE);
        } else {
            mPreviouslyOverlayLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Showing makes the details visible for a valid click-through unless the download button
     * replaces it. Hiding also resets the fold animation, the touch-ad flags and drawing, the skip
     * text colour and the details icon.
     */
    private void showCommonPreAd(boolean isShow) {
        if (mAdSkipLayout == null || mAdDetails == null) {
            return;
        }
        if (isShow) {
            if (clickUrlIsValid()) {
                mAdDetails.setVisibility(View.VISIBLE);
            }
            if(mShowDownloadButtonView){
               mAdDetails.setVisibility(View.GONE);            }  // 广告专属下载功能按钮相关.
        } else {
            if (mIsFold) {
                mAdDetails.clearAnimation();
                mIsFold = false;
            }
            mShowTouchAd = false;
            mTouchAdIsDrawing = false;
            mFilterAdView.setDrawTouch(false);
            mAdSkipText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(R.color.color_white));
            mAdSkipLayout.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
            mAdDetailsTip.setVisibility(View.GONE);
            mAdDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Uses the VIP area for sport ads, with the details visible unless the download button
     * replaces it. Without a creative it returns before hiding anything.
     */
    private void showSportAd(boolean isShow) {
        if (mVipInfoLayout == null || mAdSkipLayout == null) {
            return;
        }
        PreAD adItem = mCupidAd != null ? mCupidAd.getCreativeObject() : null;
        if(adItem == null) return;
        if (isShow) {
            updateRecom();

            mAdSkipLayout.setVisibility(View.GONE);
            mVipInfoLayout.setVisibility(View.VISIBLE);
            mVipCloseExpand.setVisibility(View.VISIBLE);
            mAdDetails.setVisibility(mShowDownloadButtonView ? View.GONE : View.VISIBLE);
            // 广告专属下载功能按钮.
        } else {
            mVipInfoLayout.setVisibility(View.GONE);
            mVipCloseExpand.setVisibility(View.GONE);
        }
    }

    private void showSkipAblePreAd(boolean isShow) {
            if (mSkipPreAdView != null) {
                mSkipPreAdView.showSkipRollAd(isShow);
            }
        }

    /**
     * Showing turns the skip area into a close button, with close text, the close listener and the
     * play button hidden. Hiding restores the skip text and listener and shows the play button.
     */
    private void showClosableAd(boolean isShow) {
        if (mAdSkipLayout == null || mAdDetails == null) {
            return;
        }
        if (isShow) {
            mAdSkipText.setText(mContext.getString(R.string.close_ad));
            mAdSkipLayout.setOnClickListener(closeAdListener);
            mAdSkipLayout.setVisibility(View.VISIBLE);
            mAdPlayBtn.setVisibility(View.GONE);
            if (clickUrlIsValid()) {
                mAdDetails.setVisibility(View.VISIBLE);
            }
            if(mShowDownloadButtonView){
                mAdDetails.setVisibility(View.GONE);
            }
        } else {
            mAdSkipLayout.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
            mAdPlayBtn.setVisibility(View.VISIBLE);
            updateAdSkipText();
            mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
        }
    }

    /**
     * Showing hides the skip area, details and download button in favour of the VIP area, and
     * shows the VIP details button only when the creative has a button title. Interactive style 1
     * removes the background click. Hiding puts the regular details listener back.
     */
    private void showVipAd(boolean isShow) {
        if (mVipInfoLayout == null || mAdSkipLayout == null) {
            return;
        }
        if (isShow) {
            updateRecom();
            mAdSkipLayout.setOnClickListener(null);
            mAdSkipLayout.setVisibility(View.GONE);
            mVipInfoLayout.setVisibility(View.VISIBLE);
            mVipCloseExpand.setVisibility(View.VISIBLE);
            mAdDetails.setVisibility(View.GONE);
            mDownloadButtonView.setVisibility(View.GONE); // 广告专属下载功能按钮.
            mFilterAdView.setOnClickListener(bgOnClickListener);
            if (!StringUtils2.isEmpty(mCupidAd.getCreativeObject().getButtonTitle())) {
                mVipAdDetails.setVisibility(View.VISIBLE);
                mVipAdDetails.setText(getDetailButtonText());
                mVipAdDetails.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handleClickDetails(null, 12);
                    }
                });
            } else {
                mVipAdDetails.setVisibility(View.GONE);
            }
            checkVipAdInteractiveStyle(mCupidAd.getCreativeObject().getInteractiveStyle());
        } else {
            mVipAdDetails.setVisibility(View.GONE);
            mVipInfoLayout.setVisibility(View.GONE);
            mVipCloseExpand.setVisibility(View.GONE);
            mAdDetails.setOnClickListener(detailOnClickListener);
        }
    }

    /**
     * Makes the overlay visible and sets the controls for the player's screen mode. Mode 1 hides
     * every control. Mode 2 also hides details and the touch layer. Mode 3 keeps back and config
     * hidden but applies mute. Other modes apply the live-avatar rules and the button config.
     */
    private void showAdUi() {
        mIsAvatarLive = mQYAdPresenter.getCupidPlayData() != null && mQYAdPresenter.getCupidPlayData().getLiveType() == 1;
        mPreAdViewContainer.setVisibility(View.VISIBLE);
        mRollRootView.setVisibility(View.VISIBLE);

        final BaseState currentState = mAdInvoker.getCurrentState();
        int screenMode = mAdInvoker.getScreenMode();
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " show ad UI, current state = ", currentState,
                ", adUiStrategy: ", screenMode);
        /*判断是否需要展示后退按钮*/
        checkBackBehavior();
        mAdPlayBtn.setBackgroundResource(currentState.isOnPaused() ? R.drawable.qiyi_sdk_play_ads_player :
                R.drawable.qiyi_sdk_play_ads_pause);
        // VIP, sport and original types (3, 7, 4) show the pause button whatever the config says.
        // A missing config also shows it.
        boolean special = mDeliverType == 3 || mDeliverType == 7 || mDeliverType == 4;
        QYPlayerADConfig config = mAdInvoker.getAdConfig2();
        boolean showPause = special || config == null || config.isShowPause();

        if (config != null && config.getPageMode() == 1) {
            if (mEmbeddedViewLayout != null) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
        }

        if(ElderModeChecker.isElderModeEnabled()) {
            mEmbeddedViewLayout.setVisibility(View.GONE);
        }

        //是否需要展示暂停按钮。
        mAdPlayBtn.setVisibility(showPause ? View.VISIBLE : View.GONE);
        switch (screenMode) {
            case 1://仅仅展示播放器广告内容,隐藏其他按钮
                mAdScreenConfigBtn.setVisibility(View.GONE);
                mAdPlayBtn.setVisibility(View.GONE);
                mAdBackBtn.setVisibility(View.GONE);
                mAdVolumeBtn.setVisibility(View.GONE);
                break;
            case 2:
                mAdScreenConfigBtn.setVisibility(View.GONE);
                mAdPlayBtn.setVisibility(View.GONE);
                mAdVolumeBtn.setVisibility(View.GONE);
                mAdDetails.setVisibility(View.GONE);
                mFilterAdView.setVisibility(View.GONE);
                mFilterAdView.setOnTouchListener(null);
                break;
            case 3:
                mAdScreenConfigBtn.setVisibility(View.GONE);
                mAdBackBtn.setVisibility(View.GONE);
                mIsMute = isMute();
                setAdMute(mIsMute, false);
                break;
            default:
                mAdBackBtn.setVisibility(mIsAvatarLive ? View.GONE : View.VISIBLE);
                mAdScreenConfigBtn.setVisibility(mIsAvatarLive || mIsFullScreen ? View.GONE : View.VISIBLE);
                mIsMute = isMute();
                setAdMute(mIsMute, false);
                adjustAdButtonVisibilityByStrategy();
                break;
        }
        if (mDeliverType != 6) {
            mAdCountTime.setVisibility(View.VISIBLE);
        }
        int currentStatus = mAdInvoker.getCurrentStatus();

        // The countdown starts from the player's current status value.
        mAdCountTime.setText(String.valueOf(currentStatus));
    }

    /**
     * When isCodeProcessedInSubThread returns true, which is the default stored value, coupon data
     * is loaded and the coupon decision made on the session's background thread. Otherwise only
     * the decision runs here, with data fetched earlier in updateAdModel.
     */
    private void showCouponsViewIfCan() {
        if (isCodeProcessedInSubThread()) {
            mScheduledAsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    loadCouponData();
                    mShowCoupon = mCouponAnimatorHelper.isShowCounponsView(mIsFromAdCallbackNext, mIsFullScreen, mDeliverType);
                }
            });
        } else {
            mShowCoupon = mCouponAnimatorHelper.isShowCounponsView(mIsFromAdCallbackNext, mIsFullScreen, mDeliverType);
        }
    }

    /**
     * Hiding the preview also hides the H5 overlay. Showing leaves the overlay alone so it appears
     * only after it loads.
     */
    private void showOrHiddenPreView(boolean isShow) {
        mBottomArea.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTopArea.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mFilterAdView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (mHorBannerView != null) {
            mHorBannerView.showPreview(isShow);
        }
        if (mH5Container != null && !isShow) {
            mH5Container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Showing hides the skip text and uses the true-view countdown, green details and background
     * click. Details hide offline, with an invalid URL, or when the download button replaces them.
     * Hiding restores the skip listener. The skip area expansion is posted in both cases.
     */
    private void showTrueViewAd(boolean isShow) {
        if (mAdSkipLayout == null || mAdTrueViewSkipAbleTime == null) {
            return;
        }
        mPreAdViewContainer.post(mCommonClickArea);
        if (isShow) {
            mAdSkipLayout.setOnClickListener(null);
            mAdTrueViewLayout.setVisibility(View.VISIBLE);
            mAdTrueViewSkipAbleTime.setVisibility(View.VISIBLE);
            mAdTrueViewText.setVisibility(View.VISIBLE);
            mAdTrueViewClickBtn.setVisibility(View.GONE);
            mAdSkipText.setVisibility(View.GONE);
            mAdSkipDivider.setVisibility(View.GONE);
            mAdSkipLayout.setVisibility(View.VISIBLE);
            mFilterAdView.setOnClickListener(bgOnClickListener);
            mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
            if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                mAdDetails.setVisibility(View.GONE);
            } else {
                mAdDetails.setVisibility(View.VISIBLE);
            }
            if(!clickUrlIsValid() || mShowDownloadButtonView){ //click的Url不合法或展示下载按钮时，均不显示
                mAdDetails.setVisibility(View.GONE);
            }
        } else {
            mAdTrueViewLayout.setVisibility(View.GONE);
            mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
        }
    }

    /**
     * Enables drawing on the touch layer. A tap opens the details unless the interactive style is
     * 1. A drag starts the touch interaction at once. Covering the layer only marks a pending
     * drawing for hideAdViews or the next ad to deliver.
     */
    private void showTouchAdView() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "touch_ad show");
        mShowTouchAd = true;
        mFilterAdView.setDrawTouch(true);
        mFilterAdView.setInteractiveListener(new DrawTouchDelegate.InteractiveListener() {

            @Override
            public void onClick(View v, boolean longClick, MotionEvent event) {
                PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "touch_ad onClick");
                if (mFilterAdView != null) {
                    mFilterAdView.resetTouch();
                }
                if (mCupidAd != null && mCupidAd.getCreativeObject() != null && mCupidAd.getCreativeObject().getInteractiveStyle() != 1) {
                    handleClickDetails("play_graphic", 13);
                }
            }

            @Override
            public void onMove(View v, MotionEvent event) {
                PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "touch_ad onMove");
                if (mFilterAdView != null) {
                    mFilterAdView.resetTouch();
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
     * The OK button passes type 0, which hides the dialog and replaces the apk prefix on the URL
     * with "http" while keeping the rest. The app store request carries the app's name, icon,
     * package, tunnel and deeplink. Playback resumes afterwards.
     */
    private void showPreLoadGuide(String url,  int aType) {
        if (1 != aType) {
            mAppDownloadLayout.setVisibility(View.GONE);
            if (url.startsWith("iqiyi_apk")) {
                url = "http" + url.substring("iqiyi_apk".length());
            }
        }
        CupidToAppStoreParams params = new CupidToAppStoreParams();
        params.ad_link = url;
        params.type = 4103;
        PreAD creativeObject = mCupidAd.getCreativeObject();
        params.ad_name = creativeObject.getAppName();
        params.list_logo = creativeObject.getAppIcon();
        params.pack_name = creativeObject.getPackageName();
        params.tunnel = mCupidAd.getTunnel();
        params.deeplink = creativeObject.getDeeplink();
        CupidHelper.openAppStore(PlayerGlobalStatus.playerGlobalContext, params);
        pauseOrResume(false);

    }


    /**
     * Vertical resources show the vertical-to-full drawable, others the landscape one.
     */
    private void updateChangeScreenBgImg() {
        if (isVerticalVideoResource()) {
            mAdScreenConfigBtn.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal);
        } else {
            mAdScreenConfigBtn.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_to_landscape);
        }
    }

    /**
     * A valid touch ad with an activity tv id asks the host to play that video (UI event 18).
     * Otherwise it opens the click-through without a click pingback. Either way one click pingback
     * with clickType 1 and an empty area follows. Only the validity check uses the argument; the
     * fields come from mCupidAd.
     */
    private void triggerTouchAdInteraction(CupidAD<PreAD> ad) {
        if (isValidTouchAd(ad) && mQYAdPresenter != null) {
            if (!StringUtils2.isEmpty(ad.getCreativeObject().getActTvId())) {
                Map<String, Object> playerParams = new HashMap<String, Object>();
                playerParams.put("tvid", mCupidAd.getCreativeObject().getActTvId());
                playerParams.put("url", mCupidAd.getClickThroughUrl());
                playerParams.put("adid", mCupidAd.getAdId());
                mQYAdPresenter.adUIEventWithMapParams(18, playerParams);
            } else {
                handleClickDetails("play_graphic", 13, false);
            }
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
            Map<String, Object> extras = new HashMap<>();
            extras.put("clickType", 1);
            if (AdHelper.isFullScreenMode(mPlayScreenMode, mIsFullScreen) && mExtraView != null) {
                extras.putAll(mExtraView.getLocationProperties());
                Logger2.log("{GPhoneRollAdView}", mExtraView.getLocationProperties());
            } else {
                extras.putAll(mContainerWrapper.getLocationProperties());
                Logger2.log("{GPhoneRollAdView}", mContainerWrapper.getLocationProperties());
            }

            AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), "", params, extras);
        }
    }

    private void unRegisterLifeCycleMonitor() {
        if (mLifecycleCallbacks != null && getApplicationContext(mContext) instanceof Application) {
            ((Application) getApplicationContext(mContext)).unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }

    /**
     * Sports ads (video type 1) outside special mode use the sports skip text.
     */
    private void updateAdSkipText() {
        if (mCupidAd != null && mCupidAd.getVideoType() == 1 && !AppModeUtils.isSpecialMode()) {
            mAdSkipText.setText(R.string.player_ad_skip_sport);
        } else {
            mAdSkipText.setText(R.string.player_ad_skip);
        }
    }


    /**
     * The pause button shows for VIP, sport and original types, or when the config allows pause or
     * is missing. Player screen modes 1 and 2 hide it regardless.
     */
    private void updatePauseBtnVisibility() {
        int playerScreenMode = mAdInvoker.getScreenMode();

        boolean isSupportPause = (3 == mDeliverType || 7 == mDeliverType || 4 == mDeliverType);

        //配置控制是否支持暂停
        boolean isSupportPauseByData = true;
        QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
        if (adConfig != null && !adConfig.isShowPause()) {
            isSupportPauseByData = false;
        }

        mAdPlayBtn.setVisibility((isSupportPause || isSupportPauseByData) ? View.VISIBLE : View.GONE);
        if (playerScreenMode == 1
                || playerScreenMode == 2) {
            mAdPlayBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread. A user tap sends the host UI event 3 or 2, plus 22 or 23, records
     * isPaused, and changes the icon only if the host accepted the event. Otherwise the icon
     * follows the player state, treating before-prepared as playing. A non-playing state keeps the
     * button visible.
     */
    private void updatePlayBtnStatus(final boolean isFromUser){
        UIThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mQYAdPresenter == null || mAdInvoker == null || mAdPlayBtn == null){
                    return;
                }
                BaseState state=mAdInvoker.getCurrentState();
                boolean isShowingPlayBtn = state.isOnPlaying();
                if (isFromUser){
                    boolean playBtnClickResult = mQYAdPresenter.adUIEvent(isShowingPlayBtn ? 3 : 2, null);

                    mQYAdPresenter.adUIEvent(isShowingPlayBtn ? 22 : 23, null);

                    isPaused = isShowingPlayBtn;

                    if (playBtnClickResult) {
                        mIPlayerStatisticsTool.onStatisticPlayPauseClick(mIsFullScreen);
                        mAdPlayBtn.setBackgroundResource(isShowingPlayBtn ? R.drawable.qiyi_sdk_play_ads_player : R.drawable.qiyi_sdk_play_ads_pause);
                    }
                }else{
                    mAdPlayBtn.setBackgroundResource((isShowingPlayBtn || state.isBeforePrepared()) ? R.drawable.qiyi_sdk_play_ads_pause : R.drawable.qiyi_sdk_play_ads_player);
                }

                if (!isShowingPlayBtn) {
                    mAdPlayBtn.setVisibility(View.VISIBLE);
                } else {
                    updatePauseBtnVisibility();
                }
            }
        });
    }


    /**
     * With page info present, viewport "3" or "4" sets mode 2 and anything else mode 1. This
     * replaces any mode set by postEvent.
     */
    private void updatePlayScreenMode() {
        if (this.mQYAdPresenter == null || this.mQYAdPresenter.getPageInfoFormPortraitVideoByAd() == null) {
            return;
        }
        HashMap<String, String> adPageInfo = this.mQYAdPresenter.getPageInfoFormPortraitVideoByAd();
        if(adPageInfo == null) {
            return;
        }
        String playViewportMode = adPageInfo.get("key_viewport");
        mPlayScreenMode = (TextUtils.equals(playViewportMode, "3") || TextUtils.equals(playViewportMode, "4")) ? 2 : 1;
        mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
    }


    /**
     * Fills the VIP recommendation for ad deliver types 3 and 7. Full screen uses the long VIP
     * title and otherwise the short one, with default texts chosen by mDeliverType 7 versus
     * others.
     */
    private void updateRecom() {
        if (mCupidAd != null && (mCupidAd.getDeliverType() == 3 || mCupidAd.getDeliverType() == 7)) {
            PreAD preAd = mCupidAd.getCreativeObject();
            if (preAd == null) {
                return;
            }
            if (mIsFullScreen) {
                if (!TextUtils.isEmpty(preAd.getVipTitle())) {
                    mVipRecomText.setText(preAd.getVipTitle());
                } else {
                    if (mDeliverType != 7) {
                        mVipRecomText.setText(R.string.player_module_landscape_vip_ad_pre_recom);
                    } else {
                        mVipRecomText.setText(R.string.player_module_sport_vip_ad_pre_recom);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(preAd.getVipShortTitle())) {
                    mVipRecomText.setText(preAd.getVipShortTitle());
                } else {
                    if (mDeliverType != 7) {
                        mVipRecomText.setText(R.string.player_module_portrait_vip_ad_pre_recom);
                    } else {
                        mVipRecomText.setText(R.string.player_module_sport_vip_ad_pre_recom);
                    }
                }
            }
            updateRecomTextColor();
        }
    }


    private void updateRecomTextColor() {
        if (mDeliverType == 7) {
            mVipRecomText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(R.color.player_sport_ad_green));
        } else {
            mVipRecomText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
        }
    }


    /**
     * True for deliver types 8, 9 and 12, and for acceleratable 4 or 11. updateAdModel then hides
     * the vertical banner for the next ad.
     */
    private boolean useOriginalSeekViewUI() {
        boolean useOriginalSeekViewUI = false;
        boolean acceleratable = false;
        if (mCupidAd != null && mCupidAd.isAcceleratable()) {
            acceleratable = mDeliverType == 4 || mDeliverType == 11;
        }
        useOriginalSeekViewUI = (mDeliverType == 9
                || mDeliverType == 8
                || mDeliverType == 12
                || acceleratable);
        return useOriginalSeekViewUI;
    }



    @Override
    public void addCustomView(CupidViewModel viewModel) {
        // Accepts only models of type 4. For seek-based deliver types the view goes to the seek
        // view. Otherwise it is moved from any other parent into the custom layout, which stays
        // hidden in elder mode. A view already in the custom layout is left alone.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " addCustomView:", viewModel);
        if (mCustomTRRViewLayout == null || viewModel == null) {
            return;
        }
        if (viewModel.getType() != 4) {
            return;
        }
        mCupidViewModel = viewModel;
        if (mOriginalSeekView != null
                && (mDeliverType == 11 || mDeliverType == 9 || mDeliverType == 4 || mDeliverType == 12
                || mDeliverType == 13)) {
            mOriginalSeekView.addCustomView(mCupidViewModel);
        } else {
            View customView = mCupidViewModel.getView();
            if (customView != null && customView.getParent() != null) {
                if (customView.getParent() == mCustomTRRViewLayout) {
                    return;
                } else {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
            }
            if (mCupidViewModel.getLayoutParams() != null) {
                mCustomTRRViewLayout.addView(customView, mCupidViewModel.getLayoutParams());
            } else {
                mCustomTRRViewLayout.addView(customView);
            }
            mCustomTRRViewLayout.setVisibility(ElderModeChecker.isElderModeEnabled() ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Moves the view from any other parent into the embedded layout, with the given params when
     * present. A view already there is left alone. The view is kept for getEmbeddedView.
     */
    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutparams) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " addEmbeddedView:", view);
        if (mEmbeddedViewLayout == null) {
            return;
        }
        if (view != null && view.getParent() != null) {
            if (view.getParent() == mEmbeddedViewLayout) {
                return;
            } else {
                ((ViewGroup) view.getParent()).removeView(view);
            }

        }if (layoutparams != null) {
            mEmbeddedViewLayout.addView(view, layoutparams);
        } else {
            mEmbeddedViewLayout.addView(view);
        }
        mEmbeddedView = view;
    }


    /**
     * Propagates a size or full-screen change. The shake guide, banner and saved flags update
     * first. The screen mode is recomputed from page info, and the sub views follow. Player screen
     * modes 1 to 3 stop there. Otherwise buttons, padding, statistics, VIP text, page layout and
     * the volume button are updated.
     */
    @Override
    public void changeVideoSize(boolean isVR, boolean isFullScreen, int width, int height) {
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.onScreenChanged(isFullScreen, mQYAdPresenter.getActivity());
        }
        if (mHorBannerView != null) {
            mHorBannerView.updateOrientation(isFullScreen, width, height);
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " changeVideoSize isFullScreen:", isFullScreen, " width " + width + " height " + height);
        this.mIsVR = isVR;
        this.mIsFullScreen = isFullScreen;
        updatePlayScreenMode();
        // A skip-area expansion is posted on every size change because the skip area's bounds may
        // have moved.
        mPreAdViewContainer.post(mCommonClickArea);
        if (mPreAdViewContainer == null
                || mAdInvoker == null
                || (mVipCloseExpand == null)) {
            return;
        }

        if (mOriginalSeekView != null) {
            mOriginalSeekView.changeVideoSize(mIsFullScreen);
        }
        if (mHasSkipRoll && mSkipPreAdView != null) {
            mSkipPreAdView.changeVideoSize(isFullScreen);
        }
        if (mRollDownloadView != null) {
            mRollDownloadView.changeVideoSize(isFullScreen);
        }
        if (supportAnimationView()) {
            mRollAnimationView.changeVideoSize(isFullScreen);
        }
        if (null != mRollAdLiveMgr) {
            mRollAdLiveMgr.changeVideoSize(isFullScreen, mPlayScreenMode);
        }
        // Screen modes 1, 2 and 3 keep the controls set by showAdUi.
        if (mAdInvoker.getScreenMode() == 1) {
            return;
        }

        if (mAdInvoker.getScreenMode() == 2) {
            return;
        }

        if (mAdInvoker.getScreenMode() == 3) {
            return;
        }

        if (mAdScreenConfigBtn != null) {
            mAdScreenConfigBtn.setVisibility((mIsAvatarLive || mIsFullScreen) ? View.GONE : View.VISIBLE);
        }

        if (mRollVerticalBannerView != null) {
            mRollVerticalBannerView.changeVideoScreen(mIsFullScreen, mPlayScreenMode);
        }

        adjustImmersiveOnScreenChanged();
        adjustAdButtonVisibilityByStrategy();
        sendScreenChangedPingback(isFullScreen);
        updateRecom();
        adjustScreenUI();

        // An empty originEnableSound hides the volume button in vertical full screen and shows it
        // elsewhere.
        if (isVerticalPlayerMode() && mIsFullScreen) {
            if (mCupidAd != null
                    && mCupidAd.getCreativeObject() != null
                    && TextUtils.isEmpty(mCupidAd.getCreativeObject().originEnableSound())) {
                mAdVolumeBtn.setVisibility(View.GONE);
            }
        } else {
            if (mCupidAd != null
                    && mCupidAd.getCreativeObject() != null
                    && TextUtils.isEmpty(mCupidAd.getCreativeObject().originEnableSound())) {
                mAdVolumeBtn.setVisibility(View.VISIBLE);
            }
        }

        // An IVG ad that is not an original ad shows the bottom area again when it leaves full
        // screen.
        if (!mIsFullScreen && isIVGAd() && !isOriginalAd()) {
            mBottomArea.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The download button replaces the details button only for direct-download ads that are not
     * apk ads, not interactive style 2 and not showing a cloud game button.
     */
    void checkDownloadButtonViewShowOrNot(){
        if (mCupidAd == null){
            return;
        }
        boolean isDirectDownload = mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();
        boolean isInteractive = mCupidAd.getCreativeObject().getInteractiveStyle() == 2;
        boolean isApk = AdHelper.isApk(mCupidAd);

        mShowDownloadButtonView = isDirectDownload && !isApk && !isInteractive && !isCloudGameButton();
    }


    /**
     * Style 1 removes the background click on VIP ads, so only their buttons respond.
     */
    void checkVipAdInteractiveStyle(int interactiveStyle) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " checkVipAdInteractiveStyle styleType = ", interactiveStyle, "");
        if (interactiveStyle == 1) {
            mFilterAdView.setOnClickListener(null);
        }
    }


    /**
     * A click-through counts as valid when the URL is non-empty, the type is VIP or deeplink, or
     * the ad is a cloud game with a registration value.
     */
    boolean clickUrlIsValid(){
        if (mCupidAd == null){
            return false;
        }
        String clickThroughUrl = mCupidAd.getClickThroughUrl();
        int clickThroughType = mCupidAd.getClickThroughType();
        boolean isUrlEmpty = StringUtils2.isEmpty(clickThroughUrl);
        boolean valueVip = clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value();
        boolean valueDeeplink = (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value())
                || mCupidAd.getCloudGaming() == 1 && !StringUtils2.isEmpty(mCupidAd.getCloudGameRegis());
        return !isUrlEmpty
                || valueVip
                || valueDeeplink;
    }


    /**
     * Picks the first visible view among the details button, download button, details tip and VIP
     * details button, or null. showHorizontalBoxAnim uses it as the banner's anchor.
     */
    public View getAnchorView() {
        View view = null;
        if(mAdDetails != null && mAdDetails.getVisibility() == View.VISIBLE){
            view = mAdDetails;
        }else if(mDownloadButtonView != null && mDownloadButtonView.getVisibility() == View.VISIBLE){
            view = mDownloadButtonView;
        }else if(mAdDetailsTip != null && mAdDetailsTip.getVisibility() == View.VISIBLE){
            view = mAdDetailsTip;
        }else if(mVipAdDetails != null && mVipAdDetails.getVisibility() == View.VISIBLE){
            view = mVipAdDetails;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " anchorView "+view);
        return view;
    }


    CouponsData getCouponData(){
        return mCouponData;
    }


    @Override
    public CupidAD<PreAD> getCupidAd() {
        return mCupidAd;
    }


    CupidViewModel getCupidViewModel(){
        return mCupidViewModel;
    }


    @Override
    public String getCurrentAdTvId() {
        return mCurrentIVGAdTvid;
    }


    /**
     * -2 stands in for a status when no download manager exists. isCloudGameButton uses the same
     * fallback.
     */
    int getCurrentFwDownloadState(){
        if(mRollDownloadMgr != null){
            return mRollDownloadMgr.getCurrentDownloadStatus();
        }
        return -2;
    }


    AdAppDownloadBean getCurrentFwResult(){
        return mRollDownloadMgr.getCurrentFwResult();
    }


    /**
     * Deeplink ads use the deeplink label. Others use the button title. An empty result becomes
     * the download or details default text, depending on whether the ad is a direct download. It
     * stays null without a creative.
     */
    String getDetailButtonText(){
        String buttonText = null;
        if(mCupidAd != null && mCupidAd.getCreativeObject() != null){
            int clickThroughType = mCupidAd.getClickThroughType();
            if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
                buttonText = getDeeplinkButtonText(mCupidAd.getCreativeObject().getAppName(),mCupidAd.getCreativeObject().getPackageName(),mCupidAd.getCreativeObject().getButtonTitle());
            }else {
                buttonText = mCupidAd.getCreativeObject().getButtonTitle();
            }

            //为空时，按类型显示不同按钮
            if (StringUtils2.isEmpty(buttonText)){
                if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()){
                    buttonText = mContext.getString(R.string.player_module_ad_pre_btn_adsdownload);
                }else{
                    buttonText = mContext.getString(R.string.player_module_ad_pre_btn_adsDetails);
                }
            }
        }
        return buttonText;
    }






    /**
     * Returns the host's getAdContainerHeight() value, or 0 without a host.
     */
    int getPlayerWidth() {
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.getAdContainerHeight();
        }
        return 0;
    }


    int getPlayScreenMode() {
        return mPlayScreenMode;
    }


    /**
     * Returns the host's getCurrentPosition() value, or 0 without a host.
     */
    int getPlayerHeight() {
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.getCurrentPosition();
        }
        return 0;
    }


    View getEmbeddedView() {
        return mEmbeddedView;
    }


    boolean isFullScreen() {
        return mIsFullScreen;
    }


    Map<String, Object> getLocations() {
        // Locations come from the extra view in landscape full screen and from the container
        // wrapper otherwise. The result is null when neither is available.
        if (AdHelper.isLandscapeFullScreen(mPlayScreenMode, mIsFullScreen) && mExtraView != null) {
            return mExtraView.getLocationProperties();
        }
        if (mContainerWrapper != null) {
            return mContainerWrapper.getLocationProperties();
        }
        return null;
    }


    boolean isVerticalVideoResource() {
        return mVideoResourceMode == 1;
    }


    boolean isVerticalPlayerMode() {
        return AdHelper.isVerticalPlayerMode(mPlayScreenMode);
    }


    public void loadCouponData() {
        // May run on the session's background thread, see showCouponsViewIfCan.
        mCouponData = mCouponAnimatorHelper.fetchCouponDataFromCache(mAdInvoker, mQYAdPresenter, isSportVideo());
    }


    @Override
    public void isMultiProportionVideo(boolean isMultiProportionVideo) {
        mIsMultiProportionVideo = isMultiProportionVideo;
        if (mSkipPreAdView != null) {
            mSkipPreAdView.isMultiProportionVideo(isMultiProportionVideo);
        }
    }


    @Override
    public void memberStatusChange() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}", " memberStatusChange. deliverType:", mDeliverType, "");
        if(mCupidAd != null){
            if(mDeliverType == 0 || mDeliverType == 4
                    ||mDeliverType==8 ||mDeliverType==9
                    || mDeliverType ==1 || mDeliverType == 10
                    || mDeliverType == 11 || mDeliverType == 12
                    || mDeliverType == 13
                    || mDeliverType == 14) {
                Cupid.onAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_SKIP.value());
            }
        }
    }


    //返回true的时候表示需要屏蔽重力感应
    @Override
    public boolean needInterceptGravity(boolean isFull) {
        // Gravity rotation is blocked only for skip-type ads (6) whose skip view asks for it.
        if(mCupidAd == null){
            return false;
        }
        if(mCupidAd.getDeliverType() == 6 && mSkipPreAdView != null
                && mSkipPreAdView.needInterceptGravity(isFull)){
            return true;
        }
        return false;
    }



    @Override
    public void onActivityPause() {
        // Syncs the play icon, pauses the shake guide, and forwards the pause to the skip and
        // animation views when they are active.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}", " onActivityPause");
        updatePlayBtnStatus(false);
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.pause();
        }
        if (mHasSkipRoll && mSkipPreAdView != null) {
            mSkipPreAdView.onActivityPause();
        }
        if (supportAnimationView()) {
            mRollAnimationView.onActivityPause();
        }
    }


    @Override
    public void onActivityResume() {
        // Also sends start tracking late if the ad was not yet tracked: deeplink and
        // direct-download ads get the start event, and every ad gets the show statistics, after
        // which the flag is set.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}", " onActivityResume");
        updatePlayBtnStatus(false);
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.resume();
        }
        if (mHasSkipRoll && mSkipPreAdView != null) {
            mSkipPreAdView.onActivityResume();
        }
        if (supportAnimationView()) {
            mRollAnimationView.onActivityResume();
        }
        if (mOriginalSeekView != null) {
            mOriginalSeekView.onActivityResume();
        }
        //返回视频播放时若未发送过start事件则补发
        if(!mHasSendStartTracking) {
            if (mCupidAd != null && (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value() || mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value())) {
                CupidAdPingbackParams params = CupidAdPingbackParams.getParams(QyContext.getAppContext(), mCupidAd);
                AdPingbackSender.sendAdEventWithParams(mCupidAd.getAdId(), AdEvent.AD_EVENT_START, params);
            }
            if (mCupidAd != null) {
               mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildPingbackInfo(mCupidAd, mAdInvoker.getPlayerInfo()), mIsFullScreen);
                mHasSendStartTracking = true;
            }
        }
    }


    /**
     * Returns the view's screen bounds as [left, top, right, bottom]. A view at (100,200) sized
     * 80x40 gives [100,200,180,240].
     */
    public int[] getViewAnchor(View view) {
        int[] anchorDisplay = new int[4];
        int[] p = new int[2];
        view.getLocationOnScreen(p);
        int left = p[0];
        int top = p[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " anchor " + left + " " + top + " " + right + " " + bottom);
        anchorDisplay[0] = left;
        anchorDisplay[1] = top;
        anchorDisplay[2] = right;
        anchorDisplay[3] = bottom;
        return anchorDisplay;
    }


    @Override
    public void hideAdViews() {
        // A pending touch drawing is delivered before the layouts reset. The skip-area expansion
        // and detail tip callbacks are removed, the containers, dialog, banner and H5 overlay are
        // hidden, the sub views and host are told, and isPaused is cleared for the next ad.
        PlayerLog.info("PLAY_SDK_AD_ROLL", " hideAdViews");
        if (mTouchAdIsDrawing && isValidTouchAd(mCupidAd)) {
            triggerTouchAdInteraction(mCupidAd);
            mTouchAdIsDrawing = false;
        }
        resetAdStatus();
        if (mCouponAnimatorHelper != null) {
            mCouponAnimatorHelper.hideAd();
        }
        if (mAdDetailsTip != null) {
            mAdDetailsTip.removeCallbacks(detailBtnTipShow);
        }
        if (mAdSkipLayout != null){
            mAdSkipLayout.setVisibility(View.GONE);
        }
        if(mPreAdViewContainer != null){
            mPreAdViewContainer.removeCallbacks(mCommonClickArea);
            mPreAdViewContainer.setVisibility(View.GONE);
        }
        if (mRollRootView != null) {
            mRollRootView.setVisibility(View.GONE);
        }
        if (mAppDownloadLayout != null) {
            mAppDownloadLayout.setVisibility(View.GONE);
        }
        if (mSkipPreAdView != null) {
            mSkipPreAdView.hideAdViews();
        }
        if (mRollDownloadMgr != null) {
            mRollDownloadMgr.onAdViewHide();
        }
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onIVGAdPlayEnd();
        }
        if (mHorBannerView != null) {
            mHorBannerView.setVisibility(View.GONE);
        }
        if (mH5Container != null) {
            mH5Container.setVisibility(View.INVISIBLE);
        }

        isPaused = false;

    }




    /**
     * Sends download progress to the download button and the skip view.
     */
    void onDownloadCallback(final AdAppDownloadBean bean) {
        if (mRollDownloadView != null) {
            mRollDownloadView.onDownloadCallback(bean);
        }
        if (mSkipPreAdView != null) {
            mSkipPreAdView.onDownloadCallback(bean);
        }
    }


    @Override
    public void onAdCallbackIVGBranchBegin(String adId, String tvId) {
        // Records the branch tv id and hides the seek view's controls for original ads, posted to
        // the UI thread because the callback may come from another thread.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG"," onAdCallbackIVGBranchBegin adId:", adId,", tvId:", tvId);
        mCurrentIVGAdTvid = tvId;
        if(isOriginalAd() && mOriginalSeekView != null){
            UIThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if(mOriginalSeekView != null){
                        mOriginalSeekView.showOrHiddenControlUI(false);
                    }
                }
            });
        }
    }

    @Override
    public void onAdCallbackIVGBranchEnd(String adId, String tvId) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG"," onAdCallbackIVGBranchEnd adId:", adId,", tvId:", tvId);
        mCurrentIVGAdTvid = null;
    }


    @Override
    public void onAdCallbackShowPreAdGuide(int adId) {
        // Forwards the guide callback to the skip view and live manager, then tells the host with
        // UI event 17 and the ad id.
        if (mSkipPreAdView != null) {
            mSkipPreAdView.onAdCallbackShowPreAdGuide(adId);
        }
        if (mRollAdLiveMgr != null) {
            mRollAdLiveMgr.onAdCallbackShowPreAdGuide(adId);
        }
        if (mQYAdPresenter != null) {
            HashMap<String,Object> params = new HashMap<>();
            params.put("adId",adId);
            mQYAdPresenter.adUIEventWithMapParams(17,params);
        }
    }


    /**
     * Returns true when the stored "isCodeProcessedInSubThread" value equals "0", which is also
     * its default, so coupon work runs in the background unless the setting is changed.
     */
    public boolean isCodeProcessedInSubThread() {
        boolean isProcessInSubThread = StringUtils2.isEqual("0", SharedPreferencesFactory.get(QyContext.getAppContext(), "isCodeProcessedInSubThread", "0"));
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}", " isCodeProcessedInSubThread: ", isProcessInSubThread);
        return isProcessInSubThread;
    }


    @Override
    public void onClickIVGBranch(String tvId, boolean fromUserClicked) {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG", " onClickIVGBranch tvId:", tvId,", fromUserClicked:", fromUserClicked);
        if (StringUtils2.isEmpty(tvId)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tvId", tvId);
            jsonObject.put("action", fromUserClicked ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCupidAd != null) {
            AdPingbackSender.sendAdEventWithProps(mCupidAd.getAdId(), AdEvent.AD_EVENT_SWITCH_BRANCH, jsonObject.toString());
            if(fromUserClicked){
                if(AdHelper.isLandscapeFullScreen(mPlayScreenMode, mIsFullScreen) && mExtraView != null){
                    Logger2.debugMap("{GPhoneRollAdView}", mExtraView.getLocationProperties());
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), "inter_button", null, mExtraView.getLocationProperties());
                }else{
                    Logger2.debugMap("{GPhoneRollAdView}", mContainerWrapper.getLocationProperties());
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), "inter_button", null, mContainerWrapper.getLocationProperties());
                }
            }
        }
    }


    @Override
    public void onIVGShow(boolean show) {
        // Original ads hide the seek view's bottom UI on every call, whether showing or hiding.
        // Other ads hide the bottom area while the IVG layer shows. A branch-show event is sent
        // when it appears.
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG", " onIVGShow show ? ", show, "");
        if (isOriginalAd()) {
            if (mOriginalSeekView != null) {
                mOriginalSeekView.showOrHiddenBottomUI(false);
            }
        } else if (mBottomArea != null) {
            mBottomArea.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (show && mCupidAd != null) {
            AdPingbackSender.sendAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_BRANCH_SHOW);
        }
    }


    @Override
    public void onPause() {
        // Syncs the play icon with the player state and pauses the shake guide.
        updatePlayBtnStatus(false);
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.pause();
        }
    }


    @Override
    public void onDownloadButtonClicked() {
        // Forwarded only while the download button is in use.
        if (mShowDownloadButtonView && mRollDownloadView != null) {
            mRollDownloadView.onDownloadButtonClicked();
        }
    }




    boolean isAwardNewStyleAd() {
        // Award new style ads have order charge type 2 and an award detail page.
        return mCupidAd != null && mCupidAd.getOrderChargeType() == 2 && mCupidAd.getCreativeObject() != null && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getAwardDetailPage());
    }


    boolean isAwardNewStyleUI() {
        // The new-style UI also needs an award icon and title.
        return isAwardNewStyleAd() && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getAwardIcon()) && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getAwardTitle());
    }


    boolean isCloudGameButton() {
        // A cloud game button shows for cloud gaming with a registration value and click area
        // enabled. Ads flagged to play back return false when the initial download status is 2 or
        // 6, for example an apk already downloaded. Without a manager the status falls back to -2,
        // which shows the button.
        if (mCupidAd != null && mCupidAd.getCloudGaming() == 1 && !StringUtils2.isEmpty(mCupidAd.getCloudGameRegis()) && mCupidAd.getClickAreaEvent() != null && mCupidAd.getClickAreaEvent().cloudGameEnabled) {
            if (mCupidAd.getCloudGamePlayerBack() == 1) {
                int status = mRollDownloadMgr != null ? mRollDownloadMgr.getInitDownloadStatus() : -2;
                return status != 2 && status != 6;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    void onPortraitAwardAdGuideItemClicked(String clickArea, int resourceType)
    {
        // Portrait award clicks open a half page (UI event 7). Areas 12 and 13 open the
        // click-through, or the detail page for direct downloads, with a pingback and statistics.
        // Area 11, the guide bar, opens the award page with neither. Other areas send the pingback
        // and open nothing.
        boolean bAwardNewStyle = isAwardNewStyleAd();

        if (!bAwardNewStyle)
            return;

        CupidAdPingbackParams adPingbackParams = CupidAdPingbackParams.getParams(mContext, mCupidAd);
        PlayerCupidAdParams params = AdEventParams.createPlayerCupidAdParams(mCupidAd, mAdInvoker.getPlayerInfo(), true);
        params.mCupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value();

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}", " onAwardAdGuideItemClicked",
                ", mIsFullScreen:", mIsFullScreen, "isAwardNewStyleAd:", bAwardNewStyle);

        boolean shouldUpdateClickEvent = bAwardNewStyle && !mIsFullScreen;
        if (shouldUpdateClickEvent)
        {
            // the award guide bar (type 11) sends no click pingback
            boolean updateClick = true;
            String clickThroughUrl = null;
            if (resourceType == 12
                    || resourceType == 13
                   )
            {
                clickThroughUrl = mCupidAd.getClickThroughUrl();

                if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value())
                {
                    clickThroughUrl = mCupidAd.getCreativeObject().getDetailPage();
                }
            }
            else if (resourceType == 11)
            {
                updateClick = false;
                clickThroughUrl = mCupidAd.getCreativeObject().getAwardDetailPage();
            }

            if (updateClick)
            {
                if (AdHelper.isExtraViewScreenMode(mPlayScreenMode, mIsFullScreen) && mExtraView != null)
                {
                    Logger2.e("{GPhoneRollAdView}", mExtraView.getLocationProperties());
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), clickArea, adPingbackParams, mExtraView.getLocationProperties());
                } else {
                    Logger2.e("{GPhoneRollAdView}", mContainerWrapper.getLocationProperties());
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), clickArea, adPingbackParams, mContainerWrapper.getLocationProperties());
                }
                mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildAdStatistics(mCupidAd, mAdInvoker.getPlayerInfo(), 10), mIsFullScreen);
            }

            if (!StringUtils2.isEmpty(clickThroughUrl))
            {
                params.mCupidClickThroughUrl = clickThroughUrl;
                params.mIsShowHalf = true;
                mQYAdPresenter.adUIEvent(7, params);
            }
        }
    }


    @Override
    public void onPreAdEnd()
    {
        // Ends the ad: template 39 sends complete, sub views are told, mute is cleared while the
        // player is inactive, the custom views are removed, and per-ad fields are reset. An active
        // shake guide is stopped and a "roll_ad_finish" broadcast is sent.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," onPreAdEnd");


        if(mCupidAd != null && mCupidAd.getTemplateType() == 39) {
            AdPingbackSender.sendAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
        }

        if (mRollDownloadMgr != null)
        {
            mRollDownloadMgr.onPreAdEnd();
        }
        if (mHasSkipRoll && mSkipPreAdView != null)
        {
            mSkipPreAdView.onPreAdEnd();
        }
        if (!mAdInvoker.isActive())
        {
            setAdMute(false, false);
        }
        if (supportAnimationView())
        {
            mRollAnimationView.onRollAdEnd();
        }

        if (mRollAdLiveMgr != null)
        {
            mRollAdLiveMgr.onPreAdEnd();
        }

        if (mRollVerticalBannerView != null)
        {
            mRollVerticalBannerView.onPreAdEnd();
        }
        if (mImgAdLayout != null)
        {
            mImgAdLayout.setVisibility(View.GONE);
        }
        if (mEmbeddedViewLayout != null)
        {
            mEmbeddedViewLayout.removeAllViews();
        }
        if (mCustomTRRViewLayout != null)
        {
            mCustomTRRViewLayout.removeAllViews();
        }
        mCupidAd = null ;
        mAdTotalDuration = 0;
        mCurrentIVGAdTvid = null;
        mIsMultiProportionVideo = false;
        if (mShakeGuideImpl != null)
        {
            mShakeGuideImpl.stop();
            if (mQYAdPresenter != null && mQYAdPresenter.getActivity() != null)
            {
                mQYAdPresenter.getActivity().sendBroadcast(new Intent("roll_ad_finish"));
            }
        }
    }


    void onSkipRollGuideViewShow()
    {
        // When the skip guide appears, the preview parts and embedded views are removed so the
        // guide stands alone, and the extra view is notified.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," onSkipRollGuideViewShow");
        this.showOrHiddenPreView(false);
        if (mEmbeddedViewLayout != null)
        {
            mEmbeddedViewLayout.removeAllViews();
        }

        if (mExtraView != null)
        {
            mExtraView.onRollGuideViewShow();
        }
    }


    @Override
    public void onSurfaceChanged(int width, int height)
    {
        // Deliver type 12 resizes and repositions the overlay. The skip view receives the new
        // size, the page layout is redone, and the H5 panel gets the host's getOrientation()
        // height, which needs a non-null host.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," onSurfaceChanged. surfaceWidth:", width, ", surfaceHeight:", height);

        if (mCupidAd != null && mCupidAd.getDeliverType() == 12)
        {
            adjustPreviouslyAdViewOnSurfaceChanged();
            adJustPreviouslyViewLocation();
        }

        if (mHasSkipRoll && mSkipPreAdView != null)
        {
            mSkipPreAdView.onSurfaceChange(width, height);
        }
        adjustScreenUI();
        addWebToContainer(mQYAdPresenter.getOrientation()
                , "surfaceChanged()");
    }


    @Override
    public void onVideoChanged()
    {
        // Clears the seek view and custom views, and drops cached coupon data so the next ad
        // fetches its own.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," onVideoChanged");
        if (mOriginalSeekView != null)
        {
            mOriginalSeekView.onVideoChanged();
        }
        if (mCustomTRRViewLayout != null)
        {
            mCustomTRRViewLayout.removeAllViews();
        }
        mCouponData = null;
    }


    void postCommonArea()
    {
        // Lets the helper views request the skip-area expansion after their layout changes.
        if (mPreAdViewContainer != null)
        {
            mPreAdViewContainer.post(mCommonClickArea);
        }
    }


    @Override
    public void preloadIVGVideo(List<String> tvIdList)
    {
        // Reports preloaded IVG branches as "tvIds". Empty lists, or a missing ad, send nothing.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG"," preloadIVGVideo tvIdList:",tvIdList, "");

        // 空列表不发
        if (!CollectionUtils.isEmpty(tvIdList) && mCupidAd != null)
        {
            JSONObject props = new JSONObject();
            try
            {
                // If building the array fails, the event is still sent, with properties lacking
                // "tvIds".
                JSONArray jsonArray = new JSONArray(tvIdList);

                props.put("tvIds", jsonArray);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            AdPingbackSender.sendAdEventWithProps(mCupidAd.getAdId(), AdEvent.AD_EVENT_LOAD_BRANCH,props.toString());
        }
    }


    void quitFullScreenIfDownloadAdNeed()
    {
        // Only called from handleClickDetails after its null check, so mCupidAd is set.
        // Direct-download ads flagged to force it leave full screen through UI event 1.
        if (mIsFullScreen)
        {
            // 当前创意广告为点击直接下载广告
            boolean isCurAdDirectDownload
                    = mCupidAd.getClickThroughType()
                    == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();
            // 该广告需要强制退出全屏
            boolean isCurDownloadAdForceExit = isCurAdDirectDownload && mCupidAd.isForceQuitFullScreenForDownloadAd();

            if (isCurAdDirectDownload && isCurDownloadAdForceExit && mQYAdPresenter != null)
            {
                mQYAdPresenter.adUIEvent(1,null);
            }
        }
    }


    @Override
    public void registerSensorListenerIfNeed()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," registerSensorListenerIfNeed()");
        if (mShakeGuideImpl != null)
        {
            mShakeGuideImpl.registerSensorListener();
        }
    }


    @Override
    public void release()
    {
        // Removes the root listener, custom views and lifecycle callbacks, releases the seek and
        // skip views, and drops the subject and IVG id. The custom layout becomes null, so later
        // calls skip it.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," release");

        clearListenerOfRootView();
        if (mCustomTRRViewLayout != null)
        {
            mCustomTRRViewLayout.removeAllViews();
            mCustomTRRViewLayout = null;
        }
        if (mOriginalSeekView != null)
        {
            mOriginalSeekView.release();
        }
        if (mSkipPreAdView != null)
        {
            mSkipPreAdView.release();
        }
        unRegisterLifeCycleMonitor();
        mCupidViewModel = null;
        mSubject = null;
        mCurrentIVGAdTvid = null;
    }


    @Override
    public void setAdInvoker(PlayerControl control)
    {
        // Replaces the player control and passes it to the skip view.
        this.mAdInvoker = control;
        if (mSkipPreAdView != null)
        {
            mSkipPreAdView.setAdInvoker(control);
        }
    }


    @Override
    public void setAdMute(boolean mute, boolean isFromUser)
    {
        // The volume icon changes only when the player accepted the change. Only user calls update
        // mIsMute and record statistics. Unmuting locks the surface.
        boolean muteSet = false;
        if (mAdInvoker != null)
        {
            muteSet = mAdInvoker.setAdMute(mute, isFromUser);
            if (isFromUser)
            {
                mIsMute = mute;
                mIPlayerStatisticsTool.onStatisticAdVolumeButtonClick(mIsFullScreen, mIsMute, 0);
            }

            if(!mute){
                mAdInvoker.setSurfaceLocked(true);
            }
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," setAdMute isMute:",mute,", isFromUser:",isFromUser);
        if (mAdVolumeBtn != null && muteSet)
        {
            mAdVolumeBtn.setBackgroundResource(mute ? R.drawable.qiyi_sdk_player_btn_mute : R.drawable.qiyi_sdk_player_btn_volume);
        }
    }


    @Override
    public void setAdPresent(CupidAdHost adHost)
    {
        this.mQYAdPresenter = adHost;
    }


    @Override
    public void setAdWebviewContainer(ViewGroup container)
    {
        if (mSkipPreAdView != null)
        {
            mSkipPreAdView.setAdWebviewContainer(container);
        }
    }


    @Override
    public void setExtraView(RollExtraView extraView)
    {
        // Applies the same listeners as initAdView so the new extra view routes back, background
        // and card taps here.
        this.mExtraView = extraView;
        if (mExtraView != null)
        {
            mExtraView.setExtraListener(mOnExtraViewListener);
            mExtraView.setOnClickAreaListener(mOnClickAreaListener);
        }
    }


    @Override
    public void setVRSubject(AdSubject subject)
    {
        this.mSubject = subject;
    }


    @Override
    public void setVideoResourceMode(int videoResourceMode)
    {
        // Updates the config drawable and banner, and repositions a deliver type 12 overlay for
        // the new resource orientation.
        mVideoResourceMode = videoResourceMode;
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}","setVideoResourceMode videoResourceMode:",videoResourceMode,"");
        updateChangeScreenBgImg();
        if (mRollVerticalBannerView != null)
        {
            mRollVerticalBannerView.setVideoResourceMode(videoResourceMode);
        }
        if (mCupidAd != null && mCupidAd.getDeliverType() == 12)
        {
            adJustPreviouslyViewLocation();
        }
    }


    void showCommonStyle(int rightIconStyle, String button)
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," showCommonStyle styleType: ",rightIconStyle,", buttonTitle: ",button);

        // Styles the details button. Styles 0 and 1 cut titles to 6 characters and add an arrow,
        // with only style 0 keeping the background click. Style 2 cuts to 7 characters, uses a
        // default when empty, turns black with a tip icon and folds after 3000ms. Unknown styles
        // change nothing. For example, "Learn more now" becomes "Learn " or "Learn m".
        int title_len = TextUtils.isEmpty(button) ? 0 : button.length();
        switch (rightIconStyle)
        {
            case 0:
                if (title_len > 0)
                {
                    int max_title_len = 6;
                    mAdDetails.setText(title_len > max_title_len ? button.subSequence(0, max_title_len) : button);
                }
                mAdDetails.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_ad_detail_arrow), null);
                mFilterAdView.setOnClickListener(bgOnClickListener);
                break;
            case 1:
                if (title_len > 0)
                {
                    int max_title_len = 6;
                    mAdDetails.setText(title_len > max_title_len ? button.subSequence(0, max_title_len) : button);
                }
                mAdDetails.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_ad_detail_arrow), null);

                mFilterAdView.setOnClickListener(null);
                break;

            case 2:
                int max_title_len = 7;

                CharSequence tmp = button;
                if (!(title_len > 0))
                {
                    tmp = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_module_ad_pre_btn_ads_tip);
                }
                else if (title_len > max_title_len)
                {
                    tmp = button.subSequence(0, max_title_len);
                }
                mAdDetails.setText(tmp);
                mFilterAdView.setOnClickListener(bgOnClickListener);

                mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_black);
                mAdDetails.setCompoundDrawablesWithIntrinsicBounds(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_play_ads_detail_tip), null, null, null);


                mAdDetails.setOnClickListener(detailOnClickListener);
                mAdDetailsTip.setOnClickListener(detailTipAnimation);
                mAdDetails.postDelayed(detailBtnAnimation, 3000L);

                // Style 2 returns early to keep its black background and pending fold, skipping
                // the shared green reset below.
                return;

            default:
                return;
        }

        // Styles 0 and 1 get a green background, cancel any pending fold and hide the tip.
        mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
        mAdDetails.setOnClickListener(detailOnClickListener);
        mAdDetails.removeCallbacks(detailBtnAnimation);
        mAdDetailsTip.setVisibility(View.GONE);
    }


    @Override
    public boolean showDownloadButtonView()
    {
        return mShowDownloadButtonView;
    }



    public void showHorizontalBoxAnim(final String tag) {
        // After layout, a full-horizontal banner that has not animated yet is aligned to the
        // anchor's right edge and the anchor is hidden. A "VerTimeReady" tag shows the banner
        // first. Event 1 restores the anchor and hides the banner, 4 and 5 hide the anchor, and 6
        // shows it.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "showHorizontalBoxAnim " + tag);
        final View anchorView = getAnchorView();
        if (anchorView != null) {
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (anchorView != null && mHorBannerView != null && mHorBannerView.isFullHorizontal() && !mHorBannerView.isScaleAnimShowed()) {
                        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "showHorizontalBoxAnim run ");
                        int[] point = getViewAnchor(anchorView);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHorBannerView.getLayoutParams();
                        if (mQYAdPresenter != null) {
                            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " width " + mQYAdPresenter.getAdContainerHeight() + " right " + point[2]);
                            // The right margin is the host's getAdContainerHeight() value minus
                            // the anchor's right screen edge. For example, 1920 - 1800 gives a
                            // margin of 120.
                            params.rightMargin = mQYAdPresenter.getAdContainerHeight() - point[2];
                            mHorBannerView.setLayoutParams(params);
                        }
                        anchorView.setVisibility(View.GONE);
                        if ("VerTimeReady".equals(tag)) {
                            mHorBannerView.setVisibility(View.VISIBLE);
                        }
                        mHorBannerView.setEventListener(new HorizontalBannerAdView.IEventListener() {
                            @Override
                            public void onEvent(int event, Map<String, Object> args) {
                                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " setEventListener " + event);
                                switch (event) {
                                    case 1:
                                        if (anchorView != null) {
                                            anchorView.setVisibility(View.VISIBLE);
                                        }
                                        if (mHorBannerView != null) {
                                            mHorBannerView.setVisibility(View.GONE);
                                        }
                                        break;
                                    case 4:
                                    case 5:
                                        if (anchorView != null) {
                                            anchorView.setVisibility(View.GONE);
                                        }
                                        break;
                                    case 6:
                                        if (anchorView != null) {
                                            anchorView.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        mHorBannerView.showScaleAnim();
                        mHorBannerView.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

    }


    void skipPreAdClickEventType(String events) {
        // Sends a click pingback for the named area on skip-type (6) ads only. The location is
        // read from the extra view in full-screen modes.
        if (mCupidAd == null || mDeliverType != 6) {
            return;
        }
        CupidAdPingbackParams params;
        params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
        if (AdHelper.isFullScreenMode(mPlayScreenMode, mIsFullScreen) && mExtraView != null) {
            Logger2.logObject("{GPhoneRollAdView}", mExtraView.getLocationProperties());
            AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), events, params, mExtraView.getLocationProperties());
        } else {
            Logger2.logObject("{GPhoneRollAdView}", mContainerWrapper.getLocationProperties());
            AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), events, params, mContainerWrapper.getLocationProperties());
        }
    }


    void stopAccountTrueView() {
        // Ends the true-view countdown: the close button replaces the countdown and the skip area
        // closes the ad.
        mAdTrueViewText.setVisibility(View.GONE);
        mAdTrueViewSkipAbleTime.setVisibility(View.GONE);
        mAdTrueViewLayout.setVisibility(View.VISIBLE);
        mAdTrueViewClickBtn.setVisibility(View.VISIBLE);
        mAdSkipLayout.setOnClickListener(closeAdListener);
    }


    boolean supportAnimationView() {
        // The action animation runs only for deliver type 0 with a non-zero action type and an
        // action image.
        return mCupidAd != null
                && mCupidAd.getCreativeObject() != null
                && mDeliverType == 0
                && mCupidAd.getCreativeObject().getActionType() != 0
                && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getActionImageUrl());
    }


    @Override
    public void switchToPip(boolean isPip) {
        // The flag clears the half-screen flag of clicks in handleClickDetails and makes template
        // 39 image ads report a load failure.
        this.mIsPip = isPip;
    }


    @Override
    public void unRegisterSensorListenerIfNeed() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " unRegisterSensorListenerIfNeed()");
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.unregisterSensorListener();
        }
    }


    @Override
    public void updateAdContainerData(AdContainerData data) {
        this.mAdContainerData = data;
    }


    @Override
    public void updateAdCountTime() {

        // Runs once per countdown tick, with adDuration as the seconds left. The first tick
        // records the start and total. For example, 15 left and a slot of 30000ms give a total of
        // 30. Later steps check the touch ad, IVG progress, countdown texts, sub views, H5 preload
        // and the banner box.
        int adDuration = mAdInvoker.getCurrentStatus();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " adDuration:", "" + adDuration);
        if (mCupidAd == null) {
            return;
        }
        if (mAdTotalDuration == 0) {
            mAdTotalDuration = adDuration;
        }
        int totalSlotDuration = mCupidAd.getTotalSlotDuration();
        totalSlotDuration = totalSlotDuration / 1000;
        if (totalSlotDuration != 0) {
            mAdTotalDuration = totalSlotDuration;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "obj: ", this, " totalSlotDuration ", totalSlotDuration, " adDuration:", "" + adDuration);
        if (mCurrentAdStartTime == 0) {
            mCurrentAdStartTime = adDuration;
        }

        if (mShakeGuideImpl != null) {
            // The shake guide gets the elapsed seconds: start 15 with 12 left gives 3.
            mShakeGuideImpl.updatePlayedTime(mCurrentAdStartTime - adDuration);
        }

        checkTouchAd(adDuration);

        if (isIVGAd()) {
            notifyIVGAdProgress();
        }

        if (null != mAdCountTime) {
            mAdCountTime.setText("" + adDuration);
        }

        if (null != mAdCountTimeForMiniMode) {
            mAdCountTimeForMiniMode.setText("" + adDuration);
        }

        int count = adDuration;
        //vip ad
        if (mDeliverType == 3 || mDeliverType == 7) {
            // VIP and sport ads hide their area when the countdown drops below 1.
            if (count < 1) {
                showVipAd(false);
            } else {
                mVipCountTime.setText("" + count);
            }
        }
        //true view
        if (mDeliverType == 2) {
            int accountTime = getTrueViewAdTime();
            if (accountTime < 1) {
                stopAccountTrueView();
            } else {
                mAdTrueViewSkipAbleTime.setText(mContext.getString(R.string.trueview_accountime, accountTime));
            }
        }

        if (mHasSkipRoll || (mDeliverType == 6)) {
            if (mSkipPreAdView != null) {
                mSkipPreAdView.updateAdCountTime(adDuration);
            }
        }
        if (mOriginalSeekSwitch) {
            if (mOriginalSeekView != null) {
                mOriginalSeekView.updateAdCountTime(adDuration);
            }
        }
        if (mRollVerticalBannerView != null) {
            mRollVerticalBannerView.updateAdCountTime(adDuration);
        }

        // The H5 overlay preloads once per ad, on the tick where total minus remaining equals 1,
        // for example 30 total and 29 left.
        if (!mIsHtmlInited && mAdTotalDuration - adDuration == 1) {
            preloadHtmlLayout(mCupidAd, "updateAdCountTime()");
            mIsHtmlInited = true;
        }

        int skipTime = mCupidAd.getTotalSkippableTime() / 1000;
        // Seconds left before skipping. A skippable 5000ms is 5, so with a total of 30 and 27
        // left: 5 - 3 = 2, and at 25 left it reaches 0.
        int remainSkipTime = skipTime - (totalSlotDuration - adDuration);
        Logger2.logMessage("{GPhoneRollAdView}", " time remain " + remainSkipTime);

        //show banner box when ad can be skip
        if (mCupidAd.getShowBanner() == 2 && mCupidAd.getDeliverType() == 6) {
            // A skip ad with banner type 2 shows the banner box once it is skippable, unless the
            // box has already animated. A banner that is not full horizontal only turns off its
            // animation.
            if (remainSkipTime <= 0 && mHorBannerView != null && !mHorBannerView.isScaleAnimShowed()) {
                Logger2.logMessage("{GPhoneRollAdView}", " time remain show box");
                if (mHorBannerView.isFullHorizontal()) {
                    showHorizontalBoxAnim("HorTimeReady");
                } else {
                    mHorBannerView.setShouldShowAnim(false);
                }
            }
        }
    }


    @Override
    public void updateAdModel(CupidAD<PreAD> cupidAd, boolean fromAdCallbackNext) {
        // Entry point for each ad. It delivers any pending touch drawing, completes the previous
        // template 39 ad, stores the new ad, and sends start tracking for next-ad callbacks while
        // the host is not yet playing. It then loads the image creative, prepares the download,
        // IVG, banner, live and guide state, and picks the layout. Last come the controls,
        // countdown, offline rules and Cupid registration.
        if (cupidAd == null || cupidAd.getCreativeObject() == null) {
            return;
        }

        if (mAdSkipText == null) {
            return;
        }

        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " fromAdCallbackNext ? ", fromAdCallbackNext, ", adId:", cupidAd.getAdId());
        if (fromAdCallbackNext) {
            if (mTouchAdIsDrawing && isValidTouchAd(mCupidAd)) {
                triggerTouchAdInteraction(mCupidAd);
                mTouchAdIsDrawing = false;
            }

            // A template 39 ad that is replaced by a different ad gets its complete event here.
            if (mCupidAd != null && mCupidAd.getTemplateType() == 39) {
                if (cupidAd.getAdId() != mCupidAd.getAdId()) {
                    AdPingbackSender.sendAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
                }
            }
        }

        // The whole container is shown again in case a seek-based ad hid it.
        if (mAllAdContainer != null) {
            mAllAdContainer.setVisibility(View.VISIBLE);
        } else {
            if (mSeekContainer != null) {
                mSeekContainer.setVisibility(View.GONE);
            }
        }
        mHasSendStartTracking = false;
        // The touch-ad and shake timings measure from the first countdown tick of this ad.
        mCurrentAdStartTime = 0;
        //save current ad
        mIsFromAdCallbackNext = fromAdCallbackNext;
        this.mCupidAd = cupidAd;


        mDeliverType = cupidAd.getDeliverType();
        mHasSkipRoll = cupidAd.isHasSkipRoll();
        // Immersive layout is checked again for each ad because the preview's visibility may have
        // changed since construction.
        mIsEnableImmersive = mAdInvoker.isViewVisible(mPreAdViewContainer);

        int clickThroughType = cupidAd.getClickThroughType();
        if (mIsFromAdCallbackNext) {
            if (mQYAdPresenter == null || !mQYAdPresenter.isAdPlaying()) {
                if (CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value() == clickThroughType
                        || CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value() == clickThroughType) {
                    CupidAdPingbackParams params = CupidAdPingbackParams.getParams(QyContext.getAppContext(), mCupidAd);
                    AdPingbackSender.sendAdEventWithParams(mCupidAd.getAdId(), AdEvent.AD_EVENT_START, params);
                }

                mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildStatisticsInfo(mCupidAd, mAdInvoker.getPlayerInfo()), mIsFullScreen);

                mHasSendStartTracking = true;
            }

        } else {
            // In-place updates fetch coupon data synchronously only when coupon work is not moved
            // to the background.
            if (!isCodeProcessedInSubThread()) {
                mCouponData = mCouponAnimatorHelper.fetchCouponDataFromCache(mAdInvoker, mQYAdPresenter, isSportVideo());
            }
        }

        if (mCupidAd.getTemplateType() == 39) {
            if (mIsPip) {
                onImgAdLoadFail();
            } else {
                // The image loads only while the layout is hidden, so repeated updates for the
                // same ad do not reload it. An empty file path leaves the layout hidden.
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

        // The download manager gets the ad first because checkDownloadButtonViewShowOrNot reads
        // its initial status through isCloudGameButton.
        mRollDownloadMgr.updateAdModel(cupidAd);

        checkDownloadButtonViewShowOrNot();

        if (isIVGAd()) {
            // A next-ad callback starts the IVG layer with its script URL. Other updates tell the
            // host that the IVG video changed.
            if (mIsFromAdCallbackNext) {
                String scriptUrl = getIVGScriptUrl();
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_IVG", " notify onIVGAdShow. scriptUrl: ", scriptUrl);
                mQYAdPresenter.onIVGAdShow(scriptUrl);
            } else {
                mQYAdPresenter.onIVGAdVideoChanged("");
            }
        }

        if (mHasSkipRoll || (mDeliverType == 6)) {
            if (mSkipPreAdView != null) {
                mSkipPreAdView.updateAdModel(mCupidAd, mIsFromAdCallbackNext);
            }
        }

        // The H5 overlay is cleared and may preload again for the new ad.
        mIsHtmlInited = false;
        if (mH5Container != null) {
            mH5Container.removeAllViews();
        }
        // Only skip ads with banner type 2 feed the horizontal banner. Other ads clear its model.
        if (mCupidAd.getDeliverType() == 6 && mCupidAd.getShowBanner() == 2) {
            if (mHorBannerView != null) {
                mHorBannerView.updateModel(mCupidAd);
                mHorBannerView.setInvoker(mAdInvoker);
                mHorBannerView.setParentView(this);
            }
        } else {
            if (mHorBannerView != null) {
                mHorBannerView.updateModel(null);
            }
        }

        if(mRollAdLiveMgr != null && mIsFromAdCallbackNext) {
            mRollAdLiveMgr.updateAdModel(mCupidAd);
        }

        if (mIsFromAdCallbackNext && mSubscribeView != null) {
            mSubscribeView.updateAdModel(mCupidAd);
        }

        if (mIsFromAdCallbackNext) {
            mRollAnimationView.updateAdModel(mCupidAd);
        }

        // The guide is rebuilt only for next-ad callbacks. Other updates release it.
        initShakeOrTwistGuide(fromAdCallbackNext);

        updateAdSkipText();

        setAdDetailsBtn();

        showAdDspName();

        //diff skip type
        processDeliverType(mDeliverType);

        // Seek-based ads hide and clear the vertical banner, other next-ad callbacks feed it.
        if (fromAdCallbackNext) {
            if (!useOriginalSeekViewUI()) {
                mRollVerticalBannerView.updateAdModel(cupidAd);
            } else {
                mRollVerticalBannerView.hideBanner();
                mRollVerticalBannerView.clearData();
            }
        }

        if (mIsFromAdCallbackNext) {
            preloadVideoForTouchAdIfNeed(mCupidAd);
        }
        // The ad UI is shown before the countdown so showAdUi's count is replaced by the first
        // tick's value.
        showAdUi();
        //需要设置广告倒数时间
        updateAdCountTime();
        adjustScreenUI();

        if (mHasSkipRoll && mSkipPreAdView != null) {
            mSkipPreAdView.changeVideoSize(mIsFullScreen);
        }
        // Offline hides skip text and details after every earlier step could have shown them.
        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            mAdSkipText.setVisibility(View.GONE);
            mAdSkipDivider.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
        }
        WebViewUtils.preLoadWebByCupidAD(QyContext.getAppContext(), cupidAd);
        // Registration runs last because it rebinds or removes the click listeners set by the
        // layout steps.
        registerViewForInteractionIfNeed();
    }


    /**
     * The coupon helper's final decision overrides the one made in showCouponsViewIfCan.
     */
    void updateCouponShowStatus(boolean showStatus) {
        mShowCoupon = showStatus;
    }


    /**
     * Type 1 applies the cached mute again and type 2 syncs the play icon.
     */
    @Override
    public void updateVr(int type) {
        if (type == 1) {
            setAdMute(mIsMute, false);
        } else if (type == 2) {
            updatePlayBtnStatus(false);
        }
    }
}
