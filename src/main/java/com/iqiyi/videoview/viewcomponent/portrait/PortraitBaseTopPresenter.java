/*
 * Presents the portrait top bar. The constructor uses the supplied custom component unless it is
 * null or the default, wires in itself and the property config, and then runs initComponent.
 * Lifecycle and display calls are forwarded to the component, and questions about ads, audio mode
 * and audio support are answered from the IVideoPlayerModel. After release, mIsActive is false and
 * the component reference is dropped, so forwarding calls become no-ops.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

import player.control.ParentPresenter;

import cast.ICastCallback;

public class PortraitBaseTopPresenter
        implements IPortraitComponentContract.IPortraitTopPresenter<IPortraitComponentContract.IPortraitTopComponent> {

    private Context mContext;

    private ParentPresenter mParentPresenter;
    private IVideoPlayerModel mViewModel;
    private ICastCallback mCastCallback;

    private IPortraitComponentContract.IPortraitTopComponent mTopComponent;
    private long mTopConfig;

    /**
     * Marked volatile so a release on one thread is visible to the guarded forwarding methods on
     * other threads.
     */
    private volatile boolean mIsActive = true;

    @Override
    public IPortraitComponentContract.IPortraitTopComponent getView() {
        return mTopComponent;
    }

    @Override
    public void setView(IPortraitComponentContract.IPortraitTopComponent view) {
        mTopComponent = view;
    }

    public PortraitBaseTopPresenter(Activity activity, RelativeLayout playerTopLayout
            , IVideoPlayerModel model, long topConfig, VideoViewPropertyConfig propertyConfig
            , IPortraitComponentContract.IPortraitComponentView customTopComponent
            , ParentPresenter parentPresenter) {
        mContext = activity;
        mViewModel = model;
        mTopConfig = topConfig;

        IPortraitComponentContract.IPortraitTopComponent defaultTopComponent = null;
        // A non-default custom component is cast to IPortraitTopComponent, so it must implement
        // that type or construction throws ClassCastException.
        if (customTopComponent == null || BaseComponentHelper.isDefault(customTopComponent)) {
            defaultTopComponent = new PortraitBaseTopComponent(activity, playerTopLayout);
        } else {
            defaultTopComponent = (IPortraitComponentContract.IPortraitTopComponent) customTopComponent;
        }

        // The presenter and property config are set before initComponent, because the component's
        // audio icon setup queries this presenter and onInitBaseComponent reads the property
        // config.
        defaultTopComponent.setPresenter(this);
        defaultTopComponent.setPropertyConfig(propertyConfig);
        setView(defaultTopComponent);
        defaultTopComponent.initComponent(topConfig);
    }

    @Override
    public void beginOutAudioAnim() {
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mTopComponent.hide();
        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public boolean isAdShowing() {
        boolean isAd = false;

        if (mViewModel != null) {
            // Only Playing and Pause states are read for a video type, and any type other than 3
            // counts as an ad; other states, or no model, give false.
            BaseState state = (BaseState) mViewModel.getCurrentState();

            if (state.isOnPlaying()) {
                int videoType = ((Playing) state).getVideoType();

                isAd = videoType != 3;
            } else if (state.isOnPaused()) {
                int videoType = ((Pause) state).getVideoType();

                isAd = videoType != 3;
            } else {
                isAd = false;
            }
        }

        return isAd;
    }

    @Override
    public boolean isAudioMode() {
        // Returns true only when the model reports audio mode 1; a null model gives false.
        if (mViewModel != null && mViewModel.getCurrentAudioMode() == 1) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isOnlineVideo() {
        throw null;
    }

    @Override
    public boolean isShowing() {
        if (mIsActive) {
            return mTopComponent.isShowing();
        } else {
            return false;
        }
    }

    @Override
    public boolean isSupportAudioMode() {
        // All three checks must pass: the model is not in the trial-watching state, it supports
        // audio mode, and player command 13 returns null or an empty string.
        boolean isTrialWatchingEnd = mViewModel.isInTrialWatchingState();
        boolean isSupportAudioMode = mViewModel.isSurpportAudioMode();
        boolean canChangeAudioMode = TextUtils.isEmpty(mViewModel.invokeQYPlayerCommand(13, "{}"));

        if (!isTrialWatchingEnd && isSupportAudioMode && canChangeAudioMode) {
            return true;
        }

        return false;
    }

    @Override
    public void modifyComponentConfig(long topConfig) {
        if (mIsActive) {
            mTopComponent.modifyConfig(topConfig);
        }
    }

    @Override
    public void onBackEvent() {

    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        if (mIsActive) {
            mTopComponent.onConfigurationChanged(isLandscape);
        }
    }

    @Override
    public void onVideoChanged() {
        if (mIsActive) {
            mTopComponent.onVideoChanged();
        }
    }

    @Override
    public void release() {
        // Set before the component is released, so the mIsActive-guarded forwarders stop at once;
        // the unguarded forwarders below rely on the null check instead.
        mIsActive = false;
        mContext = null;

        if (mTopComponent != null) {
            mTopComponent.release();
            mTopComponent = null;
        }
    }

    @Override
    public void setFlowBtnStatus() {
        if (mTopComponent != null) {
            mTopComponent.setFlowBtnStatus();
        }
    }

    @Override
    public void setICastCallback(ICastCallback castCallback) {
        mCastCallback = castCallback;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        if (mTopComponent != null) {
            mTopComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mTopComponent.show();
        }
    }

    @Override
    public void switchVideoAndAudio(boolean switchAudio) {
        // The component calls this with true when its audio icon switches into audio mode.
        if (mViewModel != null) {
            mViewModel.setAudioMode(switchAudio);
        }
    }

    @Override
    public void updateAudioModeUI(boolean isAudioMode) {
        if (mTopComponent != null) {
            mTopComponent.updateAudioModeUI(isAudioMode);
        }
    }
}
