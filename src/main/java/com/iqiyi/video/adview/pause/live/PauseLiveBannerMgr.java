/*
 * Drives the live-stream banner strip shown on a pause ad. It binds the banner's child views,
 * sizes them for the current screen mode, and turns taps into either a live subscribe/follow
 * request or a detail click on the parent renderer. updateAdModel swaps in the ad and resets
 * request state, and showLiveBannerAreaIfNeed then fills in and shows the banner, but only for
 * live ads. The flag subscribeOrFollowEnabled is set by the request callback and read by the
 * button text, background, toast and next action code. onAdHide and release end request work
 * through the helper.
 */
package com.iqiyi.video.adview.pause.live;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pause.render.AbsPauseRender;
import com.iqiyi.video.adview.request.livesubscribe.LiveRequestData;
import com.iqiyi.video.adview.request.livesubscribe.LiveRequestHelper;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.adapter.AdDialogHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;

import cupid.pingback.AdPingbackSender;

import app.log4.PlayerLog;

import density.DensityUtils;

import passport.PlayerUtils;

import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PauseLiveBannerMgr {
    private static final String TAG = "{PauseLiveBannerMgr}";

    private ViewGroup mBannerContainer;
    private AbsPauseRender mParentView;

    private TextView mDetailBtn;
    private TextView mAdTitle;
    private TextView mAdSubTitle;
    private RelativeLayout mLiveAdIconLayout;
    private AdDraweView mLiveIconDraweView;
    private LottieAnimationView mLottieAnimationView;

    private boolean mIsFullScreen;
    private Context mContext;

    /**
     * True after a successful subscribe (100) or follow (102) for the current ad. False after a
     * cancel (101/103), a new ad or a hide. It decides whether the next tap subscribes or cancels.
     */
    private boolean subscribeOrFollowEnabled;

    /**
     * Null until updateAdModel is called; taps are ignored while it is null.
     */
    private CupidAD<CardAdData> mCupidAd;
    private LiveRequestHelper mLiveRequestHelper;

    /**
     * Java runs field initializers before the constructor body, so mOnClickListener and
     * mLiveRequestCallback are already set when they are wired here. The detail button and the
     * whole container share one listener and are told apart by view id.
     */
    public PauseLiveBannerMgr(ViewGroup bannerContainer, boolean isFullScreen, AbsPauseRender parentView) {
        mBannerContainer = bannerContainer;
        mParentView = parentView;
        mLiveAdIconLayout = bannerContainer.findViewById(R.id.live_banner_icon_layout);
        mLottieAnimationView = mBannerContainer.findViewById(R.id.live_banner_lottie_view_icon);
        mLiveIconDraweView = mBannerContainer.findViewById(R.id.live_banner_icon_draweview);
        mAdTitle = mBannerContainer.findViewById(R.id.live_banner_title);
        mAdSubTitle = mBannerContainer.findViewById(R.id.live_banner_sub_title);
        mDetailBtn = mBannerContainer.findViewById(R.id.live_banner_detail_btn);
        mDetailBtn.setOnClickListener(mOnClickListener);
        mBannerContainer.setOnClickListener(mOnClickListener);
        mIsFullScreen = isFullScreen;
        mContext = QyContext.getAppContext();
        mLiveRequestHelper = new LiveRequestHelper(mLiveRequestCallback);
    }

    /**
     * Two fixed layouts. The full-screen modes (common or vertical) get a 48dp banner, a 60x20dp
     * button and 12/10dp text. Every other mode gets 31dp, 40x13dp and 8/7dp. The existing
     * LayoutParams are mutated in place, so the views must already have them.
     */
    private void changeBannerSize() {
        if (isCommonFull() || isVerticalFull()) {
            mAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mAdSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            ViewGroup.LayoutParams bannerLP = mBannerContainer.getLayoutParams();
            bannerLP.height = DensityUtils.dp2px(mContext, 48f);
            mBannerContainer.setLayoutParams(bannerLP);

            ViewGroup.LayoutParams detailBtnLp = mDetailBtn.getLayoutParams();
            detailBtnLp.width = DensityUtils.dp2px(mContext, 60f);
            detailBtnLp.height = DensityUtils.dp2px(mContext, 20f);
            mDetailBtn.setLayoutParams(detailBtnLp);
            mDetailBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            mAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            mAdSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);

            ViewGroup.LayoutParams bannerLP = mBannerContainer.getLayoutParams();
            bannerLP.height = DensityUtils.dp2px(mContext, 31f);
            mBannerContainer.setLayoutParams(bannerLP);

            ViewGroup.LayoutParams detailBtnLp = mDetailBtn.getLayoutParams();
            detailBtnLp.width = DensityUtils.dp2px(mContext, 40f);
            detailBtnLp.height = DensityUtils.dp2px(mContext, 13f);
            mDetailBtn.setLayoutParams(detailBtnLp);
            mDetailBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        }
    }

    /**
     * A tap on the button reports rseat "button"; a tap anywhere else on the container reports
     * "graphic". Follow states 2 and 3 send a live request. Other states go to the parent's detail
     * handling, or do nothing if there is no parent.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCupidAd == null) {
                return;
            }
            boolean isDetailBtnClick = v.getId() == R.id.live_banner_detail_btn;
            String rseat = isDetailBtnClick ? "button" : "graphic";
            int liveFollowState = mCupidAd.getLiveFollowState();
            // The click pingback goes out as soon as the request starts, before its result is
            // known, including when a login page is opened first.
            if (liveFollowState == 2 || liveFollowState == 3) {
                handleLiveRequest(liveFollowState);

                CupidAdPingbackParams pingbackParams = CupidAdPingbackParams.getParams(mContext, mCupidAd);
                AdPingbackSender.sendClickEventWithParams(mCupidAd.getAdId(), rseat, pingbackParams);
            } else if (mParentView != null) {
                mParentView.handleClickDetails(rseat, true);
            }
        }
    };

    private boolean isCommonFull() {
        return mParentView != null && mParentView.isCommonFull();
    }

    public boolean isVerticalFull() {
        return mParentView != null && mParentView.isVerticalFull();
    }

    /**
     * A creative live ad type of 2 marks a live ad. getCreativeObject is dereferenced without a
     * null check.
     */
    private boolean isLiveAd() {
        return mCupidAd != null && mCupidAd.getCreativeObject().getLiveAdType() == 2;
    }

    /**
     * The flag is cleared so the new ad's button starts in the unsubscribed state. A non-live ad
     * hides the banner here, but a live ad is only shown later by showLiveBannerAreaIfNeed.
     */
    public void updateAdModel(CupidAD<CardAdData> adModel, int screenMode) {
        mCupidAd = adModel;
        mLiveRequestHelper.onAdEnd();
        subscribeOrFollowEnabled = false;
        PlayerLog.info("PLAY_SDK_AD_PAUSE", TAG, " updateAdModel. isLiveAd:", isLiveAd());
        if (!isLiveAd()) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The stored full-screen flag only feeds the login page's rpage. Re-layout is skipped for
     * non-live ads.
     */
    public void changeVideoSize(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        if (isLiveAd()) {
            showLiveIconIfNeed();
            changeBannerSize();
        }
    }

    /**
     * The icon appears only in common full screen. The looping animation is added only when
     * getLiveIconAnimation equals "1"; TextUtils.equals treats null as not equal, so null hides
     * it.
     */
    private void showLiveIconIfNeed() {
        if (isCommonFull()) {
            mLiveAdIconLayout.setVisibility(View.VISIBLE);
            mLiveIconDraweView.setImageURI(mCupidAd.getCreativeObject().getAppIcon());
            if (TextUtils.equals(mCupidAd.getCreativeObject().getLiveIconAnimation(), "1")) {
                mLottieAnimationView.setVisibility(View.VISIBLE);
                loadLiveIconLottie(mCupidAd);
            } else {
                mLottieAnimationView.setVisibility(View.GONE);
            }
        } else {
            mLiveAdIconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * clearAnimation runs before the bundled asset is set, then the animation loops indefinitely.
     */
    private void loadLiveIconLottie(CupidAD<CardAdData> cupid) {
        mLottieAnimationView.clearAnimation();
        mLottieAnimationView.setAnimation("pause_overlay_live_icon.json");
        mLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        mLottieAnimationView.playAnimation();
    }

    public void showLiveBannerAreaIfNeed() {
        PlayerLog.info("PLAY_SDK_AD_PAUSE", TAG, " showLiveBannerAreaIfNeed isLiveAd:", isLiveAd());
        // Text and background are set before sizing, and the icon is updated last so it matches
        // the mode just applied.
        if (isLiveAd()) {
            mBannerContainer.setVisibility(View.VISIBLE);
            mDetailBtn.setText(getLiveDetailText());
            updateDetailBtnBackground();
            mAdTitle.setText(mCupidAd.getCreativeObject().getAppName());
            mAdSubTitle.setText(mCupidAd.getCreativeObject().getTitle());
            changeBannerSize();
            showLiveIconIfNeed();
        } else {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the creative's own button text unless a subscribe/follow has succeeded. In that case
     * it returns the done string for state 2 or 3. For example, state 2 with the flag set gives
     * the subscribe-done string, while state 2 with the flag clear keeps the creative text.
     */
    private String getLiveDetailText() {
        if (mDetailBtn == null || mCupidAd == null) {
            return "";
        }
        int followState = mCupidAd.getLiveFollowState();
        String liveDetails = mCupidAd.getCreativeObject().getDetailButtonText();
        String text = liveDetails;
        if (subscribeOrFollowEnabled) {
            if (followState == 2) {
                text = mContext.getString(R.string.player_roll_ad_live_subscribe_done);
            } else if (followState == 3) {
                text = mContext.getString(R.string.player_roll_ad_live_follow_done);
            }
        }
        return text;
    }

    private void updateDetailBtnBackground() {
        if (mDetailBtn != null) {
            mDetailBtn.setBackgroundResource(subscribeOrFollowEnabled ? R.drawable.qiyi_sdk_player_pause_ad_live_subscribed_bg : R.drawable.pause_ad_banner_detail_btn_bg);
        }
    }

    /**
     * Re-lays out from the parent's current mode; unlike changeVideoSize, it leaves mIsFullScreen
     * unchanged.
     */
    public void setPlayScreenMode(int playScreenMode) {
        if (isLiveAd()) {
            showLiveIconIfNeed();
            changeBannerSize();
        }
    }

    /**
     * Resets the flag as well as hiding the banner, so a later show of the same ad starts
     * unsubscribed.
     */
    public void onAdHide() {
        mBannerContainer.setVisibility(View.GONE);
        mLiveRequestHelper.onAdEnd();
        subscribeOrFollowEnabled = false;
    }

    public void release() {
        mLiveRequestHelper.onAdEnd();
    }

    /**
     * Failure always gives the generic failure string. On success, state 2 maps to subscribe
     * success or subscribe cancelled, and state 3 maps to follow done or follow cancelled, chosen
     * by the flag the callback has just set. Other states give an empty string.
     */
    private String getLiveOperationToast(boolean success) {
        if (!success) {
            return mContext.getString(R.string.player_toast_live_operation_failed);
        } else {
            int liveFollowState = mCupidAd.getLiveFollowState();
            if (liveFollowState == 2) {
                return subscribeOrFollowEnabled ? mContext.getString(R.string.player_toast_live_subscribe_success) : mContext.getString(R.string.player_toast_live_subscribe_cancelled);
            } else if (liveFollowState == 3) {
                return subscribeOrFollowEnabled ? mContext.getString(R.string.player_roll_ad_live_follow_done) : mContext.getString(R.string.player_toast_live_follow_cancelled);
            }
        }
        return "";
    }

    /**
     * A success is applied only when the request's adId matches the current ad, so a late reply
     * for an earlier ad changes nothing and shows no toast. Actions 100 and 102 set the flag; 101
     * and 103 clear it. onFail shows the failure toast whether or not the ad matches.
     */
    private LiveRequestHelper.LiveRequestCallback mLiveRequestCallback = new LiveRequestHelper.LiveRequestCallback() {
        @Override
        public void onSuccess(int actionType, LiveRequestData requestData) {
            if (requestData != null && mCupidAd != null && requestData.adId == mCupidAd.getAdId()) {
                subscribeOrFollowEnabled = actionType == 100 || actionType == 102;
                String liveDetails = getLiveDetailText();
                if (mDetailBtn != null) {
                    mDetailBtn.setText(liveDetails);
                }
                updateDetailBtnBackground();
                AdDialogHelper.showToast(mContext, getLiveOperationToast(true));
            }
        }

        @Override
        public void onFail(int actionType, LiveRequestData requestData, String msg) {
            AdDialogHelper.showToast(mContext, getLiveOperationToast(false));
        }
    };

    /**
     * Action codes: follow state 2 sends 100 to subscribe or 101 to cancel, and state 3 sends 102
     * to follow or 103 to cancel. For example, state 3 with the flag clear gives 102. Any other
     * state falls back to 100/101. When logged out, a passport callback is registered to send the
     * same action after login succeeds, and then the lite login page opens with actionid 17.
     */
    public void handleLiveRequest(final int followState) {
        int actionType = subscribeOrFollowEnabled ? 101 : 100;
        if (followState == 3) {
            actionType = subscribeOrFollowEnabled ? 103 : 102;
        }
        if(mLiveRequestHelper != null){
            if(PlayerUtils.isLogin()){
                mLiveRequestHelper.request(actionType, generateLiveRequestData());
            } else {
                // The anonymous callback needs a final copy of the computed action. The request
                // data is built only when login succeeds, from whatever ad is current at that
                // moment.
                final int loginActionType = actionType;
                ModuleManager.getInstance().getPassportModule().sendDataToModule(
                        PassportExBean.obtain(220), new Callback<Object>() {
                            @Override
                            public void onSuccess(Object object) {
                                PlayerLog.info("PLAY_SDK_AD_PAUSE", TAG, "login success");
                                mLiveRequestHelper.request(loginActionType, generateLiveRequestData());
                            }
                        });
                QYIntent intent = new QYIntent("iqiyi://router/passport/lite");
                intent.withParams("actionid", 17);
                intent.withParams("rpage", mIsFullScreen ? "full_ply" : "half_ply");
                ActivityRouter.getInstance().start(mContext, intent);
            }
        }
    }

    /**
     * Copies the ids from the current ad; the callback matches its replies by adId. If there is no
     * ad, the object keeps its default field values.
     */
    private LiveRequestData generateLiveRequestData() {
        LiveRequestData requestData = new LiveRequestData();
        if (mCupidAd != null) {
            requestData.adId = mCupidAd.getAdId();
            requestData.liveRoomQipuId = mCupidAd.getLiveRoomQipuId();
            requestData.liveProgramQipuId = mCupidAd.getLiveProgramQipuId();
            requestData.liveAnchorId = mCupidAd.getLiveAnchorId();
        }
        return requestData;
    }

}
