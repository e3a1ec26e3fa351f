/*
 * Builds and drives the skippable ("true view") pre-roll ad panel. The constructor inflates the
 * layout into mPreAdViewContainer and wires the buttons to handlers inherited from AbsRollView.
 * For each new ad, updateAdModel first lets the base class store it and then refreshes the
 * countdown and the detail button. updateAdCountTime is expected to be called repeatedly while the
 * ad plays: it shows the current status value and, once the skip point is reached, turns the skip
 * area from a countdown into a close control. onPreAdEnd clears the stored ad, so count updates
 * must not run between the end of one ad and the next updateAdModel.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import app.cutout.CutoutCompat;
import cupid.adstate.AdHelper;

import org.teldetix.video.tools.PlayerTools;

import app.log4.PlayerLog;

public class TrueViewRollView extends AbsRollView {

    /**
     * Skip-info area. updateAdCountTime switches its click listener between
     * skipLayoutOnClickListener and closeAdListener.
     */
    private LinearLayout mAdSkipLayout;

    /**
     * The text and remaining-seconds label show while the ad cannot yet be skipped; the click
     * button replaces them once it can.
     */
    private TextView mAdTrueViewText;
    private TextView mAdTrueViewClickBtn;
    private TextView mAdTrueViewSkipAbleTime;


    /**
     * Shows getCurrentStatus() unchanged on every updateAdCountTime call.
     */
    private TextView mAdCountTime;

    public TrueViewRollView(Context mContext, View mAllAdContainer,ViewGroup mPreAdViewContainer, PlayerControl mAdInvoker,CupidAdHost mCupidAdPresenter, IPlayerStatisticsTool iPlayerStatisticsTool, int mPlayScreenMode, boolean mIsLandscapeInvert) {
        super(mContext, mAllAdContainer,mPreAdViewContainer, mAdInvoker, mCupidAdPresenter,iPlayerStatisticsTool,mPlayScreenMode, mIsLandscapeInvert);
        // initView reads these fields, so they are assigned before it runs.
        this.mContext = mContext;
        this.mPreAdViewContainer = mPreAdViewContainer;
        initView();
    }

    private void initView() {
        // With a null container nothing is inflated and all the view fields below stay unset.
        if (mPreAdViewContainer != null) {
            // Clearing the container first means it holds only this panel, even if another roll
            // view inflated into it earlier.
            mPreAdViewContainer.removeAllViews();
            mRollRootView = mAllAdContainer.findViewById(R.id.player_module_ad_roll_root);
            // Because a root is passed, inflate attaches the layout to mPreAdViewContainer and
            // returns that container, so the lookups below search the whole container.
            View preADPanelView = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_trueview_pre_v2, mPreAdViewContainer);
            foldAnimation = AnimationUtils.loadAnimation(mContext, R.anim.detail_fold);
            expandAnimation = AnimationUtils.loadAnimation(mContext, R.anim.detail_expand);
            mTopImmersive = PlayerTools.getStatusBarHeight(mContext);
            mIsCutout = CutoutCompat.hasCutoutLegacy(mPreAdViewContainer);
            mBottomArea = preADPanelView.findViewById(R.id.btn_ads_bottom_pre_ad);
            mTopArea = preADPanelView.findViewById(R.id.top_area_pre_ad);
            mContainerWrapper = preADPanelView.findViewById(R.id.container_wrapper);
            mFilterAdView = preADPanelView.findViewById(R.id.filter_view_land_pre_ad);
            mAdSkipLayout = preADPanelView.findViewById(R.id.ads_skip_ad_info_area_pre_ad);
            mAdBackBtn = preADPanelView.findViewById(R.id.player_ads_back_pre_ad);
            mAdVolumeBtn = preADPanelView.findViewById(R.id.btn_ads_silence_pre_ad);
            mAdCountTime = preADPanelView.findViewById(R.id.account_ads_time_pre_ad);
            mAdTrueViewSkipAbleTime = preADPanelView.findViewById(R.id.skip_able_true_view_time);
            mAdTrueViewText = preADPanelView.findViewById(R.id.skip_able_true_view_txt);
            mAdTrueViewClickBtn = preADPanelView.findViewById(R.id.skip_able_true_view_btn);
            mAdScreenConfigBtn = preADPanelView.findViewById(R.id.btn_ads_to_landscape_pre_ad);
            mEmbeddedViewLayout = preADPanelView.findViewById(R.id.embedded_view);
            mCustomTRRViewLayout = preADPanelView.findViewById(R.id.custom_top_right_right);
            mAdDspName = preADPanelView.findViewById(R.id.dsp_name_text);
            mAdPlayBtn = preADPanelView.findViewById(R.id.btn_ads_player_pre_ad);
            mAdDetails = preADPanelView.findViewById(R.id.btn_ads_detail);
            mAdDetailsTip = preADPanelView.findViewById(R.id.btn_ads_detail_tip);
            mDownloadButtonView = preADPanelView.findViewById(R.id.download_button_view);

            // The skip area starts in countdown mode; updateAdCountTime swaps this listener once
            // the skip time is reached.
            mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
            mFilterAdView.setOnClickListener(bgOnClickListener);
            mAdVolumeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setAdMute(!mIsMute, true);
                }
            });
            mAdPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updatePlayBtnStatus(true);
                }
            });
            mAdDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClickDetails(null, 12);
                }
            });
            mAdBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dealBtnClick();
                }
            });
            mAdScreenConfigBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdPresenter != null) {
                        // Only a vertical, multi-proportion ad switches the local state to full
                        // screen (mode 2, immersive) before the event is sent; every other ad only
                        // sends event 8.
                        if (isVerticalVideoResource()) {
                            if (mIsMultiProportionVideo) {
                                mPlayScreenMode = 2;
                                mIsFullScreen = true;
                                mIsEnableImmersive = true;
                                mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(2, true);
                            }
                        }
                        mAdPresenter.adUIEvent(8, null);
                    }
                }
            });
            mAdPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updatePlayBtnStatus(true);
                }
            });
        }
    }

    // Seconds left until the ad becomes skippable.
    private int getTrueViewAdTime() {
        // Integer division truncates both millisecond values to whole seconds. For example,
        // skippable 5000, duration 15000 and getCurrentStatus() 12 give 5 - (15 - 12) = 2, and a
        // status of 10 gives 0. mCupidAd must be non-null here.
        return (mCupidAd.getSkippableTime() / 1000) - (mCupidAd.getDuration() / 1000 - mAdInvoker.getCurrentStatus());
    }

    @Override
    public void onPreAdEnd() {
        // The base cleanup runs first. Resetting the multi-proportion flag keeps the next ad's
        // screen-config click from acting on this ad's state.
        super.onPreAdEnd();
        mCupidAd = null;
        mIsMultiProportionVideo = false;
    }

    @Override
    public void updateAdCountTime() {
        // The status value is concatenated with an empty string to turn it into text.
        String accountTime = mAdInvoker.getCurrentStatus() + "";
        mAdCountTime.setText(accountTime);

        int time = getTrueViewAdTime();
        // Below 1 the skip area closes the ad. Otherwise the countdown views and
        // skipLayoutOnClickListener are restored, so a following ad counts down again.
        if (time < 1) {
            mAdTrueViewText.setVisibility(View.GONE);
            mAdTrueViewSkipAbleTime.setVisibility(View.GONE);
            mAdTrueViewClickBtn.setVisibility(View.VISIBLE);
            mAdSkipLayout.setOnClickListener(closeAdListener);
        } else {
            mAdTrueViewText.setVisibility(View.VISIBLE);
            mAdTrueViewSkipAbleTime.setVisibility(View.VISIBLE);
            mAdTrueViewClickBtn.setVisibility(View.GONE);
            mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
            // With time 2, the trueview_accountime string is formatted with 2.
            mAdTrueViewSkipAbleTime.setText(mContext.getString(R.string.trueview_accountime, time));
        }
    }

    @Override
    public void updateAdModel(CupidAD<PreAD> cupidAd, boolean fromPlayerSwitch) {
        super.updateAdModel(cupidAd,fromPlayerSwitch);
        // Runs after the super call so that the skip area reflects the new ad's skippable time
        // immediately, without waiting for the next tick.
        updateAdCountTime();
        String targetUrl = getDetailButtonText();
        // TextUtils.isEmpty also treats null as empty, so showCommonStyle receives "" rather than
        // null.
        showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(),TextUtils.isEmpty(targetUrl) ? "" : targetUrl);
    }

    @Override
    public void changeVideoSize(boolean isMultipleWindowMode, boolean isFullScreen, int videoWidth, int videoHeight) {
        super.changeVideoSize(isMultipleWindowMode, isFullScreen,videoWidth,videoHeight);
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{AbsRollView}", " changeVideoSize isFullScreen:", isFullScreen, " width " + videoWidth + " height " + videoHeight);
        mPreAdViewContainer.post(mCommonClickArea);
        if (mPreAdViewContainer != null && mAdInvoker != null) {
            // The config button is adjusted only for screen modes other than 1, 2 and 3: it is
            // hidden in full screen and shown otherwise. In those three modes it keeps its current
            // visibility.
            if (mAdInvoker.getScreenMode() != 1 && mAdInvoker.getScreenMode() != 2 && mAdInvoker.getScreenMode() != 3) {
                if (mAdScreenConfigBtn != null) {
                    mAdScreenConfigBtn.setVisibility(mIsFullScreen ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

}
