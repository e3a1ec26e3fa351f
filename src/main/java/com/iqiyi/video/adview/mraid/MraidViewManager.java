package com.iqiyi.video.adview.mraid;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.MraidAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import app.log4.PlayerLog;

/**
 * Manages the MRAID (rich-media web) roll ad of one player. The presenter builds it, then calls
 * setPresenter and initView; initView inflates the MRAID layout into the ad container and builds
 * the GPhoneMraidAdView over it. Until then every call does nothing.
 */
public class MraidViewManager implements MraidAdView {

    private static final String TAG = "{MraidViewManager}";

    protected final Context mContext;
    protected final View mRootView;
    protected final PlayerControl mAdInvoker;
    protected final boolean mIsFullScreen;
    protected CupidAdHost mAdPresenter;
    protected GPhoneMraidAdView mMraidAdView;
    /** The inflated MRAID layout, hidden while in picture-in-picture. */
    protected View mMraidContainer;
    private boolean mIsPip;
    /** An MRAID ad was shown and has not been hidden or ended since. */
    private boolean mShowing;

    /**
     * @param rootView     the container of all ad views
     * @param isFullScreen whether the player is full screen now
     */
    public MraidViewManager(Context context, View rootView, PlayerControl playerControl, boolean isFullScreen) {
        mContext = context;
        mRootView = rootView;
        mAdInvoker = playerControl;
        mIsFullScreen = isFullScreen;
    }

    @Override
    public void setPresenter(CupidAdHost presenter) {
        mAdPresenter = presenter;
        if (mMraidAdView != null) {
            mMraidAdView.setPresenter(presenter);
        }
    }

    @Override
    public void initView(int playScreenMode, int videoResourceMode) {
        if (mMraidAdView != null || !(mRootView instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) mRootView;
        mMraidContainer = LayoutInflater.from(mContext).inflate(R.layout.player_module_ad_mraid, parent, false);
        parent.addView(mMraidContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mMraidAdView = new GPhoneMraidAdView(mContext, mMraidContainer, mAdInvoker, mAdPresenter, mIsFullScreen,
                playScreenMode, videoResourceMode);
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL_MRAID", TAG, " initView screenMode:", playScreenMode,
                ", videoResourceMode:", videoResourceMode);
    }

    @Override
    public void showMraidView(int adId, String url, int totalDuration) {
        if (mMraidAdView != null) {
            mMraidAdView.showMraidView(adId, url, totalDuration);
            mShowing = true;
            if (mIsPip && mMraidContainer != null) {
                mMraidContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The MRAID page draws its own controls, so the presenter's custom views are not added.
     */
    @Override
    public void addCustomView(CupidViewModel cupidViewModel) {
    }

    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (mMraidAdView != null) {
            mMraidAdView.addEmbeddedView(view, layoutParams);
        }
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, boolean isLandscapeForVertical, int videoHeight, int orientation) {
        if (mMraidAdView != null) {
            mMraidAdView.changeVideoSize(isFullScreen, isLandscapeForVertical, videoHeight, orientation);
        }
    }

    @Override
    public void hideAdView() {
        mShowing = false;
        if (mMraidAdView != null) {
            mMraidAdView.hideAdViews();
        }
    }

    @Override
    public void memberStatusChange() {
        if (mMraidAdView != null) {
            mMraidAdView.memberStatusChange();
        }
    }

    @Override
    public void onMraidAdEnd() {
        mShowing = false;
        if (mMraidAdView != null) {
            mMraidAdView.onMraidAdEnd();
        }
    }

    @Override
    public void showCloseAdButton() {
        if (mMraidAdView != null) {
            mMraidAdView.showCloseAdButton();
        }
    }

    /**
     * The MRAID view stays out of sight in picture-in-picture and comes back after it.
     */
    @Override
    public void switchToPip(boolean isPip) {
        mIsPip = isPip;
        if (mMraidContainer == null) {
            return;
        }
        if (isPip) {
            mMraidContainer.setVisibility(View.GONE);
        } else if (mShowing) {
            mMraidContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateAdCountDownTime() {
        if (mMraidAdView != null) {
            mMraidAdView.updateAdCountDownTime();
        }
    }

    @Override
    public void onActivityPause() {
        if (mMraidAdView != null) {
            mMraidAdView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (mMraidAdView != null) {
            mMraidAdView.onActivityResume();
        }
    }

    @Override
    public void showOrHidenAdView(boolean show) {
        if (mMraidContainer != null && !show) {
            mMraidContainer.setVisibility(View.GONE);
        } else if (mMraidContainer != null && mShowing && !mIsPip) {
            mMraidContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void release() {
        if (mMraidAdView != null) {
            mMraidAdView.release();
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig adConfig) {
    }

    /**
     * The view takes the event and its data; the argument is not passed on.
     */
    @Override
    public void postEvent(int what, int arg, Bundle data) {
        if (mMraidAdView != null) {
            mMraidAdView.postEvent(what, data);
        }
    }

    /**
     * Hands a VR action to the view; as the other ad views, 1 or 2.
     */
    @Override
    public void notifyObservers(int action) {
        if (mMraidAdView != null) {
            mMraidAdView.updateVr(action);
        }
    }

    @Override
    public void registerVRObserver() {
    }

    @Override
    public void unregisterVRObserver() {
    }
}
