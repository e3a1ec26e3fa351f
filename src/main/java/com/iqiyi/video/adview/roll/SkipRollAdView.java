/*
 * Drives the skip-style parts of a pre-roll ad overlay: the top countdown, the bottom close
 * button, a landscape banner that folds after five seconds of display, a reward banner, and a side
 * web page that squeezes the video in landscape. The owning roll ad view creates it, pushes ad
 * models through updateAdModel and deliver types through processDeliverType, and then feeds each
 * countdown tick to updateAdCountTime. Screen changes, activity pause and resume, the back key and
 * the end of the ad arrive as separate calls and reshape the same views. State shared across these
 * calls includes the current ad, the banner's accumulated show time and the side page's showing
 * and animating flags, which later calls read to decide what to show.
 */
package com.iqiyi.video.adview.roll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageConfig;
import com.iqiyi.video.qyplayersdk.core.view.VideoSurface;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import app.screen.ScreenUtils2;
import density.DensityUtils;

import java.util.HashMap;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

import app.log4.PlayerLog;

public class SkipRollAdView
{
    private static final String TAG = "{SkipRollAdView}";
    /**
     * Width in dp given to the side web page layout; the show animation shrinks the player by 270
     * dp, so a 10 dp strip remains beside the 260 dp page.
     */
    private static final int ROLL_LAND_WEBVIEW_WIDTH_DP = 260;
    /**
     * Total time the landscape banner may stay in its wide form across all of its showings for one
     * ad; time is added up in mSkipAdBannerShowTimeMillis and checked against this limit.
     */
    private static final int SKIP_AD_BANNER_MAX_SHOW_TIME_MILLIS = 5 * 1000;

    private Context mContext;
    private View mPreAdViewContainer;
    private View mAllAdContainer;
    private GPhoneRollAdView mParentPreAdView;

    private PlayerControl mAdInvoker;
    private CupidAdHost mAdPresenter;

    /**
     * Starts at -100 and is replaced only when an ad model carries a creative object, so it keeps
     * the last known slot type otherwise.
     */
    private int mSlotType = -100;
    private int mDeliverType;
    /**
     * Set by processDeliverType for any deliver type other than 6 and cleared by hideAdViews;
     * updateTopSkipTime shows the skip layout only while this is true.
     */
    private boolean mHaveCommonAd;

    private TextView mAdDetails;
    private DrawTouchFrameLayout mFilterAdView;
    private LinearLayout mSkipPreAdLayout;

    private ScheduledAsyncTask mScheduledAsyncTask;
    private int mPlayScreenMode;//播放互动模式
    private boolean mIsFullScreen;
    private RelativeLayout mBottomDetailsLayout;

    //倒计时view
    private TextView mSkipPreAdTotalAccount;
    private TextView mSkipPreAdDivider;
    private TextView mSkipPreAdLeftTimeDescription;
    private TextView mTopCircleSkipTimeAccount;
    private LinearLayout mBottomSkipLayout;
    private TextView mBottomSkipDescription;

    private RelativeLayout mSkipPreAdLandBannerLayout;
    private AdDraweView mSkipPreAdBannerIcon;
    private TextView mSkipPreAdBannerTitle, mAwardAdBannerTitle;
    private TextView mBannerDetailBtn;
    private DownloadButtonView mBannerDownloadButtonView;
    private RollDownloadView mBannerRollDownloadView;
    private TextView mSkipPreAdBannerDescription, mAwardAdBannerDescription;
    private TextView mSkipPreAdBannerCornerIcon;
    private RelativeLayout mAwardAdBannerLayout, mAwardAdBannerNewLayout;

    private TextView mAwardNewAppName,mAwardNewWhiteArrow;
    private AdDraweView mAwardAdNewIcon,mAwardAdNewGifIcon,mAwardNewDefaultArrow;
    private TextView mAwardAdNewTitle,mAwardAdNewDescription;

    private RollLandWebview mRollLandWebview;
    private RelativeLayout mAdWebviewLayout;
    private ViewGroup mAdWebviewContainer;
    private ImageView mWebviewFoldClose;
    /**
     * True from the start of the show animation until the start of the hide animation, not from
     * animation end, so a second show or hide request during an animation sees the state it is
     * heading to.
     */
    private boolean mLandWebviewShowing;
    /**
     * Set by both width animators' start and end or cancel callbacks; needInterceptGravity and
     * updateAdCountTime read it to avoid starting a second animation on top of a running one.
     */
    private boolean isPlayingLandWebviewAnimation;
    /**
     * Together with mUserClosedLandWebview this stops checkLandAdWebview from reopening the side
     * page; both are cleared only in onPreAdEnd, so a close lasts for the rest of the ad.
     */
    private boolean mUserClosedPortraitAdWebview;
    private boolean mUserClosedLandWebview;

    private SkipGuideView mSkipGuideView;
    /**
     * True while the skip guide is shown; updateSkipLandBanner and updateAwardBanner return early
     * while it is set so that no banner overlaps the guide.
     */
    private boolean skipPreAdGuideIsShowing;

    private RollCouponHelper mCouponAnimatorHelper;
    private RollAttachCreativeMgr mRollAttachCreativeMgr;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    private CupidAD<PreAD> mCupidAd;
    /**
     * Set by onAdCallbackShowPreAdGuide and cleared on every new ad model, on hide and on reset;
     * each non-coupon countdown tick re-shows the guide while it stays true.
     */
    private boolean mShowingPreAdGuide = false;//是否返回信息显示开屏引导
    private RollAdLiveMgr mRollAdLiveMgr;

    /**
     * True only while the wide banner is on screen and its fold is pending; removeSkipPreAdBanner
     * and the fold runnable use it to add up show time once per showing.
     */
    private boolean mSkipAdFullBannerShowing;
    /**
     * Wall-clock time at which the current wide showing began; the elapsed time since then is
     * added to mSkipAdBannerShowTimeMillis when the banner is removed or folds.
     */
    private long mBeginShowBannerTimeStamp;

    private boolean mIsMultiProportionVideo = false;

    /**
     * Stores all collaborators before initView runs, because initView reads the parent view,
     * invoker, presenter and statistics tool to build the banner download view. The
     * attach-creative manager is built after initView, so the initial banner update made there
     * sees it as null.
     */
    SkipRollAdView(Context activity, View allAdContainer, View adContainer, GPhoneRollAdView parentPreAdView,
                   PlayerControl invoker, CupidAdHost presenter, IPlayerStatisticsTool iPlayerStatisticsTool,
                   RollCouponHelper couponAnimatorHelper,
                   RollAdLiveMgr rollAdLiveMgr,
                   int PlayScreenMode,
                   boolean isFullScreen) {
        mContext = activity;
        mAllAdContainer = allAdContainer;
        mPreAdViewContainer = adContainer;
        mParentPreAdView = parentPreAdView;
        mAdInvoker = invoker;
        mAdPresenter = presenter;
        mIPlayerStatisticsTool = iPlayerStatisticsTool;
        mCouponAnimatorHelper = couponAnimatorHelper;

        // The skip guide is built on its own anchor view inside the ad container and gets this
        // object, so guide and banner state can be coordinated by the calls below.
        ViewGroup skipGuideAnchor = (ViewGroup) adContainer.findViewById(R.id.skip_pre_guide_anchor);
        mSkipGuideView = new SkipGuideView(this,
                parentPreAdView,
                invoker,
                mAdPresenter,
                iPlayerStatisticsTool,
                activity,
                skipGuideAnchor);

        initView();

        // The attach-creative manager needs a FragmentActivity, so it exists only when the invoker
        // has an activity; every later use checks it for null.
        if (mAdInvoker != null && mAdInvoker.getActivity() != null) {
            //init RollAttachCreativeMgr
            RelativeLayout creativeContainer = allAdContainer.findViewById(R.id.creative_container);
            // The creative container may already be inflated by an earlier instance; only when it
            // is absent is the stub inflated and the container looked up again, and it can still
            // end up null if neither id exists.
            if (creativeContainer == null) {
                ViewStub preAdCreativeContainerStub = allAdContainer.findViewById(R.id.creative_container_stub);
                if (preAdCreativeContainerStub != null) {
                    preAdCreativeContainerStub.inflate();
                    creativeContainer = allAdContainer.findViewById(R.id.creative_container);
                }
            }

            mRollAttachCreativeMgr = new RollAttachCreativeMgr((FragmentActivity) mAdInvoker.getActivity(),
                    creativeContainer,
                    mAdDetails,
                    mParentPreAdView.isFullScreen(),
                    mParentPreAdView.getPlayScreenMode(),
                    invoker,
                    mAdPresenter);
        }

        mRollAdLiveMgr = rollAdLiveMgr;

        mPlayScreenMode = PlayScreenMode;
        mIsFullScreen = isFullScreen;
        // The scheduled task from the invoker's session is used by updateCouponStatus to run
        // coupon work off the calling thread.
        mScheduledAsyncTask = mAdInvoker.getSession();
    }


    /**
     * Binds every child view from the pre-ad container and wires the banner and award click
     * handlers; it returns without binding anything when the container is null, leaving all view
     * fields null.
     */
    private void initView() {
        if (mPreAdViewContainer == null) {
            return;
        }
        mFilterAdView = (DrawTouchFrameLayout) mPreAdViewContainer.findViewById(R.id.filter_view_land_pre_ad);
        mBottomDetailsLayout = (RelativeLayout)mPreAdViewContainer.findViewById(R.id.btn_ads_bottom_detail_layout);

        mAdDetails = (TextView) mPreAdViewContainer.findViewById(R.id.btn_ads_detail);


        // Top - 新倒计时样式
        mSkipPreAdLayout = (LinearLayout) mPreAdViewContainer.findViewById(R.id.ads_skip_ad_info_area_pre_ad);

        mSkipPreAdTotalAccount = (TextView) mPreAdViewContainer.findViewById(R.id.account_ads_time_pre_ad);

        mSkipPreAdDivider = (TextView) mPreAdViewContainer.findViewById(R.id.common_pre_ad_divider);

        mSkipPreAdLeftTimeDescription = (TextView) mPreAdViewContainer.findViewById(R.id.skip_ads_pre_ad);

        // Top - 圆形倒计时
        mTopCircleSkipTimeAccount = (TextView) mPreAdViewContainer.findViewById(R.id.multi_skip_pre_ad_time_account_circle);
        // Clears any click handler on the circular countdown so a tap on it does nothing.
        mTopCircleSkipTimeAccount.setOnClickListener(null);

        // Bottom - 关闭广告
        mBottomSkipLayout = (LinearLayout) mPreAdViewContainer.findViewById(R.id.multi_skip_roll_ad_bottom_layout);
        mBottomSkipDescription = (TextView) mPreAdViewContainer.findViewById(R.id.multi_skip_roll_ad_bottom_description);

        // 横屏对联贴banner样式
        mSkipPreAdLandBannerLayout = (RelativeLayout) mPreAdViewContainer.findViewById(R.id.skip_pre_ad_land_banner_layout);
        mSkipPreAdBannerIcon = (AdDraweView) mPreAdViewContainer.findViewById(R.id.skip_pre_ad_banner_icon);
        mSkipPreAdBannerTitle = (TextView) mPreAdViewContainer.findViewById(R.id.skip_pre_ad_banner_title);
        mBannerDetailBtn = (TextView) mPreAdViewContainer.findViewById(R.id.skip_pre_ad_banner_detail);
        mBannerDownloadButtonView = (DownloadButtonView) mPreAdViewContainer.findViewById(R.id.skip_pre_ad_banner_download_button_view);
        // The banner's download button is wrapped in a roll download view, which is then tagged
        // with the banner event property and told to install its own click handling.
        mBannerRollDownloadView = new RollDownloadView(mContext,
                mBannerDownloadButtonView,
                mAdInvoker,
                mAdPresenter,
                mIPlayerStatisticsTool,
                mParentPreAdView.isFullScreen(),
                mParentPreAdView);
        mBannerRollDownloadView.setAdEventProperty("play_button_banner");

        mSkipPreAdBannerDescription = (TextView) mPreAdViewContainer.findViewById(R.id.skip_pre_ad_banner_detail_description);
        mSkipPreAdBannerCornerIcon = (TextView) mPreAdViewContainer.findViewById(R.id.skip_pre_ad_banner_corner_icon);
        // The whole banner and its detail button share one listener; that listener tells them
        // apart by view id to choose the click event type and the click parameters.
        mSkipPreAdLandBannerLayout.setOnClickListener(mPreAdBannerClickListener);
        mBannerDetailBtn.setOnClickListener(mPreAdBannerClickListener);
        mBannerRollDownloadView.notifySetClickListener();

        // At construction no ad model is set yet, so this call can at most hide the banner on the
        // viewport pages checked inside updateSkipLandBanner.
        updateSkipLandBanner(mParentPreAdView.isFullScreen());

        mAwardAdBannerLayout = (RelativeLayout) mPreAdViewContainer.findViewById(R.id.award_ad_land_banner_layout);
        mAwardAdBannerTitle = (TextView) mPreAdViewContainer.findViewById(R.id.award_ad_banner_title);
        mAwardAdBannerDescription = (TextView) mPreAdViewContainer.findViewById(R.id.award_ad_banner_detail_description);
        // Both award banner layouts report the same event name and the same number to the parent's
        // detail-click handler.
        mAwardAdBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParentPreAdView.handleClickDetails("play_graphic_banner", 10);
            }
        });

        mAwardAdBannerNewLayout = (RelativeLayout) mPreAdViewContainer.findViewById(R.id.award_ad_land_banner_layout_new);
        mAwardAdBannerNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParentPreAdView.handleClickDetails("play_graphic_banner", 10);
            }
        });

        mAwardAdNewIcon = (AdDraweView) mPreAdViewContainer.findViewById(R.id.award_ad_banner_icon_new);
        mAwardAdNewTitle = (TextView) mPreAdViewContainer.findViewById(R.id.award_ad_banner_title_new);
        mAwardAdNewGifIcon = (AdDraweView) mPreAdViewContainer.findViewById(R.id.award_ad_new_gif_icon);
        mAwardAdNewDescription = (TextView) mPreAdViewContainer.findViewById(R.id.award_ad_banner_award_title_new);
        mAwardNewDefaultArrow = (AdDraweView) mPreAdViewContainer.findViewById(R.id.award_ad_banner_arrow_icon_new);
        mAwardNewWhiteArrow = (TextView) mPreAdViewContainer.findViewById(R.id.award_ad_banner_arrow_icon_white);
        mAwardNewAppName = (TextView) mPreAdViewContainer.findViewById(R.id.award_ad_new_app_name);
    }

    public void isMultiProportionVideo(boolean isMultiProportionVideo) {
        this.mIsMultiProportionVideo = isMultiProportionVideo;
    }

    /**
     * Hides the top skip layout, circle countdown, banner and bottom close button, and clears the
     * banner show time, guide flag and common-ad flag so the next ad starts fresh.
     */
    void hideAdViews() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " hideAdViews");
        if (mSkipPreAdLayout != null) {
            mSkipPreAdLayout.setVisibility(View.GONE);
        }

        if (mTopCircleSkipTimeAccount != null) {
            mTopCircleSkipTimeAccount.setVisibility(View.GONE);
        }

        if (mSkipPreAdLandBannerLayout != null) {
            mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
        }

        if (mBottomSkipLayout != null) {
            mBottomSkipLayout.setVisibility(View.GONE);
        }

        mSkipAdBannerShowTimeMillis = 0;
        mShowingPreAdGuide = false;
        mHaveCommonAd = false;
    }

    /**
     * Runs the hide branch of showSkipRollAd, then clears the banner's accumulated show time and
     * the guide flag.
     */
    void resetAdStatus() {
        showSkipRollAd(false);
        resetSkipPreAdBannerStatus();
        mShowingPreAdGuide = false;
    }

    /**
     * Ignores a null model. The guide, banner download view and attach-creative manager all
     * receive the new model, the latter only when adIsChanged is true.
     */
    void updateAdModel(CupidAD<PreAD> cupidAD, boolean adIsChanged) {
        if (cupidAD == null) {
            return;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " updateAdModel. adId:", cupidAD.getAdId());
        mCupidAd = cupidAD;
        mShowingPreAdGuide = false;
        mSkipAdBannerShowTimeMillis = 0;//不同的广告banner都要重新计时
        mDeliverType = mCupidAd.getDeliverType();
        // Slot type is taken from the creative object only when it exists; otherwise the previous
        // value remains.
        if (mCupidAd.getCreativeObject() != null) {
            mSlotType = mCupidAd.getCreativeObject().getSlotType();
        }
        mSkipGuideView.updateAdModel(mCupidAd);

        mBannerRollDownloadView.updateAdModel(mCupidAd);

        if (mRollAttachCreativeMgr != null && adIsChanged) {
            mRollAttachCreativeMgr.updateAdModel(cupidAD);
            mRollAttachCreativeMgr.updateAdModel(cupidAD);
        }

        // A changed ad while already in full screen and in a side-page play mode may need the side
        // page opened, reloaded with the new URL, or closed, which checkLandAdWebview decides.
        if (adIsChanged && mIsFullScreen && AdHelper.isLandWebviewScreenMode(mPlayScreenMode)) {
            checkLandAdWebview();
        }
    }

    /**
     * With needShow true and an ad set, the detail button is shown only for a valid click URL when
     * no download button is shown. Otherwise the banner and guide are hidden and the guide flag is
     * cleared. The top skip layout is made visible in both branches.
     */
    void showSkipRollAd(boolean needShow) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " showSkipRollAd : ", needShow);

        // Posts the parent's common click-area runnable to the container's queue, so it runs after
        // the current frame's work rather than inside this call.
        mPreAdViewContainer.post(mParentPreAdView.mCommonClickArea);

        mSkipPreAdLayout.setVisibility(View.VISIBLE);

        if (needShow && mCupidAd != null) {

            // Click handlers are cleared here; processDeliverType installs the skip handler again
            // for deliver types other than 6.
            mSkipPreAdLayout.setOnClickListener(null);
            mFilterAdView.setOnClickListener(null);

            if (mParentPreAdView.clickUrlIsValid() && !(mParentPreAdView.showDownloadButtonView())) {
                mAdDetails.setVisibility(View.VISIBLE);
                mAdDetails.setOnClickListener(mParentPreAdView.detailOnClickListener);
                mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
                mAdDetails.setText(mParentPreAdView.getDetailButtonText());
            }
            else {
                mAdDetails.setVisibility(View.GONE);
            }

        } else {

            mSkipPreAdLayout.setOnClickListener(null);

            mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
            mSkipGuideView.showOrHideGuide(false);
            skipPreAdGuideIsShowing = false;
        }
    }

    /**
     * Only records that the guide should be shown and informs the attach-creative manager; the
     * guide itself appears on the next updateSkipAbleTime tick.
     */
    void onAdCallbackShowPreAdGuide(int needShow) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " onAdCallbackShowPreAdGuide. adId: ", needShow, "");
        mShowingPreAdGuide = true;
        if (mRollAttachCreativeMgr != null) {
            mRollAttachCreativeMgr.onAdCallbackShowPreAdGuide();
        }
    }

    /**
     * Routes one countdown tick: deliver type 0 updates only the top number and the bottom close
     * text, while any other type also runs skip, guide and banner logic.
     */
    void updateAdCountTime(int i) {

        if (mDeliverType == 0) {
            updateSkipAbleTimeWithCoupon(i);
        } else {
            updateSkipAbleTime(i);

            if (mIsFullScreen && AdHelper.isLandWebviewScreenMode(mPlayScreenMode) && i == 2) {//结束广告计时时恢复
                // Starting a hide while a show or hide animation is running would overlap two
                // width animators, so the tick is ignored until the animation has finished.
                if (mLandWebviewShowing && !isPlayingLandWebviewAnimation) {
                    resetAdSizeAndHideWebview(0);
                }
            }
        }

    }

    /**
     * Expects updateAdModel to have set mCupidAd with a creative object, since both are
     * dereferenced here without a check. Deliver type 6 refreshes both banners; any other type
     * hides the landscape banner, enables the skip click, updates the coupon status and posts the
     * parent's common area.
     */
    void processDeliverType(int deliverType, boolean isMediaCodeCallback) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " processDeliverType");
        mDeliverType = deliverType;
        // mHaveCommonAd is only set here and only cleared in hideAdViews, so a later call with
        // deliver type 6 does not clear it.
        if (mDeliverType != 6) {
            mHaveCommonAd = true;
        }
        showSkipRollAd(true);
        skipPreAdGuideIsShowing = false;

        if (mParentPreAdView != null) {
            String clickBtnText = mParentPreAdView.getDetailButtonText();
            // An empty or null detail text is passed on as an empty string.
            mParentPreAdView.showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(), TextUtils.isEmpty(clickBtnText) ? "" : clickBtnText);

            // 如果是banner组件化
            if (mDeliverType == 6) {
                updateSkipLandBanner(mParentPreAdView.isFullScreen());
                updateAwardBanner(mParentPreAdView.isFullScreen());
            } else {
                mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
                // Clears the banner's accumulated show time so a later banner for this ad gets the
                // full five seconds.
                mSkipAdBannerShowTimeMillis = 0;

                mSkipPreAdLayout.setOnClickListener(mParentPreAdView.skipLayoutOnClickListener);

                updateCouponStatus(isMediaCodeCallback);

                mParentPreAdView.postCommonArea();
            }
        }
    }

    /**
     * Returns true to block an orientation change only for ads with auto-open type 2 and a
     * non-empty auto-open URL. Turning to landscape is never blocked. Turning to portrait is
     * blocked while a side-page animation runs, or while the page is showing, in which case the
     * hide is started with action type 2 so the presenter event is sent once it ends.
     */
    boolean needInterceptGravity(boolean isChangeToLand) {
        if (mCupidAd != null) {
            if (mCupidAd.getAutoOpenFullScreenType() == 2 && !StringUtils2.isEmpty(mCupidAd.getAutoOpenUrl())) {
                if (isChangeToLand) {
                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "needInterceptGravity change to land. do not intercept");
                    return false;
                } else {
                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "needInterceptGravity change to portrait. mLandWebviewShowing:",
                            mLandWebviewShowing, "; isPlayingLandWebviewAnimation:", isPlayingLandWebviewAnimation);
                    if (isPlayingLandWebviewAnimation) {
                        return true;
                    }

                    if (mLandWebviewShowing) {
                        resetAdSizeAndHideWebview(2);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Stores the mode used by the side-page and multi-proportion checks and forwards it to the
     * attach-creative manager.
     */
    void setPlayScreenMode(int playScreenMode) {
        mPlayScreenMode = playScreenMode;
        if (mRollAttachCreativeMgr != null) {
            mRollAttachCreativeMgr.setPlayScreenMode(mPlayScreenMode);
        }
    }

    /**
     * Updates both banners, the guide, the bottom button layout and the attach-creative manager
     * for the new size before mIsFullScreen is overwritten.
     */
    void changeVideoSize(boolean isFullScreen) {
        updateSkipLandBanner(isFullScreen);
        updateAwardBanner(isFullScreen);
        mSkipGuideView.changeVideoSize(isFullScreen);
        adjustBottomDetailAndSkipButton(isFullScreen);
        if (mRollAttachCreativeMgr != null) {
            mRollAttachCreativeMgr.changeVideoSize(isFullScreen, mParentPreAdView.getPlayScreenMode());
        }

        // The comparison must use the old mIsFullScreen, so it is taken before the field is
        // assigned.
        boolean changeDifferent = (isFullScreen != mIsFullScreen);
        mIsFullScreen = isFullScreen;
        if (AdHelper.isLandWebviewScreenMode(mPlayScreenMode)) {

            if (changeDifferent) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "changeVideoSize. changeDifferent. change to:", mIsFullScreen);

                if (mIsFullScreen) {// landscape
                    if (mBottomDetailsLayout != null) {
                        // Posting defers the check to a later main-loop pass, so
                        // showLandWebviewWithAnimation reads the parent height after the switch to
                        // landscape has been handled rather than in the middle of it.
                        mBottomDetailsLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                checkLandAdWebview();
                            }
                        });
                    }
                } else {//portrait

                    // Leaving full screen in a side-page mode sends presenter UI event 20 with an
                    // empty parameter map.
                    mAdPresenter.adUIEventWithMapParams(20, new HashMap<>());

                }
            }

        }
    }

    /**
     * Hides the banner and adds its elapsed show time, so after resume only the remaining part of
     * the five seconds is used.
     */
    void onActivityPause() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " onActivityPause");
        removeSkipPreAdBanner();
    }

    /**
     * Calls updateSkipLandBanner again, which works out the remaining show time from the total
     * saved on pause.
     */
    void onActivityResume() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " onActivityResume");
        if (mParentPreAdView != null) {
            updateSkipLandBanner(mParentPreAdView.isFullScreen());
        }
    }

    /**
     * Tears down all per-ad state: banners, guide, attach-creative state, the side page and the
     * user-closed flags; mCupidAd is set to null last.
     */
    void onPreAdEnd() {
        removeSkipPreAdBanner();
        resetSkipPreAdBannerStatus();

        mAwardAdBannerLayout.setVisibility(View.GONE);
        mAwardAdBannerNewLayout.setVisibility(View.GONE);

        mSkipGuideView.onPreAdEnd();
        if (mRollAttachCreativeMgr != null) {
            mRollAttachCreativeMgr.onPreAdEnd();
        }
        if (mAdWebviewContainer != null) {
            mAdWebviewContainer.setVisibility(View.GONE);
        }

        // The hide is started only if the side page is still showing; the container was already
        // set to GONE above, so the width animation runs with the page hidden.
        if (mIsFullScreen && AdHelper.isLandWebviewScreenMode(mPlayScreenMode) && mLandWebviewShowing) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "onPreAdEnd isFullScreen. resetAdSizeAndHideWebview");
            resetAdSizeAndHideWebview(0);
        }
        mUserClosedPortraitAdWebview = false;
        mUserClosedLandWebview = false;
        mCupidAd = null;
        mIsMultiProportionVideo = false;
    }

    void onUserClosedPortraitAdWebview() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "onUserClosedPortraitAdWebview");
        mUserClosedPortraitAdWebview = true;
    }

    /**
     * Returns true when the back key started hiding the side page; action type 1 sends presenter
     * event 1 about 50 ms after the animation ends instead of handling back now.
     */
    boolean consumeBackEvent() {
        if (AdHelper.isLandWebviewScreenMode(mPlayScreenMode) && mIsFullScreen && mLandWebviewShowing) {
            resetAdSizeAndHideWebview(1);
            return true;
        }

        return false;
    }

    void release() {

    }

    void onDownloadCallback(AdAppDownloadBean downloadBean) {
        mSkipGuideView.onDownloadCallback(downloadBean);
    }

    /**
     * Binds the side-page layout and the fold-close button; the button is made visible and wired
     * only when a non-null container is given.
     */
    void setAdWebviewContainer(ViewGroup adWebviewContainer) {
        mAdWebviewContainer = adWebviewContainer;
        if (mAdWebviewContainer != null) {
            mAdWebviewLayout = (RelativeLayout)adWebviewContainer.findViewById(R.id.player_module_ad_webview_layout);
            mWebviewFoldClose = (ImageView) adWebviewContainer.findViewById(R.id.player_ad_land_webview_fold_close);
            mWebviewFoldClose.setVisibility(View.VISIBLE);
            mWebviewFoldClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hide is started with action type 0, so no back event follows; the
                    // user-closed flag then keeps checkLandAdWebview from reopening the page for
                    // this ad.
                    resetAdSizeAndHideWebview(0);
                    mUserClosedLandWebview = true;
                    if (mCupidAd != null) {
                        // The close is reported to Cupid only when an ad is set; presenter UI
                        // event 19 is sent in either case.
                        Cupid.onAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_SKIPROLL_DETAIL_CLOSE.value());
                    }

                    mAdPresenter.adUIEventWithMapParams(19, new HashMap<>());
                }
            });
        }
    }

    void setAdInvoker(PlayerControl invoker) {
        mAdInvoker = invoker;
    }

    public void onSurfaceChange(int w, int h) {
        if (mSkipGuideView != null) {
            mSkipGuideView.onSurfaceChange(w, h);
        }
    }

    /**
     * When the parent processes codes on a sub-thread, the coupon data is loaded and evaluated on
     * the scheduled task. Otherwise the result is worked out on the calling thread without calling
     * loadCouponData. Either way the parent receives the true or false result.
     */
    private void updateCouponStatus(final boolean isMediaCodeCallback) {
        if (mParentPreAdView == null) {
            return;
        }

        if(mParentPreAdView.isCodeProcessedInSubThread()){
            mScheduledAsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    mParentPreAdView.loadCouponData();
                    boolean isShowCouponView = mCouponAnimatorHelper.isShowCounponsView(isMediaCodeCallback,
                            mParentPreAdView.isFullScreen(),
                            mDeliverType);

                    mParentPreAdView.updateCouponShowStatus(isShowCouponView);

                }
            });
        }else {
            boolean isShowCouponView = mCouponAnimatorHelper.isShowCounponsView(isMediaCodeCallback,
                    mParentPreAdView.isFullScreen(),
                    mDeliverType);

            mParentPreAdView.updateCouponShowStatus(isShowCouponView);
        }


    }

    /**
     * Updates only the stored flag and the attach-creative manager, unlike changeVideoSize, which
     * also reshapes the views.
     */
    public void setIsFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        if (mRollAttachCreativeMgr != null) {
            mRollAttachCreativeMgr.setIsFullScreen(isFullScreen);
        }
    }

    /**
     * Takes the slot duration and skippable time in milliseconds and converts them to whole
     * seconds by integer division; for example 15999 ms becomes 15.
     */
    private void updateSkipAbleTimeWithCoupon(int i) {
        if (mCupidAd == null || mParentPreAdView == null) {
            return;
        }

        int adDuration = mCupidAd.getTotalSlotDuration() / 1000;
        int skipDuration = mCupidAd.getTotalSkippableTime() / 1000;

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " updateSkipAbleTimeWithCoupon. time: ", i,
                ", totalSlotDuration: ", adDuration, ", totalSkippableTime: ", skipDuration,
                ", needShowPreAdGuide: ", mShowingPreAdGuide);

        // In this path the top area shows only the raw number, with no skip or circle switching.
        updateTopSkipTimeWithCoupon(i);
        updateBottomSkipTime(i, adDuration, skipDuration);
    }

    /**
     * Besides both countdown areas, this path keeps showing the guide on each tick while
     * mShowingPreAdGuide is true, and hides every banner and the live banner so only the guide is
     * visible.
     */
    private void updateSkipAbleTime(int i) {
        if (mCupidAd == null) {
            return;
        }

        int adDuration = mCupidAd.getTotalSlotDuration() / 1000;
        int skipDuration = mCupidAd.getTotalSkippableTime() / 1000;

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " updateSkipAbleTime. time: ", i,
                ", totalSlotDuration: ", adDuration, ", totalSkippableTime: ", skipDuration,
                ", needShowPreAdGuide: ", mShowingPreAdGuide, ", mHaveCommonAd: ", mHaveCommonAd);

        updateTopSkipTime(i, adDuration, skipDuration);
        updateBottomSkipTime(i, adDuration, skipDuration);

        if (mShowingPreAdGuide) {
            mSkipGuideView.showOrHideGuide(true);
            mSkipGuideView.updateSkipAbleTime(i);
            skipPreAdGuideIsShowing = true;
            // The banners are hidden directly here, so no show time is added for the landscape
            // banner.
            mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
            mAwardAdBannerLayout.setVisibility(View.GONE);
            mAwardAdBannerNewLayout.setVisibility(View.GONE);
            if(mRollAdLiveMgr != null) {
                mRollAdLiveMgr.hideLiveBanner();
            }
        }
    }

    /**
     * Writes the count as text; concatenating with "" turns the int into a String.
     */
    private void updateTopSkipTimeWithCoupon(int i) {
        mSkipPreAdTotalAccount.setText("" + i);
    }

    /**
     * Worked example with adDuration 30 and skipDuration 5: for i 28 the value 30 - 28 = 2 is
     * below 5, so the text asks to wait 5 - 2 = 3 seconds and the button has no listener. For i 25
     * the value 5 is not below 5, so the close text appears with the parent's close listener.
     */
    private void updateBottomSkipTime(int i, int adDuration, int skipDuration) {
        if (mContext == null || mContext.getResources() == null) {
            return;
        }

        String skipText;
        View.OnClickListener clickListener = null;
        if (adDuration - i < skipDuration) {
            skipText = mContext.getResources().getString(R.string.player_ad_after_seconds_close, "" + (skipDuration - (adDuration - i)));
        } else {
            skipText = mContext.getResources().getString(R.string.player_close_ad);
            clickListener = mParentPreAdView.closeAdListener;
        }
        // The listener is set on every tick, and null while waiting, so taps before the skippable
        // point do nothing.
        mBottomSkipLayout.setOnClickListener(clickListener);
        mBottomSkipDescription.setText(skipText);
        mBottomSkipDescription.setTextColor(mContext.getResources().getColor(R.color.color_white));
        mBottomSkipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rearranges the bottom detail and close buttons for the screen size. RelativeLayout keeps one
     * rule per verb, so each addRule here replaces the earlier LEFT_OF target on that layout.
     */
    private void adjustBottomDetailAndSkipButton(boolean isFullScreen) {
        if (mAdPresenter != null && mAdPresenter.getPageInfoFormPortraitVideoByAd() != null) {

            HashMap<String, String> pageInfo = mAdPresenter.getPageInfoFormPortraitVideoByAd();
            // On pages whose key_viewport is 3 or 4 the portrait order is always used and the
            // method returns, whatever the screen size.
            if ("4".equals(pageInfo.get("key_viewport")) || "3".equals(pageInfo.get("key_viewport"))) {
                if (mBottomSkipLayout != null && mBottomDetailsLayout != null) {
                    RelativeLayout.LayoutParams bottomSkipLayoutParams = (RelativeLayout.LayoutParams) mBottomSkipLayout.getLayoutParams();
                    RelativeLayout.LayoutParams bottomDetailLayoutParams = (RelativeLayout.LayoutParams) mBottomDetailsLayout.getLayoutParams();
                    bottomDetailLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_ads_to_landscape_pre_ad);
                    bottomSkipLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_ads_bottom_detail_layout);
                    mBottomDetailsLayout.setLayoutParams(bottomDetailLayoutParams);
                    mBottomSkipLayout.setLayoutParams(bottomSkipLayoutParams);
                }
                return;
            }

        }

        // A multi-proportion video in a multi-proportion screen mode is also laid out in the
        // portrait order.
        if (AdHelper.isMultiProportionScreenMode(mPlayScreenMode) && mIsMultiProportionVideo) {
            isFullScreen = false;
        }

        if ((mBottomSkipLayout != null && mBottomDetailsLayout != null)) {
            RelativeLayout.LayoutParams bottomSkipLayoutParams = (RelativeLayout.LayoutParams) mBottomSkipLayout.getLayoutParams();
            RelativeLayout.LayoutParams bottomDetailLayoutParams = (RelativeLayout.LayoutParams) mBottomDetailsLayout.getLayoutParams();
            // Full screen puts the detail button left of the close button and the close button
            // left of the landscape button; otherwise the detail button sits left of the landscape
            // button and the close button left of the detail button.
            if (isFullScreen) {
                bottomDetailLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.multi_skip_roll_ad_bottom_layout);
                bottomSkipLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_ads_to_landscape_pre_ad);
            } else {
                bottomDetailLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_ads_to_landscape_pre_ad);
                bottomSkipLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_ads_bottom_detail_layout);
            }
            mBottomDetailsLayout.setLayoutParams(bottomDetailLayoutParams);
            mBottomSkipLayout.setLayoutParams(bottomSkipLayoutParams);
        }

    }

    /**
     * Uses the same skippable test as updateBottomSkipTime. Once skippable, and only if a common
     * ad was flagged, the top skip layout with its click handler replaces the circle countdown.
     * Before that, the circle shows the raw count and the skip layout is hidden and not clickable.
     */
    private void updateTopSkipTime(int i, int adDuration, int skipDuration) {
        boolean isAdSkippable = (adDuration - i < skipDuration);

        if (mHaveCommonAd && isAdSkippable) {
            // This call writes the top number and also refreshes the bottom close text a second
            // time with the same values.
            updateSkipAbleTimeWithCoupon(i);
            mTopCircleSkipTimeAccount.setVisibility(View.GONE);
            mSkipPreAdLayout.setVisibility(View.VISIBLE);
            mSkipPreAdLayout.setOnClickListener(mParentPreAdView.skipLayoutOnClickListener);
        } else {
            mTopCircleSkipTimeAccount.setText("" + i);
            mTopCircleSkipTimeAccount.setVisibility(View.VISIBLE);

            mSkipPreAdLayout.setVisibility(View.GONE);
            mSkipPreAdLayout.setOnClickListener(null);
        }
    }


    /**
     * Any live banner value of 0 or more counts as a live ad, which keeps the landscape banner
     * from showing.
     */
    private boolean hasLiveAd()
    {
        boolean isLiveAd = false;
        if (mCupidAd != null) {
            PreAD mPreAD = mCupidAd.getCreativeObject();
            if (mPreAD != null) {
                int liveAnchorID = mPreAD.getLiveBanner();
                isLiveAd = (liveAnchorID >= 0);
            }
        }
        return isLiveAd;
    }


    /**
     * Gates the landscape banner and then shows it in wide or folded form. It is hidden on pages
     * with key_viewport 3 or 4 or for multi-proportion videos. It is skipped unless deliver type
     * is 6 with no new-style award ad, live ad, attach creative or guide. When not in full screen
     * it is removed.
     */
    private void updateSkipLandBanner(boolean isFullScreen) {
        if (mAdPresenter != null && mAdPresenter.getPageInfoFormPortraitVideoByAd() != null)
        {
            HashMap<String, String> pageInfo = mAdPresenter.getPageInfoFormPortraitVideoByAd();
            if (mSkipPreAdLandBannerLayout != null && ("3".equals(pageInfo.get("key_viewport")) || "4".equals(pageInfo.get("key_viewport")))) {
                mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
                return;
            }
        }
        else if(mIsMultiProportionVideo) {
            // The multi-proportion check runs only when the presenter has no page info; with page
            // info present, only the viewport test applies.
            mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
            return;
        }

        if (mCupidAd == null || mCupidAd.getDeliverType() != 6 || mParentPreAdView.isAwardNewStyleAd() || hasLiveAd()) {
            return;
        }

        if(mRollAttachCreativeMgr != null && mRollAttachCreativeMgr.isRollAttachCreativeAd()) {
            return;
        }
        if (skipPreAdGuideIsShowing) {
            return;
        }

        if (isFullScreen) {
            if (mCupidAd.getCreativeObject() == null) {
                return;
            } else {
                PlayerLog.info(TAG, "updateSkipLandBanner   isShowBanner " + mCupidAd.getShowBanner());
                // A show-banner value of 0 returns without changing anything, so whatever state
                // the banner already had remains.
                if (mCupidAd.getShowBanner() == 0) {
                    // do nothing
                    return;
                }
                if (mCupidAd.getShowBanner() == 2) {
                    removeSkipPreAdBanner();
                    return;
                }
                // Removing first adds the elapsed time of a showing already in progress and
                // cancels its pending fold, so repeated calls such as resume or size changes never
                // post a second fold.
                removeSkipPreAdBanner();
                mSkipAdFullBannerShowing = true;
                mSkipPreAdLandBannerLayout.setVisibility(View.VISIBLE);
                mSkipPreAdBannerIcon.setVisibility(View.VISIBLE);
                mSkipPreAdBannerIcon.setImageURI(mCupidAd.getCreativeObject().getAppIcon());
                mSkipPreAdBannerTitle.setVisibility(View.VISIBLE);
                mSkipPreAdBannerTitle.setText(mCupidAd.getCreativeObject().getAppName());
                if (!TextUtils.isEmpty(mCupidAd.getCreativeObject().getAppDescription())) {
                    mSkipPreAdBannerDescription.setText(mCupidAd.getCreativeObject().getAppDescription());
                    mSkipPreAdBannerDescription.setVisibility(View.VISIBLE);
                } else {
                    mSkipPreAdBannerDescription.setVisibility(View.GONE);
                }

                mSkipPreAdBannerCornerIcon.setVisibility(View.GONE);

                setBannerButtonType();

                // Example: if the banner showed for 3200 ms before a pause, leftTime is 5000 -
                // 3200 = 1800 and the fold is posted 1800 ms after showing again. If 4700 ms were
                // used, leftTime is 300, below 500, so the banner appears already folded.
                int leftTime = SKIP_AD_BANNER_MAX_SHOW_TIME_MILLIS - mSkipAdBannerShowTimeMillis;

                PlayerLog.infoArgs(TAG, "updateSkipLandBanner. leftTime is ", leftTime, "");

                if (leftTime >= 500) {
                    // The width is reset to the full banner width because a fold animation shrinks
                    // the same layout params.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSkipPreAdLandBannerLayout.getLayoutParams();
                    layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.player_skip_pre_ad_full_banner_width);
                    mSkipPreAdLandBannerLayout.setLayoutParams(layoutParams);
                    mSkipPreAdLandBannerLayout.setBackgroundResource(R.drawable.player_pre_ad_landscape_banner_bg);
                    mBeginShowBannerTimeStamp = System.currentTimeMillis();
                    mFoldBannerHandler.postDelayed(mFoldBannerRunnable, leftTime);
                } else {
                    // This branch reproduces the end state of startFoldBannerAnimation without
                    // animating: no background, no text or buttons, only the icon and corner icon.
                    mSkipPreAdLandBannerLayout.setBackgroundResource(0);
                    mSkipPreAdBannerTitle.setVisibility(View.GONE);
                    mBannerDetailBtn.setVisibility(View.GONE);
                    mBannerDownloadButtonView.setVisibility(View.GONE);
                    mSkipPreAdBannerCornerIcon.setVisibility(View.VISIBLE);
                    mSkipPreAdBannerDescription.setVisibility(View.GONE);
                }

            }
        } else {
            // 非全屏的时候才移除
            removeSkipPreAdBanner();
        }
    }

    /**
     * Exactly one of the detail button and the download button is visible, as chosen by the
     * parent; the download button's first text comes from the creative's button title.
     */
    private void setBannerButtonType() {
        boolean isShowDownloadButton = mParentPreAdView.showDownloadButtonView();

        mBannerDetailBtn.setText(mParentPreAdView.getDetailButtonText());
        mBannerDetailBtn.setVisibility(isShowDownloadButton ? View.GONE : View.VISIBLE);
        mBannerDownloadButtonView.setVisibility(isShowDownloadButton ? View.VISIBLE : View.GONE);
        mBannerRollDownloadView.updateDownloadButton(mParentPreAdView.getCurrentFwResult());

        if (isShowDownloadButton) {
            String appName = mCupidAd.getCreativeObject().getButtonTitle();
            mBannerDownloadButtonView.setInitTextContent(appName);
        }
    }

    /**
     * Hides both award layouts when not in full screen, in vertical player mode or while the guide
     * shows. Otherwise it fills the new award layout only for new-style award ads whose
     * show-banner value is not 0.
     */
    private void updateAwardBanner(boolean isFullScreen) {
        if (!isFullScreen || isVerticalPlayerMode() || skipPreAdGuideIsShowing) {

            mAwardAdBannerLayout.setVisibility(View.GONE);
            mAwardAdBannerNewLayout.setVisibility(View.GONE);

            return;
        }

        if (!mParentPreAdView.isAwardNewStyleAd()) {
            return;
        }

        if (mCupidAd.getShowBanner() == 0) {
            // do nothing
            return;
        }

        mAwardAdBannerNewLayout.setVisibility(View.VISIBLE);
        mAwardAdNewTitle.setText(mCupidAd.getCreativeObject().getTitle());
        mAwardAdNewIcon.setImageURI(mCupidAd.getCreativeObject().getAppIcon(), new AdImageConfig.Builder().cornersRadius(4).build());

        // The new award UI shows the award icon, award title and default arrow. Otherwise the
        // white arrow and the app name are shown in their place.
        if(mParentPreAdView.isAwardNewStyleUI()) {
            mAwardAdNewGifIcon.setImageURI(mCupidAd.getCreativeObject().getAwardIcon());
            mAwardAdNewDescription.setText(mCupidAd.getCreativeObject().getAwardTitle());
            mAwardAdNewGifIcon.setVisibility(View.VISIBLE);
            mAwardAdNewDescription.setVisibility(View.VISIBLE);
            mAwardNewDefaultArrow.setVisibility(View.VISIBLE);
            mAwardNewWhiteArrow.setVisibility(View.GONE);
            mAwardNewAppName.setVisibility(View.GONE);
        }else {
            mAwardAdNewGifIcon.setVisibility(View.GONE);
            mAwardAdNewDescription.setVisibility(View.GONE);
            mAwardNewDefaultArrow.setVisibility(View.GONE);
            mAwardNewWhiteArrow.setVisibility(View.VISIBLE);
            mAwardNewAppName.setVisibility(View.VISIBLE);
            mAwardNewAppName.setText(mCupidAd.getCreativeObject().getAppName());
        }
    }

    /**
     * Created on the thread that builds this object, so the fold runnable runs on that thread's
     * looper.
     */
    private Handler mFoldBannerHandler = new Handler();
    /**
     * Milliseconds the wide banner has been shown for the current ad, added up over pauses and
     * size changes; it is reset when the ad changes, on hide, on reset and for deliver types other
     * than 6.
     */
    private int mSkipAdBannerShowTimeMillis;

    private void resetSkipPreAdBannerStatus() {
        mSkipAdBannerShowTimeMillis = 0;
    }

    /**
     * Hides the banner and, if a wide showing was in progress, adds its elapsed time and cancels
     * the pending fold. The elapsed time is added only when the clock has moved forward, so a wall
     * clock set back cannot lower the total.
     */
    private void removeSkipPreAdBanner() {
        mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
        if (mSkipAdFullBannerShowing) {
            if (System.currentTimeMillis() > mBeginShowBannerTimeStamp) {
                mSkipAdBannerShowTimeMillis += System.currentTimeMillis() - mBeginShowBannerTimeStamp;
            }

            if (mFoldBannerHandler != null) {
                mFoldBannerHandler.removeCallbacks(mFoldBannerRunnable);
            }
            mSkipAdFullBannerShowing = false;
        }
    }

    /**
     * After the full leftTime the banner folds and its show time is added, so the total reaches
     * about 5000 ms and later updateSkipLandBanner calls show it folded at once.
     */
    private Runnable mFoldBannerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSkipPreAdLandBannerLayout != null) {
                startFoldBannerAnimation();
                mSkipAdFullBannerShowing = false;
                if (System.currentTimeMillis() > mBeginShowBannerTimeStamp) {
                    mSkipAdBannerShowTimeMillis += System.currentTimeMillis() - mBeginShowBannerTimeStamp;
                }
            }
        }
    };


    /**
     * Shrinks the banner over 300 ms from the full banner width to one icon size plus a margin on
     * each side; the text and buttons are hidden as it starts, and the background is cleared and
     * the corner icon shown when it ends.
     */
    private void startFoldBannerAnimation() {
        ValueAnimator valueAnimator = new ValueAnimator();
        int beginValue = (int) mContext.getResources().getDimension(R.dimen.player_skip_pre_ad_full_banner_width);
        int endValue = (int) (mContext.getResources().getDimension(R.dimen.player_skip_pre_ad_full_banner_icon_size) +
                mContext.getResources().getDimension(R.dimen.player_skip_pre_ad_full_banner_icon_margin) * 2);
        valueAnimator.setIntValues(beginValue, endValue);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mSkipPreAdLandBannerLayout != null) {
                    int viewWidth = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSkipPreAdLandBannerLayout.getLayoutParams();
                    layoutParams.width = viewWidth;
                    mSkipPreAdLandBannerLayout.setLayoutParams(layoutParams);
                }

            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mSkipPreAdBannerTitle != null) {
                    mSkipPreAdBannerTitle.setVisibility(View.GONE);
                }
                if (mBannerDetailBtn != null) {
                    mBannerDetailBtn.setVisibility(View.GONE);
                }
                if (mBannerDownloadButtonView != null) {
                    mBannerDownloadButtonView.setVisibility(View.GONE);
                }
                if (mSkipPreAdBannerDescription != null) {
                    mSkipPreAdBannerDescription.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (mSkipPreAdLandBannerLayout != null) {
                    mSkipPreAdLandBannerLayout.setBackgroundResource(0);
                }

                if (mSkipPreAdBannerCornerIcon != null) {
                    mSkipPreAdBannerCornerIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }

    boolean isVerticalPlayerMode() {
        return mParentPreAdView != null && mParentPreAdView.isVerticalPlayerMode();
    }

    /**
     * Builds click parameters from the current ad and player info and hands them to the Cupid
     * click handler; clicks arriving after the ad was cleared do nothing.
     */
    private View.OnClickListener mPreAdBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mCupidAd == null) {
                return;
            }

            PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
            // The last argument is the negation of the parent's cloud-game check; the third
            // argument is false unless the graphic area of a direct-download ad is clicked.
            PlayerCupidAdParams cupidAdParams = AdEventParams.buildClickParams(mCupidAd, playerInfo, false, !mParentPreAdView.isCloudGameButton());
            int id = v.getId();
            // Taps on a detail button, this banner's or a live banner's by id, are reported as
            // button clicks; any other view is reported as a graphic click.
            if (id == R.id.skip_pre_ad_banner_detail || id == R.id.live_banner_detail) {
                mParentPreAdView.skipPreAdClickEventType("play_button_banner");
            } else {
                mParentPreAdView.skipPreAdClickEventType("play_graphic_banner");
                if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                    cupidAdParams = AdEventParams.buildClickParams(mCupidAd, playerInfo, true, !mParentPreAdView.isCloudGameButton());
                }
            }

            // When both the web page and the download are enabled and the parent's download state
            // is 2, the web page is turned off so only the download path stays on.
            if (cupidAdParams.mEnableWebviewForDownloadTypeAd && cupidAdParams.mEnableDownloadForDownloadTypeAd) {
                if (mParentPreAdView != null) {
                    if (mParentPreAdView.getCurrentFwDownloadState() == 2) {
                        cupidAdParams.mEnableWebviewForDownloadTypeAd = false;
                    }
                }
            }

            CupidClickEvent.onAdClicked(mContext, cupidAdParams, mAdInvoker);

        }
    };

    /**
     * Decides the side page's state for the current ad. It is wanted only for auto-open type 2
     * when neither the portrait nor the landscape page was closed by the user. If it is already
     * showing, the new URL is loaded into it. If not showing, it opens only when the invoker is
     * null or its status is above 2. If it is not wanted and showing, it is hidden with action
     * type 0.
     */
    private void checkLandAdWebview() {
        if (mCupidAd == null) {
            return;
        }

        int autoOpenFullScreenType = mCupidAd.getAutoOpenFullScreenType();
        boolean needShowThisTime = (autoOpenFullScreenType == 2 && !mUserClosedPortraitAdWebview && !mUserClosedLandWebview);
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "checkLandAdWebview. " +
                "mUserClosedPortraitAdWebview:", mUserClosedPortraitAdWebview, "; mLandWebviewShowing:", mLandWebviewShowing,
                "; mUserClosedLandWebview:", mUserClosedLandWebview, "; autoOpenFullScreenType:", autoOpenFullScreenType,
                "; needShowThisTime:", needShowThisTime);
        if (needShowThisTime) {
            if (mLandWebviewShowing) {
                String autoOpenUrl = mCupidAd.getAutoOpenUrl();
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "checkLandAdWebview. load new ad url:", autoOpenUrl);
                if (!StringUtils2.isEmpty(autoOpenUrl)) {
                    loadLandAutoOpenPage();
                }
            } else {
                boolean playerAreMovig = mAdInvoker == null
                        || mAdInvoker.getCurrentStatus() > 2;
                if (playerAreMovig) {
                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "checkLandAdWebview. showLandWebviewWithAnimation");
                    showLandWebviewWithAnimation();
                }
            }
        } else {
            if (mLandWebviewShowing) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "checkLandAdWebview. resetAdSizeAndHideWebview with animation");
                resetAdSizeAndHideWebview(0);
            }
        }
    }

    /**
     * Lazily builds the page, then, for a non-empty URL and only if not already showing, aligns
     * the video to the left and narrows the player over 400 ms from screen width to screen width
     * minus 270 dp. Example: a 2340 px screen at density 3 ends at 2340 - 810 = 1530 px.
     */
    private void showLandWebviewWithAnimation() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "showLandWebviewIfNeed. isFullScreen:",
                mParentPreAdView.isFullScreen(), "; mLandWebviewShowing:", mLandWebviewShowing, "; autoOpenUrl:", mCupidAd.getAutoOpenUrl());
        initLandWebviewIfNeed();
        if (mRollLandWebview != null && !StringUtils2.isEmpty(mCupidAd.getAutoOpenUrl()) && !mLandWebviewShowing) {

            mAdWebviewContainer.setVisibility(View.VISIBLE);

            // The parent's current height is read once and reused for every animation frame, so
            // the video keeps its height while only its width changes.
            View preAdViewContainerView = (ViewGroup) mPreAdViewContainer.getParent();
            int preAdViewContainerHeight = 0;
            ViewGroup.LayoutParams preAdViewContainerParams = null;
            if (preAdViewContainerView != null) {
                preAdViewContainerHeight = preAdViewContainerView.getHeight();
                preAdViewContainerParams = preAdViewContainerView.getLayoutParams();
            }

            final int width = ScreenUtils2.getScreenWidth(QyContext.getAppContext());
            final int height = preAdViewContainerHeight;
            int windowWidth = width - DensityUtils.dipToPx(QyContext.getAppContext(), 270);

            VideoSurface videoSurface = mAdInvoker.getVideoView();
            if (videoSurface instanceof View) {
                ViewGroup.LayoutParams videoViewLayoutParams = ((View) videoSurface).getLayoutParams();
                if (videoViewLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) videoViewLayoutParams;
                    // The video is pinned left and its horizontal centering removed, so narrowing
                    // its width opens space on the right for the page; the hide animation restores
                    // centering when it ends.
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                }
            }

            ValueAnimator valueAnimator = ValueAnimator.ofInt(width, windowWidth);
            final ViewGroup.LayoutParams finalPreAdViewContainerParams = preAdViewContainerParams;
            final int finalPreAdViewContainerHeight = height;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int) animation.getAnimatedValue();
                    if (finalPreAdViewContainerParams != null) {
                        finalPreAdViewContainerParams.width = currentValue;
                    }
                    if (mAdInvoker != null) {
                        // Each frame sets both the parent's width and the player's display
                        // rectangle to the animated width, keeping video and container in step.
                        mAdInvoker.setDisplayRect(currentValue, finalPreAdViewContainerHeight,2,0);
                    }
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isPlayingLandWebviewAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isPlayingLandWebviewAnimation = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isPlayingLandWebviewAnimation = false;
                }
            });
            valueAnimator.setDuration(400);
            valueAnimator.start();

            // The page starts loading while the width animation runs, and the showing flag is set
            // at once so a second call in the meantime returns without starting another animation.
            loadLandAutoOpenPage();
            mLandWebviewShowing = true;
        }
    }

    /**
     * Creates the side page at most once, and only when the layout is bound and the invoker has an
     * activity; the layout's width is then fixed at 260 dp in pixels.
     */
    private void initLandWebviewIfNeed() {
        if (mRollLandWebview == null && mAdWebviewLayout != null && mAdInvoker.getActivity() != null) {
            mRollLandWebview = new RollLandWebview(
                    (FragmentActivity)mAdInvoker.getActivity(),
                    mAdWebviewLayout,
                    mAdInvoker);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdWebviewLayout.getLayoutParams();

            layoutParams.width = DensityUtils.dipToPx(QyContext.getAppContext(), ROLL_LAND_WEBVIEW_WIDTH_DP);
        }
    }

    /**
     * Packs the current ad's auto-open URL, extras, tunnel, charge type, id, feedback configs,
     * click type and package name into transmit data, marked as an ad, and loads it into the side
     * page; it does nothing without a page or a non-empty URL.
     */
    private void loadLandAutoOpenPage() {
        if (mRollLandWebview != null) {
            if (mCupidAd != null && !StringUtils2.isEmpty(mCupidAd.getAutoOpenUrl())) {
                CupidTransmitData cupidTransmitData = new CupidTransmitData();
                cupidTransmitData.setUrl(mCupidAd.getAutoOpenUrl());
                cupidTransmitData.setAdExtrasInfo(mCupidAd.getAdExtrasInfo());
                cupidTransmitData.setAdTunnel(mCupidAd.getTunnel());
                cupidTransmitData.isAd = true;
                cupidTransmitData.setOrderChargeType(mCupidAd.getOrderChargeType());
                cupidTransmitData.setAdId(mCupidAd.getAdId());
                cupidTransmitData.setNegativeFeedbackConfigs(mCupidAd.getNegativeFeedbackConfigs());
                cupidTransmitData.setClickThroughType(mCupidAd.getClickThroughType());
                // Scheme launching is forbidden for this page, and an APK download URL is attached
                // only for direct-download ads, taken from the ad's click-through URL.
                cupidTransmitData.setForbidScheme(true);
                cupidTransmitData.setPackageName(mCupidAd.getCreativeObject().getPackageName());
                AdHelper.fillTransmitData(mCupidAd, cupidTransmitData);
                if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                    cupidTransmitData.setApkDownloadUrl(mCupidAd.getClickThroughUrl());
                }

                mRollLandWebview.load(cupidTransmitData);
            }

        }
    }

    private void resetAdSizeAndHideWebview(final int actionTypeOnAnimationEnd) {// actionTypeOnAnimationEnd: 1 back key, 2 change to portrait, 0 otherwise
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "resetAdSizeAndHideWebview. mLandWebviewShowing:", mLandWebviewShowing,
                "; actionTypeOnAnimationEnd:", actionTypeOnAnimationEnd);
        // Returns at once if the page is not showing, so repeated back presses or ticks after a
        // hide do nothing.
        if (!mLandWebviewShowing) {
            return;
        }

        View preAdViewContainerView = (ViewGroup) mPreAdViewContainer.getParent();
        int preAdViewContainerWidth = 0;
        ViewGroup.LayoutParams preAdViewContainerParams = null;
        if (preAdViewContainerView != null) {
            preAdViewContainerWidth = preAdViewContainerView.getWidth();
            preAdViewContainerParams = preAdViewContainerView.getLayoutParams();
        }

        // Grows the parent from its current width back to the full screen width, using the full
        // screen height for the display rectangle on every frame.
        int[] intValues = {preAdViewContainerWidth, ScreenUtils2.getScreenWidth(QyContext.getAppContext())};
        final int height = ScreenUtils2.getScreenHeight(QyContext.getAppContext());
        ValueAnimator valueAnimator = ValueAnimator.ofInt(intValues);
        final ViewGroup.LayoutParams finalPreAdViewContainerParams = preAdViewContainerParams;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                if (finalPreAdViewContainerParams != null) {
                    finalPreAdViewContainerParams.width = currentValue;
                }
                if (mAdInvoker != null) {
                    mAdInvoker.setDisplayRect(currentValue, height,2,0);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPlayingLandWebviewAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Undoes the left alignment from the show animation and centers the video again.
                if (mAdInvoker != null) {
                    VideoSurface videoSurface = mAdInvoker.getVideoView();
                    if (videoSurface instanceof View) {
                        ViewGroup.LayoutParams videoViewLayoutParams = ((View) videoSurface).getLayoutParams();
                        if (videoViewLayoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) videoViewLayoutParams;
                            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        }
                    }
                }

                if (finalPreAdViewContainerParams != null) {
                    // -1 is MATCH_PARENT, so the parent fills its container again instead of
                    // keeping the last animated pixel width.
                    finalPreAdViewContainerParams.width = -1;
                }
                if (mAdWebviewContainer != null) {
                    mAdWebviewContainer.setVisibility(View.GONE);
                }
                if (mRollLandWebview != null) {
                    // The page is released after each hide, while the object itself is kept, so
                    // the next show loads the URL into it again.
                    mRollLandWebview.release();
                }
                if (mPreAdViewContainer != null) {
                    // The presenter event for back (action 1) or the portrait switch (action 2) is
                    // sent about 50 ms after the animation ends rather than at once; action 0
                    // sends nothing.
                    mPreAdViewContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (actionTypeOnAnimationEnd == 1 || actionTypeOnAnimationEnd == 2) {
                                if (mAdPresenter != null) {
                                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "resetAdSizeAndHideWebview. do back after animation end");
                                    mAdPresenter.adUIEvent(1, null);
                                }
                            }
                        }
                    },50);
                }
                isPlayingLandWebviewAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isPlayingLandWebviewAnimation = false;
            }
        });
        valueAnimator.setDuration(350);
        valueAnimator.start();

        // Cleared as soon as the hide starts, so a check running during the animation sees the
        // page as gone while isPlayingLandWebviewAnimation still blocks new animations.
        mLandWebviewShowing = false;
    }

}
