/*
 * Drives the on-screen controls of a pre-roll video ad. It inflates the ad layout, wires its
 * buttons, and keeps the skip, volume, details, download, banner, coupon and IVG branch views in
 * step with ad, screen-mode and network changes. A new ad enters through updateAdModel, which
 * reports start tracking, loads coupons and builds the UI through setAdDetailsBtn and
 * showCommonPreUi. updateAdCountTime refreshes the countdown and IVG progress, while hideAdViews
 * and onPreAdEnd tear down the UI and the per-ad state. Screen changes arrive through
 * changeVideoSize, postEvent and onSurfaceChanged, which all end in adjustScreenUI. State such as
 * mCupidAd, mIsFullScreen, mPlayScreenMode and mIsMute is shared with the base class and read
 * across these paths.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.roll.RollCouponHelper;
import com.iqiyi.video.adview.roll.vertical.AdBannerView;
import com.iqiyi.video.adview.roll.vertical.RollVerticalBannerView;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.util.WebViewUtils;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.adapter.CupidHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.player2.AppConstants2;

import subject.AdSubject;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

import app.log4.PlayerLog;
import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;
import cupid.pingback.AdPingbackSender;
import app.network2.NetworkUtils2;
import app.cutout.CutoutCompat;
import app.elder.ElderModeChecker;
import org.velreren.basecard.common.utils.CollectionUtils;

public class GPhoneCommonRollAdView extends AbsRollView
{
    private static final String TAG = "{GPhoneCommonRollAdView}";

    /**
     * Ten dp converted to pixels once at class load; adjustScreenUI uses it as the left and right
     * padding of the top area in each branch that sets padding.
     */
    private static final int PADDING_LAND = PlayerTools.dpToPx(10);

    /**
     * Last VR flag given to changeVideoSize; initAdView passes it back into changeVideoSize during
     * setup, when it still holds its default false.
     */
    private boolean mIsVR;

    private RelativeLayout mAdDetailsLayout;
    /**
     * Shows the integer from mAdInvoker.getCurrentStatus() as plain text on each updateAdCountTime
     * call.
     */
    private TextView mAdCountTime;
    /**
     * Starts hidden together with its divider; showCommonPreUi decides its visibility per screen
     * mode, player context and network state.
     */
    private TextView mAdSkipText;
    private TextView mAdSkipDivider;
    // 进行app下载提示
    private RelativeLayout mAppDownloadLayout;
    /**
     * Carries the download link in its tag, set by prepareDownloadApk and read back by
     * mDownloadOkClicklistener.
     */
    private TextView mAdAppDownloadOKBtn;// 下载App的
    private TextView mAdAppDownloadCancelBtn;

    private RelativeLayout mAnimationLayout;
    /**
     * Mostly driven only when supportAnimationView() allows it, but updateAdModel updates its
     * model for every ad arriving from the next-ad callback without that check.
     */
    private RollAnimationViewV2 mRollAnimationView;

    /**
     * Notified with code 1 on volume taps and code 2 on play taps; set by setVRSubject and cleared
     * in onPreAdEnd, so the null checks skip notification until it is set again.
     */
    private AdSubject mSubject;// 获取VR视频的开关状态

    private RollVerticalBannerView mRollVerticalBannerView;

    /** IVG */
    //用于回调给业务更新广告进度
    private String mCurrentIVGAdTvid;

    /**
     * Set once start tracking and show statistics are sent for the current ad, either in
     * updateAdModel or in onActivityResume; updateAdModel clears it first, so each new ad reports
     * once.
     */
    private boolean mHasSendStartTracking;

    /**
     * Whether the current ad arrived through the next-ad callback; passed to the coupon helper
     * when it decides whether the coupon view shows.
     */
    private boolean mIsFromAdCallbackNext;

    /**
     * Session object from PlayerControl; showCouponsViewIfCan submits coupon loading to it when
     * isCodeProcessedInSubThread() is true.
     */
    private ScheduledAsyncTask mScheduledAsyncTask;


    /**
     * Positions the top area and toggles the back, embedded and top-right views from the
     * presenter's page-info map. It does nothing without a presenter, page info or top area.
     * Branches are tried in this order: channel "secondTab" or "hotTab", then channel "other",
     * then viewport "4", then viewport "3". A channel match therefore wins over any viewport
     * value, and any other combination changes nothing.
     */
    private void adjustScreenUI() {

        if (mAdPresenter == null || mAdPresenter.getPageInfoFormPortraitVideoByAd() == null) {
            return;
        }
        if(mTopArea == null){
            return;
        }

        HashMap<String, String> pageInfo = mAdPresenter.getPageInfoFormPortraitVideoByAd();
        // Player scale is truncated to an int, so 20.9 counts as 20 in the padding formulas below.
        int playerScale = (int)mAdPresenter.getPlayerScale();
        if ("secondTab".equals(pageInfo.get("key_channel_name")) || "hotTab".equals(pageInfo.get("key_channel_name"))) {

            if (mPlayScreenMode == 2) {

                if(mTopArea != null && pageInfo.get("key_top_padding") != null) {
                    try {
                        // The result is the larger of 12dp and mTopImmersive + topPadding -
                        // playerScale. For example, with 12dp = 36px, playerScale 20,
                        // mTopImmersive 72 and topPadding 30, the sum 36+20-72-30 = -46 is
                        // negative, so paddingTop becomes 72+30-20 = 82.
                        int paddingTop = PlayerTools.dpToPx(12);
                        // Float.valueOf accepts decimal strings and intValue truncates, so "30.7"
                        // gives 30; a non-numeric value throws and is swallowed, which leaves the
                        // top-area padding as it was.
                        int topPadding = Float.valueOf(pageInfo.get("key_top_padding")).intValue();

                        // 计算真实的padding值
                        if(PlayerTools.dpToPx(12) + playerScale - mTopImmersive - topPadding < 0) {
                            paddingTop = mTopImmersive + topPadding - playerScale;
                        }
                        mTopArea.setPadding(PADDING_LAND, paddingTop, PADDING_LAND, 0);
                    } catch (Exception e){

                    }

                    // In mode 2 the back button is hidden only when the top-padding key is
                    // present; in other modes this branch shows it.
                    if (mAdBackBtn != null) {
                        mAdBackBtn.setVisibility(View.GONE);
                    }
                }

            } else {

                if (mAdBackBtn != null) {
                    mAdBackBtn.setVisibility(View.VISIBLE);
                }
            }

            // Both secondary layouts are hidden in this branch whatever the screen mode.
            if (mEmbeddedViewLayout != null) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
            if (mCustomTRRViewLayout != null) {
                mCustomTRRViewLayout.setVisibility(View.GONE);
            }
        } else if ("other".equals(pageInfo.get("key_channel_name"))) {

            if (mPlayScreenMode == 2) {

                // Of all the branches, only this one refreshes mIsVerticalFullScreen before laying
                // out.
                mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
                if(mTopArea != null && pageInfo.get("key_top_padding") != null) {
                    try {
                        int paddingTop = PlayerTools.dpToPx(12);
                        // Uses the same max rule as the tab branch, but measured against the
                        // status bar height with no top-padding term, although the key must still
                        // be present to enter.
                        if(PlayerTools.dpToPx(12) + playerScale - PlayerTools.getStatusBarHeight(mContext) < 0) {
                            paddingTop = PlayerTools.getStatusBarHeight(mContext) - playerScale;
                        }
                        mTopArea.setPadding(PADDING_LAND, paddingTop, PADDING_LAND, 0);
                    } catch (Exception e){

                    }
                }

                if (mAdBackBtn != null) {
                    mAdBackBtn.setVisibility(View.GONE);
                }

            }
            if (mEmbeddedViewLayout != null) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
            if (mCustomTRRViewLayout != null) {
                mCustomTRRViewLayout.setVisibility(View.GONE);
            }

        } else if ("4".equals(pageInfo.get("key_viewport"))) {

            // Applies the status-bar padding rule without checking the screen mode or the
            // top-padding key, and hides the back button and both secondary layouts.
            if(mTopArea != null) {
                try {
                    int paddingTop = PlayerTools.dpToPx(12);

                    if(PlayerTools.dpToPx(12) + playerScale - PlayerTools.getStatusBarHeight(mContext) < 0) {
                        paddingTop = PlayerTools.getStatusBarHeight(mContext) - playerScale;
                    }
                    mTopArea.setPadding(PADDING_LAND, paddingTop, PADDING_LAND, 0);
                } catch (Exception e){

                }
            }

            if (mAdBackBtn != null) {
                mAdBackBtn.setVisibility(View.GONE);
            }

            if (mEmbeddedViewLayout != null) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
            if (mCustomTRRViewLayout != null) {
                mCustomTRRViewLayout.setVisibility(View.GONE);
            }

        } else if ("3".equals(pageInfo.get("key_viewport"))) {
            // Layouts are restored only if they are currently GONE, so an INVISIBLE state set
            // elsewhere is kept; the embedded layout stays hidden in elder mode.
            if (mCustomTRRViewLayout != null && mCustomTRRViewLayout.getVisibility() == View.GONE) {
                mCustomTRRViewLayout.setVisibility(View.VISIBLE);
            }
            if (mEmbeddedViewLayout != null && mEmbeddedViewLayout.getVisibility() == View.GONE && !ElderModeChecker.isElderModeEnabled()) {
                mEmbeddedViewLayout.setVisibility(View.VISIBLE);
            }

            if (mAdBackBtn != null) {
                mAdBackBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches player events by code. Code 2 applies the bundle's mute flag, 5 stores a new
     * play-screen mode, and 9 clears the top-right custom views. Codes 11 and 12 store true or
     * false as the immersive flag before rerunning the immersive and layout adjustment. Other
     * codes are ignored.
     */
    @Override
    public void postEvent(int what, int arg1, Bundle args) {
        switch (what)
        {
            case 2:

                if (null != mAdVolumeBtn) {
                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "postEvent:", what, "; type:", arg1, "; isMute:", args.getBoolean("volume_mute", false));
                    // A missing "volume_mute" key reads as false, which unmutes; nothing happens
                    // when the volume button was never bound.
                    setAdMute(args.getBoolean("volume_mute", false), true);
                }
                break;
            case 5:

                // Bundle.getInt returns 0 for a missing "view_portrait" key, so such an event sets
                // the mode to 0.
                mPlayScreenMode = args.getInt("view_portrait");
                mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);

                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "postEvent changePlayerMode. playScreenMode:", mPlayScreenMode, "");

                if (mRollVerticalBannerView != null) {
                    // The banner keeps its own copy of the mode, so it is told of every change.
                    mRollVerticalBannerView.setPlayScreenMode(mPlayScreenMode);
                }
                break;
            case 9:

                if (mCustomTRRViewLayout != null && mCustomTRRViewLayout.getChildCount() > 0) {
                    mCustomTRRViewLayout.removeAllViews();
                }

                break;
            case 11:
                mIsEnableImmersive = true;
                adjustImmersiveOnScreenChanged();
                adjustScreenUI();
                break;
            case 12:
                mIsEnableImmersive = false;
                adjustImmersiveOnScreenChanged();
                adjustScreenUI();
                break;
        }
    }

    /**
     * Ignored; events with a code and an argument go through the other overload.
     */
    @Override
    public void postEvent(int what, Bundle args){
    }

    /**
     * Takes the session from adInvoker for later coupon work, creates the download manager and
     * then builds the view tree, so adInvoker must be non-null here.
     */
    public GPhoneCommonRollAdView(Context context, View rootView, ViewGroup adContainer, PlayerControl adInvoker, CupidAdHost adPresenter
            , IPlayerStatisticsTool pingbackSender, int screenMode, boolean isFullScreen, int videoType)
    {
        super(context, rootView, adContainer, adInvoker, adPresenter, pingbackSender, screenMode, isFullScreen);
        mScheduledAsyncTask = adInvoker.getSession();
        mRollDownloadMgr = new RollAdDownloadManagerV2(this, context);

        initAdView();
    }

    /**
     * Clears the pre-ad container, inflates the common pre-roll layout into it and binds each view
     * field. It then creates the coupon, download, animation and vertical banner helpers on top of
     * those views and wires the click handlers. It ends by applying the initial mute state and
     * calling changeVideoSize, so the layout matches the current screen state from the start.
     */
    private void initAdView()
    {
        mPreAdViewContainer.removeAllViews();
        mRollRootView = (RelativeLayout) mAllAdContainer.findViewById(R.id.player_module_ad_roll_root);

        LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_common_pre, mPreAdViewContainer);
        mContainerWrapper = (EventRelativeLayout) findViewById(R.id.container_wrapper);
        mH5Container = (FrameLayout) findViewById(R.id.h5_container);
        mGuideContainer = (FrameLayout) findViewById(R.id.guide_container);
        mFilterAdView = (DrawTouchFrameLayout) findViewById(R.id.filter_view_land_pre_ad);
        mAdDspName = (TextView) findViewById(R.id.dsp_name_text);
        mAdPlayBtn = (TextView) findViewById(R.id.btn_ads_player_pre_ad);
        mAdVolumeBtn = (TextView) findViewById(R.id.btn_ads_silence_pre_ad);
        mAdScreenConfigBtn = (TextView) findViewById(R.id.btn_ads_to_landscape_pre_ad);
        mAdDetailsLayout = (RelativeLayout) findViewById(R.id.btn_ads_bottom_detail_layout);
        mAdDetails = (TextView) findViewById(R.id.btn_ads_detail);
        mDownloadButtonView = (DownloadButtonView) findViewById(R.id.download_button_view);
        mAdDetailsTip = (TextView) findViewById(R.id.btn_ads_detail_tip);
        mAdBackBtn = (TextView) findViewById(R.id.player_ads_back_pre_ad);
        mAdSkipLayout = (LinearLayout) findViewById(R.id.ads_skip_ad_info_area_pre_ad);
        mAdCountTime = (TextView) findViewById(R.id.account_ads_time_pre_ad);
        mAdSkipText = (TextView) findViewById(R.id.skip_ads_pre_ad);
        mAdSkipDivider = (TextView) findViewById(R.id.common_pre_ad_divider);
        mEmbeddedViewLayout = (RelativeLayout) findViewById(R.id.embedded_view);
        mCustomTRRViewLayout = (LinearLayout) findViewById(R.id.custom_top_right_right);
        mAppDownloadLayout = (RelativeLayout) findViewById(R.id.ads_app_download_layout);
        mAdAppDownloadOKBtn = (TextView) findViewById(R.id.ads_app_download_ok);
        mAdAppDownloadCancelBtn = (TextView) findViewById(R.id.ads_app_download_cancel);
        mImgAdLayout = (RelativeLayout) findViewById(R.id.img_ad_layout);

        mImgAdDraweView = (AdDraweView) findViewById(R.id.img_ad_draweview);

        mCouponAnimatorHelper = new RollCouponHelper(mAdSkipLayout, mIPlayerStatisticsTool);

        mRollDownloadView = new RollViewDownloadV2(mContext, mDownloadButtonView, mAdInvoker,mAdPresenter, mIPlayerStatisticsTool, mIsFullScreen, this);
        // Events from this download view carry the "play_button" property.
        mRollDownloadView.setAdEventProperty("play_button");

        mAnimationLayout = (RelativeLayout) findViewById(R.id.animation_layout);
        mRollAnimationView = new RollAnimationViewV2(mContext, mAnimationLayout, this, mAdInvoker);

        AdBannerView bannerView = (AdBannerView) findViewById(R.id.roll_vertical_banner);
        // Lets the banner ask whether the pre-ad container is visible, and show or hide the
        // details layout.
        RollVerticalBannerView.AdBannerViewCallback callback = new RollVerticalBannerView.AdBannerViewCallback() {
            @Override
            public boolean isParentShowing() {
                if (mPreAdViewContainer != null && mPreAdViewContainer.getVisibility() == View.VISIBLE) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void showOrHideDetailBtn(boolean isShow) {
                if (mAdDetailsLayout != null) {
                    mAdDetailsLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            }
        };
        mRollVerticalBannerView = new RollVerticalBannerView(mContext, mAdInvoker, bannerView, callback, mIsFullScreen, mPlayScreenMode, mVideoResourceMode);

        mBottomArea = (RelativeLayout) findViewById(R.id.btn_ads_bottom_pre_ad);
        mTopArea = (RelativeLayout) findViewById(R.id.top_area_pre_ad);
        // Immersive starts enabled only if the invoker reports the container visible;
        // updateAdModel recomputes this for each ad.
        mIsEnableImmersive = mAdInvoker.isViewVisible(mPreAdViewContainer);
        mIsCutout = CutoutCompat.hasCutoutLegacy(mPreAdViewContainer);
        // 状态栏高度
        mTopImmersive = PlayerTools.getStatusBarHeight(mContext);

        foldAnimation  = AnimationUtils.loadAnimation(PlayerGlobalStatus.playerGlobalContext, R.anim.detail_fold);
        expandAnimation = AnimationUtils.loadAnimation(PlayerGlobalStatus.playerGlobalContext, R.anim.detail_expand);

        // Returning true consumes every touch that reaches the container, so taps on the empty ad
        // area do not pass to views beneath it.
        mPreAdViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mFilterAdView.setOnClickListener(bgOnClickListener);

        mAdPlayBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Updates the play button, passing true, and notifies observers with code 2, the
                // same code updateVr handles with updatePlayBtnStatus(false).
                updatePlayBtnStatus(true);
                if (mSubject != null) {
                    mSubject.notifyObservers(2);
                }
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
                if (mAdPresenter == null) {
                    return;
                }

                // For a vertical multi-proportion resource, the state is switched to mode 2, full
                // screen and immersive before the presenter handles UI event 8, so later layout
                // passes see the vertical full-screen state.
                if(isVerticalVideoResource() && mIsMultiProportionVideo ){
                    mPlayScreenMode = 2;
                    mIsFullScreen = true;
                    mIsEnableImmersive = true;
                    mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(2, true);
                }

                mAdPresenter.adUIEvent(8, null);
            }
        });

        updateChangeScreenBgImg();

        // Reads the mute state once into mIsMute and applies it with false as the second argument,
        // where the click handler and postEvent pass true.
        boolean isMute = mIsMute = isMute();
        setAdMute(isMute, false);

        mAdVolumeBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Sends a mute pingback, toggles from mIsMute and notifies observers with code 1,
                // which matches updateVr's status 1 that re-applies mIsMute.
                sendPingBack("_ad_mute");
                setAdMute(!mIsMute, true);

                if (mSubject != null) {
                    mSubject.notifyObservers(1);
                }
            }
        });

        mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);

        mAdDetails.setOnClickListener(detailOnClickListener);

        mAppDownloadLayout.setVisibility(View.GONE);
        mAppDownloadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the prompt background does the same as the cancel button:
                // pauseOrResume(false), then hide.
                if (mAdInvoker == null || mAppDownloadLayout == null) {
                    return;
                }

                pauseOrResume(false);
                mAppDownloadLayout.setVisibility(View.GONE);
            }
        });

        mAppDownloadLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mAdAppDownloadCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mAdInvoker == null || mAppDownloadLayout == null) {
                    return;
                }

                pauseOrResume(false);
                mAppDownloadLayout.setVisibility(View.GONE);
            }
        });

        // Container height and playback position go into the width and position arguments of
        // changeVideoSize, which only logs them; both are 0 when there is no presenter.
        int containerHeight = 0;
        int currentPosition = 0;
        if (null != mAdPresenter) {
            containerHeight = mAdPresenter.getAdContainerHeight();
            currentPosition = mAdPresenter.getCurrentPosition();
        }
        changeVideoSize(mIsVR, mIsFullScreen, containerHeight, currentPosition);

        // In elder mode the back button gets a spoken description for accessibility.
        if (ElderModeChecker.isElderModeEnabled()) {
            mAdBackBtn.setContentDescription(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_roll_ad_back));
        }
    }

    /**
     * Returns null for non-IVG ads or for extra info that fails to parse, and an empty string when
     * the JSON lacks "scriptUrl", because optString defaults to empty.
     */
    private String getIVGScriptUrl() {
        if(!isIVGAd()){
            return null;
        }
        String extraInfo = Cupid.getAdExtraInfo(mCupidAd.getAdId());
        String scriptUrl = null;
        try {
            JSONObject jsonObject = new JSONObject(extraInfo);
            scriptUrl = jsonObject.optString("scriptUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scriptUrl;
    }

    /**
     * IVG ads are deliver types 10 and 11, read from the ad itself, and they also need a creative
     * object.
     */
    private boolean isIVGAd(){
        return mCupidAd != null
                && mCupidAd.getCreativeObject() != null
                && (mCupidAd.getDeliverType() == 10
                || mCupidAd.getDeliverType() == 11);
    }



    /**
     * Reads the mDeliverType field rather than the ad. Types 4 and 11 count as original, so type
     * 11 is both IVG and original.
     */
    private boolean isOriginalAd(){
        return mDeliverType == 4 || mDeliverType == 11;
    }

    /**
     * Builds the per-ad UI: skip, volume, details, coupons and click areas. Later rules override
     * earlier ones. The skip text starts visible, is hidden in invoker screen modes 1 and 2, and
     * is shown again when the player context is enabled and the device is online. The offline
     * check near the end then hides skip, divider and details last. For example, in mode 1, online
     * and with the context enabled, the skip text shows but its divider stays hidden.
     */
    private void showCommonPreUi()
    {
        mIgnoreClickEvent = false;
        mAdSkipText.setVisibility(View.VISIBLE);
        mAdSkipDivider.setVisibility(View.VISIBLE);
        if (mAdInvoker != null && (1 == mAdInvoker.getScreenMode() || 2 == mAdInvoker.getScreenMode()))
        {

            mAdSkipText.setVisibility(View.GONE);
            mAdSkipDivider.setVisibility(View.GONE);
        }

        if(playerstate.PlayerContext.getInstance().isEnabled() && !NetworkUtils2.isOffline(QyContext.getAppContext())) {
            mAdSkipText.setVisibility(View.VISIBLE);
        }

        // In vertical full screen an empty original sound setting hides the volume button;
        // otherwise isEnableSound() decides, as it does in every other mode.
        if (null != mCupidAd && null != mCupidAd.getCreativeObject()) {

            if(isVerticalPlayerMode() && mIsFullScreen) {    //竖屏全屏模式
                if(TextUtils.isEmpty(mCupidAd.getCreativeObject().originEnableSound())) {
                    mAdVolumeBtn.setVisibility(View.GONE);
                } else {
                    mAdVolumeBtn.setVisibility(mCupidAd.getCreativeObject().isEnableSound() ? View.VISIBLE : View.GONE);
                }
            } else {
                mAdVolumeBtn.setVisibility(mCupidAd.getCreativeObject().isEnableSound() ? View.VISIBLE : View.GONE);
            }
        }

        showCommonPreAd(true);

        String detailsButtonText = getDetailButtonText();
        // Details are styled only for a non-empty click-through URL with click-through type 0; an
        // empty button text is passed as "" rather than null.
        if (null != mCupidAd && null != mCupidAd.getCreativeObject() && !TextUtils.isEmpty(mCupidAd.getClickThroughUrl())
                && mCupidAd.getClickThroughType() == 0) {
            showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(), TextUtils.isEmpty(detailsButtonText) ? "" : detailsButtonText);
        } else {
            //无点击链接因此隐藏
            mAdDetails.setVisibility(View.GONE);
            mAdDetailsTip.setVisibility(View.GONE);
        }
        showCouponsViewIfCan();


        //直接执行点击区域调整
        mPreAdViewContainer.post(mCommonClickArea);
        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            mAdSkipText.setVisibility(View.GONE);
            mAdSkipDivider.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
        }


        // The skip click listener is attached here only outside screen modes 1 and 2, off
        // pre-release builds and while online; the skip layout is made visible in every case.
        if (1 != mAdInvoker.getScreenMode() && 2 != mAdInvoker.getScreenMode()
                && !AppConstants2.isPreRelease() && !NetworkUtils2.isOffline(QyContext.getAppContext())) {
            mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
        }
        mAdSkipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * In sub-thread mode, coupon loading and the show decision run as one task submitted to the
     * session, so mShowCoupon is set later. Otherwise the decision is made at once from whatever
     * mCouponData updateAdModel cached.
     */
    private void showCouponsViewIfCan(){
        if(isCodeProcessedInSubThread()){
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
     * Toggles the top, bottom and filter areas together, and returns early without the skip layout
     * or details view. On show, details appear when the click URL is valid, but a visible download
     * button hides them again, so the download button wins. On hide, it also cancels the fold
     * animation, turns off touch drawing, resets the skip text colour and clears the details icon.
     */
    private void showCommonPreAd(boolean isShow)
    {
        Log.e(TAG, "showCommonPreAd - " + isShow);
        if (null == mAdSkipLayout || null == mAdDetails)
        {
            return;
        }


        mBottomArea.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTopArea.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mFilterAdView.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (isShow)
        {
            if (clickUrlIsValid()) {
                mAdDetails.setVisibility(View.VISIBLE);
            }
            //显示下载时隐藏详情
            if (mShowDownloadButtonView) {
                mAdDetails.setVisibility(View.GONE);
            }
        }
        else
        {
            if(mIsFold){
                mAdDetails.clearAnimation();
                mIsFold = false;
            }
            mFilterAdView.setDrawTouch(false);

            mAdSkipText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(R.color.color_white));

            mAdSkipLayout.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
            mAdDetailsTip.setVisibility(View.GONE);
            mAdDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * True for deliver types 8, 9 and 12, and for 4 or 11 when the ad is accelerable. With type 4
     * and a non-accelerable ad it is false, so updateAdModel renders the vertical banner. A null
     * ad only rules out the accelerable case.
     */
    private boolean useOriginalSeekViewUI(){
        boolean isSupportAccelerate = false;
        if(mCupidAd != null && mCupidAd.isAcceleratable()){
            isSupportAccelerate = mDeliverType == 4 || mDeliverType == 11;
        }
        boolean isBannerType = mDeliverType == 9
                || mDeliverType == 8
                || mDeliverType == 12
                ||isSupportAccelerate;
        return isBannerType;
    }

    /**
     * Records the VR and full-screen state, refreshes the play-screen mode, queues a click-area
     * recompute and resizes the download and animation views. Invoker screen modes 1, 2 and 3 stop
     * there. Other modes also resize the banner, adjust immersive layout and button visibility,
     * send a screen-change pingback and rerun adjustScreenUI. The two size arguments are only
     * logged.
     */
    @Override
    public void changeVideoSize(boolean isVR, boolean isFull, int videoWidth, int currentPosition)
    {
        // The shake guide dereferences the presenter's activity, so a presenter is needed whenever
        // a shake guide exists.
        if (mShakeGuideImpl != null) {
            //抖动引导View回调改变宽高
            mShakeGuideImpl.onScreenSizeChanged(isFull, mAdPresenter.getActivity());
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " changeVideoSize isFullScreen:", isFull," width " +videoWidth +" height "+currentPosition );
        mIsVR = isVR;
        mIsFullScreen = isFull;
        updatePlayScreenMode();

        //点击区域改变调整
        mPreAdViewContainer.post(mCommonClickArea);

        if (null != mPreAdViewContainer && null != mAdInvoker) {

            if (mRollDownloadView != null) {
                mRollDownloadView.changeVideoSize(mIsFullScreen);
            }
            if(supportAnimationView()){
                mRollAnimationView.changeVideoSize(mIsFullScreen);
            }

            if (mAdInvoker.getScreenMode() == 1 || 2 == mAdInvoker.getScreenMode() || 3 == mAdInvoker.getScreenMode()) {

            } else {
                if(mRollVerticalBannerView!=null) {
                    mRollVerticalBannerView.changeVideoScreen(mIsFullScreen, mPlayScreenMode);
                }
                adjustImmersiveOnScreenChanged();
                adjustAdButtonVisibilityByStrategy();
                sendScreenChangedPingback(mIsFullScreen);
                adjustScreenUI();

                // Only an empty original sound setting is handled here: the button is hidden in
                // vertical full screen and shown otherwise. A non-empty setting keeps the
                // visibility showCommonPreUi chose.
                if (isVerticalPlayerMode() && mIsFullScreen) {
                    if(mCupidAd != null && mCupidAd.getCreativeObject() != null) {
                        if (TextUtils.isEmpty(mCupidAd.getCreativeObject().originEnableSound())) {
                            mAdVolumeBtn.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if(mCupidAd != null && mCupidAd.getCreativeObject() != null) {
                        if(TextUtils.isEmpty(mCupidAd.getCreativeObject().originEnableSound())) {
                            mAdVolumeBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // In half screen, an IVG ad whose mDeliverType is not 4 or 11 gets its bottom area
                // made visible.
                if(!mIsFullScreen){
                    if(isIVGAd()){
                        if(!isOriginalAd()){
                            mBottomArea.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
        }
    }

    /**
     * Location properties for pingbacks come from the extra view in vertical full screen,
     * otherwise from the container wrapper, and are null when neither is available.
     */
    @Override
    Map<String, Object> getLocations() {
        if (AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen) && mExtraView != null) {
            return mExtraView.getLocationProperties();
        }
        if (mContainerWrapper != null) {
            return mContainerWrapper.getLocationProperties();
        }
        return null;
    }

    /**
     * Hides everything after the base class does. It removes the queued click-area runnable so it
     * cannot run against the hidden container, and tells the download manager and presenter that
     * the ad UI and any IVG playback have ended. isPaused is reset for the next ad.
     */
    @Override
    public void hideAdViews() {
        super.hideAdViews();
        PlayerLog.info("PLAY_SDK_AD_ROLL", " hideAdViews");
        showCommonPreAd(false);
        if (mCouponAnimatorHelper != null) {
            mCouponAnimatorHelper.hideAd();
        }
        if (mAdSkipLayout != null) {
            mAdSkipLayout.setVisibility(View.GONE);
        }
        if (mPreAdViewContainer != null) {
            mPreAdViewContainer.removeCallbacks(mCommonClickArea);
            mPreAdViewContainer.setVisibility(View.GONE);
        }
        if (mAppDownloadLayout != null) {
            mAppDownloadLayout.setVisibility(View.GONE);
        }
        if (mRollDownloadMgr != null) {
            mRollDownloadMgr.onAdViewHide();
        }
        if (mAdPresenter != null) {
            mAdPresenter.onIVGAdPlayEnd();
        }
        isPaused = false;
    }

    @Override
    public void isMultiProportionVideo(boolean isMultiProportionVideo) {
        mIsMultiProportionVideo = isMultiProportionVideo;
    }

    /**
     * When membership status changes, reports the current ad as skipped to the SDK if its deliver
     * type is 0, 1, 4 or 8 to 14. Other types, such as 2, send nothing, and so does a missing ad.
     */
    @Override
    public void memberStatusChange()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " memberStatusChange. deliverType:", mDeliverType, "");

        if (null == mCupidAd) {
            return;
        }

        if (
           mDeliverType == 0
        || mDeliverType == 4
        || mDeliverType == 8
        || mDeliverType == 9
        || mDeliverType == 1
        || mDeliverType == 10
        || mDeliverType == 11
        || mDeliverType == 12
        || mDeliverType == 13
        || mDeliverType == 14
        )
        {
            Cupid.onAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_SKIP.value());
        }
    }

    @Override
    public void onActivityPause() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onActivityPause");
        super.onActivityPause();
        // The animation view is paused only when supportAnimationView() allows it.
        if(supportAnimationView()) {
            mRollAnimationView.onActivityPause();
        }

    }

    /**
     * Sends start tracking for an ad whose start was not reported yet, such as one that arrived
     * while another ad was playing, or not through the next-ad callback. The SDK start event is
     * sent only for deep-link and direct-download click-through types. Show statistics go out for
     * every such ad, and the flag then blocks repeats.
     */
    @Override
    public void onActivityResume() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onActivityResume");
        super.onActivityResume();
        if(supportAnimationView()) {
            mRollAnimationView.onActivityResume();
        }

        if (!mHasSendStartTracking && mCupidAd != null) {
            int clickThroughType = mCupidAd.getClickThroughType();

            if(clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                    || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()){
                CupidAdPingbackParams pingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), mCupidAd);
                AdPingbackSender.sendAdEventWithParams(mCupidAd.getAdId(),
                        AdEvent.AD_EVENT_START,
                        pingbackParams);
            }

            mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.createAdShowInfo(mCupidAd, mAdInvoker.getPlayerInfo()),mIsFullScreen);
            mHasSendStartTracking = true;
        }
    }

    /**
     * Tracks the IVG branch now playing; getCurrentAdTvId and progress reports read it until the
     * branch or the ad ends.
     */
    @Override
    public void onAdCallbackIVGBranchBegin(String adId, String tvId) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG", " onAdCallbackIVGBranchBegin adId:", adId, ", tvId:", tvId);
        mCurrentIVGAdTvid = tvId;

    }

    @Override
    public void onAdCallbackIVGBranchEnd(String adId, String tvId) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG", " onAdCallbackIVGBranchEnd adId:", adId, ", tvId:", tvId);
        mCurrentIVGAdTvid = null;

    }

    /**
     * Forwards the finger count to the presenter as UI event 17, under the map key "adId".
     */
    @Override
    public void onAdCallbackShowPreAdGuide(int fingerNumber) {
        if (mAdPresenter != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("adId", fingerNumber);
            mAdPresenter.adUIEventWithMapParams(17, params);
        }
    }

    /**
     * Ignores empty tvIds. Builds props such as {"tvId":"123","action":1} for a user tap, with
     * action 0 otherwise, and sends a branch-switch event. A user tap also sends an "inter_button"
     * click that uses the same location source getLocations would pick.
     */
    @Override
    public void onClickIVGBranch(String tvId, boolean userAction) {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL","PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG", " onClickIVGBranch tvId:", tvId, ", fromUserClicked:", userAction);
        if(StringUtils2.isEmpty(tvId)){
            return;
        }
        //上报正在播放某个branch
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tvId", tvId);
            jsonObject.put("action", userAction ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCupidAd != null) {
            AdPingbackSender.sendAdEventWithProps(mCupidAd.getAdId(), AdEvent.AD_EVENT_SWITCH_BRANCH, jsonObject.toString());
            if(userAction){
                if(AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen) && mExtraView != null) {
                    app.logging.Logger2.e(TAG, mExtraView.getLocationProperties());
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(),
                            "inter_button",  null, mExtraView.getLocationProperties());
                } else {
                    app.logging.Logger2.e(TAG, mContainerWrapper.getLocationProperties());
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(),
                            "inter_button",  null, mContainerWrapper.getLocationProperties());
                }
            }
        }
    }

    @Override
    public void onDownloadButtonClicked() {
        // Forwarded only while the download button is shown.
        if (mShowDownloadButtonView) {
            if (mRollDownloadView != null) {
                mRollDownloadView.onDownloadButtonClicked();
            }
        }
    }

    @Override
    void onDownloadCallback(AdAppDownloadBean bean) {
        if (mRollDownloadView != null) {
            mRollDownloadView.onDownloadCallback(bean);
        }
    }

    /**
     * The bottom area is hidden while the IVG overlay shows and restored when it hides; the
     * branch-show event is sent only on show, and only with an ad.
     */
    @Override
    public void onIVGShow(boolean isShow) {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL","PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG", " onIVGShow show ? ", isShow, "");
        if (mBottomArea != null) {
            mBottomArea.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
        if (isShow) {
            if (mCupidAd != null) {
                AdPingbackSender.sendAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_BRANCH_SHOW);
            }
        }
    }

    /**
     * Tears down per-ad state after the base class. It notifies the download manager, resets mute
     * when the invoker is inactive, runs the animation and banner end hooks, hides the image ad
     * and empties the embedded, top-right and pre-ad containers. It then clears the ad, IVG tvId,
     * multi-proportion flag, view model and subject so the next ad starts fresh.
     */
    @Override
    public void onPreAdEnd()
    {
        super.onPreAdEnd();

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onPreAdEnd");
        if (mRollDownloadMgr != null) {
            mRollDownloadMgr.onPreAdEnd();
        }
        // Mute is reset to off only when the invoker is not active.
        if(!mAdInvoker.isActive()){
            setAdMute(false, false);
        }

        if(supportAnimationView()) {
            mRollAnimationView.onRollAdEnd();
        }
        if(mRollVerticalBannerView!=null){
            mRollVerticalBannerView.onPreAdEnd();
        }
        if (mImgAdLayout != null) {
            mImgAdLayout.setVisibility(View.GONE);
        }
        if (mEmbeddedViewLayout != null) {
            mEmbeddedViewLayout.removeAllViews();
        }
        if (mCustomTRRViewLayout != null) {
            mCustomTRRViewLayout.removeAllViews();
        }
        if (mPreAdViewContainer != null) {
            mPreAdViewContainer.removeAllViews();
        }
        mCupidAd = null;
        mCurrentIVGAdTvid = null;
        mIsMultiProportionVideo = false;
        mCupidViewModel = null;

        mSubject = null;
    }

    /**
     * Relays out the top area and re-adds the web view for the presenter's orientation, tagging
     * the call with its reason; needs a presenter.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onSurfaceChanged. surfaceWidth:", width, ", surfaceHeight:", height);
        adjustScreenUI();
        addWebToContainer(mAdPresenter.getOrientation(), "surfaceChanged()");
    }

    /**
     * Removes the top-right custom views and drops the cached coupon data so the next ad fetches
     * it again.
     */
    @Override
    public void onVideoChanged(){
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onVideoChanged");

        if (mCustomTRRViewLayout != null) {
            mCustomTRRViewLayout.removeAllViews();
        }
        mCouponData = null;

    }

    /**
     * For a non-empty list such as ["a","b"], reports {"tvIds":["a","b"]} as a branch-load event;
     * nothing is sent when the list is empty or there is no ad.
     */
    @Override
    public void preloadIVGVideo(List<String> list) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_IVG", " preloadIVGVideo tvIdList:", list, "");
        if (!CollectionUtils.isEmpty(list) && mCupidAd != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tvIds", new JSONArray(list));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdPingbackSender.sendAdEventWithProps(mCupidAd.getAdId(), AdEvent.AD_EVENT_LOAD_BRANCH, jsonObject.toString());
        }
    }

    /**
     * Shows the download prompt and stores the link in the OK button's tag, where the shared
     * listener reads it on tap.
     */
    @Override
    public void prepareDownloadApk(String url)
    {
        mAdAppDownloadOKBtn.setTag(url);

        mAppDownloadLayout.setVisibility(View.VISIBLE);
        mAdAppDownloadOKBtn.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_ads_download_ok));
        mAdAppDownloadOKBtn.setOnClickListener(mDownloadOkClicklistener);
    }
    /**
     * The tag is converted with String.valueOf, so a missing tag becomes the string "null"; the
     * listener passes 0 as canDeepLink.
     */
    private View.OnClickListener mDownloadOkClicklistener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            showPreLoadGuide(String.valueOf(v.getTag()), 0);
        }

    };

    private void showPreLoadGuide(String url, int canDeepLink)
    {

        if (1 != canDeepLink) {
            mAppDownloadLayout.setVisibility(View.GONE);
            if (url.startsWith("iqiyi_apk")) {
                url = "http" + url.substring(9);
            }
        }


        CupidToAppStoreParams params = new CupidToAppStoreParams();
        params.ad_link = url;
        params.type = 4103;
        PreAD cupidObj = mCupidAd.getCreativeObject();

        params.ad_name = cupidObj.getAppName();
        params.list_logo = cupidObj.getAppIcon();
        params.pack_name = cupidObj.getPackageName();
        params.tunnel = mCupidAd.getTunnel();
        params.deeplink = cupidObj.getDeeplink();
        CupidHelper.openAppStore(PlayerGlobalStatus.playerGlobalContext, params);

        pauseOrResume(false);
    }

    @Override
    public void release()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " release");
        super.release();
    }

    /**
     * Only swaps the field; the methods here read mAdPresenter on each call.
     */
    @Override
    public void setAdPresent(CupidAdHost presenter)
    {
        mAdPresenter = presenter;
    }

    @Override
    public void setAdWebviewContainer(ViewGroup container)
    {

    }

    /**
     * onPreAdEnd clears the subject, so observers are notified only after this is called again.
     */
    @Override
    public void setVRSubject(AdSubject subject)
    {
        mSubject = subject;
    }

    /**
     * Stores the mode, updates the screen button icon for it and forwards it to the banner.
     */
    @Override
    public void setVideoResourceMode(int mode){
        mVideoResourceMode = mode;

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "setVideoResourceMode videoResourceMode:", mVideoResourceMode, "");
        updateChangeScreenBgImg();
        if(mRollVerticalBannerView != null){
            mRollVerticalBannerView.setVideoResourceMode(mode);
        }
    }

    /**
     * Vertical resources get the vertical-to-full icon, all others the landscape icon.
     */
    private void updateChangeScreenBgImg(){
        if(isVerticalVideoResource()){
            mAdScreenConfigBtn.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal);
        } else {
            mAdScreenConfigBtn.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_to_landscape);
        }
    }


    /**
     * Refreshes the countdown with the invoker's current status value after the base class update.
     * With an ad set, IVG ads first report their playback progress. The text and the banner then
     * get the same number, so 15 shows as "15".
     */
    @Override
    public void updateAdCountTime() {
        super.updateAdCountTime();

        int adDuration = mAdInvoker.getCurrentStatus();

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " adDuration:", adDuration + "");
        if (null == mCupidAd) {
            return;
        }
        if(isIVGAd()){
            notifyIVGAdProgress();
        }
        if(mAdCountTime != null) {
            mAdCountTime.setText("" + adDuration);
        }

        if(mRollVerticalBannerView != null) {
            mRollVerticalBannerView.updateAdCountTime(adDuration);
        }
    }

    /**
     * Entry point for each new ad. It resets start tracking. An ad from the next-ad callback
     * reports its start at once unless an ad is already playing, in which case onActivityResume
     * sends it. Otherwise, coupons may be pulled from cache synchronously. It then updates the
     * download, IVG, animation, details, common UI and banner in that order, refreshes the
     * countdown and layout, hides network-dependent controls when offline and preloads the ad's
     * web page.
     */
    @Override
    public void updateAdModel(CupidAD<PreAD> ad, boolean isFromAdCallbackNext) {
        super.updateAdModel(ad, isFromAdCallbackNext);
        mHasSendStartTracking = false;
        mIsFromAdCallbackNext = isFromAdCallbackNext;
        mIsEnableImmersive = mAdInvoker.isViewVisible(mPreAdViewContainer);

        int clickThroughType = ad.getClickThroughType();
        if(isFromAdCallbackNext){
            if(mAdPresenter == null || !mAdPresenter.isAdPlaying()){
                // The SDK start event is limited to deep-link and direct-download click-through
                // types; show statistics are sent for every ad reaching this branch.
                if(clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                        || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()){

                    CupidAdPingbackParams pingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), mCupidAd);

                    AdPingbackSender.sendAdEventWithParams(mCupidAd.getAdId(),
                            AdEvent.AD_EVENT_START,
                            pingbackParams);
                }
                mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.createAdShowInfo(mCupidAd, mAdInvoker.getPlayerInfo()),mIsFullScreen);
                mHasSendStartTracking = true;
            }
        } else {
            // Outside sub-thread mode, coupons come from cache here; in sub-thread mode
            // showCouponsViewIfCan loads them through the session.
            if(!isCodeProcessedInSubThread()) {
                mCouponData = mCouponAnimatorHelper.fetchCouponDataFromCache(mAdInvoker, mAdPresenter, isSportVideo());
            }
        }

        mRollDownloadMgr.updateAdModel(ad);

        // An IVG ad from the next-ad callback has its script URL passed to onIVGAdShow; otherwise
        // the presenter only hears that the IVG video changed, with an empty argument.
        if (isIVGAd()) {
            if (isFromAdCallbackNext) {
                String scriptUrl = getIVGScriptUrl();
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_IVG", " notify onIVGAdShow. scriptUrl: ", scriptUrl);
                mAdPresenter.onIVGAdShow(scriptUrl);
            } else {
                mAdPresenter.onIVGAdVideoChanged("");
            }
        }

        if(isFromAdCallbackNext) {
            mRollAnimationView.updateAdModel(mCupidAd);
        }
        // The details text is set before showCommonPreUi reads getDetailButtonText and sets the
        // details visibility.
        setAdDetailsBtn();
        showCommonPreUi();
        //开始渲染 下部区域
        if(isFromAdCallbackNext) {
            // Ads for which useOriginalSeekViewUI is true hide and clear the vertical banner; all
            // others render it with the new ad.
            if(!useOriginalSeekViewUI()){
                mRollVerticalBannerView.updateAdModel(ad);
            } else {
                mRollVerticalBannerView.hideBanner();
                mRollVerticalBannerView.clearData();
            }
        }
        updateAdCountTime();
        adjustScreenUI();

        // The offline hiding is repeated after the countdown and layout updates so that it is the
        // last rule applied.
        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            mAdSkipText.setVisibility(View.GONE);
            mAdSkipDivider.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
        }

        //预加载广告网页
        WebViewUtils.preLoadWebByCupidAD(QyContext.getAppContext(), ad);
    }


    @Override
    public String getCurrentAdTvId() {
        // Null outside an IVG branch, and after onPreAdEnd.
        return mCurrentIVGAdTvid;
    }

    /**
     * Asks the invoker for ad parameter 19 with {"ad_id":...,"tvid":...}, reads "playtime" from
     * the JSON reply (0 when absent) and passes it to the presenter with the current branch tvId.
     * A reply that is not JSON is swallowed, and nothing is reported.
     */
    private void notifyIVGAdProgress(){
        if(!isIVGAd()){
            return ;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_id", mCupidAd.getAdId());
            jsonObject.put("tvid", mCurrentIVGAdTvid);
            String adInfo = mAdInvoker.getAdParam(19, jsonObject.toString());

            JSONObject object = new JSONObject(adInfo);
            int playTime = object.optInt("playtime");
            object.optInt("duration");

            mAdPresenter.onIVGAdProgressChanged(mCurrentIVGAdTvid, playTime);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only deliver type 0 changes the details button. It gets text and becomes visible when the
     * click URL is valid and the click-through type is 0, and is hidden otherwise. Other types
     * keep its visibility as it was. The download view receives the ad for every type.
     */
    private void setAdDetailsBtn()
    {
        if (null == mCupidAd)
        {
            return;
        }

        if (mCupidAd.getDeliverType() == 0)
        {
            if (clickUrlIsValid() && mCupidAd.getClickThroughType() == 0)
            {
                mAdDetails.setText(getDetailButtonText());
                mAdDetails.setVisibility(View.VISIBLE);

            }
            else
            {
                mAdDetails.setVisibility(View.GONE);
            }
        }

        mRollDownloadView.updateAdModel(mCupidAd);
    }

    @Override
    public void updateVr(int status) {
        // Status 1 re-applies the stored mute flag and status 2 refreshes the play button with
        // false; other values do nothing.
        switch (status)
        {
            case 1:
                setAdMute(mIsMute, false);
                break;

            case 2:
                updatePlayBtnStatus(false);
                break;
            default:
                break;
        }
    }


}
