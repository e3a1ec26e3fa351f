package com.iqiyi.video.adview.roll;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.activity.EasterEggGifActivity;
import com.iqiyi.video.adview.activity.PluginEasterEggGifActivity;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.qyplayersdk.adapter.PayHelper;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.norvabex.cupid.Cupid;
import org.velreren.basecard.common.utils.StringUtils2;

import app.audio2.VipJumper;

import java.util.HashMap;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.basecore.widget.shakeguide.ShakeGuideView;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.mode.AppModeUtils;
import app.phone.ActivityRouter2;
import app.elder.ElderModeChecker;
import cupid.adstate.AdHelper;
import app.log4.PlayerLog;
import taldenex.TaldeNexLayerManager;
import appcheck.AppInstallChecker;

public class GPhoneRollAdView implements IRollAdView {

    /**
     * Horizontal padding applied to the top area in every layout mode.
     */
    private static final int PADDING_LAND = PlayerTools.dpToPx(10);
    /* 播放器前贴视图 */
    private final View mPreAdViewContainer;
    private final Context mContext;
    /* 插入的pre_ad view */
    private RelativeLayout mRollRootView;
    private RelativeLayout mTopArea;
    private DrawTouchFrameLayout mFilterAdView;
    private CupidAdHost mQYAdPresenter;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    private CupidAD<PreAD> mCupidAd;

    private SkipRollAdView mSkipPreAdView;
    private TextView mAdBackBtn;
    private RelativeLayout mEmbeddedViewLayout;
    private LinearLayout mCustomTRRViewLayout;

    /* 当前的广告开始时间 */
    private int mCurrentAdStartTime;
    private PlayerControl mAdInvoker;
    /* 是否为竖版全屏 */
    private boolean mIsVerticalFullScreen = false;
    private boolean mIsFullScreen;
    private boolean mShowCoupon = false;
    /**
     * 播放屏幕模式
     */
    private int mPlayScreenMode;
    private CouponsData mCouponData;
    private ShakeGuideView mShakeGuideImpl = null;
    /**
     * -1 until an immersive top value is set; it is used in the secondTab and hotTab padding test.
     */
    private int mTopImmersive = -1;
    private boolean mShowTouchAd = false;
    private boolean mIsMultiProportionVideo = false;

    /**
     * 刷新屏幕UI
     */
    private void adjustScreenUI() {
        if (null == mQYAdPresenter || null == mQYAdPresenter.getPageInfoFormPortraitVideoByAd()) {
            return;
        }


        // Without the top area there is nothing to pad, so visibility changes are skipped as well.
        if (mTopArea == null) {
            return;
        }

        HashMap<String, String> portraitPageParams = mQYAdPresenter.getPageInfoFormPortraitVideoByAd();
        int playerScale = (int) mQYAdPresenter.getPlayerScale();

        //二级tab与热点频道处理方式相同
        if ("secondTab".equals(portraitPageParams.get("key_channel_name"))
            || "hotTab".equals(portraitPageParams.get("key_channel_name"))) {
            if (mPlayScreenMode == 2) {
                if (mTopArea != null && null != portraitPageParams.get("key_top_padding")) {
                    try {
                        int dp12 = PlayerTools.dpToPx(12);
                        int topDp = dp12;
                        // The top padding is effectively max(12dp, mTopImmersive + key_top_padding
                        // - playerScale). For example, with 12dp = 36px, playerScale 0,
                        // mTopImmersive 60 and key_top_padding 20, the test gives 36 - 80 = -44,
                        // so topDp becomes 80.
                        if (dp12 + playerScale - mTopImmersive - Float.valueOf(portraitPageParams.get("key_top_padding")).intValue() < 0) {
                            topDp = mTopImmersive + Float.valueOf(portraitPageParams.get("key_top_padding"))
                                .intValue() - playerScale;
                        }
                        mTopArea.setPadding(PADDING_LAND, topDp, PADDING_LAND, 0);
                    } catch (Exception e) {
                    }
                    if (null != mAdBackBtn) {
                        mAdBackBtn.setVisibility(View.GONE);
                    }
                }
            } else {
                if (null != mAdBackBtn) {
                    mAdBackBtn.setVisibility(View.VISIBLE);
                }
            }
            if (mEmbeddedViewLayout != null) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
            if (mCustomTRRViewLayout != null) {
                mCustomTRRViewLayout.setVisibility(View.GONE);
            }
        }
        else if ("other".equals(portraitPageParams.get("key_channel_name"))) {
            if (mPlayScreenMode == 2) {
                mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
                if (mTopArea != null && null != portraitPageParams.get("key_top_padding")) {
                    try {
                        int dp12 = PlayerTools.dpToPx(12);
                        int topDp = dp12;
                        // The top padding is effectively max(12dp, status bar height -
                        // playerScale). For example, a status bar of 72px and playerScale 24 gives
                        // 48, which beats 36px, so the padding is 48.
                        if (dp12 + playerScale - PlayerTools.getStatusBarHeight(mContext) < 0) {
                            topDp = PlayerTools.getStatusBarHeight(mContext) - playerScale;
                        }
                        mTopArea.setPadding(PADDING_LAND, topDp, PADDING_LAND, 0);
                    } catch (Exception e) {
                    }
                }
                if (null != mAdBackBtn) {
                    mAdBackBtn.setVisibility(View.GONE);
                }
            }
            if (null != mEmbeddedViewLayout) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
            if (null != mCustomTRRViewLayout) {
                mCustomTRRViewLayout.setVisibility(View.GONE);
            }
        } else if ("4".equals(portraitPageParams.get("key_viewport"))) {
            if (mTopArea != null) {
                try {
                    int dp12 = PlayerTools.dpToPx(12);
                    int topDp = dp12;
                    if (dp12 + playerScale - PlayerTools.getStatusBarHeight(mContext) < 0) {
                        topDp = PlayerTools.getStatusBarHeight(mContext) - playerScale;
                    }
                    mTopArea.setPadding(PADDING_LAND, topDp, PADDING_LAND, 0);
                } catch (Exception e) {
                }
            }
            if (null != mAdBackBtn) {
                mAdBackBtn.setVisibility(View.GONE);
            }
            if (mEmbeddedViewLayout != null) {
                mEmbeddedViewLayout.setVisibility(View.GONE);
            }
            if (mCustomTRRViewLayout != null) {
                mCustomTRRViewLayout.setVisibility(View.GONE);
            }
        } else if ("3".equals(portraitPageParams.get("key_viewport"))) {
            if (null != mCustomTRRViewLayout && mCustomTRRViewLayout.getVisibility() == View.GONE) {
                mCustomTRRViewLayout.setVisibility(View.VISIBLE);
            }
            // The embedded layout is only restored when it was GONE, and it stays hidden in elder
            // mode.
            if (null != mEmbeddedViewLayout && mEmbeddedViewLayout.getVisibility() == View.GONE && !ElderModeChecker.isElderModeEnabled()) {
                mEmbeddedViewLayout.setVisibility(View.VISIBLE);
            }
            if (null != mAdBackBtn) {
                mAdBackBtn.setVisibility(View.VISIBLE);
            }
        }
    }


    private void checkBackBehavior() {
        int resourceId = mQYAdPresenter != null && mQYAdPresenter.getAdShowPolicy() == 1 ?
                R.drawable.qiyi_sdk_player_landscape_back_to_third_selector : R.drawable.qiyi_sdk_player_ads_portrait_btn_back;
        mAdBackBtn.setBackgroundResource(resourceId);

        // Elder mode always overrides the third-party back icon chosen above.
        if (ElderModeChecker.isElderModeEnabled()) {
            mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back);
        }

        // This assumes mAdBackBtn is non-null and sits in a RelativeLayout; otherwise the cast
        // fails. The tap area is a 74dp square.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdBackBtn.getLayoutParams();
        params.height = PlayerTools.dpToPx(74);
        params.width = PlayerTools.dpToPx(74);
        mAdBackBtn.setLayoutParams(params);
    }


    private void checkTouchAd(int pos) {
        if (!mCupidAd.isTouchAd()) {
            return;
        }

        if (mCupidAd.getClickThroughType() != 0) {
            return;
        }
        // The touch view is shown at most once per ad, so repeated position updates do not
        // re-trigger it.
        if (mShowTouchAd) {
            return;
        }
        PreAD creativeObject = mCupidAd.getCreativeObject();
        // An interaction time of -1 turns this off. Otherwise the touch view opens once pos +
        // interTouchTime <= mCurrentAdStartTime. For example, a start time of 15 and an
        // interaction time of 5 fire it at pos 10 or below.
        if (creativeObject.getInterTouchTime() > -1
                && pos + creativeObject.getInterTouchTime() <= mCurrentAdStartTime) {
            //到达互动时间点，展示互动广告视图
            mFilterAdView.clearDrawing();
            showTouchAdView();
        }
    }

    private void clearEasterGifReceiver() {
        if (mQYAdPresenter == null) {
            return;
        }
        Context activity = mQYAdPresenter.getActivity();
        if (mQYAdPresenter != null && activity != null && easterGifReceiver != null) {
            // The receiver is unregistered from the same activity it was registered on in
            // handleJumpAdSurprise. Android's unregisterReceiver throws IllegalArgumentException
            // for a receiver that is not registered, so these two calls must stay paired.
            activity.unregisterReceiver(easterGifReceiver);
        }
    }

    private void clearListenerOfRootView() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " clearListenerOfAllAdContainer()");

        if (mRollRootView != null) {
            mRollRootView.setOnClickListener(null);
        }
    }

    private void dealBtnClick() {
        //跳过视图优先消费返回事件
        if (null != mSkipPreAdView && mSkipPreAdView.consumeBackEvent()) {
            return;
        }

        if (null != mQYAdPresenter) {
            // For vertical multi-proportion videos, full screen is cleared on this view and on the
            // skip view before event 1 goes to the presenter.
            if (isVerticalVideoResource() && mIsMultiProportionVideo) {
                mIsFullScreen = false;
                if (mSkipPreAdView != null) {
                    mSkipPreAdView.setIsFullScreen(false);
                }
            }
            mQYAdPresenter.adUIEvent(1, null);
        }
    }

    private void dealH5ClickEvent(String jumpAction, String h5ClickArea, String clickSource) {
        if (mCupidAd == null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "dealH5ClickEvent() ad null !");
            return;
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " h5 invoke native : ad_jump ; jump_action:", jumpAction
                , ", h5clickArea:", h5ClickArea);

        switch (jumpAction) {
            // Case "0" returns before the pingback at the bottom. Cases "1" to "3" set both
            // download flags before the click call, "4" sends only the pingback, and any other
            // value sends nothing.
            case "0":
                handleClickDetails("play_overlay", 13);
                return;
            case "1":
                mCupidAd.setEnableWebviewForDownloadTypeAd(false);
                mCupidAd.setEnableDownloadForDownloadTypeAd(true);
                handleClickDetails(h5ClickArea, 13, false);
                break;
            case "2":
                //强制使用WEBVIEW打开
                mCupidAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidAd.setEnableDownloadForDownloadTypeAd(false);
                handleClickDetails(h5ClickArea, 13, false);
                break;
            case "3":
                //按照广告自身逻辑跳转
                mCupidAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidAd.setEnableDownloadForDownloadTypeAd(true);
                handleClickDetails(h5ClickArea, 13, false);
                break;
            case "4":
                break;
            default:
                return;
        }

        sendAdClickPingback("play_overlay");
    }

    private void expandClickArea(final LinearLayout linearLayout) {
        Rect rect = new Rect();
        linearLayout.getHitRect(rect);
        //扩大触摸区域
        rect.top -= 50;
        rect.right += 100;
        rect.bottom += 100;
        TouchDelegate delegate = new TouchDelegate(rect, linearLayout);
        // A parent holds a single touch delegate, so this replaces any delegate the parent already
        // had.
        if (View.class.isInstance(linearLayout.getParent())) {
            View viewParent = (View) linearLayout.getParent();
            //注册touchDelegate
            viewParent.setTouchDelegate(delegate);
        }
    }

    /**
     * This is an unchecked cast to the caller's type, and it returns null when there is no
     * container.
     */
    private <T> T findViewById(final int id) {
        if (null == mPreAdViewContainer) {
            return null;
        }

        return mPreAdViewContainer.findViewById(id);
    }

    private Context getApplicationContext(final Context context) {
        // This falls back to the given context, which may be null, when no application context is
        // available.
        if (null != context && null != context.getApplicationContext()) {
            return context.getApplicationContext();
        }
        return context;
    }

    private String getDeeplinkButtonText(String action, String packageName, String originText) {
        // An empty action or package name yields null rather than originText. The action text is
        // used only when the package is installed.
        if (StringUtils2.isEmpty(action) || StringUtils2.isEmpty(packageName)) {
            return null;
        }
        if (AppInstallChecker.isAppInstalled(mContext, packageName)) {
            return mContext.getResources().getString(R.string.go_to_app, action);
        }
        return originText;
    }


    private String getIVGScriptUrl() {
        if (!isIVGAd()) {
            return null;
        }
        int adId = mCupidAd.getAdId();
        String extraInfo = Cupid.getAdExtraInfo(adId);
        String scriptUrl;
        try {
            JSONObject jsonObject = new JSONObject(extraInfo);
            // optString returns an empty string when scriptUrl is absent. A parse failure returns
            // null instead.
            scriptUrl = jsonObject.optString("scriptUrl");
        } catch (JSONException e) {
            scriptUrl = null;
            e.printStackTrace();
        }
        return scriptUrl;
    }

    private int getTrueViewAdTime() {
        if (mCupidAd.getDeliverType() != 2) {
            return 0;
        }
        // This only applies to deliver type 2. Millisecond values are truncated to whole units.
        // For example, skippable 5000, duration 15000 and a current status of 12 give 5 - (15 -
        // 12) = 2.
        return mCupidAd.getSkippableTime() / 1000 - (mCupidAd.getDuration() / 1000 - mAdInvoker.getCurrentStatus());
    }

    private void handleBgClick() {
        if (isPangleAd()) {
            PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "handleBgClick     is pangle ad   return");
            return;
        }

        if (mCupidAd != null && mCupidAd.getCreativeObject() != null
                && mCupidAd.getCreativeObject().getInteractiveStyle() != 1) {
            handleClickDetails("play_graphic", 13);
        }
        if (mIPlayerStatisticsTool != null && mCupidAd != null) {
            // 统计点击广告内容
            int trueViewTime = 0;
            // Deliver type 3 is reported as a TrueView click with the value 1; every other type
            // reports 0.
            if (mCupidAd.getDeliverType() == 3) {
                trueViewTime = 1;
            }
            mIPlayerStatisticsTool.onStatisticsClickAdContent(mIsFullScreen, trueViewTime);
        }
    }

    private void handleJumpAdSurprise() {
        // This needs an activity from the presenter. mCupidAd and its creative object must be
        // non-null, as handleShakeOrTwistJump checks.
        Activity activity = (null != mQYAdPresenter) ? mQYAdPresenter.getActivity() : null;
        if (null == activity) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("adid", mCupidAd.getAdId());
        bundle.putString("act_url", mCupidAd.getCreativeObject().getActUrl());
        bundle.putString("click_through_url", mCupidAd.getClickThroughUrl());
        bundle.putString("ad_extra_info", mCupidAd.getAdExtrasInfo());
        bundle.putString("ad_tunnel", mCupidAd.getTunnel());
        bundle.putBoolean("is_roll_twist", true);
        bundle.putInt("act_duration", mCupidAd.getCreativeObject().getActDuration());
        // In the plugin process the plugin variant of the activity is launched.
        Intent intent = QyContext.isPluginProcess(QyContext.getAppContext()) ?
                new Intent(mContext, PluginEasterEggGifActivity.class) : new Intent(mContext, EasterEggGifActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.dismissGuide();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_finish");
        intentFilter.addAction("action_jump");
        // The receiver is registered after the activity starts and listens only for action_finish
        // and action_jump. It must be released through clearEasterGifReceiver.
        activity.registerReceiver(easterGifReceiver, intentFilter);
    }

    private void handleJumpH5() {
        if (mCupidAd == null) {
            return;
        }

        String url = mCupidAd.getClickThroughUrl();
        if (StringUtils2.isEmpty(url)) {
            return;
        }


        WebViewConfiguration.Builder builder = new WebViewConfiguration.Builder();
        builder.setClickThroughUrl(mCupidAd.getClickThroughUrl());
        builder.setExtrasInfo(mCupidAd.getAdExtrasInfo());
        builder.setTunnel(mCupidAd.getTunnel());
        boolean isStartIndependentActivity = true;
        builder.setStartIndependent(true);

        BackPopupInfo backPopupInfo = TaldeNexLayerManager.getInstance().getBackPopupInfo();
        //站内链接或返回弹层可展示时，不启动独立页面
        if (url.contains("video-host.example") || url.contains("stream-host.example") || (backPopupInfo != null && backPopupInfo.isShowable())) {
            isStartIndependentActivity = false;

        }
        PlayerLog.infoArgs("{GPhoneRollAdView}", "jumpClickThroughUrl. " +
                "isStartIndependentActivity:", isStartIndependentActivity, "; url:", url);

        if (isStartIndependentActivity) {
            ActivityRouter2.getInstance().startActivity(mContext, builder.build());
        } else {
            ActivityRouter2.getInstance().startActivityInNewTask(mContext, builder.build());
        }
    }

    private void handleShakeOrTwistJump() {
        // Act type 2 with a non-empty act URL opens the surprise page. Anything else falls back to
        // a generic click with an empty area and code -1.
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null && mCupidAd.getCreativeObject().getActType() == 2 &&
                !TextUtils.isEmpty(mCupidAd.getCreativeObject().getActUrl())) {
            handleJumpAdSurprise();
        } else {
            handleClickDetails("", -1, false);
        }
    }


    private void handleSkipEvent() {
        // The skip pingback is always sent first, even when no jump follows.
        sendAdClickSkipOrClosePingback();
        // For video type 1 outside restricted mode, the sports VIP page opens (with an empty tvId
        // if there is no invoker) and the coupon and VIP path below is skipped.
        if (mCupidAd != null && mCupidAd.getVideoType() == 1
                && !AppModeUtils.isRestrictedMode()) {
            if (mAdInvoker == null) {
                PayHelper.toSportsVip(mContext, 1, "");
            } else {
                String tvId = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
                PayHelper.toSportsVip(mContext, 1, tvId);
            }
            return;
        }

        if (mAdInvoker == null) {
            return;
        }

        String aid = PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo());
        String tvId = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " handleSkipEvent: [mShowCoupon] ? ", mShowCoupon
                , ", aid:", aid, ", tvid:", tvId);
        if (mShowCoupon) {
            Activity activity = mAdInvoker.getActivity();
            // With no coupon data, an empty fc is passed.
            String fc = mCouponData != null ? mCouponData.getFc() : "";
            CupidClickEvent.onCouponsClick(activity, mCouponData, "P-VIP-0002", fc, aid, tvId, mIsFullScreen);
        } else {
            VipJumper.jumpToBuyVip(mContext, 1, aid, tvId, "P-VIP-0003", "a3aa77e4bb08fdd9", mIsFullScreen);
        }
    }

}
