/*
 * Presents the portrait bottom bar by passing player queries and user actions between an
 * IPortraitBottomComponent and the IVideoPlayerModel. The constructor either adopts a
 * caller-supplied non-default view or builds a PortraitBaseBottomComponent, links it back to this
 * presenter and initialises it with the config. Most calls are gated on the volatile mIsActive
 * flag, so once release has run, queries return 0 or false and commands do nothing. The component
 * sends seeking, play and pause through this presenter, while progress, button state and viewpoint
 * updates flow back to it.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import org.velreren.basecard.common.utils.CollectionUtils;

import player.control.ParentPresenter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.playerutil.RequestParamFactory;

import repository.OnlyYouRepository2;

import org.teldetix.video.mode.ViewPoint;

import app.logging.Logger2;

public class PortraitBaseBottomPresenter implements IPortraitComponentContract.IPortraitBottomPresenter<IPortraitComponentContract.IPortraitBottomComponent> {

    /**
     * Only release clears this flag. It is volatile so that a release on one thread is seen by
     * calls made on another, and the gated methods below then stop reaching the nulled model and
     * component.
     */
    private volatile boolean mIsActive = true;
    /**
     * Held weakly so this presenter does not keep the Activity alive; get() can return null once
     * the Activity has been collected.
     */
    private WeakReference<Activity> mActivityRef;
    private IVideoPlayerModel mViewModel;
    private long mConfig;
    private IPortraitComponentContract.IPortraitBottomComponent mBottomComponent;
    private ParentPresenter mParentPresenter;

    @Override
    public IPortraitComponentContract.IPortraitBottomComponent getView() {
        return mBottomComponent;
    }

    @Override
    public void setView(IPortraitComponentContract.IPortraitBottomComponent view) {
        mBottomComponent = view;
    }

    /**
     * The view argument is used only when it is non-null and not the library default, and it must
     * then implement IPortraitBottomComponent or the cast throws. The presenter and property
     * config are attached before initComponent runs, so both are already set when it is called.
     */
    public PortraitBaseBottomPresenter(Activity activity, RelativeLayout parent,
                                       IVideoPlayerModel viewModel,
                                       long config,
                                       VideoViewPropertyConfig propertyConfig,
                                       IPortraitComponentContract.IPortraitComponentView view) {
        mActivityRef = new WeakReference<>(activity);
        mViewModel = viewModel;
        mConfig = config;

        IPortraitComponentContract.IPortraitBottomComponent component;
        if (view != null && !BaseComponentHelper.isDefault(view)) {
            component = (IPortraitComponentContract.IPortraitBottomComponent) view;
        } else {
            component = new PortraitBaseBottomComponent(activity, parent);
        }
        component.setPresenter(this);
        component.setPropertyConfig(propertyConfig);
        setView(component);

        component.initComponent(config);
    }

    @Override
    public void changeToLandscape() {
        // When Logger2 reports debug mode, any exception from the screen switch is rethrown so it
        // surfaces. Otherwise it is only printed and the presenter carries on.
        try {
            if (mIsActive) {
                PlayTools.changeScreen(mActivityRef.get(), true);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void enableSeek(boolean isEnable) {
        if (mIsActive) {
            mBottomComponent.enableSeek(isEnable);
        }
    }

    /**
     * Returns 0 after release, as getCurrentPosition and getDuration also do, so a caller cannot
     * tell a released presenter from an empty video by these values alone.
     */
    @Override
    public long getBufferLength() {
        if (mIsActive) {
            return mViewModel.getBufferLength();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mIsActive) {
            return mViewModel.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mIsActive) {
            return mViewModel.getDuration();
        }
        return 0;
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mBottomComponent.hide();
        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public boolean isPlaying() {
        if (mIsActive) {
            return mViewModel.isPlaying();
        }

        return false;
    }

    @Override
    public boolean isShowing() {
        if (mIsActive) {
            return mBottomComponent.isShowing();
        }

        return false;
    }

    @Override
    public void modifyComponentConfig(long config) {
        if (mIsActive) {
            mBottomComponent.modifyConfig(config);
        }
    }

    /**
     * Dragging itself changes nothing here; only onStopToSeek acts, so the player seeks once when
     * the user lets go of the thumb.
     */
    @Override
    public void onChangeProgressFromUser(int progress) {
        // do nothing
    }

    @Override
    public void onStartToSeek(int progress) {
        // do nothing
    }

    /**
     * Seeks to the released thumb position and then resumes if the player was paused, so a seek
     * made while paused also restarts playback. The cast assumes the model's current state is a
     * BaseState.
     */
    @Override
    public void onStopToSeek(int progress) {
        if (mIsActive) {
            mViewModel.seekTo(progress);
            if (((BaseState) mViewModel.getCurrentState()).isOnPaused()) {
                mViewModel.start();
            }
        }
    }

    @Override
    public void onVideoChanged() {
        if (mIsActive) {
            mBottomComponent.onVideoChanged();
        }
    }

    /**
     * isPlaying is the requested state, not the current one: true starts and false pauses, and
     * each call is tagged as a user request.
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

    /**
     * Clears the flag first so gated calls made after this point return early instead of reaching
     * the nulled fields. A second call skips the component teardown because of the null check.
     */
    @Override
    public void release() {
        mIsActive = false;
        mActivityRef = null;
        mViewModel = null;
        if (null != mBottomComponent) {
            mBottomComponent.release();
            mBottomComponent = null;
        }
        mConfig = 0;
    }

    @Override
    public void setParentPresenter(ParentPresenter parentPresenter) {

    }

    /**
     * Guarded by a null check rather than mIsActive, so after release the listener is silently
     * dropped.
     */
    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        if (null != mBottomComponent) {
            mBottomComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mBottomComponent.show();
        }
    }

    /**
     * Pushes the viewpoint markers for the active anchor to the component. The cast assumes the
     * model's repository is an OnlyYouRepository2.
     */
    @Override
    public void updateOnlyYouProgress() {
        if (mIsActive) {
            OnlyYouRepository2 onlyYouRepository = (OnlyYouRepository2) mViewModel.getOnlyYouRepository();
            String activeAnchorName = onlyYouRepository.getActiveAnchorName();
            Map<String, List<ViewPoint>> onlyYouViewPoints = onlyYouRepository.getOnlyYouViewPoints();

            // 根据当前主播名称，获取要显示的视点列表
            if (TextUtils.isEmpty(activeAnchorName) || CollectionUtils.isEmpty(onlyYouViewPoints)) {
                // If either the anchor name or the viewpoint map is missing, null is sent to the
                // component instead of a list.
                mBottomComponent.updateOnlyYouProgress(null);
            } else {
                // Map.get yields null when the anchor has no entry, so the component can receive
                // null on this branch too.
                List<ViewPoint> viewPointList = onlyYouViewPoints.get(activeAnchorName);
                mBottomComponent.updateOnlyYouProgress(viewPointList);
            }
        }
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        if (mIsActive) {
            mBottomComponent.updatePlayBtnState(isPlaying);
        }
    }

    @Override
    public void updateProgress(long progress) {
        if (mIsActive) {
            mBottomComponent.updateProgress(progress);
        }
    }
}
