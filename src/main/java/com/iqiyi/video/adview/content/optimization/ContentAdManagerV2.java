/*
 * Adapts the player's content-ad interface onto a GPhoneContentAdViewV2 created in the
 * constructor. Each call the view supports is forwarded to it behind a null check.
 * notifyObservers, the VR observer calls and showOrHidenAdView do nothing. The view is built
 * without a presenter, so setPresenter must be called before it can reach one.
 */
package com.iqiyi.video.adview.content.optimization;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.cupid.ContentAdView;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdLinkCreative;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;

/**
 * The content ad manager of the optimization path: like ContentAdManager, but every call goes to
 * the GPhoneContentAdViewV2 built in the constructor.
 */
public class ContentAdManagerV2 implements ContentAdView {

    private static final String TAG = "{ContentAdManagerV2}";

    private Context mContext;
    private ViewGroup mAllAdContainer;
    private CupidAdHost mAdPresenter;
    /**
     * This is assigned only in the constructor, yet every forwarding method still checks it for
     * null before calling it.
     */
    private GPhoneContentAdViewV2 mContentAdView;
    private PlayerControl mAdInvoker;
    private ScheduledAsyncTask mScheduledAsyncTask;

    /**
     * The view inflates its container from a ViewStub, so build one manager per ad container.
     */
    public ContentAdManagerV2(Context context, ViewGroup allAdContainer, PlayerControl playerControl,
                              ScheduledAsyncTask scheduledAsyncTask, boolean isFullScreen) {
        mContext = context;
        mAllAdContainer = allAdContainer;
        mAdInvoker = playerControl;
        mScheduledAsyncTask = scheduledAsyncTask;
        // The view gets the container, the player control, the task and the screen flag; the
        // context is not passed to it.
        mContentAdView = new GPhoneContentAdViewV2(allAdContainer, playerControl, scheduledAsyncTask, isFullScreen);
    }

    @Override
    public void setPresenter(CupidAdHost presenter) {
        // The presenter is kept here as well as being handed to the view.
        mAdPresenter = presenter;
        if (mContentAdView != null) {
            mContentAdView.setAdPresenter(presenter);
        }
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, boolean isLandscapeForVertical, int videoHeight, int orientation) {
        if (mContentAdView != null) {
            mContentAdView.changeVideoSize(isFullScreen, isLandscapeForVertical, videoHeight, orientation);
        }
    }

    @Override
    public void hideAdView() {
        if (mContentAdView != null) {
            // The interface's hideAdView maps onto the view's hideAdViews.
            mContentAdView.hideAdViews();
        }
    }

    /**
     * VR actions are not forwarded, so they never reach the view.
     */
    @Override
    public void notifyObservers(int action) {
    }

    @Override
    public void onActivityPause() {
        if (mContentAdView != null) {
            mContentAdView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (mContentAdView != null) {
            mContentAdView.onActivityResume();
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig adConfig) {
        if (mContentAdView != null) {
            mContentAdView.onQYPlayerConfigChanged(adConfig);
        }
    }

    /**
     * The view takes the event and its data; the argument is not passed on.
     */
    @Override
    public void postEvent(int what, int arg, Bundle data) {
        if (mContentAdView != null) {
            mContentAdView.postEvent(what, data);
        }
    }

    @Override
    public void registerVRObserver() {
    }

    @Override
    public void unregisterVRObserver() {
    }

    @Override
    public void release() {
        // release is forwarded, but the manager keeps its reference to the view afterwards.
        if (mContentAdView != null) {
            mContentAdView.release();
        }
    }

    /**
     * Show and hide requests from other ad views are ignored by this manager.
     */
    @Override
    public void showOrHidenAdView(boolean hidden) {
    }

    @Override
    public void switchToPip(boolean isPip) {
        if (mContentAdView != null) {
            mContentAdView.switchToPip(isPip);
        }
    }

    /**
     * The view takes the ad first, then the full-screen flag.
     */
    @Override
    public void updateAdModel(boolean isFullScreen, CupidAD<CupidAdLinkCreative> cupidAd) {
        if (mContentAdView != null) {
            mContentAdView.updateAdModel(cupidAd, isFullScreen);
        }
    }
}
