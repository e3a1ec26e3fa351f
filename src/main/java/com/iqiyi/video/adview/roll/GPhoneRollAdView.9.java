package com.iqiyi.video.adview.roll;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import app.log4.PlayerLog;
import cupid.adstate.AdHelper;
import cupid.pingback.AdPingbackSender;
import app.logging.Logger2;

import java.util.HashMap;
import java.util.Map;
import org.teldetix.video.playernetwork.UIThread;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.basecore.widget.shakeguide.ShakeGuideView;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

/**
 * Roll ad overlay for the phone player. It hands lifecycle, IVG branch, download and coupon events
 * to its sub views and sends Cupid pingbacks along the way.
 */
public class GPhoneRollAdView implements IRollAdView
{
    private RollAnimationView mRollAnimationView;
    private RollExtraView mExtraView;
    private RollDownloadView mRollDownloadView;
    private SkipRollAdView mSkipPreAdView;
    private OriginalSeekView mOriginalSeekView;

    private PlayerControl mAdInvoker;

    private CupidAdHost mQYAdPresenter;
    private View mEmbeddedView;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    private CupidAD<PreAD> mCupidAd;


    private EventRelativeLayout mContainerWrapper;

    private RelativeLayout mRollRootView;
    private RollAdLiveMgr mRollAdLiveMgr;
    private RollAdDownloadManager mRollDownloadMgr;
    private LinearLayout mAdSkipLayout;
    private RelativeLayout mAppDownloadLayout;
    private RollCouponHelper mCouponAnimatorHelper;
    private CouponsData mCouponData;
    private RelativeLayout mBottomArea;
    private TextView mAdDetailsTip;

    private int mDeliverType;
    private boolean mHasSendStartTracking;
    private boolean mTouchAdIsDrawing;
    private boolean mIsFullScreen;
    private int mPlayScreenMode;
    private int mVideoResourceMode;
    private boolean mHasSkipRoll;
    private boolean isPaused = false;
    private boolean mShowCoupon = false;
    private ShakeGuideView mShakeGuideImpl = null;
    private boolean mShowDownloadButtonView;
    private HorizontalBannerAdView mHorBannerView = null;
    private FrameLayout mH5Container = null;
    private boolean mIsMultiProportionVideo = false;





    int getPlayerWidth() {
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.getAdContainerHeight();
        }
        return 0;
    }

    int getPlayScreenMode() {
        return mPlayScreenMode;
    }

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
        // In landscape full screen the extra view's locations are used, otherwise the wrapper's.
        // Returns null when neither view exists.
        if (AdHelper.isLandscapeFullScreen(mPlayScreenMode, mIsFullScreen) && mExtraView != null) {
            return mExtraView.getLocationProperties();
        }
        if (mContainerWrapper != null) {
            return mContainerWrapper.getLocationProperties();
        }
        return null;
    }

    boolean isVerticalVideoResource() {
        // Resource mode 1 marks a vertical video.
        return mVideoResourceMode == 1;
    }

    boolean isVerticalPlayerMode() {
        return AdHelper.isVerticalPlayerMode(mPlayScreenMode);
    }

    private final View mPreAdViewContainer;
    boolean isCouponShow() {
        return mShowCoupon;
    }

    public void loadCouponData() {
        // No null check on the coupon helper here, so it must already exist when this is called.
        mCouponData = mCouponAnimatorHelper.fetchCouponDataFromCache(mAdInvoker, mQYAdPresenter, isSportVideo());
    }

    @Override
    public void isMultiProportionVideo(boolean isMultiProportionVideo) {
        // The flag is kept here and also passed to the skip view when one exists.
        mIsMultiProportionVideo = isMultiProportionVideo;
        if (mSkipPreAdView != null) {
            mSkipPreAdView.isMultiProportionVideo(isMultiProportionVideo);
        }
    }


    private Runnable detailBtnTipShow = new Runnable() {
        @Override
        public void run() {
            if (mAdDetailsTip != null) {
                mAdDetailsTip.setVisibility(View.VISIBLE);
                mAdDetails.setVisibility(View.GONE);
            }
        }
    };

    //扩大跳过区域的点击范围
    public final Runnable mCommonClickArea = new Runnable() {
        @Override
        public void run() {
            expandClickArea(mAdSkipLayout);
        }
    };

    @Override
    public void memberStatusChange() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}", " memberStatusChange. deliverType:", mDeliverType, "");
        if(mCupidAd != null){
            // Only deliver types 0, 1, 4 and 8 to 14 report a skip to Cupid when membership
            // changes. Types 2, 3, 5, 6 and 7 send nothing here.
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
        if(mCupidAd == null){
            return false;
        }
        // Only deliver type 6 can block gravity, and only when the skip view asks for it. Every
        // other case returns false, so orientation changes go ahead.
        if(mCupidAd.getDeliverType() == 6 && mSkipPreAdView != null
                && mSkipPreAdView.needInterceptGravity(isFull)){
            return true;
        }
        return false;
    }


    @Override
    public void onActivityPause() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}", " onActivityPause");
        updatePlayBtnStatus(false);
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.pause();
        }
        // The skip view receives pause and resume only when a skip roll is active.
        if (mHasSkipRoll && mSkipPreAdView != null) {
            mSkipPreAdView.onActivityPause();
        }
        if (supportAnimationView()) {
            mRollAnimationView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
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
            // The start pingback is re-sent only for deep-link or direct-download click-throughs,
            // while the statistics callback fires for any ad.
            if (mCupidAd != null && (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value() || mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value())) {
                CupidAdPingbackParams params = CupidAdPingbackParams.getParams(QyContext.getAppContext(), mCupidAd);
                AdPingbackSender.sendAdEventWithParams(mCupidAd.getAdId(), AdEvent.AD_EVENT_START, params);
            }
            if (mCupidAd != null) {
               // mAdInvoker is used without a check whenever an ad is set. The flag is set only
               // here, so with no ad it stays false and the next resume tries again.
               mIPlayerStatisticsTool.onAdShowOrClick(AdHelper.buildPingbackInfo(mCupidAd, mAdInvoker.getPlayerInfo()), mIsFullScreen);
                mHasSendStartTracking = true;
            }
        }
    }

    public int[] getViewAnchor(View view) {
        // Returns {left, top, right, bottom} in screen pixels. For example, a view at (100, 200)
        // sized 300x50 gives {100, 200, 400, 250}. The view must not be null.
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
        PlayerLog.info("PLAY_SDK_AD_ROLL", " hideAdViews");
        // A touch ad still drawing when the views hide gets its interaction triggered first. The
        // flag is then cleared so it cannot fire twice.
        if (mTouchAdIsDrawing && isValidTouchAd(mCupidAd)) {
            triggerTouchAdInteraction(mCupidAd);
            mTouchAdIsDrawing = false;
        }
        resetAdStatus();
        if (mCouponAnimatorHelper != null) {
            mCouponAnimatorHelper.hideAd();
        }
        if (mAdDetailsTip != null) {
            // Pending delayed tasks are removed before hiding, so the details tip or the
            // click-area expansion cannot run after the ad is gone.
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
            // INVISIBLE rather than GONE, so the H5 container keeps its place in the layout.
            mH5Container.setVisibility(View.INVISIBLE);
        }

        // Clears the pause state so the next ad does not start out paused.
        isPaused = false;

    }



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
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG"," onAdCallbackIVGBranchBegin adId:", adId,", tvId:", tvId);
        // Holds the tvId of the branch now playing; it is null outside a begin/end pair.
        mCurrentIVGAdTvid = tvId;
        if(isOriginalAd() && mOriginalSeekView != null){
            // The UI change is posted to the UI thread. The view is checked again inside because
            // the field can change before the posted task runs.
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

    private String mCurrentIVGAdTvid;
    @Override
    public void onAdCallbackIVGBranchEnd(String adId, String tvId) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG"," onAdCallbackIVGBranchEnd adId:", adId,", tvId:", tvId);
        mCurrentIVGAdTvid = null;
    }

    @Override
    public void onAdCallbackShowPreAdGuide(int adId) {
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

    public boolean isCodeProcessedInSubThread() {
        // This returns true when the stored flag equals "0". The default is also "0", so with
        // nothing stored it reports true; any other stored string gives false.
        boolean isProcessInSubThread = StringUtils2.isEqual("0", SharedPreferencesFactory.get(QyContext.getAppContext(), "isCodeProcessedInSubThread", "0"));
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}", " isCodeProcessedInSubThread: ", isProcessInSubThread);
        return isProcessInSubThread;
    }

    @Override
    public void onClickIVGBranch(String tvId, boolean fromUserClicked) {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG", " onClickIVGBranch tvId:", tvId,", fromUserClicked:", fromUserClicked);
        // An empty tvId sends no branch pingback at all.
        if (StringUtils2.isEmpty(tvId)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tvId", tvId);
            // action is 1 for a user tap and 0 otherwise.
            jsonObject.put("action", fromUserClicked ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCupidAd != null) {
            AdPingbackSender.sendAdEventWithProps(mCupidAd.getAdId(), AdEvent.AD_EVENT_SWITCH_BRANCH, jsonObject.toString());
            // Only user taps also report an inter_button click. The locations come from the extra
            // view in landscape full screen, otherwise from the wrapper.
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
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG", " onIVGShow show ? ", show, "");
        // Original ads always hide their bottom UI here, whatever the show value. Other ads hide
        // the bottom area while the branch UI shows and bring it back when it hides.
        if (isOriginalAd()) {
            if (mOriginalSeekView != null) {
                mOriginalSeekView.showOrHiddenBottomUI(false);
            }
        } else if (mBottomArea != null) {
            mBottomArea.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        // The branch-show pingback goes out only when showing.
        if (show && mCupidAd != null) {
            AdPingbackSender.sendAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_BRANCH_SHOW);
        }
    }

    @Override
    public void onPause() {
        updatePlayBtnStatus(false);
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.pause();
        }
    }

    @Override
    public void onDownloadButtonClicked() {
        // Forwarded only when the download button view is in use.
        if (mShowDownloadButtonView && mRollDownloadView != null) {
            mRollDownloadView.onDownloadButtonClicked();
        }
    }



    boolean isAwardNewStyleAd() {
        // Needs charge type 2 and a non-empty award detail page; isAwardNewStyleUI also requires
        // an icon and a title.
        return mCupidAd != null && mCupidAd.getOrderChargeType() == 2 && mCupidAd.getCreativeObject() != null && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getAwardDetailPage());
    }

    boolean isAwardNewStyleUI() {
        return isAwardNewStyleAd() && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getAwardIcon()) && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getAwardTitle());
    }

    boolean isCloudGameButton() {
        // All of these must hold: cloud gaming is 1, the registration string is not empty, and a
        // click-area event exists with cloudGameEnabled set.
        if (mCupidAd != null && mCupidAd.getCloudGaming() == 1 && !StringUtils2.isEmpty(mCupidAd.getCloudGameRegis()) && mCupidAd.getClickAreaEvent() != null && mCupidAd.getClickAreaEvent().cloudGameEnabled) {
            if (mCupidAd.getCloudGamePlayerBack() == 1) {
                // With no download manager the status is -2, which is neither 2 nor 6, so the
                // button still counts as a cloud-game button. Only statuses 2 and 6 turn it off
                // when player-back is 1.
                int status = mRollDownloadMgr != null ? mRollDownloadMgr.getInitDownloadStatus() : -2;
                return status != 2 && status != 6;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

}
