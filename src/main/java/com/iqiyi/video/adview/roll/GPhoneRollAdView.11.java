package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.roll.vertical.RollVerticalBannerView;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.util.WebViewUtils;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageInfo;
import com.iqiyi.video.adview.view.img.AdImageLoaderListener;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import cupid.adstate.AdHelper;
import cupid.pingback.AdPingbackSender;

import app.log4.PlayerLog;
import app.network2.NetworkUtils2;
import app.logging.Logger2;

import java.io.File;
import java.util.Map;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.basecore.widget.shakeguide.ShakeGuideView;
import org.velreren.context.QyContext;

public class GPhoneRollAdView implements IRollAdView {

    private final Context mContext;
    private EventRelativeLayout mContainerWrapper;

    //ad skip view
    private LinearLayout mAdSkipLayout;
    private TextView mAdSkipText;
    private TextView mAdSkipDivider;

    private CouponsData mCouponData;

    //current ad contents
    private CupidAD<PreAD> mCupidAd;
    //flag, whether ad is full screen or not
    private boolean mIsFullScreen;
    //whether Ad has coupon to show
    private boolean mShowCoupon;

    //ad count
    private TextView mAdCountTime;
    private TextView mAdCountTimeForMiniMode;
    //vip ad related entitys
    private TextView mVipCountTime;
    //flag whether ad is can be skip or not
    private boolean mHasSkipRoll;
    //invoker of ad controller
    private PlayerControl mAdInvoker;
    //float ad count view
    private SkipRollAdView mSkipPreAdView;
    //banner ui
    private HorizontalBannerAdView mHorBannerView;
    private final View mPreAdViewContainer;
    private FrameLayout mH5Container;

    //indicate pre ad type
    private int mDeliverType;

    //ad details entity container
    private TextView mAdDetails;
    private TextView mAdTrueViewText;
    private TextView mAdTrueViewSkipAbleTime;
    private LinearLayout mAdTrueViewLayout;
    private TextView mAdTrueViewClickBtn;
    private RelativeLayout mImgAdLayout;
    private AdDraweView mImgAdDraweView;

    //whether the ad is playing in picture in picture mode.
    private boolean mIsPip;
    private boolean mIsMute;

    private boolean mIsHtmlInited = false;
    private ShakeGuideView mShakeGuideImpl = null;

    /**
     * the callback from Ad SDK
     */
    private boolean mIsFromAdCallbackNext;
    private boolean mHasSendStartTracking;

    private int mAdTotalDuration = 0;
    //ad start play time
    private int mCurrentAdStartTime;
    //vertical banner
    private RollVerticalBannerView mRollVerticalBannerView;

    private OriginalSeekView mOriginalSeekView;
    private View mSeekContainer;

    private int mPlayScreenMode;
    private RollCouponHelper mCouponAnimatorHelper;
    private View mAllAdContainer;
    private boolean mOriginalSeekSwitch = false;
    private CupidAdHost mQYAdPresenter;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    private RollAdDownloadManager mRollDownloadMgr;
    private RollAdLiveMgr mRollAdLiveMgr;
    private SubscribeView mSubscribeView;
    private RollAnimationView mRollAnimationView;

    public boolean mIsEnableImmersive = false;

    private boolean mTouchAdIsDrawing;
    private AdContainerData mAdContainerData;
    private RollExtraView mExtraView;

    public void showHorizontalBoxAnim(final String tag) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "showHorizontalBoxAnim " + tag);
        final View anchorView = getAnchorView();
        if (anchorView != null) {
            // Posting defers the measurement until the anchor has been laid out. The conditions
            // are checked again inside run, because the banner state can change before it
            // executes.
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (anchorView != null && mHorBannerView != null && mHorBannerView.isFullHorizontal() && !mHorBannerView.isScaleAnimShowed()) {
                        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "showHorizontalBoxAnim run ");
                        int[] point = getViewAnchor(anchorView);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHorBannerView.getLayoutParams();
                        if (mQYAdPresenter != null) {
                            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " width " + mQYAdPresenter.getAdContainerHeight() + " right " + point[2]);
                            // Aligns the banner's right edge with the anchor's reported right
                            // coordinate, measured from the container size the presenter gives as
                            // its height.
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
                                // Events 1 and 6 bring the anchor back, and event 1 also hides the
                                // banner. Events 4 and 5 keep the anchor hidden.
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
        // Click pingbacks are sent only for deliver type 6 with a current ad.
        if (mCupidAd == null || mDeliverType != 6) {
            return;
        }
        CupidAdPingbackParams params;
        params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
        // In full screen with an extra view, the location comes from that view; otherwise it comes
        // from the wrapper.
        if (AdHelper.isFullScreenMode(mPlayScreenMode, mIsFullScreen) && mExtraView != null) {
            Logger2.logObject("{GPhoneRollAdView}", mExtraView.getLocationProperties());
            AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), events, params, mExtraView.getLocationProperties());
        } else {
            Logger2.logObject("{GPhoneRollAdView}", mContainerWrapper.getLocationProperties());
            AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), events, params, mContainerWrapper.getLocationProperties());
        }
    }

    /**
     * Once the true-view countdown runs out, the countdown is swapped for the click button, and
     * tapping the skip layout closes the ad.
     */
    void stopAccountTrueView() {
        mAdTrueViewText.setVisibility(View.GONE);
        mAdTrueViewSkipAbleTime.setVisibility(View.GONE);
        mAdTrueViewLayout.setVisibility(View.VISIBLE);
        mAdTrueViewClickBtn.setVisibility(View.VISIBLE);
        mAdSkipLayout.setOnClickListener(closeAdListener);
    }

    boolean supportAnimationView() {
        // The animation view needs deliver type 0, a non-zero action type and a non-empty action
        // image URL.
        return mCupidAd != null
                && mCupidAd.getCreativeObject() != null
                && mDeliverType == 0
                && mCupidAd.getCreativeObject().getActionType() != 0
                && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getActionImageUrl());
    }

    @Override
    public void switchToPip(boolean isPip) {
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

        // The invoker must be set before the first tick. The value read here is the remaining
        // countdown shown on screen.
        int adDuration = mAdInvoker.getCurrentStatus();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " adDuration:", "" + adDuration);
        if (mCupidAd == null) {
            return;
        }
        // The first reading seeds the total, but a non-zero slot duration always wins. A slot of
        // 30000 ms becomes 30, so the total is kept in seconds, like the countdown.
        if (mAdTotalDuration == 0) {
            mAdTotalDuration = adDuration;
        }
        int totalSlotDuration = mCupidAd.getTotalSlotDuration();
        totalSlotDuration = totalSlotDuration / 1000;
        if (totalSlotDuration != 0) {
            mAdTotalDuration = totalSlotDuration;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "obj: ", this, " totalSlotDuration ", totalSlotDuration, " adDuration:", "" + adDuration);
        // The start time is captured on the first tick after updateAdModel resets it to 0. Played
        // time is start minus remaining: start 15, remaining 12 gives 3.
        if (mCurrentAdStartTime == 0) {
            mCurrentAdStartTime = adDuration;
        }

        if (mShakeGuideImpl != null) {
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

        // The skip view follows the countdown for skippable ads and for deliver type 6.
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

        // Fires once per ad, on the tick where exactly one second of the total has elapsed (total
        // 15, remaining 14). If that value is skipped, the preload does not happen for this ad;
        // updateAdModel clears the flag again.
        if (!mIsHtmlInited && mAdTotalDuration - adDuration == 1) {
            preloadHtmlLayout(mCupidAd, "updateAdCountTime()");
            mIsHtmlInited = true;
        }

        int skipTime = mCupidAd.getTotalSkippableTime() / 1000;
        // Seconds left before skipping is allowed. Skippable 5000 ms gives 5; with a 30 s slot and
        // 27 s remaining, 3 s have elapsed, so 2 are left. At zero or below the banner box may be
        // shown.
        int remainSkipTime = skipTime - (totalSlotDuration - adDuration);
        Logger2.logMessage("{GPhoneRollAdView}", " time remain " + remainSkipTime);

        //show banner box when ad can be skip
        if (mCupidAd.getShowBanner() == 2 && mCupidAd.getDeliverType() == 6) {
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
        if (cupidAd == null || cupidAd.getCreativeObject() == null) {
            return;
        }

        // Returns early while the views are not bound, since later steps use them unconditionally.
        if (mAdSkipText == null) {
            return;
        }

        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " fromAdCallbackNext ? ", fromAdCallbackNext, ", adId:", cupidAd.getAdId());
        if (fromAdCallbackNext) {
            // This block runs before mCupidAd is replaced, so the touch interaction and the
            // completion event apply to the previous ad.
            if (mTouchAdIsDrawing && isValidTouchAd(mCupidAd)) {
                triggerTouchAdInteraction(mCupidAd);
                mTouchAdIsDrawing = false;
            }

            if (mCupidAd != null && mCupidAd.getTemplateType() == 39) {
                // Completion is sent only when a different ad follows. The same ad delivered again
                // does not complete the image ad.
                if (cupidAd.getAdId() != mCupidAd.getAdId()) {
                    AdPingbackSender.sendAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
                }
            }
        }

        if (mAllAdContainer != null) {
            mAllAdContainer.setVisibility(View.VISIBLE);
        } else {
            if (mSeekContainer != null) {
                mSeekContainer.setVisibility(View.GONE);
            }
        }
        // Per-ad tracking is reset before the new ad is stored. updateAdCountTime below then
        // recaptures the start time.
        mHasSendStartTracking = false;
        mCurrentAdStartTime = 0;
        //save current ad
        mIsFromAdCallbackNext = fromAdCallbackNext;
        this.mCupidAd = cupidAd;


        mDeliverType = cupidAd.getDeliverType();
        mHasSkipRoll = cupidAd.isHasSkipRoll();
        mIsEnableImmersive = mAdInvoker.isViewVisible(mPreAdViewContainer);

        int clickThroughType = cupidAd.getClickThroughType();
        if (mIsFromAdCallbackNext) {
            // Start tracking is sent only while no ad is playing yet, or when there is no
            // presenter. The explicit AD_EVENT_START is limited to deeplink and direct-download
            // click-through.
            if (mQYAdPresenter == null || !mQYAdPresenter.isAdPlaying()) {
                if (CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value() == clickThroughType
                        || CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value() == clickThroughType) {
                    CupidAdPingbackParams params = CupidAdPingbackParams.getParams(QyContext.getAppContext(), mCupidAd);
                    AdPingbackSender.sendAdEventWithParams(mCupidAd.getAdId(), AdEvent.AD_EVENT_START, params);
                }

                mIPlayerStatisticsTool.onAdShowOrClick(AdHelper.buildStatisticsInfo(mCupidAd, mAdInvoker.getPlayerInfo()), mIsFullScreen);

                mHasSendStartTracking = true;
            }

        } else {
            // Coupon data is only read on the non-callback path, and only off the sub-thread path.
            if (!isCodeProcessedInSubThread()) {
                mCouponData = mCouponAnimatorHelper.fetchCouponDataFromCache(mAdInvoker, mQYAdPresenter, isSportVideo());
            }
        }

        if (mCupidAd.getTemplateType() == 39) {
            // In picture-in-picture the image ad is handled as a failed load.
            if (mIsPip) {
                onImgAdLoadFail();
            } else {
                // Only a hidden layout loads the image, so an image already shown is not reloaded.
                // An empty file path leaves the layout hidden.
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

        mRollDownloadMgr.updateAdModel(cupidAd);

        checkDownloadButtonViewShowOrNot();

        // A new ad from the callback starts IVG with its script URL; otherwise IVG is told the
        // video changed.
        if (isIVGAd()) {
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

        // Clearing the flag and the H5 container lets updateAdCountTime preload the page again for
        // this ad.
        mIsHtmlInited = false;
        if (mH5Container != null) {
            mH5Container.removeAllViews();
        }
        // Other ads clear the banner model, so no stale banner data survives an ad change.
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

        initShakeOrTwistGuide(fromAdCallbackNext);

        updateAdSkipText();

        setAdDetailsBtn();

        showAdDspName();

        //diff skip type
        processDeliverType(mDeliverType);

        if (fromAdCallbackNext) {
            // With the original seek UI active, the vertical banner is hidden and emptied instead
            // of updated.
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
        // UI is shown before the countdown refresh, so the first values land on visible views.
        showAdUi();
        //需要设置广告倒数时间
        updateAdCountTime();
        adjustScreenUI();

        if (mHasSkipRoll && mSkipPreAdView != null) {
            mSkipPreAdView.changeVideoSize(mIsFullScreen);
        }
        // Runs after the delivery-type and UI setup, so offline mode overrides the visibility
        // those steps set.
        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            mAdSkipText.setVisibility(View.GONE);
            mAdSkipDivider.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
        }
        WebViewUtils.preLoadWebByCupidAD(QyContext.getAppContext(), cupidAd);
        registerViewForInteractionIfNeed();
    }

    void updateCouponShowStatus(boolean showStatus) {
        mShowCoupon = showStatus;
    }

    @Override
    public void updateVr(int type) {
        // Type 1 reapplies the current mute state and type 2 refreshes the play button; other
        // types are ignored.
        if (type == 1) {
            setAdMute(mIsMute, false);
        } else if (type == 2) {
            updatePlayBtnStatus(false);
        }
    }


    /**
     * implements listener, when img ad load success, update ui
     */
    private AdImageLoaderListener mImgAdLoadListener = new AdImageLoaderListener() {
        @Override
        public void onSuccess(AdImageInfo imageInfo) {
            onImgAdLoadSuccess();
        }

        @Override
        public void onFail(int state) {
            onImgAdLoadFail();
        }
    };
}
