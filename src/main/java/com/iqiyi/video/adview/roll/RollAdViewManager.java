/*
 * Manages the pre-roll ad views of a player. It keeps a list of IRollAdView instances and forwards
 * most player and lifecycle events to each one in list order. setPlayScreenMode builds the
 * extra-data view and the left roll view inside the pre-ad container. registerVRObserver adds a
 * second, right view to the same container, and unregisterVRObserver takes it out of the list
 * again. updateAdModel marks an ad as showing, pushes the model to every view and registers a
 * screen-sized item with id 100 in the cooperation manager, which hideAdView destroys.
 * adjustRollUI sizes the container from the surface size, the full-screen flag and the screen
 * mode, and caches its last inputs.
 */
package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.qyplayersdk.cupid.RollAdView;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import ad.cooperate.AdCooperator;
import ad.cooperate.AdCoordinate;
import ad.cooperate.AdItem;

import app.screen.ScreenUtils2;

import org.velreren.basecard.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nd.AdLayoutInflater;

import org.teldetix.video.player.CommonStatus;
import org.velreren.context.QyContext;

import app.log4.PlayerLog;

/**
 * Implements RollAdView by fanning calls out to mrollAdViews, so a call made while the list is
 * empty only touches the containers and fields held here.
 */
public class RollAdViewManager implements RollAdView {

    public static final int ACTION_NOTIFY_VOLUME_UPDATE = 1;

    public static final int ACTION_NOTIFY_PLAYER_BUTTON = 2;

    private static final String TAG = "{RollAdViewManager}";

    private PlayerControl mAdInvoker;

    private boolean mIsFullScreen;

    private LinearLayout mAdContainer;

    private RelativeLayout mExtraDataContainer;
    private CupidAD<PreAD> mCupidAd;
    private CupidAdHost mQYAdPresenter;

    private HashMap<String, String> mExtraData;

    /**
     * Layout mode for the ad. updatePlayScreenMode sets it to 2 for viewport "3" or "4" and to 1
     * otherwise. Mode 2 gives the container the surface size in full screen, shows the extra-data
     * container and blocks the right view.
     */
    private int mPlayScreenMode = 1;

    /**
     * Passed to each view when it is built, and to existing views through setVideoResourceMode.
     */
    private int mVideoResourceMode = 0;
    /**
     * Holds the left view and, while registered, the right view. getCurrentAdTvId and
     * needInterceptGravity consult only the first entry.
     */
    private List<IRollAdView> mrollAdViews;
    private IRollAdView mLeftrollAdView;
    private IRollAdView mRightrollAdView;
    private IRollAdView mVerticalRollAdView;

    private RollExtraView mRollExtraView;

    /**
     * Set by updateAdModel and cleared by onPreAdEnd. Together with full screen and mode 2, it
     * decides whether the extra-data container is visible.
     */
    private boolean mIsAdShowing;

    private ViewGroup mVerticalContainer;
    private View mLeftContainer;
    private View mRightContainer;

    private Context mContext;
    /**
     * Inputs of the last adjustRollUI pass that got past the null-container check. Used to skip
     * relayout when nothing changed.
     */
    private RollAdTempData mTempData;
    private View mAllAdContainer;
    /**
     * Taken from the presenter in setPresenter. Stays null until then, so the cooperation steps in
     * hideAdView and updateAdModel are skipped.
     */
    private AdCooperator mAdCooperateManager;

    /**
     * The presenter is dereferenced at once, so it must be non-null. Views that already exist
     * receive it here; views built later get it through their constructor.
     */
    public void setPresenter(CupidAdHost presenter) {
        mQYAdPresenter = presenter;
        mAdCooperateManager = mQYAdPresenter.getAdCooperateManager();
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.setAdPresent(presenter);
        }
    }

    /**
     * isFullScreen is the initial full-screen state. The view list stays empty until setPlayScreenMode
     * creates the left view, so the fan-out methods do nothing before then.
     */
    public RollAdViewManager(Context context, View view, PlayerControl playerControl, boolean isFullScreen) {
        mContext = context;
        mAdInvoker = playerControl;
        mrollAdViews = new ArrayList<>();
        mIsFullScreen = isFullScreen;
        mAllAdContainer = view;
        mAdContainer = view.findViewById(R.id.player_module_ad_pre_container);
        mExtraDataContainer = view.findViewById(R.id.rl_player_extra_data_container);
    }

    /**
     * The left container comes from AdLayoutInflater and is handed back to it through putView.
     * Every call clears the ad container, which also detaches a right container added by
     * registerVRObserver. The left view itself is built only once per release cycle.
     */
    private void initCommonRollAdView() {
        if (mLeftContainer == null) {
            mLeftContainer = AdLayoutInflater.getInstance().getView(QyContext.getAppContext(), R.layout.qiyi_sdk_player_module_ad_pre);
            AdLayoutInflater.getInstance().putView(R.layout.qiyi_sdk_player_module_ad_pre, mLeftContainer);
        }
        if (mAdContainer != null) {
            //直接填充，全部填充
            mAdContainer.removeAllViews();
            // With weight 1 the left view fills the container alone and splits
            // it evenly once registerVRObserver adds the right view with the same params.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            mAdContainer.addView(mLeftContainer, layoutParams);
        }
        if (mLeftrollAdView == null) {
            // Built with the current presenter, full-screen flag, screen mode and resource mode.
            // Later changes reach it only through the fan-out methods.
            mLeftrollAdView = new GPhoneRollAdView(mContext, mAllAdContainer, mLeftContainer, mAdInvoker, mQYAdPresenter, mIsFullScreen, mPlayScreenMode, mVideoResourceMode);
            mLeftrollAdView.setAdWebviewContainer((RelativeLayout) mAllAdContainer.findViewById(R.id.player_module_ad_webview_container));
            mLeftrollAdView.setVRSubject(this);
            // setPlayScreenMode runs initExtraView first, so the extra view is already non-null
            // when it is passed here.
            mLeftrollAdView.setExtraView(mRollExtraView);
            mrollAdViews.add(mLeftrollAdView);
        }
    }

    /**
     * Creates the extra view only once, but pushes the latest extra data and repositions it on
     * every call.
     */
    private void initExtraView() {
        if (mRollExtraView == null) {
            mRollExtraView = new RollExtraView(mContext, mExtraDataContainer, mQYAdPresenter);
        }
        mRollExtraView.setExtraData(mExtraData);
        adjustExtraUI();
    }

    /**
     * Leaves the mode unchanged when there is no presenter or no page info. For example,
     * key_viewport "4" gives 2, and "1" or a missing key gives 1.
     */
    private void updatePlayScreenMode() {
        if (mQYAdPresenter != null && mQYAdPresenter.getPageInfoFormPortraitVideoByAd() != null) {
            HashMap<String, String> adPageInfo = mQYAdPresenter.getPageInfoFormPortraitVideoByAd();
            if (adPageInfo == null) {
                return;
            }
            String viewport = adPageInfo.get("key_viewport");
            mPlayScreenMode = (TextUtils.equals(viewport, "3") || TextUtils.equals(viewport, "4")) ? 2 : 1;
        }
    }

    public void addCustomView(CupidViewModel aAdModel) {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.addCustomView(aAdModel);
        }
    }

    public void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams) {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.addEmbeddedView(view, layoutParams);
        }
    }

    public void adjustExtraUI() {
        if (mRollExtraView != null) {
            mRollExtraView.adJustPosition();
        }
    }

    /**
     * The extra view is repositioned before any early return. When the full-screen flag, mode,
     * surface size and portrait player Y all match the cached values, the method returns without
     * touching the layout. The container's parent must use RelativeLayout params, because of the
     * casts below.
     */
    public void adjustRollUI(LinearLayout linearLayout, int surfaceWidth, int surfaceHeight) {
        adjustExtraUI();
        if (linearLayout == null) {
            return;
        }
        if (mTempData == null) {
            mTempData = new RollAdTempData();
        } else {
            if (mTempData.mIsFullScreen == mIsFullScreen && mTempData.mPlayScreenMode == mPlayScreenMode && mTempData.surfaceWidth == surfaceWidth && mTempData.surfaceHeight == surfaceHeight && mTempData.portraitPlayerY == mQYAdPresenter.getPortraitPlayerY()) {
                return;
            }
        }
        mTempData.mIsFullScreen = mIsFullScreen;
        mTempData.mPlayScreenMode = mPlayScreenMode;
        mTempData.surfaceHeight = surfaceHeight;
        mTempData.surfaceWidth = surfaceWidth;
        mTempData.portraitPlayerY = mQYAdPresenter.getPortraitPlayerY();
        // Example: full screen, mode 2, surface 1080x1920, portrait Y 200.7. The container becomes
        // 1080x1920 with topMargin 200. A zero size returns after the cache is updated, so a
        // repeat call with the same zeros stops at the cache check.
        if (mIsFullScreen && mPlayScreenMode == 2) {
            if (surfaceHeight == 0 || surfaceWidth == 0) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.width = surfaceWidth;
            layoutParams.height = surfaceHeight;
            layoutParams.topMargin = (int) mQYAdPresenter.getPortraitPlayerY();
            layoutParams.leftMargin = 0;
            linearLayout.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            // A fixed width is used only when the presenter reports a positive ad view width, the
            // ad's auto-open full-screen type is 2, the player is in full screen and the mode is
            // 1. Otherwise the width is -1 (MATCH_PARENT).
            if (mQYAdPresenter != null && mQYAdPresenter.getAdViewWidth() > 0 && mCupidAd != null && mCupidAd.getAutoOpenFullScreenType() == 2 && mIsFullScreen && mPlayScreenMode == 1) {
                layoutParams.width = mQYAdPresenter.getAdViewWidth();
            } else {
                layoutParams.width = -1;
            }
            layoutParams.height = -1;
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            linearLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * The views get the new size before this class stores the new full-screen flag. The layout
     * then uses the presenter's surface size, not width and height, so the presenter must be set.
     */
    public void changeVideoSize(boolean isPortrait, boolean isFullScreen, int width, int height) {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.changeVideoSize(isPortrait, isFullScreen, width, height);
        }
        mIsFullScreen = isFullScreen;
        updatePlayScreenMode();
        if (mExtraDataContainer != null) {
            mExtraDataContainer.setVisibility(mIsAdShowing && mIsFullScreen && mPlayScreenMode == 2 ? View.VISIBLE : View.GONE);
        }
        adjustRollUI(mAdContainer, mQYAdPresenter.getSurfaceWidth(), mQYAdPresenter.getSurfaceHeight());
    }

    /**
     * Returns null while no view exists.
     */
    public String getCurrentAdTvId() {
        if (mrollAdViews != null && mrollAdViews.size() >= 1) {
            return mrollAdViews.get(0).getCurrentAdTvId();
        }
        return null;
    }

    /**
     * Hides both containers and finishes the extra view. It then destroys the cooperation item
     * with id 100 that updateAdModel registered.
     */
    public void hideAdView() {
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }
        if (mExtraDataContainer != null) {
            mExtraDataContainer.setVisibility(View.GONE);
        }
        if (mRollExtraView != null) {
            mRollExtraView.adFinished();
        }
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.hideAdViews();
        }
        if (mAdCooperateManager != null) {
            AdItem item = mAdCooperateManager.getItem(100);
            if (item != null) {
                mAdCooperateManager.destroyAd(item);
            }
        }
    }

    public void isMultiProportionVideo(boolean isMultiProportion) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{RollAdViewManager}", " isMultiProportionVideo:", isMultiProportion);
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.isMultiProportionVideo(isMultiProportion);
        }
    }

    public void memberStatusChange() {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.memberStatusChange();
        }
    }

    /**
     * Only the first view decides. The result is false while the list is empty.
     */
    public boolean needInterceptGravity(boolean isInPortrait) {
        if (CollectionUtils.isNotEmpty(mrollAdViews)) {
            IRollAdView rollAdView = mrollAdViews.get(0);
            if (rollAdView != null) {
                return rollAdView.needInterceptGravity(isInPortrait);
            }
        }
        return false;
    }

    public void notifyObservers(int action) {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.updateVr(action);
        }
    }

    /**
     * Each view that shows a download button handles the click as a download. Any other view opens
     * details with an empty string and 0.
     */
    public void notifyRollAdClicked() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{RollAdViewManager}", " notifyRollAdClicked:");
        for (IRollAdView rollAdView : mrollAdViews) {
            if (rollAdView.showDownloadButtonView()) {
                rollAdView.onDownloadButtonClicked();
            } else {
                rollAdView.handleClickDetails("", 0);
            }
        }
    }

    public void onActivityPause() {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.onActivityPause();
        }
    }

    public void onActivityResume() {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.onActivityResume();
        }
        if (mRollExtraView != null) {
            mRollExtraView.onActivityResume();
        }
    }

    public void onAdCallbackIVGBranchBegin(String branchId, String extendedBuyInfo) {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.onAdCallbackIVGBranchBegin(branchId, extendedBuyInfo);
        }
    }

    public void onAdCallbackIVGBranchEnd(String branchId, String extendedBuyInfo) {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.onAdCallbackIVGBranchEnd(branchId, extendedBuyInfo);
        }
    }

    public void onAdCallbackShowPreAdGuide(int style) {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.onAdCallbackShowPreAdGuide(style);
        }
    }

    public void onClickIVGBranch(String branchId, boolean autoJump) {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.onClickIVGBranch(branchId, autoJump);
        }
    }

    public void onIVGShow(boolean isShow) {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.onIVGShow(isShow);
        }
    }

    public void onNotifyConcurrentTip(boolean isDownloaded, String videoTitle) {
    }

    public void onPause() {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.onPause();
        }
    }

    /**
     * The extra-data container keeps its visibility until changeVideoSize or updateAdModel checks
     * the flag again.
     */
    public void onPreAdEnd() {
        mIsAdShowing = false;
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.onPreAdEnd();
        }
    }

    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
    }

    /**
     * The views receive the given size, but the relayout uses the presenter's surface size.
     */
    public void onSurfaceChanged(int width, int height) {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.onSurfaceChanged(width, height);
        }
        adjustRollUI(mAdContainer, mQYAdPresenter.getSurfaceWidth(), mQYAdPresenter.getSurfaceHeight());
    }

    public void onVideoChanged() {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.onVideoChanged();
        }
    }

    public void postEvent(int what, int arg1, Bundle bundle) {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.postEvent(what, arg1, bundle);
        }
    }

    public void preloadIVGVideo(List<String> list) {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.preloadIVGVideo(list);
        }
    }

    public void registerSensorListenerIfNeed() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{RollAdViewManager}", " registerSensorListenerIfNeed()");
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.registerSensorListenerIfNeed();
        }
    }

    /**
     * Does nothing in mode 2. The right container is inflated directly rather than taken from the
     * AdLayoutInflater cache. With weight 1 it splits the container evenly with the left one.
     */
    public void registerVRObserver() {
        if (mPlayScreenMode == 2) {
            return;
        }

        if (mRightrollAdView == null) {
            mRightContainer = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_pre, null);
            mRightrollAdView = new GPhoneRollAdView(mContext, mAllAdContainer, mRightContainer, mAdInvoker, mQYAdPresenter, mIsFullScreen, mPlayScreenMode, mVideoResourceMode);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            mAdContainer.addView(mRightContainer, layoutParams);
            if (mRightrollAdView != null) {
                mRightrollAdView.setVRSubject(this);
            }
        }
        if (mRightContainer != null) {
            mRightContainer.setVisibility(View.VISIBLE);
        }
        // When the right view is added back to the list, it first receives the left view's current
        // ad with fromAdCallbackNext false. mLeftrollAdView must therefore be non-null here.
        if (mRightrollAdView != null && !mrollAdViews.contains(mRightrollAdView)) {
            mRightrollAdView.updateAdModel(mLeftrollAdView.getCupidAd(), false);
            mrollAdViews.add(mRightrollAdView);
        }
        // Outside VR sources, a quarter of the landscape height pads the top and bottom. For
        // example, a height of 1080 gives 270 on each side.
        if (!mAdInvoker.isVRSource()) {
            mAdContainer.setPadding(0, CommonStatus.getInstance().getLandHeight() / 4, 0, CommonStatus.getInstance().getLandHeight() / 4);
        }
    }

    /**
     * Every listed view is released, including the right one. The right view stays in the list and
     * keeps its container.
     */
    public void release() {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.release();
        }
        // The left container is detached so it can be attached to a container again. Clearing the
        // fields makes initCommonRollAdView fetch it anew and build a new left view for it.
        if (mLeftContainer != null && mLeftContainer.getParent() != null) {
            ((ViewGroup) mLeftContainer.getParent()).removeView(mLeftContainer);
        }
        mLeftContainer = null;
        if (mLeftrollAdView != null) {
            mrollAdViews.remove(mLeftrollAdView);
            mLeftrollAdView = null;
        }
        // Dropping the extra view makes the next initExtraView build a new one in the emptied
        // container.
        if (mExtraDataContainer != null) {
            mExtraDataContainer.removeAllViews();
            mRollExtraView = null;
        }
    }

    public void setAdMute(boolean isMute, boolean isInPip) {
        if (CollectionUtils.isEmpty(mrollAdViews)) {
            return;
        }
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.setAdMute(isMute, isInPip);
        }
    }

    public void setDetailTopMargin(float f) {

    }

    public void setExtraData(HashMap<String, String> hashMap) {
        mExtraData = hashMap;
        if (mRollExtraView != null) {
            mRollExtraView.setExtraData(mExtraData);
        }
    }

    /**
     * The given mode is stored first and then overridden by updatePlayScreenMode when the
     * presenter has page info. The extra view must exist before the left view, which receives it.
     */
    public void setPlayScreenMode(int i) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{RollAdViewManager}", " setPlayScreenMode:", i);
        mPlayScreenMode = i;
        updatePlayScreenMode();
        initExtraView();
        initCommonRollAdView();
    }

    /**
     * The value is stored for views built later and pushed to the existing ones.
     */
    public void setVideoResourceMode(int videoResourceMode) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{RollAdViewManager}", " setVideoResourceMode:", videoResourceMode);
        mVideoResourceMode = videoResourceMode;
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.setVideoResourceMode(videoResourceMode);
        }
    }

    public void showOrHideScreenConfigBtn(boolean show) {

    }

    public void showOrHidenAdView(boolean hide) {

    }

    /**
     * In PiP the ad container is hidden, and it is shown again when PiP ends.
     */
    public void switchToPip(boolean isPip) {
        if (mAdContainer != null) {
            mAdContainer.setVisibility(isPip ? View.GONE : View.VISIBLE);
        }
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.switchToPip(isPip);
        }
    }

    public void unRegisterSensorListenerIfNeed() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{RollAdViewManager}", " unRegisterSensorListenerIfNeed()");
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.unRegisterSensorListenerIfNeed();
        }
    }

    /**
     * The right view is kept with its container hidden, so a later registerVRObserver reuses it
     * instead of inflating again. The padding reset undoes the quarter-height padding.
     */
    public void unregisterVRObserver() {
        if (mRightrollAdView != null) {
            if (mrollAdViews.contains(mRightrollAdView)) {
                mrollAdViews.remove(mRightrollAdView);
            }

            mRightContainer.setVisibility(View.GONE);
        }
        mAdContainer.setPadding(0, 0, 0, 0);
    }

    /**
     * 将广告容器数据分发给各个贴片广告视图
     *
     * @param adContainerData 需要更新的广告素材信息
     */
    @Override
    public void updateAdContainerData(AdContainerData adContainerData) {
        for (IRollAdView rollAdView : mrollAdViews) {
            if (rollAdView != null) {
                rollAdView.updateAdContainerData(adContainerData);
            }
        }
    }

    public void updateAdCountDownTime() {
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.updateAdCountTime();
        }
    }

    /**
     * The views get the model before the extra-data container visibility is decided.
     */
    public void updateAdModel(CupidAD<PreAD> cupidAD, boolean showContainer, boolean fromAdCallbackNext) {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "{RollAdViewManager}", ", updateAdModel. fromAdCallbackNext ? ", fromAdCallbackNext, ", CupidAd:", cupidAD);
        // The container is made visible only when showContainer is set and the player is not in PiP. The
        // showing flag is set either way and is cleared in onPreAdEnd.
        if (mAdContainer != null && showContainer && !mQYAdPresenter.isPlayerInPipMode()) {
            mAdContainer.setVisibility(View.VISIBLE);
        }
        mIsAdShowing = true;
        mCupidAd = cupidAD;
        for (IRollAdView rollAdView : mrollAdViews) {
            rollAdView.updateAdModel(mCupidAd, fromAdCallbackNext);
        }
        if (mExtraDataContainer != null) {
            if (mIsAdShowing && mIsFullScreen && mPlayScreenMode == 2) {
                mExtraDataContainer.setVisibility(View.VISIBLE);
            } else {
                mExtraDataContainer.setVisibility(View.GONE);
            }
        }
        // The extra view only receives the model when fromAdCallbackNext is set.
        if (mRollExtraView != null && fromAdCallbackNext) {
            mRollExtraView.updateAdModel(mCupidAd);
        }
        // The cooperation item covers the whole screen. For example, a 1080x2340 screen gives the
        // coordinate (0, 0, 1080, 2340). An existing item with id 100 is reused and only its
        // coordinate is replaced.
        int screenHeight = ScreenUtils2.getScreenHeight(mQYAdPresenter.getActivity());
        int screenWidth = ScreenUtils2.getScreenWidth(mQYAdPresenter.getActivity());
        if (mAdCooperateManager != null) {
            AdItem item = mAdCooperateManager.getItem(100);
            if (item == null) {
                item = new AdItem(100, null, null);
            }
            item.coordinate = new AdCoordinate(0, 0, screenWidth, screenHeight);
            mAdCooperateManager.showOrAddAd(item);
        }
    }

    /**
     * The arguments arrive as height then width and are passed on as width then height. The screen
     * mode is refreshed first so that the layout uses it.
     */
    public void updateSurfaceHeightAndWidth(int height, int width) {
        updatePlayScreenMode();
        adjustRollUI(mAdContainer, width, height);
    }

    public void updateTopMarginPercentage(float percentage, int runningStatus, int surfaceHeight) {
    }
}
