/*
 * Builds and drives a live-stream overlay ad: getInflatedView inflates the layout, binds its child
 * views and fills text from the ad's creative, and showAdUI resizes the icon, badge, button and
 * text for common full screen or the smaller layout, being called again by changeVideoSize and
 * setPlayScreenMode. A tap on the detail button of an ad in follow state 2 or 3 sends a subscribe
 * or follow request through LiveRequestHelper, logging the user in first if needed; other taps
 * open the ad through CupidClickEvent, and each handled tap also sends a click pingback. The
 * request callback toggles subscribeOrFollowEnabled, which then drives the button text,
 * background, toast and the next request code. getInflatedView must run before showAdUI and its
 * callers, since they use the bound views without null checks.
 */
package com.iqiyi.video.adview.commonverlay.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.commonverlay.GPhoneCommonOverlayView;
import com.iqiyi.video.adview.request.livesubscribe.LiveRequestData;
import com.iqiyi.video.adview.request.livesubscribe.LiveRequestHelper;
import com.iqiyi.video.qyplayersdk.adapter.AdDialogHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import cupid.pingback.AdPingbackSender;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import app.log4.PlayerLog;

import passport.PlayerUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.BitmapUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class LiveOverlayMgr {
    private static final String TAG = "{LiveOverlayMgr}";

    private Context mContext;
    private ViewGroup mParentContainer;
    /**
     * Combined with mPlayScreenMode in isCommonFull; both must indicate full screen for the large
     * layout.
     */
    private boolean mIsFullScreen;
    private int mPlayScreenMode;
    private LiveRequestHelper mLiveRequestHelper;
    private GPhoneCommonOverlayView mParentView;
    private CupidAdHost mQyAdPresenter;
    private PlayerControl mAdInvoker;
    private CupidAD<AdDisplayInfo> mCupidAd;

    private ViewGroup mLiveOverlayView;
    private RelativeLayout mLiveAdIconLayout;
    private LottieAnimationView mLiveAdIcon;
    private TextView mLiveIconText;
    private TextView mAdTitle;
    private TextView mAdSubTitle;
    private TextView mDetailBtn;
    private ImageView mAdBadge;
    /**
     * False until a request succeeds; a success with code 100 or 102 sets it, any other successful
     * code clears it.
     */
    private boolean subscribeOrFollowEnabled;

    /**
     * Shared by the detail button and the overlay root, so the view id decides whether the tap
     * counts as a button or graphic click; taps are ignored when no ad is set.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCupidAd == null) {
                return;
            }
            boolean isButtonClick = v.getId() == R.id.live_banner_detail_btn;
            String block = isButtonClick ? "button" : "graphic";
            int renderType = mCupidAd.getLiveFollowState();
            // 2: subscribe, 3: follow
            if(isButtonClick && (renderType == 2 || renderType == 3)) {
                handleLiveRequest(renderType);
            } else {
                PlayerCupidAdParams playerCupidAdParams = AdEventParams.buildCupidAdParams(mCupidAd,
                        mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null);
                CupidClickEvent.onAdClicked(PlayerGlobalStatus.playerGlobalContext, playerCupidAdParams, mQyAdPresenter);
            }
            // Sent after either branch, with block "button" or "graphic" recording which view was
            // tapped.
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
            AdPingbackSender.sendClickEventWithParams(mCupidAd.getAdId(), block, params);
        }
    };

    /**
     * 预约/追按钮状态变更 回调
     */
    private LiveRequestHelper.LiveRequestCallback mLiveRequestCallback = new LiveRequestHelper.LiveRequestCallback() {
        @Override
        public void onSuccess(int renderType, LiveRequestData data) {
            // Null data or a result for a different ad id leaves the flag and button untouched.
            if (data != null && mCupidAd != null && data.adId == mCupidAd.getAdId()) {
                // Codes 100 and 102 are the ones handleLiveRequest sends while the flag is false,
                // so a success toggles it: a 100 result sets it true, a 101 result sets it false.
                subscribeOrFollowEnabled = (renderType == 100 || renderType == 102);
                String detailText = getLiveDetailText();
                if(mDetailBtn != null) {
                    mDetailBtn.setText(detailText);
                }
                updateDetailBtnBackground();
                AdDialogHelper.showToast(mContext, getLiveOperationToast(true));
            }
        }

        @Override
        public void onFail(int renderType, LiveRequestData data, String errorMsg) {
            // Failure toasts regardless of ad id and leaves the flag and button unchanged.
            AdDialogHelper.showToast(mContext, getLiveOperationToast(false));
        }
    };

    /**
     * Only stores arguments and creates the request helper; no view exists until getInflatedView.
     */
    public LiveOverlayMgr(Context context, ViewGroup parentContainer, boolean isFullScreen, CupidAD<AdDisplayInfo> cupidAd,
                          GPhoneCommonOverlayView parentView, PlayerControl adInvoker, int playScreenMode, CupidAdHost qyAdPresenter) {
        mContext = context;
        mParentContainer = parentContainer;
        mIsFullScreen = isFullScreen;
        mCupidAd = cupidAd;
        mLiveRequestHelper = new LiveRequestHelper(mLiveRequestCallback);
        mParentView = parentView;
        mAdInvoker = adInvoker;
        mQyAdPresenter = qyAdPresenter;
        mPlayScreenMode = playScreenMode;
    }

    /**
     * With no ad, the request carries default field values.
     */
    private LiveRequestData generateLiveRequestData() {
        LiveRequestData data = new LiveRequestData();
        if (mCupidAd != null) {
            data.adId = mCupidAd.getAdId();
            data.liveRoomQipuId = mCupidAd.getLiveRoomQipuId();
            data.liveProgramQipuId = mCupidAd.getLiveProgramQipuId();
            data.liveAnchorId = mCupidAd.getLiveAnchorId();
        }
        return data;
    }

    /**
     * Default text is the creative's share-url field; only while the flag is set does state 2 or 3
     * swap in the matching done string. Returns "" when the button is not bound yet or there is no
     * ad.
     */
    private String getLiveDetailText() {
        if (mDetailBtn != null && mCupidAd != null) {
            String detailStr = mCupidAd.getCreativeObject().getShareUrl();
            int followState = mCupidAd.getLiveFollowState();
            if (subscribeOrFollowEnabled) {
                if (followState == 2) {
                    detailStr = mContext.getString(R.string.player_roll_ad_live_subscribe_done);
                } else if (followState == 3) {
                    detailStr = mContext.getString(R.string.player_roll_ad_live_follow_done);
                }
            }
            return detailStr;
        }
        return "";
    }

    private String getLiveOperationToast(boolean success) {
        if (!success) {
            return mContext.getString(R.string.player_toast_live_operation_failed);
        }
        // The success path is reached only from the callback, which has already checked mCupidAd;
        // states other than 2 and 3 give an empty toast.
        int followState = mCupidAd.getLiveFollowState();
        String toast = "";
        if (followState == 2) {
            toast = subscribeOrFollowEnabled ? mContext.getString(R.string.player_toast_live_subscribe_success) : mContext.getString(R.string.player_toast_live_subscribe_cancelled);
        } else if (followState == 3) {
            toast = subscribeOrFollowEnabled ? mContext.getString(R.string.player_roll_ad_live_follow_done) : mContext.getString(R.string.player_toast_live_follow_cancelled);
        }
        return toast;
    }

    private boolean isCommonFull() {
        return mIsFullScreen && AdHelper.isCommonFullScreenMode(mPlayScreenMode);
    }

    private boolean isLiveAd() {
        return mCupidAd != null && mCupidAd.getCreativeObject().getRenderType() == 5;
    }

    /**
     * Downloads the app icon bitmap, then on success loads the animation from assets and makes
     * each of its image assets that bitmap scaled to the asset's size. Download errors are only
     * logged, leaving the icon as it was.
     */
    private void loadLiveIconLottie(CupidAD<AdDisplayInfo> cupidAd) {
        ImageLoader.loadImage(mContext, cupidAd.getCreativeObject().getAppIcon(), new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int httpCode) {
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", "{LiveOverlayMgr}", "loadLiveIconLottie onErrorResponse. errorCode:", httpCode, "");
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                mLiveAdIcon.setAnimation("live_icon.json");
                mLiveAdIcon.setRepeatCount(LottieDrawable.INFINITE);
                mLiveAdIcon.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        return Bitmap.createScaledBitmap(BitmapUtils.getSafeBitmap(bitmap), asset.getWidth(), asset.getHeight(), true);
                    }
                });
                // Stops any loop left from an earlier showAdUI call before choosing: award icon
                // "1" plays the animation looping, anything else freezes it on frame 0.
                mLiveAdIcon.cancelAnimation();
                if (TextUtils.equals(cupidAd.getCreativeObject().getAwardIcon(), "1")) {
                    mLiveAdIcon.playAnimation();
                } else {
                    mLiveAdIcon.setFrame(0);
                }
            }
        });

        // The corner label shows the award name only in common full screen and only when that name
        // is not empty.
        if (isCommonFull() && !StringUtils2.isEmpty(mCupidAd.getCreativeObject().getAwardName())) {
            mLiveIconText.setText(mCupidAd.getCreativeObject().getAwardName());
            mLiveIconText.setVisibility(View.VISIBLE);
        } else {
            mLiveIconText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the text views from creative fields as they are used here: tag as title, app version
     * as subtitle; the badge shows only when isAutoClose is true.
     */
    private void renderData() {
        mAdTitle.setText(mCupidAd.getCreativeObject().getAdTag());
        mAdSubTitle.setText(mCupidAd.getCreativeObject().getAppVersion());
        if(mDetailBtn != null) {
            mDetailBtn.setText(getLiveDetailText());
        }
        mAdBadge.setVisibility(mCupidAd.getCreativeObject().isAutoClose() ? View.VISIBLE:View.GONE);
    }

    private void updateDetailBtnBackground() {
        if (mDetailBtn != null) {
            mDetailBtn.setBackgroundResource(subscribeOrFollowEnabled ? R.drawable.qiyi_sdk_player_pause_ad_live_subscribed_bg : R.drawable.pause_ad_banner_detail_btn_bg);
        }
    }

    public void changeVideoSize(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        showAdUI(isCommonFull());
    }

    /**
     * Inflated without a parent, so the caller must attach the returned view; each call builds a
     * new tree and rebinds every view field to it.
     */
    public ViewGroup getInflatedView() {
        mLiveOverlayView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_live, null);
        mLiveAdIconLayout = mLiveOverlayView.findViewById(R.id.live_banner_icon_layout);
        mLiveAdIcon = mLiveOverlayView.findViewById(R.id.live_banner_icon);
        mLiveIconText = mLiveOverlayView.findViewById(R.id.live_ad_icon_corner);
        mAdTitle = mLiveOverlayView.findViewById(R.id.live_banner_title);
        mAdSubTitle = mLiveOverlayView.findViewById(R.id.live_banner_sub_title);
        mDetailBtn = mLiveOverlayView.findViewById(R.id.live_banner_detail_btn);
        mAdBadge = mLiveOverlayView.findViewById(R.id.live_banner_ad_badge);

        mDetailBtn.setOnClickListener(mOnClickListener);
        mLiveOverlayView.setOnClickListener(mOnClickListener);

        renderData();
        return mLiveOverlayView;
    }

    /* 预约/追 处理请求*/
    public void handleLiveRequest(int followState) {
        // Request code comes from follow state and flag: state 3 gives 102 when the flag is off
        // and 103 when on, any other state gives 100 or 101. State 2 with the flag off sends 100.
        int renderType = subscribeOrFollowEnabled ? 101 : 100;
        if (followState == 3) {
            renderType = subscribeOrFollowEnabled ? 103 : 102;
        }
        final int preActionType = renderType;
        if (mLiveRequestHelper != null) {
            // Logged-in users request at once; otherwise a passport callback is registered to send
            // the same request after login, and then the lite login page opens with rpage set from
            // the full-screen flag.
            if (PlayerUtils.isLogin()) {
                mLiveRequestHelper.request(preActionType, generateLiveRequestData());
            } else {
                ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(220), new Callback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        PlayerLog.info(TAG, "login success");
                        mLiveRequestHelper.request(preActionType, generateLiveRequestData());
                    }
                });
                QYIntent mIntent = new QYIntent("iqiyi://router/passport/lite");
                mIntent.withParams("actionid", 17);
                mIntent.withParams("rpage", mIsFullScreen ? "full_ply" : "half_ply");
                ActivityRouter.getInstance().start(mContext, mIntent);
            }
        }
    }

    /**
     * Unlike changeVideoSize, refreshes the UI only when the creative render type is 5.
     */
    public void setPlayScreenMode(int playScreenMode) {
        mPlayScreenMode = playScreenMode;
        if(isLiveAd()) {
            showAdUI(isCommonFull());
        }
    }

    /**
     * Takes the layout choice as a parameter rather than computing it, and reloads the icon on
     * each call.
     */
    public void showAdUI(boolean isCommonFull) {
        loadLiveIconLottie(mCupidAd);
        mDetailBtn.setVisibility(isCommonFull ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams badgeLp = mAdBadge.getLayoutParams();
        // Badge is 24x13 dp in common full screen and 12x7 dp otherwise.
        int badgeWidth = isCommonFull ? 24 : 12;
        int badgeHeight = isCommonFull ? 13 : 7;
        badgeLp.width = DensityUtils.dip2px(mContext, badgeWidth);
        badgeLp.height = DensityUtils.dip2px(mContext, badgeHeight);
        mAdBadge.setLayoutParams(badgeLp);

        ViewGroup.LayoutParams iconParams = mLiveAdIconLayout.getLayoutParams();
        int liveAdIconWidth =  DensityUtils.dip2px(mContext, 65f);
        int liveAdIconHeight =  DensityUtils.dip2px(mContext, 40f);
        // Width and height take the same value, so the icon area is a 65 dp square in common full
        // screen and a 40 dp square otherwise.
        iconParams.width = isCommonFull ? liveAdIconWidth : liveAdIconHeight;
        iconParams.height = isCommonFull ? liveAdIconWidth : liveAdIconHeight;
        mLiveAdIconLayout.setLayoutParams(iconParams);

        int titleSp = isCommonFull ? 14 : 8;
        int subTitleSp = isCommonFull ? 11 : 8;
        // Sizes use dip units, so they do not follow the system font scale: 14 and 11 in common
        // full screen, 8 and 8 otherwise.
        mAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSp);
        mAdSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subTitleSp);
    }
}
