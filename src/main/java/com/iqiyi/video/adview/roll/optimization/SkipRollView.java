/*
 * Drives the skippable pre-roll ad overlay: it inflates the skip layout, binds a new ad model, and
 * keeps the skip countdown, landscape app banner, award banner, horizontal banner and skip guide
 * in step with playback and screen changes. The constructor calls initView first, because the
 * guide view, attach-creative manager, coupon helper and download views all use widgets it looks
 * up. updateAdModel resets per-ad state and then routes through processDeliverType, while
 * updateAdCountTime refreshes the countdown on each tick. changeVideoSize, onActivityPause and
 * onActivityResume re-run the banner logic, and onPreAdEnd clears mCupidAd. The landscape banner's
 * visible time is summed in mSkipAdBannerShowTimeMillis against a 5000 ms budget, so it folds on
 * schedule even after it is hidden and shown again.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.roll.RollAttachCreativeMgr;
import com.iqiyi.video.adview.roll.RollCouponHelper;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageConfig;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import app.cutout.CutoutCompat;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

import app.log4.PlayerLog;
import app.logging.Logger2;

/**
 * Subclass of AbsRollView for the skip-able roll ad. Most of the state it reads (mCupidAd,
 * mAdInvoker, mAdPresenter, mIsFullScreen and the widget fields) comes from the superclass, and
 * this class fills in the widgets in initView.
 */
public class SkipRollView extends AbsRollView
{
    private static final String TAG = "{SkipRollAdView}";

    /**
     * Total time in milliseconds that the full-width landscape banner may stay expanded for one
     * ad, summed over every time it is shown.
     */
    private static final int SKIP_AD_BANNER_MAX_SHOW_TIME_MILLIS = 5000;

    /**
     * Milliseconds the full banner has been visible so far for the current ad. It is added to when
     * the banner folds or is removed, and set to 0 by a new ad model, a non-6 delivery type or
     * hideAdViews.
     */
    private int mSkipAdBannerShowTimeMillis;
    /**
     * Wall-clock time when the full banner last expanded; the fold runnable and
     * removeSkipPreAdBanner subtract it from the current time.
     */
    private long mBeginShowBannerTimeStamp;
    /**
     * Download button controller used only inside the landscape banner, separate from
     * mRollDownloadView, which drives the bottom download button.
     */
    private RollViewDownloadV2 mBannerRollDownloadView;
    private AdDraweView mSkipPreAdBannerIcon;
    private TextView mSkipPreAdBannerTitle;
    private TextView mSkipPreAdBannerDescription;
    private TextView mSkipPreAdBannerCornerIcon;
    private TextView mBannerDetailBtn;
    private DownloadButtonView mBannerDownloadButtonView;
    private TextView mSkipPreAdTotalAccount;
    private TextView mTopCircleSkipTimeAccount;
    private TextView mAdSkipText;
    private TextView mBottomSkipDescription;
    private LinearLayout mBottomSkipLayout;
    private RelativeLayout mSkipPreAdLandBannerLayout;
    private SkipGuideViewV2 mSkipGuideView;
    /**
     * Set by the onAdCallbackShowPreAdGuide callback. The next updateSkipAbleTime tick uses it to
     * show the guide, and a new ad model or hideAdViews clears it.
     */
    private boolean mShowingPreAdGuide = false;
    /**
     * Becomes true once processDeliverType sees a delivery type other than 6. updateTopSkipTime
     * needs it to show the tappable skip area, and only hideAdViews clears it.
     */
    private boolean mHaveCommonAd;
    private int mDeliverType;
    private RelativeLayout mBottomDetailsLayout;
    private boolean mSkipAdFullBannerShowing;
    private RelativeLayout mAwardAdBannerLayout;
    private RelativeLayout mAwardAdBannerNewLayout;
    private AdDraweView mAwardAdNewIcon;
    private TextView mAwardAdNewTitle;
    private AdDraweView mAwardAdNewGifIcon;
    private TextView mAwardAdNewDescription;
    private AdDraweView mAwardNewDefaultArrow;
    private TextView mAwardNewWhiteArrow;
    private TextView mAwardNewAppName;
    /**
     * True once the guide is actually on screen. updateSkipLandBanner and updateAwardBanner check
     * it so they do not bring their banners back over the guide.
     */
    private boolean skipPreAdGuideIsShowing;
    private HorizontalBannerAdViewV2 mHorBannerView = null;
    private RollAttachCreativeMgr mRollAttachCreativeMgr;
    private ScheduledAsyncTask mScheduledAsyncTask;
    
    /**
     * Created with the no-argument Handler constructor, so it posts to the Looper of the thread
     * that builds this view; the fold runnable therefore runs on that thread.
     */
    private Handler mFoldBannerHandler = new Handler();
    /**
     * Runs when the full banner's remaining budget has passed: it starts the fold animation and
     * adds the time just spent visible to the running total.
     */
    private Runnable mFoldBannerRunnable = new Runnable()
    {
        @Override
        public void run()
        {
           if (mSkipPreAdLandBannerLayout != null)
           {
               startFoldBannerAnimation();
               mSkipAdFullBannerShowing = false;
               // The time is added only if the clock has moved past the start stamp, so a clock
               // set backwards cannot shrink the total.
               if (System.currentTimeMillis() > mBeginShowBannerTimeStamp)
               {
                   mSkipAdBannerShowTimeMillis += System.currentTimeMillis() - mBeginShowBannerTimeStamp;
               }
           }
        }
    };

    /**
     * Click handler shared by the banner body and the banner's detail button; it builds click
     * parameters from the ad and hands them to CupidClickEvent.
     */
    private View.OnClickListener mPreAdBannerClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Nothing is reported once the ad model is gone, for example after onPreAdEnd has
            // cleared it.
            if (mCupidAd == null)
            {
                return;
            }
    
            PlayerInfo playerInfo = (mAdInvoker != null) ? mAdInvoker.getPlayerInfo() : null;
            // The last argument is the negation of isCloudGameButton(), so a cloud-game button
            // builds the parameters with that flag off.
            PlayerCupidAdParams cupidAdParams = AdEventParams.buildCupidAdParams(mCupidAd, playerInfo, false, !isCloudGameButton());
            int id = v.getId();
            // Any view other than the two detail buttons counts as a click on the banner graphic,
            // which records a different event type and may rebuild the parameters.
            if (id != R.id.skip_pre_ad_banner_detail && id != R.id.live_banner_detail) {
                skipPreAdClickEventType("play_graphic_banner");
                // For the direct-download click-through type, a graphic click rebuilds the
                // parameters with the third flag set to true; a detail-button click keeps the
                // first build.
                if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                    cupidAdParams = AdEventParams.buildCupidAdParams(mCupidAd, playerInfo, true, !isCloudGameButton());
                }
            } else {
                skipPreAdClickEventType("play_button_banner");
            }
        
            // When both the webview and download paths are on and the download state reported by
            // mRollDownloadMgr is 2, the webview path is turned off, so the click takes the
            // download path.
            if (cupidAdParams.mEnableWebviewForDownloadTypeAd && cupidAdParams.mEnableDownloadForDownloadTypeAd && getCurrentFwDownloadState() == 2) {
                cupidAdParams.mEnableWebviewForDownloadTypeAd = false;
            }
            CupidClickEvent.onAdClicked(mContext, cupidAdParams, mAdInvoker);
        }
    };

    /**
     * Construction order matters: initView must fill mPreAdViewContainer's children, mAdDetails,
     * mAdSkipLayout and mDownloadButtonView before the helpers below are built from them.
     */
    SkipRollView(Context context, View rollAdParentView, final ViewGroup allAdContainer, final PlayerControl playerControl,
            CupidAdHost host, IPlayerStatisticsTool iPlayerStatisticsTool, int playScreenMode, boolean isFullScreen) {

        super(context, rollAdParentView, allAdContainer, playerControl, host, iPlayerStatisticsTool, playScreenMode, isFullScreen);
        initView();
        // The guide is attached to an anchor inside the layout that initView just inflated, so
        // this lookup only works after initView has run.
        ViewGroup rootView = (ViewGroup) mPreAdViewContainer.findViewById(R.id.skip_pre_guide_anchor);
        mSkipGuideView = new SkipGuideViewV2(this, playerControl, mAdPresenter, iPlayerStatisticsTool, context, rootView);

        // The attach-creative manager is built only when an activity is available; every later use
        // checks it for null.
        if (mAdInvoker != null && mAdInvoker.getActivity() != null)
        {
            RelativeLayout attachCreativeLayout = (RelativeLayout) rollAdParentView.findViewById(R.id.creative_container);
            // The creative container may not exist yet. In that case its ViewStub is inflated and
            // the container is looked up again by id, which works because inflating replaces the
            // stub with the layout that carries that id.
            if (attachCreativeLayout == null)
            {
                ViewStub stub = (ViewStub)rollAdParentView.findViewById(R.id.creative_container_stub);
                stub.inflate();
                attachCreativeLayout = (RelativeLayout) rollAdParentView.findViewById(R.id.creative_container);
            }
            // The activity is cast to FragmentActivity, so a host activity of any other type would
            // fail here with a ClassCastException.
            mRollAttachCreativeMgr = new RollAttachCreativeMgr((FragmentActivity)mAdInvoker.getActivity(), attachCreativeLayout,
                    mAdDetails, isFullScreen, playScreenMode, playerControl, mAdPresenter);
        }
        mCouponAnimatorHelper = new RollCouponHelper(mAdSkipLayout, mIPlayerStatisticsTool);
        mRollDownloadMgr = new RollAdDownloadManagerV2(this, context);
        mRollDownloadView = new RollViewDownloadV2(mContext, mDownloadButtonView, mAdInvoker,
                mAdPresenter, mIPlayerStatisticsTool, mIsFullScreen, this);
        // Session executor used by updateCouponStatus to load coupon data off the calling thread.
        mScheduledAsyncTask = playerControl.getSession();
    }

    /**
     * Does nothing when there is no pre-ad container. Otherwise it clears the container, inflates
     * the skip layout into it, looks up every widget and wires the click listeners.
     */
    private void initView() {
        if (mPreAdViewContainer == null)
        {
            return;
        }

        // Views left from an earlier inflate are removed first, so the container never holds two
        // copies of the skip layout.
        mPreAdViewContainer.removeAllViews();
        mRollRootView = (RelativeLayout) mAllAdContainer
                .findViewById(R.id.player_module_ad_roll_root);
        View preAdMainView = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_skip_pre_v2,
                mPreAdViewContainer);
        mH5Container = (FrameLayout) preAdMainView.findViewById(R.id.h5_container);
        // Unlike its neighbours, the guide container is found with this view's own findViewById
        // rather than on preAdMainView.
        mGuideContainer = (FrameLayout) findViewById(R.id.guide_container);
        mImgAdLayout = (RelativeLayout) preAdMainView.findViewById(R.id.img_ad_layout);
        mImgAdDraweView = (AdDraweView) preAdMainView.findViewById(R.id.img_ad_draweview);
        foldAnimation = AnimationUtils.loadAnimation(mContext, R.anim.detail_fold);
        expandAnimation = AnimationUtils.loadAnimation(mContext, R.anim.detail_expand);

        mTopImmersive = PlayerTools.getStatusBarHeight(mContext);
        mIsCutout = CutoutCompat.hasCutoutLegacy(mPreAdViewContainer);
        mFilterAdView = (DrawTouchFrameLayout) preAdMainView.findViewById(R.id.filter_view_land_pre_ad);
        mContainerWrapper = (EventRelativeLayout) preAdMainView.findViewById(R.id.container_wrapper);
        mBottomDetailsLayout = (RelativeLayout) preAdMainView.findViewById(R.id.btn_ads_bottom_detail_layout);
        mAdDetails = (TextView) preAdMainView.findViewById(R.id.btn_ads_detail);
        mAdDetailsTip = (TextView) preAdMainView.findViewById(R.id.btn_ads_detail_tip);
        mDownloadButtonView = (DownloadButtonView) preAdMainView.findViewById(R.id.download_button_view);
        mEmbeddedViewLayout = (RelativeLayout) preAdMainView.findViewById(R.id.embedded_view);
        mCustomTRRViewLayout = (LinearLayout) preAdMainView.findViewById(R.id.custom_top_right_right);
        mAdScreenConfigBtn = (TextView) preAdMainView.findViewById(R.id.btn_ads_to_landscape_pre_ad);
        mAdDspName = (TextView) preAdMainView.findViewById(R.id.dsp_name_text);
        mAdPlayBtn = (TextView) preAdMainView.findViewById(R.id.btn_ads_player_pre_ad);
        mBottomArea = (RelativeLayout) preAdMainView.findViewById(R.id.btn_ads_bottom_pre_ad);
        mTopArea = (RelativeLayout) preAdMainView.findViewById(R.id.top_area_pre_ad);
        mAdVolumeBtn = (TextView) preAdMainView.findViewById(R.id.btn_ads_silence_pre_ad);
        mAdBackBtn = (TextView) preAdMainView.findViewById(R.id.player_ads_back_pre_ad);
        mAdSkipLayout = (LinearLayout) preAdMainView.findViewById(R.id.ads_skip_ad_info_area_pre_ad);
        mSkipPreAdTotalAccount = (TextView) preAdMainView.findViewById(R.id.account_ads_time_pre_ad);
        mTopCircleSkipTimeAccount = (TextView) preAdMainView.findViewById(R.id.multi_skip_pre_ad_time_account_circle);
        // The circular countdown is made non-clickable; only the skip layout and the bottom skip
        // bar get tap handlers, and only once skipping is allowed.
        mTopCircleSkipTimeAccount.setOnClickListener(null);
        mBottomSkipLayout = (LinearLayout) preAdMainView.findViewById(R.id.multi_skip_roll_ad_bottom_layout);
        mBottomSkipDescription = (TextView) preAdMainView.findViewById(R.id.multi_skip_roll_ad_bottom_description);
        mSkipPreAdLandBannerLayout = (RelativeLayout) preAdMainView.findViewById(R.id.skip_pre_ad_land_banner_layout);
        mSkipPreAdBannerIcon = (AdDraweView) preAdMainView.findViewById(R.id.skip_pre_ad_banner_icon);
        mSkipPreAdBannerTitle = (TextView) preAdMainView.findViewById(R.id.skip_pre_ad_banner_title);
        mBannerDetailBtn = (TextView) preAdMainView.findViewById(R.id.skip_pre_ad_banner_detail);
        mBannerDownloadButtonView = (DownloadButtonView) preAdMainView.findViewById(R.id.skip_pre_ad_banner_download_button_view);
        mAdSkipText = (TextView) preAdMainView.findViewById(R.id.skip_ads_pre_ad);
        mAdSkipText.setText(R.string.player_ad_skip);
        // Built inside initView, so it takes the mAdInvoker and mAdPresenter values already set by
        // the superclass constructor.
        mBannerRollDownloadView = new RollViewDownloadV2(mContext, mBannerDownloadButtonView, mAdInvoker, mAdPresenter, mIPlayerStatisticsTool, mIsFullScreen, this);
        mBannerRollDownloadView.setAdEventProperty("play_button_banner");
        mSkipPreAdBannerDescription = (TextView)preAdMainView.findViewById(R.id.skip_pre_ad_banner_detail_description);
        mSkipPreAdBannerCornerIcon = (TextView) preAdMainView.findViewById(R.id.skip_pre_ad_banner_corner_icon);
        mSkipPreAdLandBannerLayout.setOnClickListener(mPreAdBannerClickListener);
        mBannerDetailBtn.setOnClickListener(mPreAdBannerClickListener);
        mBannerRollDownloadView.notifySetClickListener();
        // At this point no ad model may be set yet, in which case the call returns after the
        // viewport checks without showing the banner.
        updateSkipLandBanner(mIsFullScreen);
        mHorBannerView = (HorizontalBannerAdViewV2)preAdMainView.findViewById(R.id.roll_horizontal_banner);
        mHorBannerView.updateOrientation(mIsFullScreen, isVerticalPlayerMode());
        mAwardAdBannerLayout = (RelativeLayout)preAdMainView.findViewById(R.id.award_ad_land_banner_layout);
        // Both award banner layouts send the same detail click, with the event type for the banner
        // graphic and code 10.
        mAwardAdBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickDetails("play_graphic_banner", 10);
            }
        });

        mAwardAdBannerNewLayout = (RelativeLayout)preAdMainView.findViewById(R.id.award_ad_land_banner_layout_new);
        mAwardAdBannerNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickDetails("play_graphic_banner", 10);
            }
        });

        mAwardAdNewIcon = (AdDraweView)preAdMainView.findViewById(R.id.award_ad_banner_icon_new);
        mAwardAdNewTitle = (TextView)preAdMainView.findViewById(R.id.award_ad_banner_title_new);
        mAwardAdNewGifIcon = (AdDraweView)preAdMainView.findViewById(R.id.award_ad_new_gif_icon);
        mAwardAdNewDescription = (TextView)preAdMainView.findViewById(R.id.award_ad_banner_award_title_new);
        mAwardNewDefaultArrow = (AdDraweView)preAdMainView.findViewById(R.id.award_ad_banner_arrow_icon_new);
        mAwardNewWhiteArrow = (TextView)preAdMainView.findViewById(R.id.award_ad_banner_arrow_icon_white);
        mAwardNewAppName = (TextView)preAdMainView.findViewById(R.id.award_ad_new_app_name);
        // Each tap flips the current mute state; the second argument is passed through to
        // setAdMute as true.
        mAdVolumeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setAdMute(!mIsMute, true);
            }
        });
        mAdPlayBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updatePlayBtnStatus(true);
            }
        });
        // Taps on the detail button use code 12 and no event type, unlike the award banners.
        mAdDetails.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleClickDetails(null, 12);
            }
        });
        mAdBackBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dealBtnClick();
            }
        });
        // For a vertical video resource that is also multi-proportion, local state is switched to
        // screen mode 2, full screen and immersive before the presenter gets UI event 8. Other
        // videos only send the event.
        mAdScreenConfigBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mAdPresenter != null)
                {
                    if (isVerticalVideoResource()) {
                        if (mIsMultiProportionVideo) {
                            mPlayScreenMode = 2;
                            mIsFullScreen = true;
                            mIsEnableImmersive = true;
                            // mIsVerticalFullScreen is worked out again from the new screen mode,
                            // so it never holds a stale mode after the switch.
                            mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, true);
                        }
                    }
                    mAdPresenter.adUIEvent(8, null);
                }
            }
        });
    }

    /**
     * Picks the view the horizontal banner animation replaces, in this priority: the detail text,
     * then the download button, then the detail tip. The first visible one wins, and it returns
     * null when none is visible.
     */
    private View getAnchorView() {
        View anchorView = null;
        if (mAdDetails != null && mAdDetails.getVisibility() == View.VISIBLE) {
            anchorView = mAdDetails;
        } else if (mDownloadButtonView != null && mDownloadButtonView.getVisibility() == View.VISIBLE) {
            anchorView = mDownloadButtonView;
        } else if (mAdDetailsTip != null && mAdDetailsTip.getVisibility() == View.VISIBLE) {
            anchorView = mAdDetailsTip;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " anchorView " + anchorView);
        return anchorView;
    }

    @Override
    public void isMultiProportionVideo(boolean isMultiProportionVideo) {
        mIsMultiProportionVideo = isMultiProportionVideo;
    }

    /**
     * The result is false in both branches; the auto-open full-screen case with a non-empty URL in
     * full screen only adds a log line before returning.
     */
    @Override
    public boolean needInterceptGravity(boolean isFullScreen) {
        if(mCupidAd != null){
            if(mCupidAd.getAutoOpenFullScreenType() == 2 &&
                    !StringUtils2.isEmpty(mCupidAd.getAutoOpenUrl()) && isFullScreen) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "needInterceptGravity change to land. do not intercept");
                return false;
            }
        }
        return false;
    }

    private void resetSkipPreAdBannerStatus()
    {
        mSkipAdBannerShowTimeMillis = 0;
    }

    /**
     * Hides the landscape banner. If the full banner was expanded, it also adds the time visible
     * so far to the budget and cancels the pending fold, so a hidden banner is never folded later.
     */
    private void removeSkipPreAdBanner()
    {
        mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
        if (mSkipAdFullBannerShowing)
        {
            if (System.currentTimeMillis()  > mBeginShowBannerTimeStamp)
            {
                mSkipAdBannerShowTimeMillis += System.currentTimeMillis() - mBeginShowBannerTimeStamp;
            }
            if (mFoldBannerHandler != null)
            {
                mFoldBannerHandler.removeCallbacks(mFoldBannerRunnable);
            }
            mSkipAdFullBannerShowing = false;
        }
    }

    /**
     * Puts the skip area, landscape banner and guide back into their non-guide state: no skip tap
     * handler, banner hidden, guide hidden and the showing flag cleared.
     */
    private void resetGuideView()
    {
        mAdSkipLayout.setOnClickListener(null);
        mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
        mSkipGuideView.showOrHideGuide(false);
        skipPreAdGuideIsShowing = false;
    }

    /**
     * The detail button and the download button are mutually exclusive in the banner;
     * mShowDownloadButtonView picks which one is visible, and the download button also gets its
     * state and, when shown, its label from the creative.
     */
    private void setBannerButtonType() {
        mBannerDetailBtn.setText(getDetailButtonText());
        mBannerDetailBtn.setVisibility(mShowDownloadButtonView ? View.GONE : View.VISIBLE);
        mBannerDownloadButtonView.setVisibility(mShowDownloadButtonView ? View.VISIBLE : View.GONE);
        mBannerRollDownloadView.updateDownloadButton(getCurrentFwResult());
        if (mShowDownloadButtonView) {
            // Dereferences the creative object without a null check, so it relies on the caller
            // having checked getCreativeObject(), as updateSkipLandBanner does.
            mBannerDownloadButtonView.setInitTextContent(mCupidAd.getCreativeObject().getButtonTitle());
        }
    }

    /**
     * Resets the base overlay for a freshly bound ad: it shows the skip area without a tap
     * handler, shows the top, bottom and filter areas, and sets up the detail button before
     * resetting the guide.
     */
    void showSkipRollAd()
    {
        // mCommonClickArea is posted rather than run directly, so it runs after the pending layout
        // pass of the container.
        mPreAdViewContainer.post(mCommonClickArea);
        mAdSkipLayout.setVisibility(View.VISIBLE);
        mAdSkipLayout.setOnClickListener(null);
        mFilterAdView.setOnClickListener(null);
        showOrHiddenPreView(true);
        // The green detail button appears only when the click URL is valid and the download button
        // is not in use; otherwise it is hidden, so the two never show together.
        if (clickUrlIsValid() && !mShowDownloadButtonView)
        {
            mAdDetails.setVisibility(View.VISIBLE);
            mAdDetails.setOnClickListener(detailOnClickListener);
            mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
            mAdDetails.setText(getDetailButtonText());
        }
        else
        {
            mAdDetails.setVisibility(View.GONE);
        }

        resetGuideView();
    }

    /**
     * Shows or hides the top bar, bottom bar, filter view and horizontal banner preview together.
     * The H5 container is only ever made invisible here and never shown again.
     */
    private void showOrHiddenPreView(boolean show)
    {
        mBottomArea.setVisibility(show ? View.VISIBLE : View.GONE);
        mTopArea.setVisibility(show ? View.VISIBLE : View.GONE);
        mFilterAdView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (mHorBannerView != null)
        {
            mHorBannerView.showPreview(show);
        }

        if (mH5Container != null && !show)
        {
            mH5Container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decides whether the landscape app banner shows in full, folded or not at all. Each check
     * below returns early, so the order of the checks sets which rule wins.
     */
    private void updateSkipLandBanner(boolean isFullScreen)
    {
        if (mAdPresenter != null && mAdPresenter.getPageInfoFormPortraitVideoByAd() != null) {
            HashMap<String, String> attrs = mAdPresenter.getPageInfoFormPortraitVideoByAd();
            // A page-info map with key_viewport "3" or "4" always hides the banner. The
            // multi-proportion check only applies when there is no page-info map.
            if (mSkipPreAdLandBannerLayout != null && ("3".equals(attrs.get("key_viewport")) || "4".equals(attrs.get("key_viewport")))) {
                mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
                return;
            }
        } else if (mIsMultiProportionVideo) {
            mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
            return;
        }
        // Only delivery type 6 shows this banner, and it never shows with the new-style award
        // banner or a live banner, which each draw their own.
        if (mCupidAd == null || mCupidAd.getDeliverType() != 6 || isAwardNewStyleAd() || hasLiveAd())
        {
            return;
        }

        if (mRollAttachCreativeMgr != null && mRollAttachCreativeMgr.isRollAttachCreativeAd())
        {
            return;
        }
        
        if (skipPreAdGuideIsShowing)
        {
            return;
        }

        if (isFullScreen)
        {
            if (mCupidAd.getCreativeObject() == null)
            {
                return;
            }
            PlayerLog.info(TAG, "updateSkipLandBanner   isShowBanner "+ mCupidAd.getShowBanner());
            // showBanner 0 leaves the banner exactly as it is, while 2 hides it through
            // removeSkipPreAdBanner. Any other value goes on to draw it.
            if (mCupidAd.getShowBanner() == 0)
            {
                return;
            }

            if (mCupidAd.getShowBanner() == 2)
            {
                removeSkipPreAdBanner();
                return;
            }
            // The banner is removed first so that any running fold is cancelled and its time added
            // to the total before a new show starts.
            removeSkipPreAdBanner();
            mSkipAdFullBannerShowing = true;
            mSkipPreAdLandBannerLayout.setVisibility(View.VISIBLE);
            mSkipPreAdBannerIcon.setVisibility(View.VISIBLE);
            mSkipPreAdBannerIcon.setImageURI(mCupidAd.getCreativeObject().getAppIcon());

            mSkipPreAdBannerTitle.setVisibility(View.VISIBLE);
            mSkipPreAdBannerTitle.setText(mCupidAd.getCreativeObject().getAppName());
            if (!TextUtils.isEmpty(mCupidAd.getCreativeObject().getAppDescription()))
            {
                mSkipPreAdBannerDescription.setText(mCupidAd.getCreativeObject().getAppDescription());
                mSkipPreAdBannerDescription.setVisibility(View.VISIBLE);
            }
            else
            {
                mSkipPreAdBannerDescription.setVisibility(View.GONE);
            }
            mSkipPreAdBannerCornerIcon.setVisibility(View.GONE);
            setBannerButtonType();

            // Remaining expanded time is the 5000 ms budget minus what has been shown. For
            // example, 3200 ms already shown leaves 1800, so the full banner is drawn and folds
            // after 1800 ms; 4700 ms shown leaves 300, which is under 500, so the banner is drawn
            // already folded.
            int leftTime = SKIP_AD_BANNER_MAX_SHOW_TIME_MILLIS - mSkipAdBannerShowTimeMillis;
            PlayerLog.infoArgs(TAG, "updateSkipLandBanner. leftTime is ", leftTime, "");
            if (leftTime >= 500) // ms
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mSkipPreAdLandBannerLayout.getLayoutParams();
                layoutParams.width = (int)mContext.getResources().getDimension(R.dimen.player_skip_pre_ad_full_banner_width);
                mSkipPreAdLandBannerLayout.setLayoutParams(layoutParams);
                mSkipPreAdLandBannerLayout.setBackgroundResource(R.drawable.player_pre_ad_landscape_banner_bg);
                // The start time is stamped before the fold is posted, so the runnable and
                // removeSkipPreAdBanner measure from this show.
                mBeginShowBannerTimeStamp = System.currentTimeMillis();
                mFoldBannerHandler.postDelayed(mFoldBannerRunnable, leftTime);
            }
            else
            {
                // The folded form keeps only the icon and the corner icon. It has no background
                // and no title, buttons or description, which matches the end state of
                // startFoldBannerAnimation.
                mSkipPreAdLandBannerLayout.setBackgroundResource(0);
                mSkipPreAdBannerTitle.setVisibility(View.GONE);
                mBannerDetailBtn.setVisibility(View.GONE);
                mBannerDownloadButtonView.setVisibility(View.GONE);
                mSkipPreAdBannerCornerIcon.setVisibility(View.VISIBLE);
                mSkipPreAdBannerDescription.setVisibility(View.GONE);
            }
        }
        else
        {
            removeSkipPreAdBanner();
        }
    }

    /**
     * Shrinks the banner over 300 ms from the full-banner width to the icon size plus twice the
     * icon margin, so only the icon with its margins stays. For example, a 40-unit icon with
     * 8-unit margins ends at 56 units.
     */
    private void startFoldBannerAnimation()
    {
        ValueAnimator va = new ValueAnimator();
        int startWidth = (int)mContext.getResources().getDimension(R.dimen.player_skip_pre_ad_full_banner_width);
        int endWidth = (int)(mContext.getResources().getDimension(R.dimen.player_skip_pre_ad_full_banner_icon_size) +
                             mContext.getResources().getDimension(R.dimen.player_skip_pre_ad_full_banner_icon_margin) * 2.f);
        va.setIntValues(startWidth, endWidth);
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // The layout width is set again on every frame; the null check covers frames that
                // arrive after the layout field is gone.
                if (mSkipPreAdLandBannerLayout == null)
                {
                    return;
                }
                int curWidth = (Integer)animation.getAnimatedValue();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mSkipPreAdLandBannerLayout.getLayoutParams();
                layoutParams.width = curWidth;
                mSkipPreAdLandBannerLayout.setLayoutParams(layoutParams);
            }
        });

        va.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                if (mSkipPreAdBannerTitle != null)
                {
                    mSkipPreAdBannerTitle.setVisibility(View.GONE);
                }
                if (mBannerDetailBtn != null)
                {
                    mBannerDetailBtn.setVisibility(View.GONE);
                }
                if (mBannerDownloadButtonView != null)
                {
                    mBannerDownloadButtonView.setVisibility(View.GONE);
                }
                if (mSkipPreAdBannerDescription != null)
                {
                    mSkipPreAdBannerDescription.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The background is removed and the corner icon shown only at the end, when the
                // banner has reached its folded width.
                if (mSkipPreAdLandBannerLayout != null)
                {
                    mSkipPreAdLandBannerLayout.setBackgroundResource(0);
                }
                if (mSkipPreAdBannerCornerIcon != null)
                {
                    mSkipPreAdBannerCornerIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });

        va.start();
    }

    /**
     * A null model is ignored. Otherwise it binds the new ad: the superclass first, then the
     * per-ad flags and banner budget are reset, the guide and download views are updated, and the
     * delivery-type layout and countdown are applied.
     */
    @Override
    public void updateAdModel(CupidAD<PreAD> cupidAD, boolean cupidCallbackEventTriggle)
    {
        if (cupidAD == null)
        {
            return;
        }
        super.updateAdModel(cupidAD, cupidCallbackEventTriggle);
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " updateAdModel. adId:", cupidAD.getAdId());
        mShowingPreAdGuide = false;
        resetSkipPreAdBannerStatus();
        // mDeliverType is read from mCupidAd after the superclass call, not from the argument.
        mDeliverType = mCupidAd.getDeliverType();
        mSkipGuideView.updateAdModel(cupidAD);
        mBannerRollDownloadView.updateAdModel(mCupidAd);
        // The H5 flag is cleared and the container emptied, so HTML content from the previous ad
        // is not reused.
        mIsHtmlInited = false;
        if (mH5Container != null)
        {
            mH5Container.removeAllViews();
        }
        // The attach-creative manager gets the model only when the update comes from the ad
        // callback.
        if (mRollAttachCreativeMgr != null && cupidCallbackEventTriggle) {
            mRollAttachCreativeMgr.updateAdModel(cupidAD);
        }
        // The current status is read before processDeliverType runs, and this same value then
        // seeds the first countdown refresh.
        int currDuration = mAdInvoker.getCurrentStatus();
        processDeliverType(mDeliverType, cupidCallbackEventTriggle);
        updateAdCountTime(currDuration);
        
        mRollDownloadMgr.updateAdModel(cupidAD);

        if (mHorBannerView != null) {
            mHorBannerView.updateModel(mCupidAd);
            mHorBannerView.setInvoker(mAdInvoker);
            mHorBannerView.setParentView(this);
        }
        // Uses the stored full-screen flag, since a model change has no new orientation of its
        // own.
        adjustBottomDetailAndSkipButton(mIsFullScreen);
    }


    /**
     * Reorders the bottom row by setting LEFT_OF anchors. RelativeLayout keeps one rule per verb,
     * so each call replaces the previous LEFT_OF anchors instead of adding to them.
     */
    private void adjustBottomDetailAndSkipButton(boolean isFullScreen) {
        boolean hasAttrs = false;
        boolean isHorizon = false;
        if (mAdPresenter != null && mAdPresenter.getPageInfoFormPortraitVideoByAd() != null) {
            HashMap<String, String> attrs = mAdPresenter.getPageInfoFormPortraitVideoByAd();
            hasAttrs = true;
            isHorizon = "4".equals(attrs.get("key_viewport")) || "3".equals(attrs.get("key_viewport"));
        }

        // With a key_viewport of "3" or "4", the detail layout sits left of the screen-config
        // button and the skip bar left of the detail layout, whatever the screen state.
        if (hasAttrs && isHorizon) {
            if (mBottomSkipLayout != null && mBottomDetailsLayout != null) {
                RelativeLayout.LayoutParams skipamCountParams = (RelativeLayout.LayoutParams) mBottomSkipLayout.getLayoutParams();
                RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams) mBottomDetailsLayout.getLayoutParams();
                detailParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_ads_to_landscape_pre_ad);
                skipamCountParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_ads_bottom_detail_layout);
                mBottomDetailsLayout.setLayoutParams(detailParams);
                mBottomSkipLayout.setLayoutParams(skipamCountParams);
            }

        } else {
            // A multi-proportion video in a vertical screen mode is laid out as if not full
            // screen.
            if (AdHelper.isVerticalScreenMode(mPlayScreenMode) && mIsMultiProportionVideo) {
                isFullScreen = false;
            }

            if (mBottomSkipLayout != null && mBottomDetailsLayout != null) {
                RelativeLayout.LayoutParams skipamCountParams = (RelativeLayout.LayoutParams) mBottomSkipLayout.getLayoutParams();
                RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams) mBottomDetailsLayout.getLayoutParams();
                // In full screen, the detail layout sits left of the skip bar and the skip bar
                // left of the screen-config button; otherwise the skip bar sits left of the detail
                // layout.
                if (isFullScreen) {
                    detailParams.addRule(RelativeLayout.LEFT_OF, R.id.multi_skip_roll_ad_bottom_layout);
                    skipamCountParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_ads_to_landscape_pre_ad);

                } else {
                    detailParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_ads_to_landscape_pre_ad);
                    skipamCountParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_ads_bottom_detail_layout);

                }
                mBottomDetailsLayout.setLayoutParams(detailParams);
                mBottomSkipLayout.setLayoutParams(skipamCountParams);
            }
        }
    }

    /**
     * The second argument reaches updateCouponStatus as its isFromCallback flag. The mHaveCommonAd
     * check reads the field mDeliverType, while the branch below uses the parameter; updateAdModel
     * passes the same value for both.
     */
    void processDeliverType(int deliverType, boolean isChangeOrientation)
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " processDeliverType");
        if (mDeliverType != 6)
        {
            mHaveCommonAd = true;
        }
        showSkipRollAd();
        skipPreAdGuideIsShowing = false;
        String detailText = getDetailButtonText();
        // A null detail text is turned into an empty string before it reaches showCommonStyle.
        showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(),TextUtils.isEmpty(detailText)? "" : detailText);
        // Delivery type 6 gets the landscape and award banners. Every other type hides the
        // landscape banner, resets its budget, makes the skip area tappable and checks coupons.
        if (deliverType == 6)
        {
            updateSkipLandBanner(mIsFullScreen);
            updateAwardBanner(mIsFullScreen);
        }
        else
        {
            mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
            resetSkipPreAdBannerStatus();
            mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);

            updateCouponStatus(isChangeOrientation);
        }
    }

    /**
     * When isCodeProcessedInSubThread is true, the coupon data is loaded and mShowCoupon computed
     * on the session executor, so mShowCoupon is set some time after this returns. Otherwise it is
     * computed at once, without calling loadCouponData.
     */
    private void updateCouponStatus(final boolean isFromCallback)
    {
        if (isCodeProcessedInSubThread())
        {
            mScheduledAsyncTask.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    loadCouponData();
                    mShowCoupon = mCouponAnimatorHelper.isShowCounponsView(isFromCallback, mIsFullScreen, mDeliverType);
                }
            });
        }
        else
        {
            mShowCoupon = mCouponAnimatorHelper.isShowCounponsView(isFromCallback, mIsFullScreen, mDeliverType);
        }
    }

    /**
     * Any live-banner value of zero or more counts as a live ad. A negative value or a missing
     * creative means there is none.
     */
    private boolean hasLiveAd()
    {
        boolean hasLiveAd = false;
        if(mCupidAd != null)
        {
            PreAD preAD = mCupidAd.getCreativeObject();
            if(preAD != null && preAD.getLiveBanner() >= 0)
            {
                hasLiveAd = true;
            }
        }
        return hasLiveAd;
    }

    /**
     * Only records the request and tells the attach-creative manager; the guide itself appears on
     * the next updateSkipAbleTime tick.
     */
    @Override
    public void onAdCallbackShowPreAdGuide(int adId)
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " onAdCallbackShowPreAdGuide. adId: ", adId, "");
        mShowingPreAdGuide = true;
        if (mRollAttachCreativeMgr != null) {
            mRollAttachCreativeMgr.onAdCallbackShowPreAdGuide();
        }
    }

    @Override
    public void onActivityPause()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " onActivityPause");
        super.onActivityPause();
        // Removing the banner on pause stops the fold timer and banks the time shown, so the
        // budget does not count time while the activity is paused.
        removeSkipPreAdBanner();
    }

    @Override
    public void onActivityResume()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " onActivityResume");
        super.onActivityResume();
        // On resume the banner is shown again with whatever budget is left, or folded if less than
        // 500 ms remains.
        updateSkipLandBanner(mIsFullScreen);
    }

    /**
     * Called when the guide appears: it hides the regular overlay and empties the embedded view
     * area so nothing stays drawn under the guide.
     */
    public void onSkipRollGuideViewShow()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onSkipRollGuideViewShow");
        showOrHiddenPreView(false);
        if (mEmbeddedViewLayout != null)
        {
            mEmbeddedViewLayout.removeAllViews();
        }
    }

    @Override
    public void onDownloadCallback(AdAppDownloadBean bean)
    {
        if (mSkipGuideView != null)
        {
            mSkipGuideView.onDownloadCallback(bean);
        }
    }

    public void onSurfaceChange(int videoWidth, int videoHeight)
    {
        if (mSkipGuideView != null)
        {
            mSkipGuideView.onSurfaceChange(videoWidth, videoHeight);
        }
    }

    /**
     * Ends the ad: the superclass, the guide and the attach-creative manager are notified while
     * mCupidAd is still set, and only after that is the model cleared and the multi-proportion
     * flag reset.
     */
    @Override
    public void onPreAdEnd()
    {
        super.onPreAdEnd();
        mAdTotalDuration = 0;
        mIsHtmlInited = false;
        mSkipGuideView.onPreAdEnd();
        if (mRollAttachCreativeMgr != null) {
            mRollAttachCreativeMgr.onPreAdEnd();
        }
        mCupidAd = null;
        mIsMultiProportionVideo = false;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        if (mRollAttachCreativeMgr != null) {
            mRollAttachCreativeMgr.setIsFullScreen(isFullScreen);
        }
    }

    /**
     * Always returns false.
     */
    boolean consumeBackEvent()
    {
        return false;
    }

    /**
     * Runs the base countdown update and then refreshes this view's countdown from the invoker's
     * current status, doing nothing once no ad model is bound.
     */
    @Override
    public void updateAdCountTime()
    {
        super.updateAdCountTime();
        int currDuration = mAdInvoker.getCurrentStatus();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " adDuration:", "" + currDuration);
        if (mCupidAd == null)
        {
            return;
        }

        updateAdCountTime(currDuration);
    }

    /**
     * Delivery type 0 uses the coupon variant, which shows the plain counter and bottom bar; every
     * other type also drives the top skip area, banner animation and guide.
     */
    public void updateAdCountTime(int currDuration)
    {
        if (mDeliverType == 0)
        {
            updateSkipAbleTimeWithCoupon(currDuration);
        }
        else
        {
            updateSkipAbleTime(currDuration);
        }
    }

    /**
     * Divides the slot and skippable totals by 1000 and then updates the top counter and bottom
     * skip bar; time must be in the same units as these divided totals.
     */
    private void updateSkipAbleTimeWithCoupon(int time)
    {
        if (mCupidAd == null)
        {
            return;
        }

        int totalSlotDuration = mCupidAd.getTotalSlotDuration()/1000;
        int totalSkippableTime = mCupidAd.getTotalSkippableTime()/1000;
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " updateSkipAbleTimeWithCoupon. time: ", time,
                ", totalSlotDuration: ", totalSlotDuration, ", totalSkippableTime: ", totalSkippableTime,
                ", needShowPreAdGuide: ", mShowingPreAdGuide);

        updateTopSkipTimeWithCoupon(time);
        updateBottomSkipTime(time, totalSlotDuration, totalSkippableTime);
    }

    private void updateTopSkipTimeWithCoupon(int time)
    {
        mSkipPreAdTotalAccount.setText(time + "");
    }

    /**
     * Same first steps as the coupon variant, and then it can start the horizontal banner
     * animation and show the guide.
     */
    private void updateSkipAbleTime(int time)
    {
        if (mCupidAd == null)
        {
            return;
        }

        int totalSlotDuration = mCupidAd.getTotalSlotDuration()/1000;
        int totalSkippableTime = mCupidAd.getTotalSkippableTime()/1000;
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " updateSkipAbleTime. time: ", time,
                ", totalSlotDuration: ", totalSlotDuration, ", totalSkippableTime: ", totalSkippableTime,
                ", needShowPreAdGuide: ", mShowingPreAdGuide, ", mHaveCommonAd: ", mHaveCommonAd);

        updateTopSkipTime(time, totalSlotDuration, totalSkippableTime);
        updateBottomSkipTime(time, totalSlotDuration, totalSkippableTime);
        // Skip margin is the skippable total minus the part of the slot already played. For
        // example, a 30 slot, 5 skippable and status 24 gives 5 - (30 - 24) = -1, which is at or
        // below 0, so with showBanner 2 and no scale animation shown yet the box animation is
        // considered.
        int allowSkip = totalSkippableTime - (totalSlotDuration - mAdInvoker.getCurrentStatus());
        if (mCupidAd.getShowBanner() == 2 && allowSkip <= 0
                && mHorBannerView != null && !mHorBannerView.isScaleAnimShowed()) {
            Logger2.debug(TAG, " time remain show box");
            // The box animation only runs when the horizontal banner is full-horizontal; otherwise
            // its pending animation flag is cleared.
            if (mHorBannerView.isFullHorizontal()) {
                showHorizontalBoxAnim("HorTimeReady");
            } else {
                mHorBannerView.setShouldShowAnim(false);
            }
        }

        // While the guide is requested, every tick keeps it visible with the new time and hides
        // the landscape, award and live banners, so they cannot show over it.
        if (mShowingPreAdGuide)
        {
            mSkipGuideView.showOrHideGuide(true);
            mSkipGuideView.updateSkipAbleTime(time);
            skipPreAdGuideIsShowing = true;
            mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
            mAwardAdBannerLayout.setVisibility(View.GONE);
            mAwardAdBannerNewLayout.setVisibility(View.GONE);
            if (mRollAdLiveMgr != null) {
                mRollAdLiveMgr.hideLiveBanner();
            }
        }
    }

    /**
     * Shows either a countdown or the close label on the bottom bar. With a slot of 30 and
     * skippable 5: at time 28 the value is 30 - 28 = 2, under 5, so it reads close after 3 seconds
     * and cannot be tapped; at time 24 the value is 6, so it reads close and closeAdListener is
     * attached.
     */
    private void updateBottomSkipTime(int time, int totalSlotDuration, int totalSkippableTime)
    {
        int allowSkip = totalSlotDuration - time;
        String closeStr = "";
        View.OnClickListener clickListener = null;

        // Returns before touching any view when there are no resources to load the strings from.
        if (mContext == null || mContext.getResources() == null)
        {
            return;
        }
        if (allowSkip < totalSkippableTime)
        {
            closeStr = mContext.getResources().getString(R.string.player_ad_after_seconds_close, (totalSkippableTime - allowSkip) + "");
        }
        else
        {
            closeStr = mContext.getResources().getString(R.string.player_close_ad);
            clickListener = closeAdListener;
        }
        mBottomSkipLayout.setOnClickListener(clickListener);
        mBottomSkipDescription.setText(closeStr);
        mBottomSkipDescription.setTextColor(mContext.getResources().getColor(R.color.color_white));
        mBottomSkipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same comparison as the bottom bar. When it holds and a non-6 ad has been seen, the
     * tappable skip area with the coupon counter replaces the circle; otherwise only the circle
     * counter shows and the skip area is hidden and cannot be tapped.
     */
    private void updateTopSkipTime(int time, int totalSlotDuration, int totalSkippableTime)
    {
        int allowSkip = totalSlotDuration - time;
        View.OnClickListener clickListener = null;
        boolean isSkippable = (totalSkippableTime > allowSkip);
        if (mHaveCommonAd && isSkippable)
        {
            // This also calls updateBottomSkipTime again through the coupon variant, with the same
            // totals and time.
            updateSkipAbleTimeWithCoupon(time);
            mTopCircleSkipTimeAccount.setVisibility(View.GONE);
            mAdSkipLayout.setVisibility(View.VISIBLE);
            clickListener = skipLayoutOnClickListener;
            mAdSkipLayout.setOnClickListener(clickListener);
        }
        else
        {
            mTopCircleSkipTimeAccount.setText(time + "");
            mTopCircleSkipTimeAccount.setVisibility(View.VISIBLE);
            mAdSkipLayout.setOnClickListener(null);
            mAdSkipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the new-style award banner only in non-vertical full screen while the guide is hidden.
     * Leaving full screen, vertical mode or an open guide hides both award layouts; old-style ads
     * and showBanner 0 leave them as they are.
     */
    private void updateAwardBanner(boolean isFullScreen) {
        if (!isFullScreen || isVerticalPlayerMode() || skipPreAdGuideIsShowing) {
            mAwardAdBannerLayout.setVisibility(View.GONE);
            mAwardAdBannerNewLayout.setVisibility(View.GONE);
            return;
        }

        if (!isAwardNewStyleAd()) {
            return;
        }

        if (mCupidAd.getShowBanner() == 0) {
            return;
        }

        mAwardAdBannerNewLayout.setVisibility(View.VISIBLE);

        mAwardAdNewTitle.setText(mCupidAd.getCreativeObject().getTitle());
        mAwardAdNewIcon.setImageURI(mCupidAd.getCreativeObject().getAppIcon(), new AdImageConfig.Builder().cornersRadius(4).build());
        // The new-style UI shows the award icon, award title and default arrow. The other style
        // shows a white arrow with the app name instead.
        if (isAwardNewStyleUI()) {
            mAwardAdNewGifIcon.setImageURI(mCupidAd.getCreativeObject().getAwardIcon());
            mAwardAdNewDescription.setText(mCupidAd.getCreativeObject().getAwardTitle());
            mAwardAdNewGifIcon.setVisibility(View.VISIBLE);
            mAwardAdNewDescription.setVisibility(View.VISIBLE);
            mAwardNewDefaultArrow.setVisibility(View.VISIBLE);
            mAwardNewWhiteArrow.setVisibility(View.GONE);
            mAwardNewAppName.setVisibility(View.GONE);
        } else {
            mAwardAdNewGifIcon.setVisibility(View.GONE);
            mAwardAdNewDescription.setVisibility(View.GONE);
            mAwardNewDefaultArrow.setVisibility(View.GONE);
            mAwardNewWhiteArrow.setVisibility(View.VISIBLE);
            mAwardNewAppName.setVisibility(View.VISIBLE);
            mAwardNewAppName.setText(mCupidAd.getCreativeObject().getAppName());
        }
    }

    /**
     * Hides every skip widget and clears the per-ad flags, so the next ad starts with no banner
     * budget used, no pending guide and no non-6 ad recorded.
     */
    @Override
    public void hideAdViews()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_SKIP", TAG, " hideAdViews");
        if (mAdSkipLayout != null)
        {
            mAdSkipLayout.setVisibility(View.GONE);
        }
        if (mTopCircleSkipTimeAccount != null)
        {
            mTopCircleSkipTimeAccount.setVisibility(View.GONE);
        }
        if (mSkipPreAdLandBannerLayout != null)
        {
            mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
        }
        if (mBottomSkipLayout != null)
        {
            mBottomSkipLayout.setVisibility(View.GONE);
        }
        if (mH5Container != null)
        {
            mH5Container.setVisibility(View.INVISIBLE);
        }
        if (mSkipGuideView != null)
        {
            mSkipGuideView.showOrHideGuide(false);
        }
        resetSkipPreAdBannerStatus();
        mShowingPreAdGuide = false;
        mHaveCommonAd = false;
    }

    @Override
    public void onUserClosedPortraitAdWebview() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "onUserClosedPortraitAdWebview");
    }

    @Override
    public void setVideoResourceMode(int mode){
        this.mVideoResourceMode = mode;
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "setVideoResourceMode videoResourceMode:", mode, "");
    }

    @Override
    public void setPlayScreenMode(int screenMode) {
        super.setPlayScreenMode(screenMode);
        if (mRollAttachCreativeMgr != null) {
            mRollAttachCreativeMgr.setPlayScreenMode(screenMode);
        }
    }

    /**
     * Swaps the anchor view for the horizontal banner's scale animation. The work is posted to the
     * anchor so it runs after layout, and the conditions are checked again inside, because the
     * banner may have changed state in the meantime.
     */
    public void showHorizontalBoxAnim(final String from) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "showHorizontalBoxAnim " + from);
        // Without a visible anchor nothing happens, since there is no view to hide or post to.
        final View anchorView = getAnchorView();
        if (anchorView != null) {
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (anchorView != null && mHorBannerView != null && mHorBannerView.isFullHorizontal() && !mHorBannerView.isScaleAnimShowed()) {
                        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "showHorizontalBoxAnim run ");
                        anchorView.setVisibility(View.GONE);
                        // The VerTimeReady caller makes the banner visible before the animation
                        // starts; every caller makes it visible after showScaleAnim.
                        if ("VerTimeReady".equals(from)) {
                            mHorBannerView.setVisibility(View.VISIBLE);
                        }

                        mHorBannerView.setEventListener(new HorizontalBannerAdViewV2.IEventListener() {
                            @Override
                            public void onEvent(int what, Map<String, Object> map) {
                                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " setEventListener "+what);
                                // Banner events drive the anchor: 1 restores the anchor and hides
                                // the banner, 4 and 5 keep the anchor hidden, 6 shows the anchor
                                // again, and other codes are ignored.
                                switch(what) {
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

    @Override
    public void release() {
        super.release();
    }


    /**
     * After the superclass resizes, every orientation-dependent part is re-applied with the new
     * full-screen flag: banners, guide, bottom row order, horizontal banner and attach creatives.
     */
    @Override
    public void changeVideoSize(boolean hasSwitchOrientation, boolean isFullScreen, int videoWidth, int videoHeight) {
        super.changeVideoSize(hasSwitchOrientation, isFullScreen, videoWidth, videoHeight);
        updateSkipLandBanner(isFullScreen);
        updateAwardBanner(isFullScreen);
        mSkipGuideView.changeVideoSize(isFullScreen);
        adjustBottomDetailAndSkipButton(isFullScreen);
        if (mHorBannerView != null) {
            mHorBannerView.updateOrientation(isFullScreen, isVerticalPlayerMode());
        }
        if (mRollAttachCreativeMgr != null) {
            mRollAttachCreativeMgr.changeVideoSize(isFullScreen, mPlayScreenMode);
        }

        if (mAdScreenConfigBtn != null) {
            // The screen-config button uses the field mIsFullScreen, not the parameter, and is
            // hidden in full screen.
            mAdScreenConfigBtn.setVisibility(mIsFullScreen ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Returns -2 when no download manager exists, so callers comparing against 2, like the banner
     * click handler, treat it as not that state.
     */
    int getCurrentFwDownloadState() {
        return mRollDownloadMgr != null ? mRollDownloadMgr.getCurrentDownloadStatus() : -2;
    }

    /**
     * Unlike getCurrentFwDownloadState, this does not check for a null manager.
     */
    AdAppDownloadBean getCurrentFwResult() {
        return mRollDownloadMgr.getCurrentFwResult();
    }
}
