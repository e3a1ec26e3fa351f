/*
 * Sets up the common overlay ad and switches which screen container it lives in. The constructor
 * inflates two view stubs from the all-ad container, one as the adjust-screen overlay root and one
 * as the fullscreen overlay root, plus a detached layout held in mLeftContainer, and builds a
 * CommonOverlayController around them. Most interface calls go straight to that controller, and
 * several are empty. updateAdModel chooses a root for mLeftContainer, moves it there, and tells
 * the controller its new parent. It then records that root in mOverlayRootContainer, makes it
 * visible and passes the ad on.
 */
package com.iqiyi.video.adview.commonverlay.optimization;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.commonverlay.CommonOverlayController;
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
import cupid.adstate.AdHelper;

public class CommonOverlayAdViewManagerV2 implements CupidLandscapeAdView
{
    private static final String TAG = "{CommonOverlayAdViewManager}";

    /**
     * 全屏贴片挂件容器
     */
    private ViewGroup mFullscreenOverlayRootContainer;
    /**
     * Default overlay root, inflated from its stub in the constructor; updateAdModel returns early
     * if it is null.
     */
    private ViewGroup mAdjustScreenOverlayRootContainer;
    private Context mContext;
    private ViewGroup mAllAdContainer;
    /**
     * Whichever of the two roots currently hosts mLeftContainer; hideAdView and release hide it,
     * and updateAdModel shows it.
     */
    private ViewGroup mOverlayRootContainer;
    /**
     * Declared as OutsideAdView but always built as a CommonOverlayController, which receives
     * every forwarded call.
     */
    private OutsideAdView mCommonOverController;
    /**
     * Inflated with no parent, so it starts detached; updateAdModel attaches it to one root and
     * later moves it between the two.
     */
    private ViewGroup mLeftContainer;
    private PlayerControl mAdInvoker;
    private ScheduledAsyncTask mScheduledAsyncTask;
    /**
     * Kept so updateAdModel can pass it to AdHelper.shouldUseFullscreenOverlay when choosing the
     * fullscreen root.
     */
    private CupidAdHost mAdPresenter;

    @Override
    public void setPresenter(CupidAdHost presenter)
    {
        mAdPresenter = presenter;
        // The controller gets the same presenter, so this manager and the controller always share
        // one.
        mCommonOverController.setAdPresenter(presenter);
    }

    public CommonOverlayAdViewManagerV2(Context context, ViewGroup allAdContainer,
                                        PlayerControl iPlayerControl, ScheduledAsyncTask asyncTask)
    {
        mContext = context;
        mAllAdContainer = allAdContainer;
        mAdInvoker = iPlayerControl;
        mScheduledAsyncTask = asyncTask;
        //先preInflate view
        ViewStub overlayStub = allAdContainer.findViewById(R.id.player_module_common_overlay_container_stub);
        // ViewStub.inflate replaces the stub in its parent with the inflated layout, so this
        // constructor expects both stubs to still be in allAdContainer.
        mAdjustScreenOverlayRootContainer = (ViewGroup) overlayStub.inflate();
        ViewStub fullscreenOverlayStub = allAdContainer.findViewById(R.id.player_module_fullscreen_common_overlay_container);
        mFullscreenOverlayRootContainer = (ViewGroup) fullscreenOverlayStub.inflate();
        // The cast requires the layout's root to be a RelativeLayout. A null parent means
        // getParent() is null until updateAdModel adds it.
        mLeftContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_all, null);
        // The adjust-screen root is the starting host, matching the parent given to the controller
        // on the next line.
        mOverlayRootContainer = mAdjustScreenOverlayRootContainer;
        mCommonOverController = new CommonOverlayController(mContext, allAdContainer, mOverlayRootContainer,mLeftContainer , mAdInvoker,mScheduledAsyncTask);
        // Clears the adjust-screen root before any ad is shown. mLeftContainer is not attached
        // yet, so it is not affected.
        mOverlayRootContainer.removeAllViews();
    }

    @Override
    public void changeVideoSize(boolean isPortrait, boolean isFull, int newWidth, int newHeight)
    {
        mCommonOverController.changeVideoSize(isPortrait, isFull, newWidth, newHeight);
    }

    @Override
    public void closeOutsideAd(CupidConstants.OutsideAdType closeType)
    {
        mCommonOverController.closeOutsideAd(closeType);
    }

    @Override
    public void hideAdView()
    {
        if (mOverlayRootContainer != null)
        {
            mOverlayRootContainer.setVisibility(View.GONE);
        }
        // The root is hidden first and then the controller hides its own views, whichever root is
        // current.
        mCommonOverController.hideAdViews();

    }

    @Override
    public boolean needInterceptGravity(boolean isFull)
    {
        // The result is the controller's answer for isFull, unchanged.
        if (mCommonOverController.needInterceptGravity(isFull))
        {
            return true;
        }
        return false;
    }

    @Override
    public void notifyObservers(int msg)
    {

    }

    @Override
    public void onActivityPause()
    {
        mCommonOverController.onActivityPause();
    }

    @Override
    public void onActivityResume()
    {
        mCommonOverController.onActivityResume();
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig newConfig)
    {

    }

    @Override
    public void postEvent(int eventType, int contentType, Bundle data)
    {
        // contentType is dropped; the controller only receives the event type and bundle.
        mCommonOverController.postEvent(eventType, data);
    }

    @Override
    public void registerSensorListenerIfNeed()
    {
        PlayerLog.infoArgs(
                "PLAY_SDK_AD_OVERLAY",
                TAG, ", rregisterSensorListenerIfNeed() "
        );
        mCommonOverController.registerSensorListenerIfNeed();
    }

    @Override
    public void registerVRObserver()
    {

    }

    @Override
    public void release()
    {
        if (mOverlayRootContainer != null)
        {
            mOverlayRootContainer.setVisibility(View.GONE);
        }
        // As in hideAdView, the current root is hidden before the controller releases its state.
        mCommonOverController.release();
    }

    @Override
    public void showOrHidenAdView(boolean isShow)
    {
        // Showing or hiding does not touch root visibility; it maps to the controller's resume or
        // pause handling.
        if (isShow)
        {
            mCommonOverController.onActivityResume();
        } else
        {
            mCommonOverController.onActivityPause();
        }
    }

    @Override
    public void switchToPip(boolean isPip)
    {
        mCommonOverController.switchToPip(isPip);
    }

    @Override
    public void unRegisterSensorListenerIfNeed()
    {
        PlayerLog.infoArgs(
                "PLAY_SDK_AD_OVERLAY",
                TAG, ", unRegisterSensorListenerIfNeed() "
        );
        mCommonOverController.unRegisterSensorListenerIfNeed();
    }

    @Override
    public void unregisterVRObserver()
    {

    }

    @Override
    public void updateAdContainerSize(int width, int height)
    {
        mCommonOverController.updateAdContainerSize(width, height);
    }

    /**
     * Moves the overlay views into the fullscreen or the adjust-screen container, then shows the ad.
     */
    @Override
    public void updateAdModel(boolean isFull,
                              boolean fromSwitch,
                              CupidAD<AdDisplayInfo> ad,
                              int pingbackType)
    {
        // With no ad, the container layout and its visibility stay as they were, and the
        // controller is not called.
        if (ad == null)
        {
            return;
        }
        if (mAdjustScreenOverlayRootContainer == null)
        {
            return;
        }
        // The fullscreen root is used only when the ad is a target ad and AdHelper agrees for the
        // current presenter; any other ad goes to the adjust-screen root.
        if (ad.isTargetAd() && AdHelper.shouldUseFullscreenOverlay(mAdPresenter))
        {
            //mLeftContainer.getParent()不为空并且不为全屏overlay的时候
            if (mLeftContainer.getParent() != null && mLeftContainer.getParent() != mFullscreenOverlayRootContainer)
            {
                //remove child
                if (mLeftContainer.getParent() != null)
                {
                    ((ViewGroup) mLeftContainer.getParent()).removeView(mLeftContainer);
                }
                // 自适应广告挂件全屏的时候，全屏容器弄成matchparent，占满全屏贴片覆盖层
                LinearLayout.LayoutParams fullLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Weight 1 with MATCH_PARENT lets the view fill the root if that root is a
                // LinearLayout.
                fullLayoutParams.weight = 1;
                // Any other children of the fullscreen root are removed, so mLeftContainer is its
                // only child.
                mFullscreenOverlayRootContainer.removeAllViews();
                mFullscreenOverlayRootContainer.addView(mLeftContainer, fullLayoutParams);
                // The controller must learn the new parent in the same step as the move, so its
                // later work uses the root the view is really in.
                mCommonOverController.updateParentView(mFullscreenOverlayRootContainer);
                mOverlayRootContainer = mFullscreenOverlayRootContainer;
            }
            // This runs only when the view was never attached. On the first target ad, the parent
            // is null, so the block above is skipped and this one adds the view. On the next
            // target ad, the parent is already the fullscreen root, so both blocks are skipped.
            if (mLeftContainer.getParent() == null)
            {
                LinearLayout.LayoutParams fullLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fullLayoutParams.weight = 1;
                mFullscreenOverlayRootContainer.removeAllViews();
                mFullscreenOverlayRootContainer.addView(mLeftContainer, fullLayoutParams);
                mCommonOverController.updateParentView(mFullscreenOverlayRootContainer);
                mOverlayRootContainer = mFullscreenOverlayRootContainer;
            }
        } else
        {
            // Moves the view back from the fullscreen root. Unlike the fullscreen branch, the
            // adjust-screen root is not cleared before adding.
            if (mLeftContainer.getParent() != null && mLeftContainer.getParent() != mAdjustScreenOverlayRootContainer)
            {
                //remove child
                ((ViewGroup) mLeftContainer.getParent()).removeView(mLeftContainer);
                LinearLayout.LayoutParams fullLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fullLayoutParams.weight = 1;
                mAdjustScreenOverlayRootContainer.addView(mLeftContainer, fullLayoutParams);
                mCommonOverController.updateParentView(mAdjustScreenOverlayRootContainer);
                mOverlayRootContainer = mAdjustScreenOverlayRootContainer;
            }
            // First placement of a detached view into the adjust-screen root, mirroring the
            // fullscreen case.
            if (mLeftContainer.getParent() == null)
            {
                LinearLayout.LayoutParams fullLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fullLayoutParams.weight = 1;
                mAdjustScreenOverlayRootContainer.addView(mLeftContainer, fullLayoutParams);
                mCommonOverController.updateParentView(mAdjustScreenOverlayRootContainer);
                mOverlayRootContainer = mAdjustScreenOverlayRootContainer;
            }
        }
        if (mOverlayRootContainer != null)
        {
            // The chosen root becomes visible again after hideAdView or release hid it.
            mOverlayRootContainer.setVisibility(View.VISIBLE);
        }
        // The ad is handed over only after the view is in its final root, so the controller draws
        // into the updated parent.
        mCommonOverController.updateAdModel(isFull, fromSwitch, ad, pingbackType);
    }
}
