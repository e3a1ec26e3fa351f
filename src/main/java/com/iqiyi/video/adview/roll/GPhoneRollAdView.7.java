package com.iqiyi.video.adview.roll;
import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.adapter.CupidHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import org.velreren.basecard.common.utils.StringUtils2;

import cupid.pingback.AdPingbackSender;

import app.network2.NetworkUtils2;
import app.elder.ElderModeChecker;
import app.log4.PlayerLog;
import cupid.adstate.AdHelper;
import app.logging.Logger2;
import java.util.HashMap;
import java.util.Map;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.basecore.widget.DrawTouchDelegate;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.context.QyContext;

public class GPhoneRollAdView implements IRollAdView {

    private final Context mContext;
    private LinearLayout mVipInfoLayout;
    private View mVipCloseExpand;
    private CupidAdHost mQYAdPresenter;
    private TextView mAdDetails;
    private TextView mAdCountTime;
    private RelativeLayout mAppDownloadLayout;
    private DownloadButtonView mDownloadButtonView;
    private TextView mVipAdDetails;
    private int mDeliverType;
    private final View mPreAdViewContainer;
    private TextView mAdDetailsTip;
    private TextView mAdSkipText;
    private TextView mAdSkipDivider;
    private AdDraweView mPreviouslyOverlayView;
    private RelativeLayout mPreviouslyOverlayLayout;
    //切换屏幕和静音
    private View mSeekContainer;
    private TextView mAdVolumeBtn;
    private TextView mAdScreenConfigBtn;
    //True View类型广告
    private LinearLayout mAdTrueViewLayout;
    private TextView mAdTrueViewSkipAbleTime;
    private TextView mAdTrueViewText;
    private TextView mAdTrueViewClickBtn;

    private RollCouponHelper mCouponAnimatorHelper;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
    private boolean mIsFromAdCallbackNext;
    private CupidAD<PreAD> mCupidAd;
    private EventRelativeLayout mContainerWrapper;
    private TextView mAdPlayBtn;
    private LinearLayout mAdSkipLayout;
    /**
     * Queued with post instead of run at once, so the click area is widened on a later UI pass,
     * after the visibility changes made by the caller are in place.
     */
    public final Runnable mCommonClickArea = new Runnable() {

        @Override
        public void run() {
            expandClickArea(mAdSkipLayout);
        }
    };
    private boolean mOriginalSeekSwitch = false;
    private boolean mIsFold = false;
    private boolean mIsFullScreen;
    private int mPlayScreenMode;
    private SkipRollAdView mSkipPreAdView;
    private RelativeLayout mRollRootView;

    private PlayerControl mAdInvoker;
    private boolean mTouchAdIsDrawing;
    private boolean mIsMute;
    private TextView mAdBackBtn;
    private DrawTouchFrameLayout mFilterAdView;
    private ScheduledAsyncTask mScheduledAsyncTask;
    private boolean mShowCoupon = false;
    private boolean mIsAvatarLive = false;
    private HorizontalBannerAdView mHorBannerView = null;
    private FrameLayout mH5Container = null;
    private boolean mShowTouchAd = false;
    private RollExtraView mExtraView;
    private RelativeLayout mBottomArea;
    private RelativeLayout mTopArea;
    private RelativeLayout mEmbeddedViewLayout;
    private boolean mShowDownloadButtonView;

    private void showOriginalRollAd(boolean isShow) {
        if (mAdSkipLayout == null || mAdDetails == null) {
            return;
        }
        // Showing hides the skip and details controls. Hiding does not restore them; it only hides
        // the seek container and resets the seek switch.
        if (isShow) {
            mAdSkipLayout.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
        } else {
            if (mSeekContainer != null)
                mSeekContainer.setVisibility(View.GONE);
            mOriginalSeekSwitch = false;
        }
    }

    private void showOverlayPreviouslyAd(boolean isShow) {
        if (isShow) {
            // Without an overlay image URL, the overlay layout keeps its current visibility.
            // mCupidAd must be non-null here.
            if (StringUtils2.isEmpty(mCupidAd.getCreativeObject().getOverlayImgUrl())) {
                return;
            }
            mPreviouslyOverlayView.setImageURI(mCupidAd.getCreativeObject().getOverlayImgUrl(), previousAdBgListener);
            mPreviouslyOverlayLayout.setVisibility(View.VISIBLE);
        } else {
            mPreviouslyOverlayLayout.setVisibility(View.GONE);
        }
    }

    private void showCommonPreAd(boolean isShow) {
        if (mAdSkipLayout == null || mAdDetails == null) {
            return;
        }
        if (isShow) {
            // Order matters: the download button check runs last, so it overrides the VISIBLE set
            // for a valid click URL.
            if (clickUrlIsValid()) {
                mAdDetails.setVisibility(View.VISIBLE);
            }
            if(mShowDownloadButtonView){
               mAdDetails.setVisibility(View.GONE);            }  // 广告专属下载功能按钮相关.
        } else {
            // Clears any running fold animation so the next ad starts unfolded.
            if (mIsFold) {
                mAdDetails.clearAnimation();
                mIsFold = false;
            }
            // Touch-ad state is reset so the next ad does not inherit drawing mode or the flag.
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
    private void showSportAd(boolean isShow) {
        if (mVipInfoLayout == null || mAdSkipLayout == null) {
            return;
        }
        // With no creative, the method returns for both show and hide, so an earlier VIP/sport
        // layout stays visible.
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
    private void showClosableAd(boolean isShow) {
        if (mAdSkipLayout == null || mAdDetails == null) {
            return;
        }
        if (isShow) {
            // The skip layout is reused as a close button. The hide branch restores the skip text
            // and the skip listener.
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
            // The VIP details button appears only when the creative has a button title.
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
            // Hiding puts the normal detail listener back on mAdDetails.
            mAdDetails.setOnClickListener(detailOnClickListener);
        }
    }
    private void showAdUi() {
        // True only when play data exists and its live type is 1. The default screen case uses it
        // to hide the back and screen buttons.
        mIsAvatarLive = mQYAdPresenter.getCupidPlayData() != null && mQYAdPresenter.getCupidPlayData().getLiveType() == 1;
        mPreAdViewContainer.setVisibility(View.VISIBLE);
        mRollRootView.setVisibility(View.VISIBLE);

        final BaseState currentState = mAdInvoker.getCurrentState();
        int screenMode = mAdInvoker.getScreenMode();
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " show ad UI, current state = ", currentState,
                ", adUiStrategy: ", screenMode);
        /*判断是否需要展示后退按钮*/
        checkBackBehavior();
        // While paused, the button shows the play icon, otherwise the pause icon.
        mAdPlayBtn.setBackgroundResource(currentState.isOnPaused() ? R.drawable.qiyi_sdk_play_ads_player :
                R.drawable.qiyi_sdk_play_ads_pause);
        // Deliver types 3, 4 and 7 always show the pause button, and so does a null config.
        // Otherwise the config decides.
        boolean special = mDeliverType == 3 || mDeliverType == 7 || mDeliverType == 4;
        QYPlayerADConfig config = mAdInvoker.getAdConfig2();
        boolean showPause = special || config == null || config.isShowPause();

        // Page mode 1 hides the embedded view.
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
        // Case 2 also drops the touch listener of the filter view. Only case 3 and the default
        // refresh mute from the current state.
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
        // Deliver type 6 leaves the countdown at whatever visibility it already had. It is never
        // hidden here.
        if (mDeliverType != 6) {
            mAdCountTime.setVisibility(View.VISIBLE);
        }
        int currentStatus = mAdInvoker.getCurrentStatus();

        mAdCountTime.setText(String.valueOf(currentStatus));
    }
    private void showCouponsViewIfCan() {
        // In the sub-thread path, coupon data is loaded before the check, and mShowCoupon is
        // written off the UI thread, so it holds its old value until the task runs. The direct
        // path does not call loadCouponData.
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
     * Hiding makes the H5 container INVISIBLE, so it keeps its layout space. Nothing here makes it
     * visible again.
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
    private void showTrueViewAd(boolean isShow) {
        if (mAdSkipLayout == null || mAdTrueViewSkipAbleTime == null) {
            return;
        }
        // Posted on both show and hide, so the skip area is re-expanded after either change.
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
            // Offline hides the details button. The check that follows can still force it GONE
            // when the click URL is invalid or the download button is shown.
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
     * Taps open details unless the interactive style is 1. A completed cover triggers the
     * interaction and clears the drawing flag. resetTouch runs first in both callbacks.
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

    private void updateChangeScreenBgImg() {
        // Vertical video resources get the vertical-to-full icon, all others the landscape icon.
        if (isVerticalVideoResource()) {
            mAdScreenConfigBtn.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal);
        } else {
            mAdScreenConfigBtn.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_to_landscape);
        }
    }
    public final View.OnClickListener bgOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleBgClick();
        }
    };
    private void triggerTouchAdInteraction(CupidAD<PreAD> ad) {
        // The map reads mCupidAd rather than ad. From showTouchAdView both are the same object.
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
            // In full screen the click location comes from the extra view when it exists.
            // Otherwise it comes from the container wrapper.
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
        // Only unregisters when the application context is an Application, since only that type
        // holds the callbacks.
        if (mLifecycleCallbacks != null && getApplicationContext(mContext) instanceof Application) {
            ((Application) getApplicationContext(mContext)).unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }
    private void updateAdSkipText() {
        // The sport skip text is used for video type 1 outside special mode. Every other case,
        // including a null ad, uses the default text.
        if (mCupidAd != null && mCupidAd.getVideoType() == 1 && !AppModeUtils.isSpecialMode()) {
            mAdSkipText.setText(R.string.player_ad_skip_sport);
        } else {
            mAdSkipText.setText(R.string.player_ad_skip);
        }
    }
}
