/*
 * Keeps the current pause ad and reports its close, click, creative, impression and start events
 * through AdPingbackSender, and its show and click statistics through a GPhoneStatisticsTool built
 * in the constructor. updateAdModel starts a new ad cycle by resetting per-ad state and reporting
 * creative loading; hidePauseAd reports a close. handleClickDetails can record the click, then
 * routes it through CupidClickEvent and falls back to a half-screen UI event on the host.
 * Lifecycle hooks are empty here, and notifyPauseAdViewVisible and notifyPauseAdViewInvisible
 * forward to them only for video creatives, so only subclasses that override the hooks react.
 */
package com.iqiyi.video.adview.pause.render;

import android.content.Context;

import com.iqiyi.video.adview.pause.PauseMaxAdView;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.StringUtils;

import appstate.AppStateUtils;

import app.log4.PlayerLog;

import cupid.pingback.AdPingbackSender;

import java.util.HashMap;
import java.util.Map;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import org.velreren.context.QyContext;

/**
 * 实现了公共的点击，展示上报逻辑
 */
public class AbsPauseMaxRender implements IPauseRender {
    private static final String TAG = "{AbsPauseMaxRender}";
    /**
     * Current ad, null until updateAdModel stores one; every reporting method checks it and does
     * nothing while it is null.
     */
    protected CupidAD<CardAdData> mCupidPauseAd;
    protected Context mContext;
    protected CupidAdHost mAdPresenter;
    protected PlayerControl mAdInvoker;
    protected ScheduledAsyncTask mScheduledAsyncTask;
    protected boolean mIsFullScreen;
    protected IPlayerStatisticsTool mIPlayerStatisticsTool;
    /**
     * Cleared by updateAdModel and hidePauseAd, and set from outside through canShow(boolean).
     */
    protected boolean canShow = false;
    protected boolean isCreativeLoadedSuccess;
    /**
     * Limits the show statistics to one report per ad; updateAdModel resets it for each new ad.
     */
    private boolean mHasSendShowPingback = false;
    protected PauseMaxAdView mMaxadView;

    public AbsPauseMaxRender(Context context, CupidAdHost adPresenter, PlayerControl adInvoker,
                             ScheduledAsyncTask scheduledAsyncTask, boolean isFullScreen, PauseMaxAdView maxAdView) {
        this.mContext = context;
        this.mAdInvoker = adInvoker;
        this.mAdPresenter = adPresenter;
        this.mScheduledAsyncTask = scheduledAsyncTask;
        this.mIsFullScreen = isFullScreen;
        this.mMaxadView = maxAdView;
        // The statistics tool is created here rather than passed in, so every renderer reports
        // through its own GPhoneStatisticsTool.
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
    }

    public void canShow(boolean show){
        this.canShow = show;
    }

    @Override
    public void updateFullScreenStatus(boolean isFullScreen) {
        this.mIsFullScreen = isFullScreen;
    }

    @Override
    public void updatePlayScreenMode(int newScreenMode) {
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void changeVideoSize(boolean toFull, boolean isLandScape, int newWidth, int newHeight) {

    }

    @Override
    public void release() {

    }

    @Override
    public void hidePauseAd() {
        // The close event goes out only while an ad is held, but canShow is cleared in either
        // case.
        if (mCupidPauseAd != null) {
            AdPingbackSender.sendAdEvent(mCupidPauseAd.getAdId(), AdEvent.AD_EVENT_CLOSE);
        }
        canShow = false;
    }

    @Override
    public void updateAdModel(CupidAD<CardAdData> ad, int highPriority) {
        // The ad is stored before the loading pingback so that the creative event carries the new
        // ad's id and creative URL.
        this.mCupidPauseAd = ad;
        this.canShow = false;
        // Resetting the flag lets the next sendShowTracking report show statistics again for the
        // new ad.
        this.mHasSendShowPingback = false;
        sendCreativePingback(CreativeEvent.CREATIVE_LOADING);
    }

    /**
     * True when the ad has a non-empty click URL, or when its click type is VIP or deeplink even
     * with no URL. For example, an empty URL with the deeplink type is valid, while an empty URL
     * with any other type is not.
     */
    protected boolean clickUrlIsValid(){
        if (mCupidPauseAd == null) {
            return false;
        }
        String clickUrl = mCupidPauseAd.getClickThroughUrl();
        int clickType = mCupidPauseAd.getClickThroughType();
        if (!StringUtils.isEmpty(clickUrl) ||
                clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value() ||
                clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
            return true;
        }
        return false;
    }

    public void sendClickTracking(String from) {
        sendClickTracking(from, null);
    }

    /**
     * 记录 当前点击的广告信息
     */
    public void sendClickTracking(String from, Map<String, Object> clickExtra) {
        if (mCupidPauseAd == null) {
            return;
        }

        if (!clickUrlIsValid()) {
            return;
        }

        PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        // Statistics are reported before from is defaulted, so that value does not reach this
        // call.
        mIPlayerStatisticsTool.onPauseAdShowOrClick(AdEventParams.buildClickStatisticsParams(mCupidPauseAd, playerInfo, 10), mIsFullScreen);
        // An empty or null source is reported to the pingback as "graphic".
        if (StringUtils.isEmpty(from)) {
            from = "graphic";
        }

        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidPauseAd);
        // A caller's map is written into directly: clickType is set to 0 and overwrites any value
        // the caller already put there.
        if (clickExtra == null) {
            clickExtra = new HashMap<>();
        }
        clickExtra.put("clickType", 0);
        AdPingbackSender.sendClickEventWithMap(mCupidPauseAd.getAdId(), from, params, clickExtra);
    }

    public void sendCreativePingback(CreativeEvent creativeEvent) {
        if (mCupidPauseAd != null) {
            // The creative URL is sent as null when the ad has no creative object.
            AdPingbackSender.sendCreativeEvent(mCupidPauseAd.getAdId(), creativeEvent,
                    -1, mCupidPauseAd.getCreativeObject() != null ? mCupidPauseAd.getCreativeObject().getCreativeUrl() : null);
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "sendCreativePingback() "+ creativeEvent);
        }
    }

    /**
     * 贴片没有展现
     */
    public void sendNeedNotImpression() {
        if (mCupidPauseAd == null) {
            return;
        }
        AdPingbackSender.sendAdEvent(mCupidPauseAd.getAdId(), AdEvent.AD_EVENT_NEED_NOT_IMPRESSION);
    }

    protected void deliverAdCompletePingBack() {
        if (mCupidPauseAd != null) {
            AdPingbackSender.sendAdEvent(mCupidPauseAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
        }
    }

    protected boolean isVideoAd() {
        // Only creative type 1 counts as a video ad here.
        return mCupidPauseAd != null && mCupidPauseAd.getCreativeObject() != null && mCupidPauseAd.getCreativeObject().getCreativeType() == 1;
    }

    public void notifyPauseAdViewVisible() {
        if (!isVideoAd()) {
            return;
        }

        onActivityResume();
    }

    public void notifyPauseAdViewInvisible() {
        if (!isVideoAd()) {
            return;
        }

        onActivityPause();
    }

    protected void sendShowTracking() {
        if (mCupidPauseAd != null) {
            // Show statistics go out once per ad, but the AD_EVENT_START pingback is sent on every
            // call.
            if (!mHasSendShowPingback) {
                PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
                mIPlayerStatisticsTool.onPauseAdShowOrClick(AdEventParams.buildShowStatisticsParams(mCupidPauseAd, playerInfo), mIsFullScreen);
                mHasSendShowPingback = true;
            }
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidPauseAd);
            AdPingbackSender.sendAdEventWithParams(mCupidPauseAd.getAdId(), AdEvent.AD_EVENT_START, params);
        }
    }

    /**
     * 处理广告详情点击，未被处理时交给半屏展示
     */
    public void handleClickDetails(String from, boolean needClick) {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " handleClickDetails ", from);
        // Checked first, so a click made while the app is in the background is neither tracked nor
        // opened.
        if (AppStateUtils.isAppInBackground(QyContext.getAppContext())) {
            return;
        }

        if (mCupidPauseAd == null) {
            return;
        }

        // Passing needClick as false opens the details without reporting a click.
        if (needClick) {
            sendClickTracking(from);
        }

        PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        PlayerCupidAdParams params = AdEventParams.buildClickAdParams(mCupidPauseAd, playerInfo, from);
        // If CupidClickEvent does not handle the click, the host gets UI event 7 with the same
        // params, but only when the params ask for half-screen display.
        if (!CupidClickEvent.onAdClicked(mContext, params, mAdInvoker)) {
            if (mAdPresenter != null && params.mIsShowHalf) {
                mAdPresenter.adUIEvent(7, params);
            }
        }
    }
}
