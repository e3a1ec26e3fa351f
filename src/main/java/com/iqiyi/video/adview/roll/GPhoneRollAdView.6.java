package com.iqiyi.video.adview.roll;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.qyplayersdk.adapter.AdDialogHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.norvabex.cupid.Cupid;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import cupid.pingback.AdPingbackSender;

import app.network2.NetworkUtils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.player2.AppConstants2;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.context.QyContext;
import app.log4.PlayerLog;
import app.logging.Logger2;
import appstate.AppStateUtils;
import cupid.adstate.AdHelper;
import playerstate.PlayerContext;

public class GPhoneRollAdView implements IRollAdView {

    private final Context mContext;
    private final View mPreAdViewContainer;
    private LinearLayout mAdSkipLayout;
    /**
     * This is posted to the container so the skip layout's click area can be expanded after
     * layout.
     */
    public final Runnable mCommonClickArea = new Runnable() {
        @Override
        public void run() {
            expandClickArea(mAdSkipLayout);
        }
    };
    private RelativeLayout mRollRootView;
    private TextView mAdDetails;
    private EventRelativeLayout mContainerWrapper;
    private int mPlayScreenMode;
    private TextView mAdVolumeBtn;
    private RollExtraView mExtraView;
    private PlayerControl mAdInvoker;
    private TextView mAdSkipText;
    private TextView mAdSkipDivider;
    private boolean mShowDownloadButtonView;
    private DownloadButtonView mDownloadButtonView;
    private SkipRollAdView mSkipPreAdView;
    private RollDownloadView mRollDownloadView;
    private boolean mIsFullScreen;
    private CupidAdHost mQYAdPresenter;
    private RelativeLayout mContainerForMiniMode;
    private RelativeLayout mContainerForNormalMode;
    private DrawTouchFrameLayout mFilterAdView;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    private CupidAD<PreAD> mCupidAd;
    private int mDeliverType;
    private boolean mIgnoreClickEvent;
    private boolean mHasSkipRoll;
    private View mAllAdContainer;
    private TextView mAdDspName;
    private boolean mIsFromAdCallbackNext;
    private OriginalSeekView mOriginalSeekView;
    private boolean mOriginalSeekSwitch = false;

    /**
     * Rebuilds the roll-ad UI for one deliver type: it resets shared controls and then shows only
     * the variant that the type selects. Skip-roll ads hand off to mSkipPreAdView and skip the
     * per-type switch.
     */
    private void processDeliverType(int deliverType) {
        mDeliverType = deliverType;
        mIgnoreClickEvent = false;

        // Every variant is hidden before one is shown, so a view reused for a new deliver type
        // keeps nothing visible from the previous one.
        showOrHiddenPreView(true);
        showCommonPreAd(false);
        showOriginalRollAd(false);
        showTrueViewAd(false);
        showVipAd(false);
        showSportAd(false);
        showClosableAd(false);
        showSkipAblePreAd(false);
        showOverlayPreviouslyAd(false);
        // 小屏或者大屏模式下隐藏预约跳过
        mAdSkipText.setVisibility(View.VISIBLE);
        mAdSkipDivider.setVisibility(View.VISIBLE);
        if (null != mAdInvoker &&
                (1 == mAdInvoker.getScreenMode()
                        || 2 == mAdInvoker.getScreenMode())) {
            mAdSkipText.setVisibility(View.GONE);
            mAdSkipDivider.setVisibility(View.GONE);
        }
        // This runs after the screen-mode check, so in modes 1 and 2 the skip text can come back
        // when skip is enabled and the device is online. The divider stays hidden in that case.
        if (PlayerContext.getInstance().isSkipEnabled() &&
                !NetworkUtils2.isOffline(QyContext.getAppContext())) {
            //打开预约跳过
            mAdSkipText.setVisibility(View.VISIBLE);
        }
        if (null != mCupidAd && null != mCupidAd.getCreativeObject()) {
            if (isVerticalPlayerMode() && mIsFullScreen) {
                //视频竖屏, 但是全屏时, 略有不同
                //originEnableSound字段;通过originEnableSound来判断封面是否展示音量键
                if (TextUtils.isEmpty(mCupidAd.getCreativeObject().originEnableSound())) {
                    mAdVolumeBtn.setVisibility(View.GONE);
                } else {
                    mAdVolumeBtn.setVisibility(mCupidAd.getCreativeObject().isEnableSound() ? View.VISIBLE : View.GONE);
                }
            } else {
                mAdVolumeBtn.setVisibility(mCupidAd.getCreativeObject().isEnableSound() ? View.VISIBLE : View.GONE);
            }
        }
        // Skip-roll ads return here, so none of the switch variants below are shown for them.
        if (null != mCupidAd && mCupidAd.isHasSkipRoll()) {
            if (mSkipPreAdView != null) {
                mSkipPreAdView.processDeliverType(mDeliverType, mIsFromAdCallbackNext);
            }
            return;
        }
        switch (mDeliverType) {
            case 2:
                showTrueViewAd(true);
                break;
            case 3:
                showVipAd(true);
                break;
            case 7:
                showSportAd(true);
                String detailText = getDetailButtonText();
                if (mCupidAd != null && !TextUtils.isEmpty(mCupidAd.getClickThroughUrl())) {
                    showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(), TextUtils.isEmpty(detailText) ? "" : detailText);
                } else {
                    mAdDetails.setVisibility(View.GONE);
                }
                break;
            case 4:
            case 11: {
                // For types 4 and 11, acceleratable ads use the seek view, and the switch flag is
                // set before the ad starts. All other ads of these types use the original roll
                // style.
                if(mCupidAd != null && mCupidAd.isAcceleratable()) {
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);
                }else {
                    showOriginalRollAd(true);
                    // When offline, the skip text, divider and detail button are hidden, since
                    // none of them can act without a network.
                    if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                        mAdSkipText.setVisibility(View.GONE);
                        mAdSkipDivider.setVisibility(View.GONE);
                        mAdDetails.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 5:
                String dTText = getDetailButtonText();
                if (mCupidAd != null && null != mCupidAd.getCreativeObject()) {
                    showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(), TextUtils.isEmpty(dTText) ? "" : dTText);
                }
                if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                    mAdSkipText.setVisibility(View.GONE);
                    mAdSkipDivider.setVisibility(View.GONE);
                    mAdDetails.setVisibility(View.GONE);
                }
                showClosableAd(true);
                break;
            case 6:
                if (mSkipPreAdView != null) {
                    mSkipPreAdView.processDeliverType(mDeliverType, mIsFromAdCallbackNext);
                }
                break;
            case 8:
            case 9:
                // Both branches show the seek view. They differ only in whether adUIEvent(12) is
                // sent, which needs a presenter.
                if (null != mQYAdPresenter) {
                    mQYAdPresenter.adUIEvent(12, null);
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);
                } else {
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);
                }
                break;
            case 12:
                showOverlayPreviouslyAd(true);
                if (null != mQYAdPresenter) {
                    mQYAdPresenter.adUIEvent(12, null);
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);

                } else {
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);
                }
                break;
            case 13:
                if(mCupidAd != null && !StringUtils2.isEmpty(mCupidAd.getToast())) {
                    AdDialogHelper.showToast(mContext, mCupidAd.getToast());
                }
                if(null != mQYAdPresenter) {
                    mQYAdPresenter.adUIEvent(12, null);
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);

                } else {
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);
                }
                break;
            default:
                showCommonPreAd(true);
                String detailButtonText = getDetailButtonText();
                if (mCupidAd != null && null != mCupidAd.getCreativeObject()) {
                    showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(), TextUtils.isEmpty(detailButtonText) ? "" : detailButtonText);
                }
                showCouponsViewIfCan();
                // This is posted rather than called directly, so the click area is expanded only
                // after the container has been laid out and mAdSkipLayout has a size.
                mPreAdViewContainer.post(mCommonClickArea);
                if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                    mAdSkipText.setVisibility(View.GONE);
                    mAdSkipDivider.setVisibility(View.GONE);
                    mAdDetails.setVisibility(View.GONE);
                }
                // The skip layout gets its click listener only outside screen modes 1 and 2,
                // outside pre-release builds, and while online. Otherwise it is made visible
                // without a listener being set here.
                if (1 != mAdInvoker.getScreenMode() && 2 != mAdInvoker.getScreenMode()){
                    if (!AppConstants2.isPreRelease()) {
                        if (!NetworkUtils2.isOffline(QyContext.getAppContext())) {
                            mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
                        }
                    }

                }
                mAdSkipLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void registerViewForInteractionIfNeed() {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "registerViewForInteractionIfNeed()");
        // Clicks on these ads are handled by Cupid. The local listeners are removed first so one
        // tap is not handled twice. mQYAdPresenter must be non-null on this path.
        if (isPangleAd()) { //穿山甲的可点击区域需要传递给 Cupid
            int adId = mCupidAd.getAdId();
            List<View> registerViewList = new ArrayList<>();
            registerViewList.add(mFilterAdView);//手势区域

            registerViewList.add(mRollRootView);
            List<View> clickViewList = new ArrayList<>();
            if (mShowDownloadButtonView) {
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "registerViewForInteractionIfNeed()  mDownloadButtonView");
                clickViewList.add(mDownloadButtonView);
            } else {
                PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "registerViewForInteractionIfNeed()  mAdDetails");
                clickViewList.add(mAdDetails);
            }
            // This has to happen before registerViewForInteraction, so the views are handed over
            // with no local listener still attached.
            setOnclickListener(false);//注册之后移除原监听
            Cupid.setActivityForDownloadApp(adId, mQYAdPresenter.getActivity());
            Cupid.registerViewForInteraction(adId, (ViewGroup) mAllAdContainer, registerViewList, clickViewList, null, null);
            PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "registerViewForInteractionIfNeed()  register success");
        } else {//内部自定义广告类型
            setOnclickListener(true);//需要内部处理点击事件
        }

    }

    // 重置广告的状态
    private void resetAdStatus() {
        // This has to mirror the grouping in processDeliverType. Types 4, 8, 9, 11, 12 and 13 are
        // all reset through the original roll ad. It branches on the stored mHasSkipRoll, not on
        // the current ad.
        if (!mHasSkipRoll) {
            switch (mDeliverType) {
                case 2:
                    showTrueViewAd(false);
                    break;
                case 3:
                    showVipAd(false);
                    break;
                case 6:
                    if (mSkipPreAdView != null) {
                        mSkipPreAdView.resetAdStatus();
                    }
                    break;
                case 7:
                    showSportAd(false);
                    break;
                case 4:
                case 8:
                case 9:
                case 11:
                case 12:
                case 13:
                    showOriginalRollAd(false);
                    break;
                case 5:
                    showClosableAd(false);
                    break;
                default:
                    showCommonPreAd(false);
                    break;
            }
        } else {
            if (mSkipPreAdView == null) {
                return;
            }
            mSkipPreAdView.resetAdStatus();
        }
    }

    private void sendAdClickPingback(String ce) {
        // Without an ad there is nothing to report, so no pingback is sent.
        if (mCupidAd == null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "dealH5ClickEvent() ad null !");
            return;
        }
        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("clickType", 0);
        // In full screen with an extra view, click coordinates come from the extra view. Otherwise
        // they come from the container wrapper.
        boolean isFullScreen = AdHelper.isFullScreenMode(mPlayScreenMode, mIsFullScreen);
        if (isFullScreen && null != mExtraView) {
            extraParams.putAll(mExtraView.getLocationProperties());
            Logger2.e("{GPhoneRollAdView}",  mExtraView.getLocationProperties());
        } else {
            extraParams.putAll(mContainerWrapper.getLocationProperties());
            Logger2.e("{GPhoneRollAdView}",  mContainerWrapper.getLocationProperties());
        }
        AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), ce, params, extraParams);
    }

    /**
     * 发送跳过、关闭、立即观看的点击/曝光Pingback
     */
    private void sendAdClickSkipOrClosePingback() {
        PlayerInfo info = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        if (mIPlayerStatisticsTool != null) {
            // Event code 11 marks skip, close and watch-now clicks. A null PlayerInfo is passed
            // when there is no invoker.
            mIPlayerStatisticsTool.onAdShowOrClick(AdHelper.buildShowOrClickEvent(mCupidAd, info, 11), mIsFullScreen);
        }
    }

    private void sendScreenChangedPingback(boolean isLandscape) {
        if (isLandscape) {
            mIPlayerStatisticsTool.onStatisticShowLandAd();
        } else {
            PlayerInfo playerInfo = mAdInvoker.getPlayerInfo();
            final String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
            final String tvid = PlayerInfoUtils.getTvId(playerInfo);
            // Appending "" turns the cid into a String. This portrait path needs mAdInvoker to be
            // non-null.
            String cid = PlayerInfoUtils.getCid(playerInfo) + "";
            mIPlayerStatisticsTool.onStatisticShowPortraitAd(cid, albumId, tvid);
        }
    }

    private void setContainerVisible() {
        // Exactly one of the two containers is visible, chosen by mini mode.
        if (AppStateUtils.isMiniMode(QyContext.getAppContext())) {
            mContainerForMiniMode.setVisibility(View.VISIBLE);
            mContainerForNormalMode.setVisibility(View.GONE);
        } else {
            mContainerForMiniMode.setVisibility(View.GONE);
            mContainerForNormalMode.setVisibility(View.VISIBLE);
        }
    }

    private void setOnclickListener(boolean needClickListener) {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "setOnclickListener()  " + needClickListener);
        // Root-view listeners are cleared before the per-view listeners are bound or unbound. Each
        // view is null-checked because it may not have been created yet.
        clearListenerOfRootView();

        if (needClickListener) {
            if (null != mFilterAdView) {
                mFilterAdView.setOnClickListener(bgOnClickListener);
            }
            if (null != mExtraView) {
                mExtraView.bindTouchListener();
            }
            if (null != mAdDetails) {
                mAdDetails.setOnClickListener(detailOnClickListener);
            }
            if (null != mRollDownloadView) {
                mRollDownloadView.bindOnClickListener();
            }
        } else {
            if (null != mFilterAdView) {
                mFilterAdView.setOnClickListener(null);
            }
            if (null != mExtraView) {
                mExtraView.unbindTouchListener();
            }
            if (null != mAdDetails) {
                mAdDetails.setOnClickListener(null);
            }
            if (null != mRollDownloadView) {
                mRollDownloadView.unbindClickListener();
            }
        }

    }

    public final View.OnClickListener bgOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleBgClick();
        }
    };

    private void setAdDetailsBtn() {
        if (mCupidAd == null) {
            return;
        }
        int deliverType = mCupidAd.getDeliverType();
        // Only these deliver types get the detail text and the URL-based visibility.
        if (deliverType == 0 ||
                deliverType == 2 ||
                deliverType == 6 ||
                deliverType == 7) {
            if (clickUrlIsValid()) {
                mAdDetails.setText(getDetailButtonText());
                mAdDetails.setVisibility(View.VISIBLE);
            } else {
                mAdDetails.setVisibility(View.GONE);
            }
        }
        // Whatever the branch above did, the detail button and the download button end up with
        // exactly one of them visible, chosen by mShowDownloadButtonView.
        mAdDetails.setVisibility(mShowDownloadButtonView ? View.GONE : View.VISIBLE);
        mDownloadButtonView.setVisibility(mShowDownloadButtonView ? View.VISIBLE : View.GONE);
        if (mShowDownloadButtonView) {
            mDownloadButtonView.setInitTextContent(mCupidAd.getCreativeObject().getButtonTitle());
        }
        // The download view is given the current ad model every time, even when the download
        // button is hidden.
        mRollDownloadView.updateAdModel(mCupidAd);
    }




    private void showAdDspName() {
        if (null == mAdDspName || null == mCupidAd) {
            return;
        }

        String dspName = mCupidAd.getDspName();

        // Template 39 shows the DSP name only with a badge. For example, "X" becomes "X 广告".
        // Without the badge the name is dropped, and the label is hidden.
        if(39 == mCupidAd.getTemplateType()) {
            if (mCupidAd.getCreativeObject().isNeedAdBadge()) {//是否需要标识
                dspName += " 广告";
            } else {
                dspName = null;
            }
        }

        if (StringUtils2.isEmpty(dspName)) {
            mAdDspName.setVisibility(View.GONE);
        } else {
            mAdDspName.setVisibility(View.VISIBLE);
            mAdDspName.setText(dspName);
            // The shadow has a 0.5dp radius and a 0.5dp downward offset. 0x66000000 is black at
            // alpha 0x66, about 40 percent.
            mAdDspName.setShadowLayer(DensityUtils.dip2px(mContext, 0.5f), 0, DensityUtils.dip2px(mContext, 0.5f), 0x66000000);
        }

    }





}
