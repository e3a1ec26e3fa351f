/*
 * Puts one overlay ad container into the player's ad container and passes each
 * CupidLandscapeAdView call to a CommonOverlayController built over it. The constructor inflates
 * the container, adds one weighted child container and then builds the controller over the views
 * it made. This class keeps only the root container's visibility. updateAdModel shows it when an
 * ad is given, and hideAdView and release set it to GONE. The presenter, size, sensor, pip and
 * lifecycle calls go straight to the controller, and four calls do nothing.
 */
package com.iqiyi.video.adview.commonverlay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.CupidLandscapeAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;

import app.ad2.OutsideAdView;
import app.log4.PlayerLog;

/**
 * The common overlay ad manager used while the roll optimization switch is off. Unlike
 * CommonOverlayAdViewManagerV2 it keeps the overlay in the one adjust-screen container the whole
 * time (no separate full-screen container for target ads); everything else goes to the
 * CommonOverlayController it builds.
 */
public class CommonOverlayAdViewManager implements CupidLandscapeAdView {

    /**
     * Passed with the sensor register and unregister logs under the "PLAY_SDK_AD_OVERLAY" channel.
     */
    private static final String TAG = "{CommonOverlayAdViewManager}";

    private Context mContext;
    private ViewGroup mAllAdContainer;
    private ViewGroup mOverlayRootContainer;
    private ViewGroup mLeftContainer;
    /**
     * Always the CommonOverlayController made in the constructor, held through its OutsideAdView
     * type, so it is never null after construction.
     */
    private OutsideAdView mCommonOverController;
    private PlayerControl mAdInvoker;
    private ScheduledAsyncTask mScheduledAsyncTask;
    private CupidAdHost mAdPresenter;

    /**
     * Inflates the overlay container from its ViewStub, which works once per ad container.
     */
    public CommonOverlayAdViewManager(Context context, ViewGroup allAdContainer,
                                      PlayerControl playerControl, ScheduledAsyncTask asyncTask) {
        mContext = context;
        mAllAdContainer = allAdContainer;
        mAdInvoker = playerControl;
        mScheduledAsyncTask = asyncTask;
        // Inflating the stub puts its layout in the stub's place in the hierarchy, and the
        // inflated root becomes the overlay container.
        ViewStub overlayStub = allAdContainer.findViewById(R.id.player_module_common_overlay_container_stub);
        mOverlayRootContainer = (ViewGroup) overlayStub.inflate();
        // Empties whatever the stub's layout held, so the left container added below is the root's
        // first and only child at this point.
        mOverlayRootContainer.removeAllViews();
        // Inflated with no parent, so the layout's own root params are not applied; the params
        // built next decide its size.
        mLeftContainer = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_all, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the left container take the remaining space along the root's axis when the
        // root is a LinearLayout.
        layoutParams.weight = 1;
        mOverlayRootContainer.addView(mLeftContainer, layoutParams);
        // The controller gets the outer ad container as well as the two inner ones, so it can
        // place views beyond this overlay.
        mCommonOverController = new CommonOverlayController(mContext, allAdContainer, mOverlayRootContainer,
                mLeftContainer, mAdInvoker, mScheduledAsyncTask);
    }

    @Override
    public void setPresenter(CupidAdHost presenter) {
        mAdPresenter = presenter;
        mCommonOverController.setAdPresenter(presenter);
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, boolean isLandscapeForVertical, int videoHeight, int orientation) {
        mCommonOverController.changeVideoSize(isFullScreen, isLandscapeForVertical, videoHeight, orientation);
    }

    @Override
    public void closeOutsideAd(CupidConstants.OutsideAdType type) {
        mCommonOverController.closeOutsideAd(type);
    }

    @Override
    public void hideAdView() {
        if (mOverlayRootContainer != null) {
            // The root is hidden before the controller hides its views, so the overlay leaves the
            // screen in one step.
            mOverlayRootContainer.setVisibility(View.GONE);
        }
        mCommonOverController.hideAdViews();
    }

    @Override
    public boolean needInterceptGravity(boolean isNeed) {
        return mCommonOverController.needInterceptGravity(isNeed);
    }

    @Override
    public void notifyObservers(int action) {
    }

    @Override
    public void onActivityPause() {
        mCommonOverController.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        mCommonOverController.onActivityResume();
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig adConfig) {
    }

    /**
     * The controller takes the event and its data; the argument is not passed on.
     */
    @Override
    public void postEvent(int what, int arg, Bundle data) {
        mCommonOverController.postEvent(what, data);
    }

    @Override
    public void registerSensorListenerIfNeed() {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, ", registerSensorListenerIfNeed() ");
        mCommonOverController.registerSensorListenerIfNeed();
    }

    @Override
    public void unRegisterSensorListenerIfNeed() {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, ", unRegisterSensorListenerIfNeed() ");
        mCommonOverController.unRegisterSensorListenerIfNeed();
    }

    @Override
    public void registerVRObserver() {
    }

    @Override
    public void unregisterVRObserver() {
    }

    @Override
    public void release() {
        // The root is only hidden and stays in the view tree, so a later updateAdModel with an ad
        // makes it visible again.
        if (mOverlayRootContainer != null) {
            mOverlayRootContainer.setVisibility(View.GONE);
        }
        mCommonOverController.release();
    }

    /**
     * Resumes or pauses the controller; the container keeps its visibility.
     */
    @Override
    public void showOrHidenAdView(boolean show) {
        if (show) {
            mCommonOverController.onActivityResume();
        } else {
            mCommonOverController.onActivityPause();
        }
    }

    @Override
    public void switchToPip(boolean isInPipMode) {
        mCommonOverController.switchToPip(isInPipMode);
    }

    @Override
    public void updateAdContainerSize(int adContainerWidth, int adContainerHeight) {
        mCommonOverController.updateAdContainerSize(adContainerWidth, adContainerHeight);
    }

    @Override
    public void updateAdModel(boolean isZoomIn, boolean isLandscape, CupidAD<AdDisplayInfo> cupidAd, int orientation) {
        // With a null ad, nothing changes: the visibility stays as it was and the controller is
        // not told.
        if (cupidAd == null || mOverlayRootContainer == null) {
            return;
        }
        // The only place the root becomes VISIBLE, and it happens before the controller gets the
        // new ad.
        mOverlayRootContainer.setVisibility(View.VISIBLE);
        mCommonOverController.updateAdModel(isZoomIn, isLandscape, cupidAd, orientation);
    }
}
