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
import com.velreren.baselib.utils.BaseUtils;

import cupid.pingback.AdPingbackSender;

import app.network2.NetworkUtils2;
import cupid.adstate.AdHelper;
import app.log4.PlayerLog;
import subject.AdSubject;
import screen.ScreenUtils2;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.basecore.widget.shakeguide.ShakeGuideView;
import org.velreren.context.QyContext;

/**
 * Roll ad view for the player. It holds the ad's UI state and click listeners, and takes player
 * events through postEvent.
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
     */
    private static final int PADDING_LAND = PlayerTools.dpToPx(10);
    private static final int PADDING_PORTRAIT = PlayerTools.dpToPx(10);

    private RollVerticalBannerView mRollVerticalBannerView;
    private RollAdLiveMgr mRollAdLiveMgr;
    private SkipRollAdView mSkipPreAdView;
    private final View mPreAdViewContainer;
    private AdContainerData mAdContainerData;
    private ScheduledAsyncTask mScheduledAsyncTask;

    private int mDeliverType;
    private CupidAD<PreAD> mCupidAd;
    private CupidViewModel mCupidViewModel;

    // Status Parameters
    private int mCurrentAdStartTime;
    private String mCurrentIVGAdTvid;
    private boolean mIsFullScreen;
    private int mPlayScreenMode;
    private boolean mIsPip;
    private int mVideoResourceMode;
    private boolean mIgnoreClickEvent;
    private boolean mIsFromAdCallbackNext;

    private boolean mIsMute;
    private boolean mHasSkipRoll;

    private boolean mTouchAdIsDrawing;

    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    private DrawTouchFrameLayout mFilterAdView;
    private RollExtraView mExtraView;
    private boolean mShowDownloadButtonView;
    private DownloadButtonView mDownloadButtonView;


    /**
     * ground for ad
     */
    private View mAllAdContainer;
    private RelativeLayout mContainerForNormalMode;
    private RelativeLayout mContainerForMiniMode;
    private RelativeLayout mBottomArea;
    private RelativeLayout mTopArea;
    private OriginalSeekView mOriginalSeekView;
    private SubscribeView mSubscribeView;
    private View mSeekContainer;
    private EventRelativeLayout mContainerWrapper;
    private LinearLayout mCustomTRRViewLayout;

    /**
     * normal Mode
     */
    private RelativeLayout mAppDownloadLayout;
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
    private TextView mAdCountTime;
    private RollDownloadView mRollDownloadView;
    private RollAdDownloadManager mRollDownloadMgr;

    private LinearLayout mAdTrueViewLayout;
    private TextView mAdTrueViewText;
    private TextView mAdTrueViewSkipAbleTime;
    private TextView mAdSkipDivider;
    private TextView mAdSkipText;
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
    private TextView mVipCountTime;
    private TextView mVipRecomText;


    private AdSubject mSubject;
    private int mAdTotalDuration = 0;
    /**
     * Widens the click area of the skip layout when run.
     */
    public final Runnable mCommonClickArea = new Runnable() {
        @Override
        public void run() {
            expandClickArea(mAdSkipLayout);
        }
    };
    private final Context mContext;
    private boolean mOriginalSeekSwitch = false;
    private boolean
            mIsFold = false,
            mIsVerticalFullScreen = false,
            mIsHtmlInited = false;
    public final View.OnClickListener closeAdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearListenerOfRootView();
            // Nothing is hidden or reported unless both the ad and the VIP layout exist.
            if (mCupidAd != null && mVipInfoLayout != null) {
                int id = mCupidAd.getAdId();
                CupidAdUtils.getAndSaveFV(mCupidAd.getClickThroughUrl());
                mVipInfoLayout.setVisibility(View.GONE);
                mVipCloseExpand.setVisibility(View.GONE);
                AdPingbackSender.sendAdEvent(id, AdEvent.AD_EVENT_SKIP);
                mPreAdViewContainer.setVisibility(View.GONE);
                mRollRootView.setVisibility(View.GONE);
                sendAdClickSkipOrClosePingback();
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", TAG, " closeAdListener was called. adId:", id, "");
                // The presenter is told about the close only when the ad is not currently playing.
                if (mQYAdPresenter != null && !mAdInvoker.getCurrentState().isOnPlaying()) {
                    mQYAdPresenter.adUIEvent(2, null);
                }
            }
        }
    };
    private AdDraweView mPreviouslyOverlayView;
    private RelativeLayout mPreviouslyOverlayLayout;
    private RelativeLayout mRollRootView;
    private double mPreviouslyViewRatio;
    private boolean isPaused = false;


    //coupon
    private boolean mShowCoupon = false;
    private CouponsData mCouponData;
    private RollCouponHelper mCouponAnimatorHelper;

    private boolean mIsAvatarLive = false;

    // guide
    private FrameLayout mGuideContainer = null;
    private ShakeGuideView mShakeGuideImpl = null;

    // banner
    private HorizontalBannerAdView mHorBannerView = null;

    // H5
    private FrameLayout mH5Container = null;
    private QYWebviewCorePanel mWebViewCorePanel = null;
    private int mSendWebFailedTime = 0;

    private boolean mHasSendStartTracking;
    View.OnClickListener skipLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks while offline are dropped before any statistics or pingback are sent.
            if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                return;
            }
            // Only GONE blocks the click; an INVISIBLE view still passes.
            if (v == null || v.getVisibility() == View.GONE) {
                return;
            }

            if (mIPlayerStatisticsTool != null) {
                // While a coupon is shown, both the original and the V2 coupon-skip statistics are
                // sent.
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
    public boolean mIsEnableImmersive = false;
    private boolean mIsCutout = false;
    private int mTopImmersive = -1;
    private boolean mShowTouchAd = false;
    private boolean mIsMultiProportionVideo = false;
    private Runnable detailBtnTipShow = new Runnable() {
        @Override
        public void run() {
            if (mAdDetailsTip != null) {
                mAdDetailsTip.setVisibility(View.VISIBLE);
                mAdDetails.setVisibility(View.GONE);
            }
        }
    };
    private Runnable detailBtnAnimation = new Runnable() {
        @Override
        public void run() {
            // Folds only from the expanded, visible state. mIsFold stops a second fold from
            // starting before the tip is swapped back in.
            if (!mIsFold && mAdDetails != null && mAdDetailsTip != null && mAdDetails.getVisibility() == View.VISIBLE) {
                mAdDetailsTip.setVisibility(View.GONE);
                mAdDetails.startAnimation(foldAnimation);
                mIsFold = true;
                // The tip replaces the detail button 180 ms after the fold starts.
                mAdDetails.postDelayed(detailBtnTipShow, 180);
            }
        }
    };
    private View.OnClickListener detailTipAnimation = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reverses the fold: the tip hides, the button expands again, and the fold state is
            // reset.
            mAdDetailsTip.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.VISIBLE);
            mAdDetails.startAnimation(expandAnimation);
            mIsFold = false;
        }
    };
    private View.OnClickListener mDownloadOkClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view with no tag yields the string "null" here.
            showPreLoadGuide(String.valueOf(v.getTag()), 0);
        }
    };
    public final View.OnClickListener detailOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Pangle ads ignore the detail button entirely, with no statistics or click handling.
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
            // The deliver type 12 is passed as a fixed value, not taken from the current ad.
            handleClickDetails("play_button", 12);
        }
    };
    public final View.OnClickListener bgOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleBgClick();
        }
    };
    private AdImageLoaderListener previousAdBgListener = new AdImageLoaderListener() {

        @Override
        public void onFail(int code) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " previousAdBgListener load failed. code:", code, "");
        }

        @Override
        public void onSuccess(AdImageInfo info) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " previousAdBgListener load succeed. info:", info, "");
            // Stored as a double, so 1280x720 gives 1.777… instead of the integer 1.
            mPreviouslyViewRatio = info.getWidth() * 1.0 / info.getHeight();
            if (mQYAdPresenter != null && mPreviouslyOverlayView != null) {
                int surfaceWidth = mQYAdPresenter.getVideoHeight();
                int surfaceHeight = mQYAdPresenter.getOrientation();
                ViewGroup.LayoutParams layoutParams = mPreviouslyOverlayView.getLayoutParams();
                layoutParams.width = surfaceWidth;
                // Height keeps the image's aspect ratio at the chosen width, using integer
                // division. For example, a 1280x720 image at width 1080 gives 1080 * 720 / 1280 =
                // 607. A zero image width must not reach this line.
                layoutParams.height = surfaceWidth * info.getHeight() / info.getWidth();
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " previousAdBgListener load succeed. surfaceWidth:", surfaceWidth, ", surfaceHeight:", surfaceHeight, ", show Width: ", layoutParams.width, ", show Height:", layoutParams.height);
                mPreviouslyOverlayView.setLayoutParams(layoutParams);
                adJustPreviouslyViewLocation();
            }
        }

    };

    private Animation expandAnimation;
    private Animation foldAnimation;
    private AdImageLoaderListener mImgAdLoadListener = new AdImageLoaderListener() {

        @Override
        public void onFail(int code) {
            onImgAdLoadFail();
        }

        @Override
        public void onSuccess(AdImageInfo info) {
            onImgAdLoadSuccess();
        }
    };

    private boolean isShakeJumped = false;

    private BroadcastReceiver easterGifReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "easterGifReceiver receive action:", action);
                // Only the finish and jump actions are handled. Any other action is logged and the
                // receiver stays registered.
                if (BaseUtils.isEqual(action, "action_finish") || BaseUtils.isEqual(action, "action_jump")) {
                    if (BaseUtils.isEqual(action, "action_jump")) {
                        // Without an ad, a jump action sends nothing and does not jump, but the
                        // receiver is still cleared below.
                        if (mCupidAd != null) {
                            boolean isAutoJump = intent.getBooleanExtra("isAutoJump", false);
                            // slideVideo marks an automatic jump and slideManual a user-driven
                            // one. A missing extra counts as manual.
                            String jumpType = isAutoJump ? "slideVideo" : "slideManual";
                            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "isAuto jump " + jumpType);
                            AdPingbackSender.sendAdEventWithProperty(mCupidAd.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO, "showtype", jumpType);
                            handleJumpH5();
                        }
                    }
                    if (BaseUtils.isEqual(action, "action_finish") && mShakeGuideImpl != null) {
                        mShakeGuideImpl.onFinish();
                    }
                    // Either handled action ends the receiver, so it reacts to at most one of
                    // them.
                    clearEasterGifReceiver();
                }
            }
        }
    };
    private RollExtraView.OnClickAreaListener mOnClickAreaListener;
    private RollExtraView.OnExtraViewListener mOnExtraViewListener;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
    private PlayerControl mAdInvoker;
    private CupidAdHost mQYAdPresenter;
    private boolean mIsVR;

    @Override
    public void handleClickDetails(String clickPoint, int deliverType) {
        handleClickDetails(clickPoint, deliverType, true);
    }

    /**
     * Dispatches player events by id. 2 sets mute, 5 changes screen mode, 9 clears the custom TRR
     * views, 10 reports a closed portrait webview, and 11 and 12 turn immersive mode on and off.
     */
    @Override
    public void postEvent(int eventId, int type, Bundle data) {
        // Events 2 and 5 read from data, so data must be non-null for them.
        if (eventId == 2) {
            // The mute change is skipped when the volume button has not been created.
            if (mAdVolumeBtn != null) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "postEvent:", eventId, "; type:", type, "; isMute:", data
                        .getBoolean("volume_mute", false));
                setAdMute(data.getBoolean("volume_mute", false), true);
            }
        } else if (eventId == 5) {
            // A missing key yields 0. The vertical-fullscreen flag below is derived from this new
            // mode and the current mIsFullScreen.
            mPlayScreenMode = data.getInt("view_portrait");
            mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "postEvent changePlayerMode. playScreenMode:", mPlayScreenMode, "");
            if (mRollVerticalBannerView != null) {
                mRollVerticalBannerView.setPlayScreenMode(mPlayScreenMode);
            }
            // Only ads with deliver type 12 reposition the overlay view on a screen-mode change.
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
            // Views are removed only when the layout exists and has children.
            if (mCustomTRRViewLayout != null && mCustomTRRViewLayout.getChildCount() > 0) {
                mCustomTRRViewLayout.removeAllViews();
            }
        } else if (eventId == 10) {
            if (mSkipPreAdView != null) {
                mSkipPreAdView.onUserClosedPortraitAdWebview();
            }
        } else if (eventId == 11) {
            // The flag is set before the two adjust calls run.
            mIsEnableImmersive = true;
            adjustImmersiveOnScreenChanged();
            adjustScreenUI();
        } else if (eventId == 12) {
            mIsEnableImmersive = false;
            adjustImmersiveOnScreenChanged();
            adjustScreenUI();
        }
        // Every event is forwarded to the seek view, including ids handled above and ids matched
        // by no branch.
        if (mOriginalSeekView != null) {
            mOriginalSeekView.postEvent(eventId, type, data);
        }
    }


}
