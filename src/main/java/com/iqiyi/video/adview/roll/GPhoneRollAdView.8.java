package com.iqiyi.video.adview.roll;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.roll.vertical.RollVerticalBannerView;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.UIThread;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.shakeguide.ShakeGuideView;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import cupid.adstate.AdHelper;
import app.elder.ElderModeChecker;
import app.log4.PlayerLog;

public class GPhoneRollAdView implements IRollAdView {
    private final Context mContext;
    private final View mPreAdViewContainer;
    private PlayerControl mAdInvoker;
    private CupidAdHost mQYAdPresenter;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    private int mDeliverType;
    private CouponsData mCouponData;
    private CupidAD<PreAD> mCupidAd;
    private String mCurrentIVGAdTvid;

    private TextView mAdDetails;
    private DownloadButtonView mDownloadButtonView;
    private TextView mAdDetailsTip;
    private TextView mAdPlayBtn;
    private TextView mAdVolumeBtn;
    private TextView mAdScreenConfigBtn;
    private DrawTouchFrameLayout mFilterAdView;

    private LinearLayout mCustomTRRViewLayout;
    private CupidViewModel mCupidViewModel;
    private RelativeLayout mEmbeddedViewLayout;
    private View mEmbeddedView;

    private TextView mVipAdDetails;
    private TextView mVipRecomText;
    private View mVipCloseExpand;
    private int mPlayScreenMode;
    private SkipRollAdView mSkipPreAdView;
    private RollDownloadView mRollDownloadView;
    private OriginalSeekView mOriginalSeekView;
    private boolean mHasSkipRoll;
    private RollAnimationView mRollAnimationView;
    private RollAdLiveMgr mRollAdLiveMgr;
    private boolean mIsAvatarLive = false;
    private boolean mIsFullScreen;
    private boolean mIsVR;
    private RelativeLayout mBottomArea;
    private RollVerticalBannerView mRollVerticalBannerView;
    private ShakeGuideView mShakeGuideImpl = null;
    private HorizontalBannerAdView mHorBannerView = null;

    // 应用广告下载逻辑类
    private RollAdDownloadManager mRollDownloadMgr;

    public final Runnable mCommonClickArea = new Runnable() {
        @Override
        public void run() {
            expandClickArea(mAdSkipLayout);
        }
    };

    private boolean mShowDownloadButtonView;
    private boolean mIsVerticalFullScreen = false;
    private boolean isPaused = false;

    private void updatePauseBtnVisibility() {
        int playerScreenMode = mAdInvoker.getScreenMode();

        boolean isSupportPause = (3 == mDeliverType || 7 == mDeliverType || 4 == mDeliverType);

        //配置控制是否支持暂停
        boolean isSupportPauseByData = true;
        QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
        if (adConfig != null && !adConfig.isShowPause()) {
            isSupportPauseByData = false;
        }

        // Shown when the delivery type is 3, 4 or 7, or when the config allows pause. A missing
        // config counts as allowing it, so only an explicit isShowPause() of false combined with
        // another type hides it here.
        mAdPlayBtn.setVisibility((isSupportPause || isSupportPauseByData) ? View.VISIBLE : View.GONE);
        // Screen modes 1 and 2 always hide the button, whatever was decided above.
        if (playerScreenMode == 1
                || playerScreenMode == 2) {
            mAdPlayBtn.setVisibility(View.GONE);
        }
    }
    private void updatePlayBtnStatus(final boolean isFromUser){
        // Posted to the UI thread, so the null checks run inside the runnable, against the fields
        // as they are when it executes.
        UIThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mQYAdPresenter == null || mAdInvoker == null || mAdPlayBtn == null){
                    return;
                }
                BaseState state=mAdInvoker.getCurrentState();
                // True means the ad is playing. A user tap then sends pause events (3 and 22);
                // otherwise it sends resume events (2 and 23).
                boolean isShowingPlayBtn = state.isOnPlaying();
                if (isFromUser){
                    boolean playBtnClickResult = mQYAdPresenter.adUIEvent(isShowingPlayBtn ? 3 : 2, null);

                    mQYAdPresenter.adUIEvent(isShowingPlayBtn ? 22 : 23, null);

                    // Recorded whether or not the presenter accepted the event; only the statistic
                    // and the icon depend on the result.
                    isPaused = isShowingPlayBtn;

                    if (playBtnClickResult) {
                        mIPlayerStatisticsTool.onStatisticPlayPauseClick(mIsFullScreen);
                        mAdPlayBtn.setBackgroundResource(isShowingPlayBtn ? R.drawable.qiyi_sdk_play_ads_pause : R.drawable.qiyi_sdk_play_ads_player);
                    }
                }else{
                    // Before the player is prepared, the pause icon is shown as though the ad were
                    // already playing.
                    mAdPlayBtn.setBackgroundResource((isShowingPlayBtn || state.isBeforePrepared()) ? R.drawable.qiyi_sdk_play_ads_pause : R.drawable.qiyi_sdk_play_ads_player);
                }

                // While not playing the button is always visible, so the user can resume; while
                // playing, the pause rules decide.
                if (!isShowingPlayBtn) {
                    mAdPlayBtn.setVisibility(View.VISIBLE);
                } else {
                    updatePauseBtnVisibility();
                }
            }
        });
    }

    private void updatePlayScreenMode() {
        if (this.mQYAdPresenter == null || this.mQYAdPresenter.getPageInfoFormPortraitVideoByAd() == null) {
            return;
        }
        HashMap<String, String> adPageInfo = this.mQYAdPresenter.getPageInfoFormPortraitVideoByAd();
        if(adPageInfo == null) {
            return;
        }
        String playViewportMode = adPageInfo.get("key_viewport");
        // Viewport "3" or "4" gives mode 2; anything else, including a missing key, gives mode 1.
        mPlayScreenMode = (TextUtils.equals(playViewportMode, "3") || TextUtils.equals(playViewportMode, "4")) ? 2 : 1;
        mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
    }

    private void updateRecom() {
        // Recommendation text applies only to delivery types 3 and 7. Fullscreen uses the VIP
        // title and other screens the short title, falling back to a string resource when the
        // title is empty.
        if (mCupidAd != null && (mCupidAd.getDeliverType() == 3 || mCupidAd.getDeliverType() == 7)) {
            PreAD preAd = mCupidAd.getCreativeObject();
            if (preAd == null) {
                return;
            }
            if (mIsFullScreen) {
                if (!TextUtils.isEmpty(preAd.getVipTitle())) {
                    mVipRecomText.setText(preAd.getVipTitle());
                } else {
                    if (mDeliverType != 7) {
                        mVipRecomText.setText(R.string.player_module_landscape_vip_ad_pre_recom);
                    } else {
                        mVipRecomText.setText(R.string.player_module_sport_vip_ad_pre_recom);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(preAd.getVipShortTitle())) {
                    mVipRecomText.setText(preAd.getVipShortTitle());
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
    }

    private void updateRecomTextColor() {
        // Delivery type 7 uses the sport green; every other type uses gold.
        if (mDeliverType == 7) {
            mVipRecomText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(R.color.player_sport_ad_green));
        } else {
            mVipRecomText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
        }
    }

    private boolean useOriginalSeekViewUI() {
        boolean useOriginalSeekViewUI = false;
        boolean acceleratable = false;
        if (mCupidAd != null && mCupidAd.isAcceleratable()) {
            // Delivery types 4 and 11 use the original seek UI only when the ad is acceleratable;
            // types 8, 9 and 12 always do.
            acceleratable = mDeliverType == 4 || mDeliverType == 11;
        }
        useOriginalSeekViewUI = (mDeliverType == 9
                || mDeliverType == 8
                || mDeliverType == 12
                || acceleratable);
        return useOriginalSeekViewUI;
    }


    @Override
    public void addCustomView(CupidViewModel viewModel) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " addCustomView:", viewModel);
        if (mCustomTRRViewLayout == null || viewModel == null) {
            return;
        }
        // Only type-4 view models are accepted. The model is kept even when it is routed to the
        // seek view.
        if (viewModel.getType() != 4) {
            return;
        }
        mCupidViewModel = viewModel;
        if (mOriginalSeekView != null
                && (mDeliverType == 11 || mDeliverType == 9 || mDeliverType == 4 || mDeliverType == 12
                || mDeliverType == 13)) {
            mOriginalSeekView.addCustomView(mCupidViewModel);
        } else {
            View customView = mCupidViewModel.getView();
            // A view can have only one parent, and addView on an attached view throws
            // IllegalStateException. A view already in this layout is left alone, so repeated
            // calls never add it twice.
            if (customView != null && customView.getParent() != null) {
                if (customView.getParent() == mCustomTRRViewLayout) {
                    return;
                } else {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
            }
            if (mCupidViewModel.getLayoutParams() != null) {
                mCustomTRRViewLayout.addView(customView, mCupidViewModel.getLayoutParams());
            } else {
                mCustomTRRViewLayout.addView(customView);
            }
            // The custom view area stays hidden in elder mode.
            mCustomTRRViewLayout.setVisibility(ElderModeChecker.isElderModeEnabled() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutparams) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " addEmbeddedView:", view);
        if (mEmbeddedViewLayout == null) {
            return;
        }
        // Same single-parent rule as addCustomView: no-op if already here, detach from any other
        // parent first.
        if (view != null && view.getParent() != null) {
            if (view.getParent() == mEmbeddedViewLayout) {
                return;
            } else {
                ((ViewGroup) view.getParent()).removeView(view);
            }

        }if (layoutparams != null) {
            mEmbeddedViewLayout.addView(view, layoutparams);
        } else {
            mEmbeddedViewLayout.addView(view);
        }
        mEmbeddedView = view;
    }

    @Override
    public void changeVideoSize(boolean isVR, boolean isFullScreen, int width, int height) {
        // These two follow every screen change, because they run before the guard below can
        // return.
        if (mShakeGuideImpl != null) {
            mShakeGuideImpl.onScreenChanged(isFullScreen, mQYAdPresenter.getActivity());
        }
        if (mHorBannerView != null) {
            mHorBannerView.updateOrientation(isFullScreen, width, height);
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " changeVideoSize isFullScreen:", isFullScreen, " width " + width + " height " + height);
        this.mIsVR = isVR;
        this.mIsFullScreen = isFullScreen;
        // Must run after mIsFullScreen is assigned, because the vertical-fullscreen flag is
        // derived from it.
        updatePlayScreenMode();
        // Posted so the click area is expanded after the new layout has been measured.
        mPreAdViewContainer.post(mCommonClickArea);
        if (mPreAdViewContainer == null
                || mAdInvoker == null
                || (mVipCloseExpand == null)) {
            return;
        }

        if (mOriginalSeekView != null) {
            mOriginalSeekView.changeVideoSize(mIsFullScreen);
        }
        if (mHasSkipRoll && mSkipPreAdView != null) {
            mSkipPreAdView.changeVideoSize(isFullScreen);
        }
        if (mRollDownloadView != null) {
            mRollDownloadView.changeVideoSize(isFullScreen);
        }
        if (supportAnimationView()) {
            mRollAnimationView.changeVideoSize(isFullScreen);
        }
        if (null != mRollAdLiveMgr) {
            mRollAdLiveMgr.changeVideoSize(isFullScreen, mPlayScreenMode);
        }
        // Screen modes 1, 2 and 3 stop here; the button, banner, recommendation and volume updates
        // below apply only to other modes.
        if (mAdInvoker.getScreenMode() == 1) {
            return;
        }

        if (mAdInvoker.getScreenMode() == 2) {
            return;
        }

        if (mAdInvoker.getScreenMode() == 3) {
            return;
        }

        if (mAdScreenConfigBtn != null) {
            mAdScreenConfigBtn.setVisibility((mIsAvatarLive || mIsFullScreen) ? View.GONE : View.VISIBLE);
        }

        if (mRollVerticalBannerView != null) {
            mRollVerticalBannerView.changeVideoScreen(mIsFullScreen, mPlayScreenMode);
        }

        adjustImmersiveOnScreenChanged();
        adjustAdButtonVisibilityByStrategy();
        sendScreenChangedPingback(isFullScreen);
        updateRecom();
        adjustScreenUI();

        // The volume button is touched only when the creative's originEnableSound is empty: hidden
        // in vertical fullscreen, shown otherwise.
        if (isVerticalPlayerMode() && mIsFullScreen) {
            if (mCupidAd != null
                    && mCupidAd.getCreativeObject() != null
                    && TextUtils.isEmpty(mCupidAd.getCreativeObject().originEnableSound())) {
                mAdVolumeBtn.setVisibility(View.GONE);
            }
        } else {
            if (mCupidAd != null
                    && mCupidAd.getCreativeObject() != null
                    && TextUtils.isEmpty(mCupidAd.getCreativeObject().originEnableSound())) {
                mAdVolumeBtn.setVisibility(View.VISIBLE);
            }
        }

        // This only ever shows the bottom area; nothing here hides it again.
        if (!mIsFullScreen && isIVGAd() && !isOriginalAd()) {
            mBottomArea.setVisibility(View.VISIBLE);
        }
    }

    void checkDownloadButtonViewShowOrNot(){
        if (mCupidAd == null){
            return;
        }
        // The download button is shown only for direct-download ads that are not APK, not
        // interactive style 2 and not a cloud-game button.
        boolean isDirectDownload = mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();
        boolean isInteractive = mCupidAd.getCreativeObject().getInteractiveStyle() == 2;
        boolean isApk = AdHelper.isApk(mCupidAd);

        mShowDownloadButtonView = isDirectDownload && !isApk && !isInteractive && !isCloudGameButton();
    }

    void checkVipAdInteractiveStyle(int interactiveStyle) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " checkVipAdInteractiveStyle styleType = ", interactiveStyle, "");
        // Style 1 removes the click listener, so taps on the filter view do nothing.
        if (interactiveStyle == 1) {
            mFilterAdView.setOnClickListener(null);
        }
    }

    boolean clickUrlIsValid(){
        if (mCupidAd == null){
            return false;
        }
        String clickThroughUrl = mCupidAd.getClickThroughUrl();
        int clickThroughType = mCupidAd.getClickThroughType();
        boolean isUrlEmpty = StringUtils2.isEmpty(clickThroughUrl);
        boolean valueVip = clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value();
        // && binds tighter than ||, so this is true for a deeplink, or for a cloud game (flag 1)
        // that has a non-empty registration value. The URL counts as valid if it is non-empty, the
        // type is VIP, or this holds.
        boolean valueDeeplink = (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value())
                || mCupidAd.getCloudGaming() == 1 && !StringUtils2.isEmpty(mCupidAd.getCloudGameRegis());
        return !isUrlEmpty
                || valueVip
                || valueDeeplink;
    }

    public View getAnchorView() {
        View view = null;
        // Priority order: details, download button, details tip, VIP details. Returns null when
        // none is visible.
        if(mAdDetails != null && mAdDetails.getVisibility() == View.VISIBLE){
            view = mAdDetails;
        }else if(mDownloadButtonView != null && mDownloadButtonView.getVisibility() == View.VISIBLE){
            view = mDownloadButtonView;
        }else if(mAdDetailsTip != null && mAdDetailsTip.getVisibility() == View.VISIBLE){
            view = mAdDetailsTip;
        }else if(mVipAdDetails != null && mVipAdDetails.getVisibility() == View.VISIBLE){
            view = mVipAdDetails;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " anchorView "+view);
        return view;
    }

    CouponsData getCouponData(){
        return mCouponData;
    }

    @Override
    public CupidAD<PreAD> getCupidAd() {
        return mCupidAd;
    }

    CupidViewModel getCupidViewModel(){
        return mCupidViewModel;
    }

    @Override
    public String getCurrentAdTvId() {
        return mCurrentIVGAdTvid;
    }

    int getCurrentFwDownloadState(){
        if(mRollDownloadMgr != null){
            return mRollDownloadMgr.getCurrentDownloadStatus();
        }
        // -2 means there is no download manager.
        return -2;
    }

    AdAppDownloadBean getCurrentFwResult(){
        return mRollDownloadMgr.getCurrentFwResult();
    }

    String getDetailButtonText(){
        String buttonText = null;
        if(mCupidAd != null && mCupidAd.getCreativeObject() != null){
            int clickThroughType = mCupidAd.getClickThroughType();
            if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
                buttonText = getDeeplinkButtonText(mCupidAd.getCreativeObject().getAppName(),mCupidAd.getCreativeObject().getPackageName(),mCupidAd.getCreativeObject().getButtonTitle());
            }else {
                buttonText = mCupidAd.getCreativeObject().getButtonTitle();
            }

            //为空时，按类型显示不同按钮
            if (StringUtils2.isEmpty(buttonText)){
                if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()){
                    buttonText = mContext.getString(R.string.player_module_ad_pre_btn_adsdownload);
                }else{
                    buttonText = mContext.getString(R.string.player_module_ad_pre_btn_adsDetails);
                }
            }
        }
        // Null when there is no ad or creative.
        return buttonText;
    }
}
