/*
 * Shows a live-stream banner over a roll ad and handles taps on it. updateAdModel fills the
 * banner's views from the creative and posts mRunnable on the player session after the creative's
 * countdown; when it fires, showLiveBanner either scales the banner in at mAlignView's position in
 * full screen, or shows mAlignView instead. A tap either goes through LiveRequestHelper, logging
 * in first through the passport module if needed, or is passed to the parent view's
 * handleClickDetails. The helper's callback sets subscrieOrFollowEnabled, which drives the button
 * text, background, toast and next action. The flags isCountEnd, isAdEnd and hasRender gate
 * changeVideoSize, and release resets them at the ad's end.
 */
package com.iqiyi.video.adview.roll;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.request.livesubscribe.LiveRequestData;
import com.iqiyi.video.adview.request.livesubscribe.LiveRequestHelper;
import com.iqiyi.video.qyplayersdk.adapter.AdDialogHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;

import density.DensityUtils;
import app.screen.ScreenUtils2;

import cupid.pingback.AdPingbackSender;

import cupid.adstate.AdHelper;

import passport.PlayerUtils;

import app.log4.PlayerLog;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.BitmapUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Owned by one GPhoneRollAdView; the banner view is created once and reused for every ad model
 * passed to updateAdModel.
 */
public class RollAdLiveMgr {
    private static final String TAG = "{RollAdLiveMgr}";

    private Context mContext;
    private ViewGroup mContainerView;
    private CupidAD<PreAD> mCupidAd;

    private RelativeLayout mLiveFloatRel; //直播浮层
    private RelativeLayout mAlphaAnimationRel; // 透明度的动画
    private TextView mLiveTileTv;
    private TextView mLiveSubTileTv;
    private TextView mLiveDetailTv;
    private LottieAnimationView mLiveIcon;
    private TextView mLiveIconCorner;

    /**
     * Its on-screen rectangle positions the full-screen banner, and it is shown in the banner's
     * place outside full screen; its text and background follow the request result as well.
     */
    private TextView mAlignView;
    /**
     * Session taken from PlayerControl, used only to post and cancel mRunnable.
     */
    private ScheduledAsyncTask mScheduleAsyncTask;
    /**
     * Set by release, cleared when a new model with a countdown of 0 or more arrives.
     */
    private boolean isAdEnd = false;
    /**
     * True only after mRunnable has fired for the current model.
     */
    private boolean isCountEnd = false;
    /**
     * Set by createBanner, cleared by release; changeVideoSize does nothing until it is true.
     */
    private boolean hasRender = false;
    private boolean mFullScreen;
    private int mPlayScreenMode;

    /**
     * True after a successful request with action 100 or 102; selects the done text, the alternate
     * background and the next action in handleLiveRequest. Cleared for each new model and on
     * release.
     */
    private boolean subscrieOrFollowEnabled;

    private LiveRequestHelper mLiveRequestHelper;

    private GPhoneRollAdView mParentView;

    private final static int CREATIVE_WIDTH_DP = 290;
    private final static int CREATIVE_HEIGHT_DP = 70;

    /**
     * Runs after the creative's countdown; marking the countdown done first lets later
     * changeVideoSize calls re-show the banner.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            isCountEnd = true;
            showLiveBanner();
        }
    };

    /**
     * Inflates and attaches the banner immediately, so parentView must be able to take children;
     * screenControl is read once, for its session.
     */
    public RollAdLiveMgr(Context context, ViewGroup parentView, TextView textView, PlayerControl screenControl, boolean isFullScreen, GPhoneRollAdView gPhoneRollAdView) {
        this.mContext = context;
        this.mContainerView = parentView;
        this.mAlignView = textView;
        this.mFullScreen = isFullScreen;
        this.mScheduleAsyncTask = screenControl.getSession();
        this.mLiveRequestHelper = new LiveRequestHelper(this.mLiveRequestCallback);
        this.mParentView = gPhoneRollAdView;
        initView();
    }

    private void initView() {
        // Inflated without a root, so its layout params come only from the addView call below.
        this.mLiveFloatRel = (RelativeLayout) LayoutInflater.from(this.mContext).inflate(R.layout.qiyi_sdk_player_module_ad_live_banner_layout, null);
        this.mAlphaAnimationRel = (RelativeLayout)this.mLiveFloatRel.findViewById(R.id.animation_layout);
        this.mLiveTileTv = (TextView) this.mLiveFloatRel.findViewById(R.id.live_banner_title);
        this.mLiveSubTileTv = (TextView) this.mLiveFloatRel.findViewById(R.id.live_banner_sub_title);
        this.mLiveDetailTv = (TextView) this.mLiveFloatRel.findViewById(R.id.live_banner_detail);
        this.mLiveIcon = (LottieAnimationView) this.mLiveFloatRel.findViewById(R.id.live_ad_icon_lottie);
        this.mLiveIconCorner = (TextView) this.mLiveFloatRel.findViewById(R.id.live_ad_icon_corner);


        // The whole banner and its detail button share one listener, which tells them apart by
        // view id.
        this.mLiveFloatRel.setOnClickListener(this.mOnClickListener);
        this.mLiveDetailTv.setOnClickListener(this.mOnClickListener);

        //将直播浮窗放在右下角。
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Corner rules give the starting position; alignToTargetView later adds size and margins
        // measured from mAlignView.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.mContainerView.addView(this.mLiveFloatRel, layoutParams);
    }

    void setPlayScreenMode(int i) {
        this.mPlayScreenMode = i;
    }

    /**
     * The new size and mode are stored before any early return, so a later showLiveBanner uses
     * them. It acts only after the countdown has fired, while the ad runs and once the banner is
     * filled; then a vertical mode, a non-full screen or a non-live ad swaps back to mAlignView,
     * otherwise the banner is shown again.
     */
    void changeVideoSize(boolean full, int screenMod) {
        this.mFullScreen = full;
        this.mPlayScreenMode = screenMod;
        boolean isSmallWindowStatus = AdHelper.isVerticalScreenMode(screenMod);
        if (!this.isCountEnd || this.isAdEnd || !this.hasRender) {
            return;
        }
        if (isSmallWindowStatus || !full || !isLiveAd()) {
            this.mLiveFloatRel.setVisibility(View.GONE);
            this.mAlignView.setVisibility(View.VISIBLE);
            return;
        }
        showLiveBanner();
    }

    /**
     * A null model or creative is ignored. hideLiveBanner cancels a reveal still pending from the
     * previous ad. A countdown of 0 or more fills the banner and posts the reveal after that
     * delay, e.g. getLiveBanner() of 3000 posts mRunnable 3000 later; a negative value schedules
     * nothing. The background is reset in every accepted case, since the flag was just cleared.
     */
    public void updateAdModel(CupidAD<PreAD> cupidAD) {
        if(cupidAD == null || cupidAD.getCreativeObject() == null) {
            return;
        }
        this.subscrieOrFollowEnabled = false;
        this.mCupidAd = cupidAD;
        hideLiveBanner();
        int countDown = this.mCupidAd.getCreativeObject().getLiveBanner();
        if (countDown >= 0) {
            this.isAdEnd = false;
            this.isCountEnd = false;
            createBanner();
            this.mScheduleAsyncTask.postDelayed(this.mRunnable, countDown);
        }
        updateDetailBtnBackground();
    }


    /**
     * Needs a strictly positive countdown, so a model with 0 is revealed by updateAdModel but
     * hidden by the next changeVideoSize.
     */
    private boolean isLiveAd() {
        return this.mCupidAd != null && this.mCupidAd.getCreativeObject().getLiveBanner() > 0;
    }

    /**
     * Setting isAdEnd stops changeVideoSize from acting; hideLiveBanner also drops a reveal that
     * has not fired yet.
     */
    private void release() {
        this.isAdEnd = true;
        this.isCountEnd = false;
        this.hasRender = false;
        this.subscrieOrFollowEnabled = false;
        hideLiveBanner();
        if (this.mLiveRequestHelper != null) {
            this.mLiveRequestHelper.onAdEnd();
        }
    }

    /**
     * Cancelling mRunnable here means hiding before the countdown ends also prevents the later
     * reveal; mAlignView is left untouched.
     */
    void hideLiveBanner() {
        this.mLiveFloatRel.setVisibility(View.GONE);
        this.mScheduleAsyncTask.removeCallbacks(this.mRunnable);
    }

    /**
     * hasRender is set even though the icon keeps loading asynchronously after this returns.
     */
    private void createBanner() {
        if (this.mCupidAd == null) {
            return;
        }
        updateLiveIcon(this.mCupidAd);
        updateTv(this.mLiveTileTv, this.mCupidAd.getCreativeObject().getAppName());
        updateTv(this.mLiveSubTileTv, this.mCupidAd.getCreativeObject().getTitle());
        updateTv(this.mLiveDetailTv, this.mCupidAd.getCreativeObject().getButtonTitle());
        updateTv(this.mLiveIconCorner, this.mCupidAd.getCreativeObject().getLiveIcon());
        this.hasRender = true;
    }

    private void updateLiveIcon(final CupidAD<PreAD> cupidAD) {
      // The URL is stored as the view's tag before loadImage, which receives only the view and a
      // listener.
      final String iconUrl = cupidAD.getCreativeObject().getAppIcon();
      mLiveIcon.setTag(iconUrl);
        ImageLoader.loadImage(this.mLiveIcon, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(final Bitmap bitmap, String url) {
                // Every image asset in live_icon.json is supplied by the delegate below, which
                // scales the one downloaded bitmap to each asset's width and height.
                mLiveIcon.setAnimation("live_icon.json");
                mLiveIcon.setRepeatCount(ValueAnimator.INFINITE);
                mLiveIcon.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        return Bitmap.createScaledBitmap(BitmapUtils.convertBitmap(bitmap), asset.getWidth(), asset.getHeight(), true);
                    }
                });
                // Stopping any earlier run first means a second model never leaves the previous
                // loop playing; the animation loops only when the creative's flag equals "1",
                // otherwise it rests on frame 0.
                mLiveIcon.cancelAnimation();
                if (TextUtils.equals(cupidAD.getCreativeObject().getLiveIconAnimation(), "1")) {
                    mLiveIcon.playAnimation();
                } else {
                    mLiveIcon.setFrame(0);
                }
            }
            @Override
            public void onErrorResponse(int errorCode) {
            }
        });
    }

    /**
     * Null or empty text makes the view INVISIBLE, not GONE, so the layout keeps its space; a null
     * view is skipped.
     */
    private void updateTv(TextView textView, String text) {
        if (textView != null) {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
                return;
            }
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Read after the flag is updated, so on success it describes the new state: state 2 or 3 picks
     * the done or cancelled string by the flag, any other state yields an empty string. Failure
     * always yields the failure string.
     */
    private String getLiveOperationToast(boolean success) {
        if (!success) {
            return this.mContext.getString(R.string.player_toast_live_operation_failed);
        }
        int liveFollowState = this.mCupidAd.getLiveFollowState();
        if (liveFollowState == 2) {

            return this.subscrieOrFollowEnabled ? this.mContext.getString(R.string.player_toast_live_subscribe_success) : this.mContext.getString(R.string.player_toast_live_subscribe_cancelled);
        } else if (liveFollowState != 3) {
            return "";
        } else {
            return this.subscrieOrFollowEnabled ? this.mContext.getString(R.string.player_roll_ad_live_follow_done) : this.mContext.getString(R.string.player_toast_live_follow_cancelled);
        }
    }

    /**
     * With the flag off, or for states other than 2 and 3, the creative's button title is
     * returned; with it on, state 2 or 3 gives its done text.
     */
    private String getLiveDetailText() {
        if (this.mLiveDetailTv == null || this.mCupidAd == null) {
            return "";
        }
        String buttonTitle = this.mCupidAd.getCreativeObject().getButtonTitle();
        if (!this.subscrieOrFollowEnabled) {
            return buttonTitle;
        }
        int liveFollowState = this.mCupidAd.getLiveFollowState();
        if (liveFollowState == 2) {
            return this.mContext.getString(R.string.player_roll_ad_live_subscribe_done);
        }
        if (liveFollowState != 3) {
            return buttonTitle;
        }
        return this.mContext.getString(R.string.player_roll_ad_live_follow_done);
    }

    /**
     * Without a model it returns a new data object with its fields left at their defaults.
     */
    private LiveRequestData generateLiveRequestData() {
        LiveRequestData mLiveRequestData = new LiveRequestData();
        CupidAD<PreAD> cupidAD = this.mCupidAd;
        if (cupidAD != null) {
            mLiveRequestData.adId = cupidAD.getAdId();
            mLiveRequestData.liveRoomQipuId = this.mCupidAd.getLiveRoomQipuId();
            mLiveRequestData.liveProgramQipuId = this.mCupidAd.getLiveProgramQipuId();
            mLiveRequestData.liveAnchorId = this.mCupidAd.getLiveAnchorId();
        }
        return mLiveRequestData;
    }

    /**
     * Results whose adId differs from the current model are dropped, so a reply for an earlier ad
     * cannot change this banner. Actions 100 and 102 turn the flag on and any other action turns
     * it off, e.g. 103 gives false. The detail text is computed once and written to both the
     * banner and mAlignView.
     */
    private LiveRequestHelper.LiveRequestCallback mLiveRequestCallback = new LiveRequestHelper.LiveRequestCallback() {
        @Override
        public void onSuccess(int action, LiveRequestData liveRequestData) {
            if (liveRequestData != null && RollAdLiveMgr.this.mCupidAd != null && liveRequestData.adId == RollAdLiveMgr.this.mCupidAd.getAdId()) {
                boolean enabled = true;
                if (action != 100) {
                    enabled = action == 102;
                }
                subscrieOrFollowEnabled = enabled;
                String liveDetailText = getLiveDetailText();
                if (mLiveDetailTv != null) {
                    updateTv(mLiveDetailTv, liveDetailText);
                }
                if(mAlignView != null) {
                    mAlignView.setText(liveDetailText);
                }
                updateDetailBtnBackground();
                AdDialogHelper.showToast(mContext, getLiveOperationToast(true));
            }
        }

         @Override
         public void onFail(int action, LiveRequestData liveRequestData, String msg) {
             AdDialogHelper.showToast(mContext, getLiveOperationToast(false));
         }
    };

    /**
     * Both buttons share one rule so the banner and mAlignView always look alike.
     */
    private void updateDetailBtnBackground() {
        if (this.mLiveDetailTv != null) {
            this.mLiveDetailTv.setBackgroundResource(this.subscrieOrFollowEnabled ? R.drawable.qiyi_sdk_player_ad_live_subscried_bg : R.drawable.qiyi_sdk_player_ad_detail_bg_green);
        }
        if(mAlignView != null) {
            this.mAlignView.setBackgroundResource(this.subscrieOrFollowEnabled ? R.drawable.qiyi_sdk_player_ad_live_subscried_bg : R.drawable.qiyi_sdk_player_ad_detail_bg_green);
        }
    }
    /**
     * The detail button reports rseat play_button_banner with block 12, any other tap
     * play_graphic_banner with 13. States 2 and 3 send a live request and a click pingback here;
     * other states hand rseat and block to the parent view without a pingback.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (RollAdLiveMgr.this.mCupidAd == null) {
                return;
            }
            String rseat;
            int block;
            if(view.getId() == R.id.live_banner_detail) {
                rseat = "play_button_banner";
                block = 12;
            }else {
                rseat = "play_graphic_banner";
                block = 13;
            }
            int liveFollowState = RollAdLiveMgr.this.mCupidAd.getLiveFollowState();
            if (liveFollowState == 2 || liveFollowState == 3) {
                RollAdLiveMgr.this.handleLiveRequest(liveFollowState);
                CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
                AdPingbackSender.sendClickEventWithParams(mCupidAd.getAdId(), rseat, params);
                return;
            }
            if(RollAdLiveMgr.this.mParentView != null) {
                RollAdLiveMgr.this.mParentView.handleClickDetails(rseat, block);
            }
        }
    };

    /**
     * Action choice: state 3 gives 103 when the flag is on, else 102; any other state gives 101 or
     * 100. E.g. state 2 with the flag off sends 100, success turns the flag on, and the next tap
     * sends 101, whose success turns it off again. Without a helper nothing happens.
     */
    public void handleLiveRequest(final int liveFollowState) {
        int action;
        if (this.subscrieOrFollowEnabled) {
            action = 101;
        } else {
            action = 100;
        }
        if (liveFollowState == 3) {
            action = this.subscrieOrFollowEnabled ? 103 : 102;
        }
        if (this.mLiveRequestHelper != null) {
            if (PlayerUtils.isLogin()) {
                this.mLiveRequestHelper.request(action, generateLiveRequestData());
                return;
            }
            // A copy is needed because action is reassigned and cannot be captured by the callback.
            final int finalAction = action;
            // The callback is registered before the login page opens, so the request is sent once
            // login succeeds, with data built from the model current at that moment.
            ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(220), new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    PlayerLog.info(TAG, "login success");
                    RollAdLiveMgr.this.mLiveRequestHelper.request(finalAction, RollAdLiveMgr.this.generateLiveRequestData());
                }
            });
            // rpage tells the login page whether the player was full or half screen.
            QYIntent qYIntent = new QYIntent("iqiyi://router/passport/lite");
            qYIntent.withParams("actionid", 17);
            qYIntent.withParams("rpage", mFullScreen ? "full_ply" : "half_ply");
            ActivityRouter.getInstance().start(this.mContext, qYIntent);
        }
    }

    /**
     * Both ad-end paths reset state the same way through release.
     */
    void onPreAdEnd() {
        release();
    }

    void onAdCallbackShowPreAdGuide(int i) {
        release();
    }

    /**
     * Vertical mode never shows either view here, and nothing happens until the countdown has
     * fired.
     */
    private void showLiveBanner() {
        if (AdHelper.isVerticalScreenMode(this.mPlayScreenMode)) {
            return;
        }
        if (this.isCountEnd) {
            // Posting to mAlignView's queue lets it finish layout, so its global rectangle is
            // current when alignToTargetView measures it.
            this.mAlignView.post(new Runnable() {
                @Override
                public void run() {
                    if (mFullScreen) {
                        alignToTargetView();
                        addAnimationToLiveFloat();
                        mAlignView.setVisibility(View.GONE);
                        mLiveFloatRel.setVisibility(View.VISIBLE);
                    } else {
                        mLiveFloatRel.setVisibility(View.GONE);
                        mAlignView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Fixes the banner at 290 by 70 dp and sets margins so its right and bottom edges meet
     * mAlignView's; the margins are measured from the screen's edges, so they line up only when
     * the container reaches the screen's right and bottom. E.g. screen width 2340 and mAlignView
     * right edge 2200 gives rightMargin 140.
     */
    private void alignToTargetView() {
        if (mAlignView != null && mLiveFloatRel != null) {
            int screenWidth = ScreenUtils2.getScreenWidth(mContext);
            int screenHeight = ScreenUtils2.getScreenHeight(mContext);
            // 设置具体的 content 的高度和宽度
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mLiveFloatRel.getLayoutParams();
            margin.width = DensityUtils.dip2px(QyContext.getAppContext(), 290.0f);
            margin.height = DensityUtils.dip2px(QyContext.getAppContext(), 70.0f);
            Rect location = new Rect();
            mAlignView.getGlobalVisibleRect(location);
            margin.rightMargin = screenWidth - location.right;
            margin.bottomMargin = screenHeight - location.bottom;
            mLiveFloatRel.setLayoutParams(margin);
        }
    }

    /**
     * The banner grows from 0 to full size in both axes over 1000 with an accelerating curve; the
     * inner animation_layout stays invisible during the growth and fades in over 500 once it ends.
     */
    private void addAnimationToLiveFloat() {
        AnimatorSet set = new AnimatorSet();
        final ObjectAnimator xAnimator = ObjectAnimator.ofFloat(mLiveFloatRel, "scaleX", 0f, 1f);
        final ObjectAnimator yAnimator = ObjectAnimator.ofFloat(mLiveFloatRel, "scaleY", 0f, 1f);
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mAlphaAnimationRel, "alpha", 0f, 1f);
        alphaAnimator.setDuration(500);
        // 设置动画缩放的效果从最右下角开始
        mLiveFloatRel.setPivotX(DensityUtils.dip2px(QyContext.getAppContext(), 290.0f));
        mLiveFloatRel.setPivotY(DensityUtils.dip2px(QyContext.getAppContext(), 70.0f));
        set.setDuration(1000);
        // 动画速度异与线性运动的速度
        set.setInterpolator(new AccelerateInterpolator());
        set.play(xAnimator).with(yAnimator);
        // Hiding the inner layout before start keeps it from showing at full opacity before the
        // listener's start callback runs.
        mAlphaAnimationRel.setVisibility(View.INVISIBLE);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAlphaAnimationRel.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                mAlphaAnimationRel.setVisibility(View.VISIBLE);
                alphaAnimator.start();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }
}
