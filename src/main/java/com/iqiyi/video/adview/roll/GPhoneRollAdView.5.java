package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.adview.view.webview.GphoneAdWebView;
import com.iqiyi.video.adview.view.webview.GphoneAdWebViewConfig;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import cupid.pingback.AdPingbackSender;

import guide.ShakeGuideListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.teldetix.video.feedprecache.PlayerPreloadManager;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.model.ADCommand;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.widget.shakeguide.ShakeGuideView;
import app.log4.PlayerLog;

public class GPhoneRollAdView implements IRollAdView {
    private final Context  mContext;
    private CupidAdHost    mQYAdPresenter;
    private PlayerControl  mAdInvoker;
    private boolean        mIsFullScreen;
    private  int           mDeliverType;
    private  TextView      mAdPlayBtn;
    private  boolean       isPaused       = false;
    private  boolean       mIsPip;
    private  OriginalSeekView mOriginalSeekView;
    private  RelativeLayout mAppDownloadLayout;
    private  TextView mAdAppDownloadOKBtn;
    private  FrameLayout    mGuideContainer = null;
    private  ShakeGuideView mShakeGuideImpl = null;

    private CupidAD<PreAD> mCupidAd;
    private String         mCurrentIVGAdTvid;
    private int            mSendWebFailedTime = 0;
    private boolean        isShakeJumped      = false;

    private View.OnClickListener mDownloadOkClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPreLoadGuide(String.valueOf(v.getTag()), 0);
        }
    };


    /**
     * Releases any existing guide before anything else, so calling with false or with an ad that
     * doesn't qualify still tears the old guide down. A new guide is built only for a shake or
     * twist ad that has a creative object.
     */
    private void initShakeOrTwistGuide(boolean showFlag) {
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.release();
            mShakeGuideImpl = null;
        }
        if (!showFlag) {
            return;
        }
        // The null check on mCupidAd must stay ahead of isShake() and isTwist(), because both read
        // mCupidAd without checking it.
        if (mCupidAd == null || (!isShake() && !isTwist()) || mCupidAd.getCreativeObject() == null) {
            return;
        }
        mShakeGuideImpl = new ShakeGuideView();
        Map<String, Object> paramers = new HashMap<>();

        paramers.put("adType", 4);
        paramers.put("guideType", mCupidAd.getCreativeObject().getWrigglePost());
        paramers.put("titleStartTime", mCupidAd.getCreativeObject().getInterTouchTime());
        // Both end times are passed as the creative value plus one. For example, an end time of 5
        // is sent as 6.
        paramers.put("titleEndTime", mCupidAd.getCreativeObject().getInterTouchEndTime() + 1);
        paramers.put("interTouchTime", mCupidAd.getCreativeObject().getInterTouchTime());
        paramers.put("interTouchEndTime", mCupidAd.getCreativeObject().getInterTouchEndTime() + 1);

        int actAngle = mCupidAd.getCreativeObject().getActAngle();
        // A zero angle falls back to 30. For example, 0 becomes 30 and 45 stays 45.
        paramers.put("rotatedAngle", actAngle == 0 ? 30 : actAngle);

        paramers.put("creativeTitle", mCupidAd.getCreativeObject().getCreativeTitle());
        paramers.put("actPointsPortrait", mCupidAd.getCreativeObject().getActPointsPortrait());
        paramers.put("actPointsLandScape", mCupidAd.getCreativeObject().getActPointsLandScape());
        paramers.put("tipLottieId", mCupidAd.getCreativeObject().getTipLottieId());
        paramers.put("btnLottieId", mCupidAd.getCreativeObject().getBtnLottieId());
        paramers.put("btnAtY", mCupidAd.getCreativeObject().getBottomOffset());
        paramers.put("clickThroughType", mCupidAd.getClickThroughType());

        // For shake ads this overwrites the title window and guideType set above, and guideType is
        // fixed at 2. Twist ads keep getWrigglePost() and use the inter-touch times as the title
        // window.
        if (isShake()) {
            paramers.put("titleStartTime", mCupidAd.getCreativeObject().getTitleStartTime());
            paramers.put("titleEndTime", mCupidAd.getCreativeObject().getTitleEndTime() + 1);
            paramers.put("minA", mCupidAd.getCreativeObject().getMinA());
            paramers.put("lteMs", mCupidAd.getCreativeObject().getLteMs());
            paramers.put("gteTimes", mCupidAd.getCreativeObject().getGteTimes());
            paramers.put("attenuatorZ", mCupidAd.getCreativeObject().getAttenuatorZ());
            paramers.put("guideType", 2);
            paramers.put("shakeMaxCount", mCupidAd.getCreativeObject().getShakeMaxCount());
            paramers.put("adId", mCupidAd.getAdId());
            paramers.put("adZoneId", mCupidAd.getAdZoneId());

        }

        PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}",
                "initShakeOrTwistGuide params: ", paramers);
        mShakeGuideImpl.setParams(paramers);
        mShakeGuideImpl.setContainer(mGuideContainer);
        // mQYAdPresenter must be non-null here; it is not checked.
        mShakeGuideImpl.setFullScreen(mIsFullScreen, mQYAdPresenter.getActivity());
        mShakeGuideImpl.setListener(new ShakeGuideListener() {

            @Override
            public void onShake() {
                PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "ShakeOrTwisGuide onShake");

                // Only shake sets isShakeJumped, and it is set before the jump runs. The twist
                // path leaves it unchanged.
                isShakeJumped = true;

                handleShakeOrTwistJump();

                //上报摇一摇：
                if (mCupidAd != null) {

                    // Shake and twist report the same click pingback, with clickType 1.
                    CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
                    Map<String, Object> map = new HashMap<>();
                    map.put("clickType", 1);
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), null, params, map);

                }
            }

            @Override
            public void onTwist() {
                PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "ShakeOrTwisGuide onClick");
                handleShakeOrTwistJump();
                //上报扭一扭：
                if (mCupidAd != null) {

                    CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
                    Map<String, Object> map = new HashMap<>();
                    map.put("clickType", 1);
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), null, params, map);

                }
            }

            @Override
            public void onClick() {
                PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "ShakeOrTwisGuide onClick");
                handleClickDetails("play_graphic", 13);
            }
        });
    }

    private boolean isIVGAd() {
        // Needs a creative object and a deliver type of 10 or 11 on the ad itself. isOriginalAd()
        // reads the mDeliverType field instead.
        return mCupidAd != null && mCupidAd.getCreativeObject() != null && (mCupidAd.getDeliverType() == 10 || mCupidAd.getDeliverType() == 11);
    }

    private boolean isMute() {
        boolean isAdsSilence = PlayerSPUtility.isAdsSilenceStatus(mContext);
        QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
        // The stored silence flag counts only when the ad config allows the mute operation; a null
        // config keeps the flag. The player's own mute state always wins. For example, stored
        // silent, operation disallowed and player unmuted gives false.
        if (adConfig != null && !adConfig.readAdMuteOperation()) {
            isAdsSilence = false;
        }
        return isAdsSilence || mAdInvoker.isMuted();
    }

    private boolean isOriginalAd() {
        // A deliver type of 11 satisfies both this check and isIVGAd().
        return mDeliverType == 4 || mDeliverType == 11;
    }

    /**
     * 当前是否是穿山甲广告。
     */
    private boolean isPangleAd() {
        boolean isPangle = false;
        if (mCupidAd != null) {
            int andType = mCupidAd.getAdnType();
            isPangle = mCupidAd != null && (andType == 4);
            PlayerLog.debug("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "isPangleAd()  andType: ", andType);
        }
        return isPangle;
    }
    /**
     * 当前是否是摇一摇引导。
     */
    private boolean isShake() {
        // Precondition: mCupidAd is non-null. An actionType of 4 selects shake, and isTwist() uses
        // 3.
        int actionType = mCupidAd.getActionType();
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "isShake actionType : ", actionType);
        return actionType == 4;
    }

    /**
     * 当前是否是体育视频。
     */
    private boolean isSportVideo() {
        if (mCupidAd != null) {
            return mCupidAd.getVideoType() == 1;
        }
        return false;
    }

    private boolean isTwist() {
        int actionType = mCupidAd.getActionType();
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "isTwist actionType : ", actionType);
        return actionType == 3;
    }

    private boolean isValidTouchAd(CupidAD<PreAD> cupidAD) {
        // A touch ad counts only with the default click-through type and a non-empty click-through
        // URL.
        return cupidAD != null && cupidAD.isTouchAd() && cupidAD.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value() && !StringUtils2.isEmpty(cupidAD.getClickThroughUrl());
    }

    private boolean needRequestLiveSubscribeOrFollow() {
        // Requires a liveBanner value of at least 0 and a follow state of 2 or 3.
        return mCupidAd != null && mCupidAd.getCreativeObject() != null && mCupidAd.getCreativeObject().getLiveBanner() >= 0 && (mCupidAd.getLiveFollowState() == 2 || mCupidAd.getLiveFollowState() == 3);
    }

    private void notifyIVGAdProgress() {
        if (!isIVGAd()) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put("ad_id", mCupidAd.getAdId());
            params.put("tvid", mCurrentIVGAdTvid);
            // Command 19 returns JSON. A missing playtime or duration reads as 0 through optInt. A
            // result that fails to parse is caught, and then neither the seek view nor the
            // presenter is updated.
            final String result = mAdInvoker.getAdParam(19, params.toString());
            JSONObject progress = new JSONObject(result);
            int progressMs = progress.optInt("playtime");
            int durationMs = progress.optInt("duration");
            // The countdown is shown only for original ads, but the presenter is told the progress
            // for every IVG ad.
            if (mOriginalSeekView != null && isOriginalAd()) {
                mOriginalSeekView.updateIVGAdCountTime(progressMs, durationMs);
            }
            mQYAdPresenter.onIVGAdProgressChanged(mCurrentIVGAdTvid, progressMs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onImgAdLoadFail() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " Img Roll Ad load failed. isPip:", mIsPip);

        if (mCupidAd != null) {
            int adId = mCupidAd.getAdId();
            // Assumes the creative object is non-null once the ad is.
            AdPingbackSender.sendCreativeEvent(adId, CreativeEvent.CREATIVE_FAILURE_DATA_ERROR, -1,
                    mCupidAd.getCreativeObject().getFilePath());

            if (mAdInvoker != null) {
                mAdInvoker.getAdParam(ADCommand.AdCommandImgAdLoadStatus.getValue(), AdPingbackSender.buildActionJson(adId, false));
            }
        }
    }

    private void onImgAdLoadSuccess() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " Img Roll Ad load success");

        if (mCupidAd != null) {
            int adId = mCupidAd.getAdId();
            AdPingbackSender.sendCreativeEvent(adId, CreativeEvent.CREATIVE_SUCCESS, -1,
                    mCupidAd.getCreativeObject().getFilePath());

            AdPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_START);

            if (mAdInvoker != null) {
                mAdInvoker.getAdParam(ADCommand.AdCommandImgAdLoadStatus.getValue(), AdPingbackSender.buildActionJson(adId, true));
            }
        }
    }

    private void pauseOrResume(boolean isAutoPause) {
        if (mQYAdPresenter != null && mAdPlayBtn != null) {
            // UI event 2 pauses the ad, 3 resumes it
            int uiEvent = 2;
            int buttonBg = R.drawable.qiyi_sdk_play_ads_pause;
            // Either an auto pause or the isPaused flag selects event 3 with the play drawable.
            // isPaused is read here but never changed.
            if (isAutoPause || isPaused) {
                uiEvent = 3;
                buttonBg = R.drawable.qiyi_sdk_play_ads_player;
            }
            mQYAdPresenter.adUIEvent(uiEvent, null);
            mAdPlayBtn.setBackgroundResource(buttonBg);
        }
    }

    private FrameLayout mH5Container = null;
    private QYWebviewCorePanel mWebViewCorePanel = null;

    private void preloadHtmlLayout(final CupidAD<PreAD> cupidAD, String from) {

        if (cupidAD == null) {
            return;
        }
        // The old overlay stays hidden until the new page reports loadSuccess, which makes it
        // visible again.
        if (mH5Container != null) {
            mH5Container.setVisibility(View.INVISIBLE);
        }
        // Resetting the counter lets each preload report one onReceivedError failure.
        mSendWebFailedTime = 0;

        String webOverlayUrl = cupidAD.getCreativeObject().getWebOverlayUrl();
        PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " preloadHtmlLayout: ", from, " h5Url = ", webOverlayUrl);
        if (!TextUtils.isEmpty(webOverlayUrl))     {
            GphoneAdWebViewConfig adWebViewConfig = new GphoneAdWebViewConfig.Builder()
                    .setAdId(cupidAD.getAdId())
                    .setADAppName(cupidAD.getCreativeObject().getAppName())
                    .setPlaySource(cupidAD.getCreativeObject().getPlaySource())
                    .setInnerH5(true)
                    .setUrl(webOverlayUrl)
                    .setAdExtrasInfo(cupidAD.getAdExtrasInfo())
                    .setADMonitorExtra(cupidAD.getTunnel())
                    .setCanJumpWebUrl(true)
                    .builder();

            GphoneAdWebView adWebView = new GphoneAdWebView(mQYAdPresenter.getActivity(), adWebViewConfig);
            adWebView.setAdWebViewListener(new GphoneAdWebView.AdWebViewListener() {
                @Override
                public void closeWebView(boolean isManual) {
                    PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " preloadHtmlLayout: ", "  webview close ");
                }

                @Override
                public void dealClickEvent(String extrasInfo, String adTunnelInfo, String clickThroughUrl) {
                    PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " preloadHtmlLayout: ", "  webview dealClickEvent ", " url: ", clickThroughUrl);
                    // The ad's URL is replaced only when the page supplies one. The type is then
                    // forced to default, so a later click opens that URL.
                    if (!TextUtils.isEmpty(clickThroughUrl)) {
                        cupidAD.setClickThroughUrl(clickThroughUrl);
                        cupidAD.setClickThroughType(CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value());
                    }
                    dealH5ClickEvent(extrasInfo, adTunnelInfo, "play_overlay");
                }

                @Override
                public void loadFailed() {
                    PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_PAUSE", "{GPhoneRollAdView}", " preloadHtmlLayout: ", "  webview load failed ");
                    JSONObject jsonObj = new JSONObject();
                    try {
                        // overlayStatus "0" marks a failed overlay, and loadSuccess sends "1".
                        jsonObj.put("overlayStatus", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Cupid.onAdEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO.value(), jsonObj.toString());
                }

                @Override
                public void loadSuccess() {

                    PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " preloadHtmlLayout: ", "  webview load success ");
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("overlayStatus", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The web view is added once when it is created and again here, using the
                    // orientation current at load time.
                    addWebToContainer(mQYAdPresenter.getOrientation(), "loadSuccess()");

                    if (mH5Container != null) {
                        mH5Container.setVisibility(View.VISIBLE);
                    }

                    Cupid.onAdEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO.value(), jsonObj.toString());
                }
            });

            mWebViewCorePanel = adWebView.getWebView();
            addWebToContainer(mQYAdPresenter.getOrientation(), "preloadHtmlLayout()");

            if (mWebViewCorePanel != null && mWebViewCorePanel.getWebview() != null) {
                // Sends at most one failure event per preload, whatever the number of
                // onReceivedError callbacks.
                mWebViewCorePanel.getWebview().setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);

                        PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " preloadHtmlLayout: ", "  webview receive failed " + mSendWebFailedTime + " errorcode: " + errorCode);

                        if (mSendWebFailedTime > 0) {
                            return;
                        }
                        mSendWebFailedTime++;
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("overlayStatus", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Cupid.onAdEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO.value(), jsonObj.toString());
                    }
                });
            }
        }
    }

    private void preloadVideoForTouchAdIfNeed(CupidAD<PreAD> cupidAD) {
        if (!isValidTouchAd(cupidAD)) {
            return;
        }

        // Runs on a job thread. An ad without an actTvId is skipped and nothing is preloaded.
        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {
                if (cupidAD == null || StringUtils2.isEmpty(
                        cupidAD.getCreativeObject().getActTvId())) {
                    return;
                }

                PreloadVideoData data = new PreloadVideoData.PreloadVideoDataBuilder().setTvid2((cupidAD.getCreativeObject().getActTvId())).build();
                List<PreloadVideoData> list = new ArrayList<>();
                list.add(data);
                PlayerPreloadManager.getInstance().pushPreloadList(list);
            }

        }, "TouchAdPreload");
    }

    /**
     * Precondition: the download layout and OK button are non-null; neither is checked.
     */
    private void prepareDownloadApk(String apkUrl) {
        // The APK URL rides in the button tag, and the click listener reads it back with
        // String.valueOf. A null tag would therefore arrive as the string "null".
        mAdAppDownloadOKBtn.setTag(apkUrl);
        mAppDownloadLayout.setVisibility(View.VISIBLE);
        mAdAppDownloadOKBtn.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_ads_download_ok));
        mAdAppDownloadOKBtn.setOnClickListener(mDownloadOkClicklistener);
    }

}
