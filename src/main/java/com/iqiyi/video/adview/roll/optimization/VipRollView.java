/*
 * Builds and updates the VIP pre-roll ad panel. The constructor inflates the VIP layout, leaves
 * the skip area without a click handler and wires a separate close area, then creates a
 * SubscribeViewV2 over a sub-layout. For each ad, updateAdModel lets the base class store it and
 * then refreshes the recommendation text, the detail buttons and the subscribe view, in that
 * order. Deliver type 7 selects sport-specific strings, colour and detail handling throughout.
 * changeVideoSize re-runs the recommendation update, so the long or short title follows the
 * full-screen state.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import org.velreren.basecard.common.utils.StringUtils2;

import app.player2.ViewUtils;

import app.cutout.CutoutCompat;
import cupid.adstate.AdHelper;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.tools.PlayerTools;

import app.log4.PlayerLog;

public class VipRollView extends AbsRollView {

    /**
     * Detail button used instead of the generic mAdDetails when the creative supplies a button
     * title.
     */
    private TextView mVipAdDetails;
    /**
     * Close area bound to closeAdListener. It is the panel's way to close the ad, since the skip
     * area has no listener.
     */
    private View mVipCloseExpand;
    /**
     * Shows getCurrentStatus() on each updateAdCountTime call; this panel has no skip countdown.
     */
    private TextView mVipCountTime;
    /**
     * Recommendation line, filled by updateRecom and coloured by updateRecomTextColor.
     */
    private TextView mVipRecomText;
    /**
     * Created in initView, so it is null if the container was null.
     */
    private SubscribeViewV2 mSubscribeView;

    public VipRollView(Context mContext, View mAllAdContainer, ViewGroup mPreAdViewContainer, PlayerControl mAdInvoker, CupidAdHost mCupidAdPresenter, IPlayerStatisticsTool iPlayerStatisticsTool, int mPlayScreenMode, boolean mIsLandscapeInvert) {
        super(mContext, mAllAdContainer, mPreAdViewContainer, mAdInvoker, mCupidAdPresenter,iPlayerStatisticsTool,mPlayScreenMode, mIsLandscapeInvert);
        this.mContext = mContext;
        // initView reads these fields, so they are assigned before it runs.
        this.mPreAdViewContainer = mPreAdViewContainer;
        initView();
    }

    private void initView() {
        if (mPreAdViewContainer != null) {
            // Removing the existing views first leaves only this panel in the container.
            mPreAdViewContainer.removeAllViews();
            mRollRootView = mAllAdContainer.findViewById(R.id.player_module_ad_roll_root);
            // With a root given, inflate returns the container itself, so findViewById below
            // searches the whole container.
            View preADPanelView = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_vip_pre_v2, mPreAdViewContainer);
            foldAnimation = AnimationUtils.loadAnimation(mContext, R.anim.detail_fold);
            expandAnimation = AnimationUtils.loadAnimation(mContext, R.anim.detail_expand);
            mTopImmersive = PlayerTools.getStatusBarHeight(mContext);
            mIsCutout = CutoutCompat.hasCutoutLegacy(mPreAdViewContainer);
            mBottomArea = preADPanelView.findViewById(R.id.btn_ads_bottom_pre_ad);
            mTopArea = preADPanelView.findViewById(R.id.top_area_pre_ad);
            mContainerWrapper = preADPanelView.findViewById(R.id.container_wrapper);
            mFilterAdView = preADPanelView.findViewById(R.id.filter_view_land_pre_ad);
            mVipAdDetails = preADPanelView.findViewById(R.id.btn_ads_detail_vip);
            mAdDetails = preADPanelView.findViewById(R.id.btn_ads_detail);
            mAdDetailsTip = preADPanelView.findViewById(R.id.btn_ads_detail_tip);
            mAdBackBtn = preADPanelView.findViewById(R.id.player_ads_back_pre_ad);
            mAdVolumeBtn = preADPanelView.findViewById(R.id.btn_ads_silence_pre_ad);
            mAdSkipLayout = preADPanelView.findViewById(R.id.vip_ads_skip_info_area);
            mVipCountTime = preADPanelView.findViewById(R.id.vip_ad_count_time);
            mVipCloseExpand = preADPanelView.findViewById(R.id.vip_close_click_expand);
            mVipRecomText = preADPanelView.findViewById(R.id.player_vip_ads_recom_text);
            mAdScreenConfigBtn = preADPanelView.findViewById(R.id.btn_ads_to_landscape_pre_ad);
            mEmbeddedViewLayout = preADPanelView.findViewById(R.id.embedded_view);
            mCustomTRRViewLayout = preADPanelView.findViewById(R.id.custom_top_right_right);
            mAdDspName = preADPanelView.findViewById(R.id.dsp_name_text);
            mAdPlayBtn = preADPanelView.findViewById(R.id.btn_ads_player_pre_ad);

            mVipCloseExpand.setOnClickListener(closeAdListener);
            mFilterAdView.setOnClickListener(bgOnClickListener);
            // The skip area is deliberately not clickable in this panel; closing goes through
            // mVipCloseExpand.
            mAdSkipLayout.setOnClickListener(null);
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
            mVipAdDetails.setOnClickListener(new View.OnClickListener() {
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

            // The subscribe view receives this roll view and the inflated sub-layout. It reads
            // player info from mAdInvoker here, so mAdInvoker must be non-null at construction.
            mSubscribeView = new SubscribeViewV2(mContext,preADPanelView.findViewById(R.id.vip_ad_subscribe_select_layout),this);
            mSubscribeView.setPlayerInfo(mAdInvoker.getPlayerInfo());
        }
    }

    /**
     * A non-empty button title selects the VIP detail button and hides the generic one and its
     * tip. Without a title, the generic button is shown only for interactive style 2, and any
     * other style hides both. Needs mCupidAd and its creative to be non-null.
     */
    private void commonVip() {
        if (!StringUtils2.isEmpty(mCupidAd.getCreativeObject().getButtonTitle())) {
            ViewUtils.hide(mAdDetailsTip);
            ViewUtils.hide(mAdDetails);
            ViewUtils.show(mVipAdDetails);
            mVipAdDetails.setText(getDetailButtonText());
            // The listener is reattached on every ad update; it is the same handler as the one set
            // in initView.
            mVipAdDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClickDetails(null, 12);
                }
            });
        } else {
            ViewUtils.hide(mVipAdDetails);
            if (mCupidAd.getCreativeObject().getInteractiveStyle() == 2) {
                ViewUtils.show(mAdDetails);
                ViewUtils.hide(mAdDetailsTip);
                mFilterAdView.setOnClickListener(bgOnClickListener);
                mAdDetails.setOnClickListener(detailOnClickListener);
                mAdDetailsTip.setOnClickListener(detailTipAnimation);
                // For style 2, detailBtnAnimation runs 3000 ms after the detail button is shown.
                mAdDetails.postDelayed(detailBtnAnimation, 3 * 1000);
            } else {
                ViewUtils.hide(mAdDetails);
            }
        }
    }

    private void sportVip() {
        // A missing ad or an empty click-through URL hides the generic detail button; otherwise
        // showCommonStyle decides, with null text turned into "".
        if (mCupidAd == null || TextUtils.isEmpty(mCupidAd.getClickThroughUrl())) {
            mAdDetails.setVisibility(View.GONE);
        } else {
            String targetUrl = getDetailButtonText();
            showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(),TextUtils.isEmpty(targetUrl) ? "" : targetUrl);
        }
        // Sport ads never use the VIP detail button, whichever branch ran.
        mVipAdDetails.setVisibility(View.GONE);
    }

    private void updateDetail() {
        // Deliver type 7 takes the sport path. The interactive-style check runs after both paths,
        // so it has the final say on the background listener.
        if (mDeliverType == 7) {
            sportVip();
        } else {
            commonVip();
        }
        checkVipAdInteractiveStyle(mCupidAd.getCreativeObject().getInteractiveStyle());
    }

    private void updateRecom() {
        // These early returns skip the colour update as well.
        if (mCupidAd == null) {
            return;
        }
        PreAD preAD = mCupidAd.getCreativeObject();
        if (preAD == null) {
            return;
        }
        // Full screen uses the long VIP title, otherwise the short one. When the title is empty,
        // the default string depends on orientation unless deliver type is 7, which uses the same
        // sport string in both orientations.
        if (mIsFullScreen) {
            if (!TextUtils.isEmpty(preAD.getVipTitle())) {
                mVipRecomText.setText(preAD.getVipTitle());
            } else {
                if (mDeliverType != 7) {
                    mVipRecomText.setText(R.string.player_module_landscape_vip_ad_pre_recom);
                } else {
                    mVipRecomText.setText(R.string.player_module_sport_vip_ad_pre_recom);
                }
            }
        } else {
            if (!TextUtils.isEmpty(preAD.getVipShortTitle())) {
                mVipRecomText.setText(preAD.getVipShortTitle());
            } else {
                if (mDeliverType != 7) {
                    mVipRecomText.setText(R.string.player_module_portrait_vip_ad_pre_recom);
                } else {
                    mVipRecomText.setText(R.string.player_module_sport_vip_ad_pre_recom);
                }
            }
        }
        updateRecomTextColor();
    }

    private void updateRecomTextColor() {
        // Green for sport ads (deliver type 7), gold for all others.
        if (mDeliverType == 7) {
            mVipRecomText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(R.color.player_sport_ad_green));
        } else {
            mVipRecomText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
        }
    }

    @Override
    public void changeVideoSize(boolean isMultipleWindowMode, boolean isFullScreen, int videoWidth, int videoHeight) {
        super.changeVideoSize(isMultipleWindowMode, isFullScreen,videoWidth,videoHeight);
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{AbsRollView}", " changeVideoSize isFullScreen:", isFullScreen, " width " + videoWidth + " height " + videoHeight);
        // Requires mVipCloseExpand, so nothing is refreshed when initView did not run.
        if (mPreAdViewContainer != null && mAdInvoker != null && mVipCloseExpand != null) {
            // Only screen modes other than 1, 2 and 3 update the button and the recommendation
            // text.
            if(mAdInvoker.getScreenMode() != 1 && mAdInvoker.getScreenMode() != 2 && mAdInvoker.getScreenMode() != 3){
                if (mAdScreenConfigBtn != null) {
                    mAdScreenConfigBtn.setVisibility(mIsFullScreen ? View.GONE : View.VISIBLE);
                }
                // Re-run so that the long or short title matches the new full-screen state.
                updateRecom();
            }
        }
    }

    void checkVipAdInteractiveStyle(int showPlayer) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{AbsRollView}", " checkVipAdInteractiveStyle styleType = ", showPlayer, "");
        // Style 1 disables background clicks, 0 and 2 restore bgOnClickListener, and any other
        // value leaves the current listener unchanged.
        switch (showPlayer) {
            case 0:
                mFilterAdView.setOnClickListener(bgOnClickListener);
                break;
            case 1:
                mFilterAdView.setOnClickListener(null);
                break;
            case 2:
                mFilterAdView.setOnClickListener(bgOnClickListener);
                break;
        }
    }


    @Override
    public void onPreAdEnd() {
        // Base cleanup first, then the stored ad and the multi-proportion flag are cleared;
        // updateRecom returns early until the next updateAdModel.
        super.onPreAdEnd();
        mCupidAd = null;
        mIsMultiProportionVideo = false;
    }

    @Override
    public void updateAdCountTime() {
        String accountTime = mAdInvoker.getCurrentStatus() + "";
        // The status value is shown as plain text, with no skip countdown logic.
        mVipCountTime.setText(accountTime);
    }

    @Override
    public void updateAdModel(CupidAD<PreAD> cupidAd, boolean fromPlayerSwitch) {
        // The super call must come first because updateRecom and updateDetail read mCupidAd.
        super.updateAdModel(cupidAd,fromPlayerSwitch);
        updateRecom();
        updateDetail();
        // The subscribe view receives the method argument directly rather than mCupidAd.
        mSubscribeView.updateAdModel(cupidAd);
    }
}
