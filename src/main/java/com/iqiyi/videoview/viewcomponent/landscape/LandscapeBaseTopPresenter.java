/*
 * Connects a landscape top-bar component to the player model and the surrounding control panel.
 * The constructor gets the component from the factory, makes itself that component's presenter and
 * keeps it. Calls that show, hide, set up or refresh the view run only while mIsActive is set.
 * release clears that flag and drops the component, so those calls then do nothing. Playback
 * queries and commands go to the IVideoPlayerModel, which changeModel can replace. Panel, seek,
 * cast and player-info requests go to the ControlPanelView given to setParentPresenter, and the
 * audio exit animation goes to the ControlPanelListener.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

import player.control.ControlPanelListener;
import player.control.ControlPanelView;

import videoview.factory.LandscapeComponentFactory;

import app.playerutil.RequestParam;

import app.logging.Logger2;

public class LandscapeBaseTopPresenter
        implements ILandscapeComponentContract.ILandscapeTopPresenter<ILandscapeComponentContract.ILandscapeTopComponent> {

    private static final String TAG = "LandscapeBaseTopPresenter";

    /**
     * 直播类型
     */
    private static final int LIVE_TYPE = 3;

    /**
     * 是否打开 快速杜比权益
     */
    private static final int IS_OPEN_FAST_DOLBY = 1;
    /**
     * Starts true and is cleared only by release; volatile so a release on one thread is seen by
     * guarded calls on another.
     */
    private volatile boolean mIsActive = true;
    /**
     * Set from the constructor through setView and set to null by release, so calls made after
     * release must not touch it without a guard.
     */
    private ILandscapeComponentContract.ILandscapeTopComponent mTopComponent;
    /**
     * 拿这个来调用 进行显示Panel，让Component父类处理分发
     */
    private ControlPanelView mLandscapeComponentParent;


    /**
     * Target of all playback delegation; changeModel can replace it at any time, and later calls
     * then use the new model.
     */
    private IVideoPlayerModel mViewModel;
    /**
     * Holds the config last given to initTopComponent.
     */
    private long mTopConfig;
    private ControlPanelListener mControlParentPresenter;

    public LandscapeBaseTopPresenter(Activity activity,
                                     RelativeLayout parentView,
                                     IVideoPlayerModel viewModel,
                                     VideoViewConfig config,
                                     ControlPanelListener parentPresenter) {
        mViewModel = viewModel;
        mControlParentPresenter = parentPresenter;
        // The factory result is used without a null check, so it must return a component.
        ILandscapeComponentContract.ILandscapeTopComponent panelComponent = LandscapeComponentFactory.getInstance()
                .getTopComponent(config, activity, parentView);
        // Linking the component back to this presenter before storing it lets the component's
        // callbacks reach this object.
        panelComponent.setPresenter(this);
        setView(panelComponent);
    }

    @Override
    public ILandscapeComponentContract.ILandscapeTopComponent getView() {
        return mTopComponent;
    }

    @Override
    public void setView(ILandscapeComponentContract.ILandscapeTopComponent view) {
        mTopComponent = view;
    }

    @Override
    public boolean start(RequestParam requestParam) {
        // Reports false when no model is set, without trying to start.
        boolean isStart = false;
        if (null != mViewModel) {
            isStart = mViewModel.start(requestParam);
        }
        return isStart;
    }

    @Override
    public void showComponent() {
        // After release the component is null, so this guard is what keeps a late show call from
        // failing.
        if (mIsActive) {
            mTopComponent.show();
        }
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mTopComponent.hide();
        }
    }

    @Override
    public void initTopComponent(long topConfig) {
        if (!mIsActive) {
            return;
        }
        // The config is stored before the component applies it, so mTopConfig matches the last
        // init even if the component reads back through the presenter.
        mTopConfig = topConfig;
        mTopComponent.initComponent(topConfig);
    }

    @Override
    public void modifyComponentConfig(long topConfig) {
        if (mIsActive) {
            // mTopConfig is not changed here; it still holds the value from initTopComponent.
            mTopComponent.modifyConfig(topConfig);
        }
    }

    @Override
    public void onBackEvent() {
    }


    @Override
    public void updateComponent() {
        // Refreshes only a visible bar; a hidden one is not redrawn.
        if (mIsActive && mTopComponent.isShowing()) {
            mTopComponent.update();
        }
    }

    @Override
    public void updateYueYinBottomTip() {
        if (mViewModel != null) {
            mViewModel.updateYueYinBottomTip();
        }
    }

    @Override
    public void updateAudioModeUI(boolean isAudioMode) {
        // Checks the component reference instead of mIsActive; the result is the same, because
        // release nulls the component.
        if (mTopComponent != null) {
            mTopComponent.updateAudioModeUI(isAudioMode);
        }
    }

    @Override
    public boolean isShowing() {
        // Reports false after release instead of asking a component that no longer exists.
        if (mIsActive) {
            return mTopComponent.isShowing();
        }
        return false;
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void release() {
        // The flag is cleared before the component is released and nulled, so guarded calls stop
        // before the reference goes away.
        mIsActive = false;
        if (mTopComponent != null) {
            mTopComponent.release();
            mTopComponent = null;
        }
    }

    @Override
    public void setParentPresenter(ControlPanelView landscapeComponentParent) {
        mLandscapeComponentParent = landscapeComponentParent;
    }

    @Override
    public void onStopToSeek() {
        if (mLandscapeComponentParent != null) {
            mLandscapeComponentParent.onStopToSeek();
        }
    }

    @Override
    public boolean isAdShowing() {
        // With no parent set, this reports an ad as showing.
        if (mLandscapeComponentParent != null) {
            return mLandscapeComponentParent.isAdShowing();
        }
        return true;
    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack) {
        if (mViewModel != null) {
            mViewModel.switchAudioStream(audioTrack);
        }
    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack, boolean isAutoCompletion) {
        if (mViewModel != null) {
            mViewModel.switchAudioStream(audioTrack, isAutoCompletion);
        }
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        // Returns null once released.
        if (mIsActive) {
            return mViewModel.getAudioTrackInfo();
        }
        return null;
    }

    @Override
    public boolean hasVipAudioBenefit() {
        if (null != mViewModel) {
            mViewModel.hasVipAudioBenefit();
        }
        return true;
    }

    @Override
    public String getTitle() {
        // After release this gives an empty string instead of asking the model.
        if (mIsActive) {
            String title = mViewModel.getCurrentVideoTitle();
            Logger2.log(TAG, "getTitle() = ", title);
            return title;
        }
        return "";
    }

    @Override
    public boolean isAudioMode() {
        if (mViewModel != null) {
            // Only the mode value 1 counts as audio mode; any other value, or no model, gives
            // false.
            return mViewModel.getCurrentAudioMode() == 1;
        }
        return false;
    }

    @Override
    public boolean isSupportAudioMode() {
        if (null != mViewModel) {
            return mViewModel.isSurpportAudioMode();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        return mViewModel.isPlaying();
    }

    @Override
    public long getDuration() {
        return mViewModel.getDuration();
    }

    @Override
    public void showRightPanel(int key) {
        if (mLandscapeComponentParent != null) {
            mLandscapeComponentParent.showRightPanel(key);
        }
    }

    @Override
    public void showRightPanel(int key, View anchorView) {
        if (mLandscapeComponentParent != null) {
            mLandscapeComponentParent.showRightPanel(key, anchorView);
        }
    }

    @Override
    public IState getCurrentState() {
        if (mViewModel != null) {
            return mViewModel.getCurrentState();
        }
        return null;
    }

    @Override
    public void stopPlayBack() {
        if (null != mViewModel) {
            // Passes false as the only argument to stopPlayback.
            mViewModel.stopPlayback(false);
        }
    }

    @Override
    public void switchVideoAndAudio(boolean isAudioMode) {
        if (mViewModel != null) {
            mViewModel.setAudioMode(isAudioMode);
        }
    }

    @Override
    public boolean isCarSupportDolby() {
        if (null != mViewModel) {
            return mViewModel.isCarSupportDolby();
        }
        return false;
    }

    @Override
    public boolean isYueYinTrialListenTimeEnded() {
        if (null != mViewModel) {
            return mViewModel.isYueYinTrialListenTimeEnded();
        }
        return false;
    }

    @Override
    public void upTitle() {
        // isShowing also checks mIsActive, so the title is shown again only on an active, visible
        // bar.
        if (mTopComponent != null && isShowing()) {
            mTopComponent.showTitle();
        }
    }

    @Override
    public boolean isCarSupportYueYin() {
        if (null != mViewModel) {
            return mViewModel.isCarSupportYueYin();
        }
        return false;
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        if (null != mViewModel) {
            return mViewModel.getDolbyTrialWatchingEndTime();
        }
        // Gives 0 when no model is set.
        return 0;
    }


    @Override
    public void onEndPlayVideo() {
        if (mTopComponent != null) {
            mTopComponent.onEndPlayVideo();
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener mPlayerComponentClickListener) {
        if (mTopComponent != null) {
            mTopComponent.setPlayerComponentClickListener(mPlayerComponentClickListener);
        }
    }

    @Override
    public void changeModel(IVideoPlayerModel viewModel) {
        // Only the reference is replaced; the component is not told and picks up the new model on
        // its next call through this presenter.
        mViewModel = viewModel;
    }

    @Override
    public void setVolume(int volume) {
        // The one volume value is passed for both parameters.
        mViewModel.setVolume(volume, volume);
    }

    @Override
    public void setAutoAudioPlay(boolean auto) {
        if (mViewModel != null) {
            mViewModel.setAutoAudioPlay(auto);
        }
    }

    @Override
    public void doCast() {
        if (mLandscapeComponentParent != null) {
            // Casting here only asks the parent to show its projection dialog.
            mLandscapeComponentParent.onProjectionDialogShow();
        }
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        if (mLandscapeComponentParent != null) {
            return mLandscapeComponentParent.getPlayerInfo();
        }
        return null;
    }

    @Override
    public void onCompletion() {
        if (mTopComponent != null) {
            mTopComponent.onCompletion();
        }
    }

    @Override
    public void beginOutAudioAnim() {
        if (mControlParentPresenter != null) {
            mControlParentPresenter.beginOutAudioAnim();
        }
    }
}
