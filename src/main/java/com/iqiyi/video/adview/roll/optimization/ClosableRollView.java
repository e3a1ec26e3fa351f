/*
 * ClosableRollView inflates a closable pre-roll ad layout into the given preroll container and
 * binds its widgets to fields inherited from AbsRollView. It wires the close, background, mute,
 * play, details, back and screen-toggle clicks to base-class handlers. The player then calls
 * changeVideoSize on layout changes, updateAdModel when an ad arrives, updateAdCountTime to
 * refresh the countdown text, and onPreAdEnd to drop the finished ad. Widgets are looked up only
 * when the container is non-null, and the other methods use those lookups.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import app.cutout.CutoutCompat;

import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.EventRelativeLayout;

import app.log4.PlayerLog;
import cupid.adstate.AdHelper;

public class ClosableRollView extends AbsRollView {
    private TextView mAdCountTime;
    private View mCloseExpand;

    /**
     * initView reads mContext and mPreAdViewContainer, so both are assigned here, after super and
     * before the call.
     */
    public ClosableRollView(Context context, View adContainer, ViewGroup prerollView, PlayerControl playerControl, CupidAdHost adHost, IPlayerStatisticsTool panelSupervisor, int rate, boolean isAlbumType) {
        super(context, adContainer, prerollView, playerControl, adHost, panelSupervisor, rate, isAlbumType);
        this.mContext = context;
        this.mPreAdViewContainer = prerollView;
        initView();
    }

    /**
     * Clearing the container first stops a second construction on the same container from stacking
     * two layouts. inflate with a root attaches the layout and returns that root, so every lookup
     * searches inside the container. The exception is mRollRootView, which is looked up in
     * mAllAdContainer.
     */
    private void initView() {
        if (this.mPreAdViewContainer != null) {
            this.mPreAdViewContainer.removeAllViews();
            this.mRollRootView = (RelativeLayout) this.mAllAdContainer.findViewById(R.id.player_module_ad_roll_root);
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.qiyi_sdk_player_module_ad_closable_pre_v2, this.mPreAdViewContainer);
            this.foldAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.detail_fold);
            this.expandAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.detail_expand);
            this.mTopImmersive = PlayerTools.getStatusBarHeight(this.mContext);
            this.mIsCutout = CutoutCompat.hasCutoutLegacy(this.mPreAdViewContainer);
            this.mBottomArea = (RelativeLayout) view.findViewById(R.id.btn_ads_bottom_pre_ad);
            this.mTopArea = (RelativeLayout) view.findViewById(R.id.top_area_pre_ad);
            this.mContainerWrapper = (EventRelativeLayout) view.findViewById(R.id.container_wrapper);
            this.mFilterAdView = (DrawTouchFrameLayout) view.findViewById(R.id.filter_view_land_pre_ad);
            this.mAdSkipLayout = (LinearLayout) view.findViewById(R.id.ads_skip_ad_info_area_pre_ad);
            this.mAdBackBtn = (TextView) view.findViewById(R.id.player_ads_back_pre_ad);
            this.mAdVolumeBtn = (TextView) view.findViewById(R.id.btn_ads_silence_pre_ad);
            this.mAdCountTime = (TextView) view.findViewById(R.id.account_ads_time_pre_ad);
            this.mAdScreenConfigBtn = (TextView) view.findViewById(R.id.btn_ads_to_landscape_pre_ad);
            this.mEmbeddedViewLayout = (RelativeLayout) view.findViewById(R.id.embedded_view);
            this.mCustomTRRViewLayout = (LinearLayout) view.findViewById(R.id.custom_top_right_right);
            this.mAdDspName = (TextView) view.findViewById(R.id.dsp_name_text);
            this.mAdPlayBtn = (TextView) view.findViewById(R.id.btn_ads_player_pre_ad);
            this.mCloseExpand = view.findViewById(R.id.close_click_expand);
            this.mAdDetails = (TextView) view.findViewById(R.id.btn_ads_detail);
            this.mAdDetailsTip = (TextView) view.findViewById(R.id.btn_ads_detail_tip);
            this.mDownloadButtonView = (DownloadButtonView) view.findViewById(R.id.download_button_view);
            // The close target and the filter background reuse listeners held by the base class
            // rather than defining their own.
            this.mCloseExpand.setOnClickListener(this.closeAdListener);
            this.mFilterAdView.setOnClickListener(this.bgOnClickListener);

            this.mAdVolumeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Toggles mute relative to the current mIsMute, so each tap flips it.
                    ClosableRollView.this.setAdMute(!ClosableRollView.this.mIsMute, true);
                }
            });
            this.mAdPlayBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ClosableRollView.this.updatePlayBtnStatus(true);
                }
            });
            this.mAdDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the same details handler the shake guide's click uses, but here it
                    // gets no click-type label.
                    handleClickDetails(null, 12);
                }
            });

            this.mAdBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealBtnClick();
                }
            });

            this.mAdScreenConfigBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a presenter the tap does nothing.
                    if (ClosableRollView.this.mAdPresenter != null) {
                        // For a vertical, multi-proportion ad video, the local screen state is set
                        // to mode 2, full screen and immersive before UI event 8 is sent.
                        // mIsVerticalFullScreen is derived from those same values, 2 and true.
                        if (ClosableRollView.this.isVerticalVideoResource() && ClosableRollView.this.mIsMultiProportionVideo) {
                            mPlayScreenMode = 2;
                            mIsFullScreen = true;
                            mIsEnableImmersive = true;
                            mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(2, true);
                        }
                        ClosableRollView.this.mAdPresenter.adUIEvent(8, null);
                    }
                }
            });
        }
    }


    @Override
    public void changeVideoSize(boolean isLandscape, boolean isFullScreen, int width, int height) {
        super.changeVideoSize(isLandscape, isFullScreen, width, height);
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{AbsRollView}", " changeVideoSize isFullScreen:", Boolean.valueOf(isFullScreen), " width " + width + " height " + height);
        // Posting defers the common click-area runnable to the container's message queue, after
        // the size change now being applied.
        if (this.mPreAdViewContainer != null) {
            this.mPreAdViewContainer.post(this.mCommonClickArea);
        }
        // The screen-toggle button is adjusted only when the invoker's screen mode is outside 1, 2
        // and 3. It reads the field mIsFullScreen, not the isFullScreen parameter. For example,
        // mode 0 with mIsFullScreen true gives GONE (8); with it false, VISIBLE (0).
        if (!(this.mPreAdViewContainer == null || this.mAdInvoker == null || this.mCloseExpand == null)) {
            int screenMode = this.mAdInvoker.getScreenMode();
            if (!(screenMode == 1 || screenMode == 2 || screenMode == 3 || this.mAdScreenConfigBtn == null)) {
                this.mAdScreenConfigBtn.setVisibility(this.mIsFullScreen ? 8 : 0);
            }
        }
    }

    @Override
    public void onPreAdEnd() {
        super.onPreAdEnd();
        // These are cleared after the base end handling runs, so the next ad starts without a
        // stale model or multi-proportion flag.
        this.mCupidAd = null;
        this.mIsMultiProportionVideo = false;
    }

    @Override
    public void updateAdCountTime() {
        // The invoker's current status is shown as plain text with no formatting; for example, 15
        // becomes "15".
        String remaining = new StringBuilder().append("").append(this.mAdInvoker.getCurrentStatus()).toString();
        this.mAdCountTime.setText(remaining);
    }

    @Override
    public void updateAdModel(CupidAD<PreAD> cupidAd, boolean isCache) {
        // showCommonStyle reads the field mCupidAd, not the cupidAd argument. A null or empty
        // detail-button title is passed as "".
        super.updateAdModel(cupidAd, isCache);
        updateAdCountTime();
        String buttonTitle = getDetailButtonText();
        showCommonStyle(this.mCupidAd.getCreativeObject().getInteractiveStyle(), TextUtils.isEmpty(buttonTitle) ? "" : buttonTitle);
    }
}
