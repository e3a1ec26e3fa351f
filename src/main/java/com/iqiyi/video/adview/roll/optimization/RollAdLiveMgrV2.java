/*
 * Shows a floating live-stream banner over a roll ad, built from the current ad's creative and
 * animated in near a smaller button, mAlignView. updateAdModel stores the ad, fills the banner's
 * texts and icon, and schedules mRunnable after the creative's live-banner delay. When it fires,
 * the banner replaces the button in full screen; otherwise the button stays. Clicks either send a
 * subscribe or follow request through LiveRequestHelper, logging in first if needed, or pass the
 * click to the parent roll view. Its callback then updates the button text, background and toast,
 * and release() clears the shared flags when the ad ends.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import com.airbnb.lottie.LottieDrawable;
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

import org.teldetix.video.utils.ScreenUtils;
import density.DensityUtils;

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

public class RollAdLiveMgrV2 {

    private static final String TAG = "{RollAdLiveMgr}";
    private static final int CREATIVE_HEIGHT_DP = 70;
    private static final int CREATIVE_WIDTH_DP = 290;

    /**
     * Read when mRunnable fires and when the banner is shown, so the screen mode at that moment
     * decides between banner and button.
     */
    private boolean mFullScreen;
    /**
     * True after a subscribe (100) or follow (102) succeeds for the current ad. It picks the next
     * request type, the button text, its background and the toast. updateAdModel and release()
     * reset it to false.
     */
    private boolean subscrieOrFollowEnabled;

    private Context mContext;
    private CupidAD<PreAD> mCupidAd;
    private RelativeLayout mLiveFloatRel;
    private RelativeLayout mAlphaAnimationRel;
    private TextView mLiveTileTv;
    private TextView mLiveSubTileTv;
    private TextView mLiveDetailTv;
    private TextView mLiveIconCorner;
    private LottieAnimationView mLiveIcon;

    private ViewGroup mContainerView;
    private TextView mAlignView;
    private LiveRequestHelper mLiveRequestHelper;
    private ScheduledAsyncTask mScheduleAsyncTask;
    /**
     * Stored by setPlayScreenMode and changeVideoSize; showLiveBanner does nothing while it is a
     * vertical mode.
     */
    private int mPlayScreenMode;
    /**
     * Set by release() and cleared by updateAdModel; while true, changeVideoSize leaves visibility
     * alone.
     */
    private boolean isAdEnd = false;
    /**
     * Becomes true only when the scheduled delay has run out; both showLiveBanner and
     * changeVideoSize wait for it.
     */
    private boolean isCountEnd = false;
    /**
     * Set once createBanner has filled the views, so changeVideoSize never shows an empty banner.
     */
    private boolean hasRender = false;
    private AbsRollView mParentView;

    /**
     * Scheduled on the player session by updateAdModel and cancelled by hideLiveBanner, so a delay
     * left over from a previous ad cannot show the banner.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            isCountEnd = true;
            showLiveBanner();
        }
    };

    /**
     * Shared by the whole banner and its detail button; the view id tells the two click areas
     * apart.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCupidAd == null) {
                return;
            }
            String uniqueKey;
            int clickArea;
            // Detail button clicks report area 12, any other part of the banner area 13; the key
            // is used for the pingback or passed to the parent.
            if (v.getId() == R.id.live_banner_detail) {
                uniqueKey = "play_button_banner";
                clickArea = 12;
            } else {
                uniqueKey = "play_graphic_banner";
                clickArea = 13;
            }
            // follow state 2: live subscription, 3: anchor follow
            int followState = mCupidAd.getLiveFollowState();
            // Only live-subscription and anchor-follow ads toggle a request here and send their
            // own click pingback; every other state falls back to the parent's detail handling.
            if (followState == 2 || followState == 3) {
                handleLiveRequest(followState);
                CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);

                AdPingbackSender.sendClickPingback(mCupidAd.getAdId(), uniqueKey, params);
            } else {
                if (mParentView != null) {
                    mParentView.handleClickDetails(uniqueKey, clickArea);
                }
            }
        }
    };

    public RollAdLiveMgrV2(Context context, ViewGroup container, TextView alignView, PlayerControl playerControl, boolean fullScreen, AbsRollView parentView) {
        mContext = context;
        mContainerView = container;
        mAlignView = alignView;
        mFullScreen = fullScreen;
        mScheduleAsyncTask = playerControl.getSession();
        mLiveRequestHelper = new LiveRequestHelper(mLiveRequestCallback);
        mParentView = parentView;
        initView();
    }

    /**
     * Sizes the banner to 290x70 dp and sets its margins so its bottom-right corner sits on the
     * align view's. The container anchors it to the right and bottom, so this holds when the
     * container spans the screen. Example: screen width 1920 and align view right edge 1800 give
     * rightMargin 120.
     */
    private void alignToTargetView() {
        if (mAlignView == null) {
            return;
        }

        if (mLiveFloatRel == null) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int screenHeight = ScreenUtils.getScreenHeight(mContext);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLiveFloatRel.getLayoutParams();
        int width = DensityUtils.dpToPx(QyContext.getAppContext(), CREATIVE_WIDTH_DP);
        int height = DensityUtils.dpToPx(QyContext.getAppContext(), CREATIVE_HEIGHT_DP);
        params.width = width;
        params.height = height;

        Rect globalVisibleRect = new Rect();
        // Needs a laid-out view to give real coordinates, which is why showLiveBanner calls this
        // from a post().
        mAlignView.getGlobalVisibleRect(globalVisibleRect);
        params.rightMargin = screenWidth - globalVisibleRect.right;
        params.bottomMargin = screenHeight - globalVisibleRect.bottom;
        mLiveFloatRel.setLayoutParams(params);
    }

    /**
     * Scales the banner from 0 to 1 over 1000 ms with acceleration, keeping the inner content
     * layer hidden. When scaling ends, the layer fades from 0 to 1 alpha over 500 ms.
     */
    private void addAnimationToLiveFloat() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mLiveFloatRel, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mLiveFloatRel, "scaleY", 0f, 1f);
        final ObjectAnimator phaToOne = ObjectAnimator.ofFloat(mAlphaAnimationRel, "alpha", 0f, 1f);
        phaToOne.setDuration(500);
        // The pivot is the bottom-right corner of the 290x70 dp banner, so it grows out of the
        // corner it shares with the align view.
        mLiveFloatRel.setPivotX(DensityUtils.dpToPx(QyContext.getAppContext(), 290));
        mLiveFloatRel.setPivotY(DensityUtils.dpToPx(QyContext.getAppContext(), CREATIVE_HEIGHT_DP));
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        mAlphaAnimationRel.setVisibility(View.INVISIBLE);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mAlphaAnimationRel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mAlphaAnimationRel.setVisibility(View.VISIBLE);
                phaToOne.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Fills the icon and the three text rows from the creative; updateTv hides a row whose text is
     * empty.
     */
    private void createBanner() {
        if (mCupidAd == null) {
            return;
        }
        updateLiveIcon(mCupidAd);
        updateTv(mLiveTileTv, mCupidAd.getCreativeObject().getAppName());
        updateTv(mLiveSubTileTv, mCupidAd.getCreativeObject().getTitle());
        updateTv(mLiveDetailTv, mCupidAd.getCreativeObject().getButtonTitle());
        updateTv(mLiveIconCorner, mCupidAd.getCreativeObject().getLiveIcon());
        hasRender = true;
    }

    /**
     * Carries the ad id, which onSuccess compares to spot responses for an ad that has since been
     * replaced. If no ad is set, the fields keep their defaults.
     */
    private LiveRequestData generateLiveRequestData() {
        LiveRequestData liveRequestData = new LiveRequestData();
        if (mCupidAd != null) {
            liveRequestData.adId = mCupidAd.getAdId();
            liveRequestData.liveRoomQipuId = mCupidAd.getLiveRoomQipuId();
            liveRequestData.liveProgramQipuId = mCupidAd.getLiveProgramQipuId();
            liveRequestData.liveAnchorId = mCupidAd.getLiveAnchorId();
        }
        return liveRequestData;
    }

    /**
     * Shows the creative's button title until a request succeeds. After that, state 2 shows the
     * subscribed string and state 3 the followed string. Returns "" when the detail view or the ad
     * is missing.
     */
    private String getLiveDetailText() {
        String liveDetailText = "";
        if (mLiveDetailTv != null && mCupidAd != null) {
            liveDetailText = mCupidAd.getCreativeObject().getButtonTitle();
            int followType = mCupidAd.getLiveFollowState();
            if (subscrieOrFollowEnabled) {
                if (followType == 2) {
                    liveDetailText = mContext.getString(R.string.player_roll_ad_live_subscribe_done);
                } else if (followType == 3) {
                    liveDetailText = mContext.getString(R.string.player_roll_ad_live_follow_done);
                }
            }
        }
        return liveDetailText;
    }

    /**
     * On success this reads mCupidAd without a null check; the only such caller, onSuccess, has
     * already checked it. Follow states other than 2 and 3 give an empty toast.
     */
    private String getLiveOperationToast(boolean success) {
        if (!success) {
            return mContext.getString(R.string.player_toast_live_operation_failed);
        }

        String operationToastText = "";
        int followType = mCupidAd.getLiveFollowState();
        if (subscrieOrFollowEnabled) {
            if (followType == 2) {
                operationToastText = mContext.getString(R.string.player_toast_live_subscribe_success);
            } else if (followType == 3) {
                operationToastText = mContext.getString(R.string.player_roll_ad_live_follow_done);
            }
        } else {
            if (followType == 2) {
                operationToastText = mContext.getString(R.string.player_toast_live_subscribe_cancelled);
            } else if (followType == 3) {
                operationToastText = mContext.getString(R.string.player_toast_live_follow_cancelled);
            }
        }
        return operationToastText;
    }

    private LiveRequestHelper.LiveRequestCallback mLiveRequestCallback = new LiveRequestHelper.LiveRequestCallback() {
        @Override
        public void onSuccess(int type, LiveRequestData data) {
            // Ignores results for another ad, since the request may finish after updateAdModel has
            // switched ads.
            if (data == null || mCupidAd == null || data.adId != mCupidAd.getAdId()) {
                return;
            }
            // 100: subscribe, 102: follow
            subscrieOrFollowEnabled = type == 100 || type == 102;
            String liveDetailText = getLiveDetailText();
            if (mLiveDetailTv != null) {
                updateTv(mLiveDetailTv, liveDetailText);
            }
            // The align button gets the same text and background as the banner's detail button, so
            // either view shows the current state.
            if (mAlignView != null) {
                mAlignView.setText(liveDetailText);
            }
            updateDetailBtnBackground();
            AdDialogHelper.showToast(mContext, getLiveOperationToast(true));
        }

        @Override
        public void onFail(int type, LiveRequestData data, String retMsg) {
            AdDialogHelper.showToast(mContext, getLiveOperationToast(false));
        }
    };

    /**
     * Inflated without a parent, so its layout params are given explicitly to anchor it to the
     * container's bottom-right. alignToTargetView later replaces the WRAP_CONTENT size.
     */
    private void initView() {
        mLiveFloatRel = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_live_banner_layout, null);
        mAlphaAnimationRel = mLiveFloatRel.findViewById(R.id.animation_layout);
        mLiveTileTv = mLiveFloatRel.findViewById(R.id.live_banner_title);
        mLiveSubTileTv = mLiveFloatRel.findViewById(R.id.live_banner_sub_title);
        mLiveDetailTv = mLiveFloatRel.findViewById(R.id.live_banner_detail);
        mLiveIcon = mLiveFloatRel.findViewById(R.id.live_ad_icon_lottie);
        mLiveIconCorner = mLiveFloatRel.findViewById(R.id.live_ad_icon_corner);
        mLiveFloatRel.setOnClickListener(mOnClickListener);
        mLiveDetailTv.setOnClickListener(mOnClickListener);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mContainerView.addView(mLiveFloatRel, layoutParams);
    }

    /**
     * Only a positive live-banner delay counts here, while updateAdModel also schedules for a
     * delay of 0. So with 0 the banner is built and scheduled, but changeVideoSize keeps the
     * button shown.
     */
    private boolean isLiveAd() {
        boolean liveAd = false;
        if (mCupidAd != null && mCupidAd.getCreativeObject().getLiveBanner() > 0) {
            liveAd = true;
        }
        return liveAd;
    }

    /**
     * Marks the ad ended, clears the countdown, render and request state, and hides the banner,
     * cancelling any pending show. It also tells the request helper the ad is over.
     */
    private void release() {
        isAdEnd = true;
        isCountEnd = false;
        hasRender = false;
        subscrieOrFollowEnabled = false;
        hideLiveBanner();
        if (mLiveRequestHelper != null) {
            mLiveRequestHelper.onAdEnd();
        }
    }

    private void showLiveBanner() {
        if (AdHelper.isVerticalScreenMode(mPlayScreenMode)) {
            return;
        }
        // Only the scheduled runnable sets this, so calls from changeVideoSize before the delay
        // ends do nothing.
        if (!isCountEnd) {
            return;
        }
        // Posted so the align view has been laid out before its screen rectangle is read;
        // mFullScreen is read when the post runs, not when it was queued.
        mAlignView.post(new Runnable() {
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

    /**
     * Shows the subscribed background once a request succeeds and the green detail background
     * otherwise, on both buttons.
     */
    private void updateDetailBtnBackground() {
        if (mLiveDetailTv != null) {
            mLiveDetailTv.setBackgroundResource(subscrieOrFollowEnabled ?
                    R.drawable.qiyi_sdk_player_ad_live_subscried_bg : R.drawable.qiyi_sdk_player_ad_detail_bg_green);
        }
        if (mAlignView != null) {
            mAlignView.setBackgroundResource(subscrieOrFollowEnabled ?
                    R.drawable.qiyi_sdk_player_ad_live_subscried_bg : R.drawable.qiyi_sdk_player_ad_detail_bg_green);
        }
    }

    /**
     * The icon URL is put on the view's tag, and loadImage gets only the view. On failure nothing
     * happens and the icon is left as it is.
     */
    private void updateLiveIcon(CupidAD<PreAD> cupidAD) {
        String liveIconUrl = cupidAD.getCreativeObject().getAppIcon();
        mLiveIcon.setTag(liveIconUrl);
        ImageLoader.loadImage(mLiveIcon, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int i) {

            }

            @Override
            public void onSuccessResponse(final Bitmap bitmap, String s) {
                mLiveIcon.setAnimation("live_icon.json");
                mLiveIcon.setRepeatCount(LottieDrawable.INFINITE);

                // Every image asset in the Lottie file gets the downloaded bitmap, converted and
                // scaled to that asset's declared size.
                mLiveIcon.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        Bitmap newBitmap = BitmapUtils.convertBitmap(bitmap);
                        return Bitmap.createScaledBitmap(newBitmap, asset.getWidth(), asset.getHeight(), true);
                    }
                });
                mLiveIcon.cancelAnimation();
                // Loops the animation forever only when the creative's flag is the string "1";
                // otherwise it stays still on frame 0.
                if (TextUtils.equals(cupidAD.getCreativeObject().getLiveIconAnimation(), "1")) {
                    mLiveIcon.playAnimation();
                } else {
                    mLiveIcon.setFrame(0);
                }
            }
        });
    }

    /**
     * Empty or null text makes the view INVISIBLE, so it keeps its space in the layout and its
     * previous text.
     */
    private void updateTv(TextView view, String text) {
        if (view == null) {
            return;
        }
        int visibility;
        if (!TextUtils.isEmpty(text)) {
            visibility = View.VISIBLE;
            view.setText(text);
        } else {
            visibility = View.INVISIBLE;
        }
        view.setVisibility(visibility);
    }

    /**
     * Always stores the new mode, but changes visibility only after the delay has run out, the
     * banner has been rendered and the ad has not ended. Vertical, half screen or not a live ad
     * shows the button; otherwise the banner comes back with its animation.
     */
    void changeVideoSize(boolean fullScreen, int screenMode) {
        mFullScreen = fullScreen;
        mPlayScreenMode = screenMode;
        boolean isVerticalScreen = AdHelper.isVerticalScreenMode(screenMode);
        if (!isCountEnd || isAdEnd || !hasRender) {
            return;
        }
        if (isVerticalScreen || !fullScreen || !isLiveAd()) {
            mLiveFloatRel.setVisibility(View.GONE);
            mAlignView.setVisibility(View.VISIBLE);
        } else {
            showLiveBanner();
        }
    }

    /**
     * Toggles the current state: state 2 sends subscribe (100) or unsubscribe (101), and state 3
     * sends follow (102) or unfollow (103). Any other value takes the subscribe pair. Example:
     * state 3 after a follow succeeded sends 103.
     */
    public void handleLiveRequest(int followType) {
        // request types: 100 subscribe, 101 unsubscribe, 102 follow, 103 unfollow
        int requestType;
        if (subscrieOrFollowEnabled) {
            requestType = 101;
        } else {
            requestType = 100;
        }

        if (followType == 3) {
            requestType = subscrieOrFollowEnabled ? 103 : 102;
        }

        if (mLiveRequestHelper == null) {
            return;
        }

        // A logged-out user gets a passport callback, then the lite login page opens. The same
        // request is sent only if that callback reports success.
        if (PlayerUtils.isLogin()) {
            mLiveRequestHelper.request(requestType, generateLiveRequestData());
        } else {
            final int actionType = requestType;
            ModuleManager.getInstance().getPassportModule()
                    .sendDataToModule(PassportExBean.obtain(220), new Callback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            PlayerLog.info(TAG, "login success");
                            mLiveRequestHelper.request(actionType, generateLiveRequestData());
                        }
                    });

            QYIntent intent1 = new QYIntent("iqiyi://router/passport/lite");
            intent1.withParams("actionid", 17);
            // The page name tells the login page whether the player was in full screen or half
            // screen.
            intent1.withParams("rpage", mFullScreen ? "full_ply" : "half_ply");
            ActivityRouter.getInstance().start(mContext, intent1);

        }
    }

    /**
     * Besides hiding the banner, this cancels the pending delay, so a later updateAdModel always
     * starts a fresh countdown.
     */
    void hideLiveBanner() {
        mLiveFloatRel.setVisibility(View.GONE);
        mScheduleAsyncTask.cancel(mRunnable);
    }

    void onAdCallbackShowPreAdGuide(int adType) {
        release();
    }

    void onPreAdEnd() {
        release();
    }

    void setPlayScreenMode(int screenMode) {
        mPlayScreenMode = screenMode;
    }

    /**
     * A missing ad or creative leaves everything unchanged. Otherwise the state is reset, the
     * previous banner is hidden and its countdown cancelled, and a non-negative delay builds the
     * banner and schedules the show. The background is reset either way.
     */
    public void updateAdModel(CupidAD<PreAD> adModel) {
        if (adModel == null || adModel.getCreativeObject() == null) {
            return;
        }
        subscrieOrFollowEnabled = false;
        mCupidAd = adModel;
        hideLiveBanner();
        int liveDelayTime = mCupidAd.getCreativeObject().getLiveBanner();
        if (liveDelayTime >= 0) {
            isCountEnd = false;
            isAdEnd = false;
            createBanner();
            mScheduleAsyncTask.schedule(mRunnable, liveDelayTime);
        }

        updateDetailBtnBackground();
    }
}
