/*
 * Connects the portrait middle overlay to the player model by creating or adopting the component,
 * starting it with the config and forwarding show, hide, config and orientation changes to it.
 * Playback requests from the component's play/pause tap arrive in playOrPause and go to the model
 * as user requests. After construction, calls that forward to the component are gated on
 * mIsActive, which release clears before it releases the component and drops the reference.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

import app.playerutil.RequestParamFactory;

public class PortraitBaseMiddlePresenter implements IPortraitComponentContract.IPortraitMiddlePresenter<IPortraitComponentContract.IPortraitMiddleComponent> {

    private volatile boolean mIsActive = true;
    private IVideoPlayerModel mViewModel;
    private IPortraitComponentContract.IPortraitMiddleComponent mMiddleComponent;

    @Override
    public IPortraitComponentContract.IPortraitMiddleComponent getView() {
        return mMiddleComponent;
    }

    @Override
    public void setView(IPortraitComponentContract.IPortraitMiddleComponent view) {
        mMiddleComponent = view;
    }

    /**
     * A non-default view must implement IPortraitMiddleComponent or the cast fails; otherwise a
     * PortraitBaseMiddleComponent is built on the parent. setPresenter runs before initComponent
     * because the base component's icon update returns early while it has no presenter.
     */
    public PortraitBaseMiddlePresenter(Activity activity, RelativeLayout parent, IVideoPlayerModel viewModel,
                                       long config, VideoViewPropertyConfig propertyConfig, IPortraitComponentContract.IPortraitComponentView view) {
        mViewModel = viewModel;
        IPortraitComponentContract.IPortraitMiddleComponent component;
        if (view != null && !BaseComponentHelper.isDefault(view)) {
            component = (IPortraitComponentContract.IPortraitMiddleComponent) view;
        } else {
            component = new PortraitBaseMiddleComponent(activity, parent);
        }
        component.setPresenter(this);
        component.setPropertyConfig(propertyConfig);
        setView(component);

        component.initComponent(config);
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mMiddleComponent.hide();
        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Gated on a non-null model rather than on mIsActive. Release leaves mViewModel set, so this
     * still reports the model's state after release.
     */
    @Override
    public boolean isPlaying() {
        if (mViewModel != null) {
            return mViewModel.isPlaying();
        }

        return false;
    }

    @Override
    public boolean isShowing() {
        if (mIsActive) {
            return mMiddleComponent.isShowing();
        }

        return false;
    }

    @Override
    public void modifyComponentConfig(long config) {
        if (mIsActive) {
            mMiddleComponent.modifyConfig(config);
        }
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        if (mIsActive) {
            mMiddleComponent.onConfigurationChanged(isLandscape);
        }
    }

    @Override
    public void onVideoChanged() {
        if (mIsActive) {
            mMiddleComponent.onVideoChanged();
        }
    }

    /**
     * isPlaying is the requested state worked out by the component, so true starts playback and
     * false pauses it.
     */
    @Override
    public void playOrPause(boolean isPlaying) {
        if (!mIsActive) {
            return ;
        }

        if (isPlaying) {
            mViewModel.start(RequestParamFactory.createUserRequest());
        } else {
            mViewModel.pause(RequestParamFactory.createUserRequest());
        }
    }

    @Override
    public void release() {
        // The flag drops first so that gated calls made afterwards return before they reach the
        // nulled component.
        mIsActive = false;
        if (null != mMiddleComponent) {
            mMiddleComponent.release();
            mMiddleComponent = null;
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // A listener set after release is ignored.
        if (mIsActive) {
            mMiddleComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mMiddleComponent.show();
        }
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        // The flag is passed on, but the base component ignores it and reads the state back
        // through isPlaying.
        if (mIsActive) {
            mMiddleComponent.updatePlayBtnState(isPlaying);
        }
    }
}
