/*
 * Declares the presenter and view contracts for the portrait player's bars: a generic base
 * presenter and base view, then top, middle and bottom pairs that extend them. Each presenter type
 * is parameterized by its view and each view by its presenter. A pair is connected by calling
 * setView on one and setPresenter on the other. Both sides share a lifecycle of a long config
 * spec, show and hide, release and a video-changed notice.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

import player.control.ParentPresenter;

import cast.ICastCallback;

import java.util.List;

import org.teldetix.video.mode.ViewPoint;

public interface IPortraitComponentContract {

    /**
     * Base presenter; modifyComponentConfig takes a long spec, as the view's initComponent and
     * modifyConfig do.
     */
    interface IPortraitComponentPresenter<T extends IPortraitComponentView> {

        void setView(T view);

        T getView();

        boolean isShowing();

        void showComponent();

        void hideComponent();

        boolean isActive();

        void modifyComponentConfig(long spec);

        void setPlayerComponentClickListener(IPlayerComponentClickListener listener);

        void release();

        void onVideoChanged();
    }

    /**
     * Base view; PortraitBaseBottomComponent in this package implements the bottom variant, where
     * initComponent builds the views and must run before show, hide or isShowing.
     */
    interface IPortraitComponentView<T extends IPortraitComponentPresenter> {

        void setPresenter(T presenter);

        T getPresenter();

        void setPlayerComponentClickListener(IPlayerComponentClickListener listener);

        void initComponent(long spec);

        void setPropertyConfig(VideoViewPropertyConfig config);

        void show();

        void hide();

        boolean isShowing();

        void modifyConfig(long spec);

        void release();

        void onVideoChanged();
    }

    /**
     * Top presenter adds audio-mode switching, back handling, a cast callback and orientation
     * changes; updateAudioModeUI and setFlowBtnStatus also appear on the top view for the
     * presenter to drive.
     */
    interface IPortraitTopPresenter<T extends IPortraitTopComponent> extends IPortraitComponentPresenter<T> {
        void setFlowBtnStatus();

        boolean isAudioMode();

        void onBackEvent();

        void updateAudioModeUI(boolean isAudioMode);

        void switchVideoAndAudio(boolean isRestartPlayer);

        boolean isSupportAudioMode();

        boolean isAdShowing();

        boolean isOnlineVideo();

        void beginOutAudioAnim();

        void setICastCallback(ICastCallback iCastCallback);

        void onConfigurationChanged(boolean isLand);
    }

    interface IPortraitTopComponent<T extends IPortraitTopPresenter> extends IPortraitComponentView<T> {
        void updateAudioModeUI(boolean isAudioMode);

        void setFlowBtnStatus();

        void onConfigurationChanged(boolean isLand);
    }

    /**
     * playOrPause and isPlaying let the middle view's button act on playback, and
     * updatePlayBtnState is mirrored on the view.
     */
    interface IPortraitMiddlePresenter<T extends IPortraitMiddleComponent> extends IPortraitComponentPresenter<T> {

        void playOrPause(boolean play);

        boolean isPlaying();

        void updatePlayBtnState(boolean isPlaying);

        void onConfigurationChanged(boolean isLand);
    }

    interface IPortraitMiddleComponent<T extends IPortraitMiddlePresenter> extends IPortraitComponentView<T> {

        void updatePlayBtnState(boolean isPlaying);

        void onConfigurationChanged(boolean isLand);
    }

    /**
     * Bottom presenter backs the seek bar: PortraitBaseBottomComponent reads getCurrentPosition,
     * getDuration and getBufferLength to draw progress, and calls onStartToSeek,
     * onChangeProgressFromUser and onStopToSeek as the user drags.
     */
    interface IPortraitBottomPresenter<T extends IPortraitBottomComponent> extends IPortraitComponentPresenter<T> {
        void playOrPause(boolean play);

        void onChangeProgressFromUser(int progress);

        void updateProgress(long position);

        void enableSeek(boolean enableSeek);

        void setParentPresenter(ParentPresenter parentPresenter);

        void changeToLandscape();

        void onStartToSeek(int mStartSeekPostion);

        void onStopToSeek(int pg);

        long getCurrentPosition();

        long getDuration();

        long getBufferLength();

        boolean isPlaying();

        void updatePlayBtnState(boolean isPlaying);

        void updateOnlyYouProgress();
    }

    interface IPortraitBottomComponent<T extends IPortraitBottomPresenter> extends IPortraitComponentView<T> {
        void updateProgress(long position);

        void enableSeek(boolean enableSeek);

        void updatePlayBtnState(boolean isPlaying);

        /**
         * Unlike the presenter's argument-free version, the view receives the ViewPoint list; in
         * PortraitBaseBottomComponent a null list clears the highlighted ranges.
         */
        void updateOnlyYouProgress(List<ViewPoint> vps);
    }

}
