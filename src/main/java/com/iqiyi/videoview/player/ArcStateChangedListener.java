/*
 * Turns the arc player's state callbacks into updates on the owning ArcVideoPlayerModel. Most
 * handlers write a state name into owner.playerState and then fan out to the base-class hooks
 * (through the owner's superOn* bridges), the presenter, the ThirdPbController and the
 * VideoViewListener. The owner creates an instance in setOnStateChangedListener during
 * initArcVideoView, so its presenter, anchor view and activity reference must already be set when
 * callbacks arrive. Several branches test RoleState, so master and follower devices react
 * differently to the same event.
 */
package com.iqiyi.videoview.player;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;

import app.startup.DeviceFeatures;

import player.callback.PlayerCallbacks;

import app.arc2.ArcLog;
import app.arc2.PlayerState;
import app.arc2.RoleState;

import ralrovex.service.RalroVexService;
import passport.PlayerUtils;

// Arc 播放器的状态回调
class ArcStateChangedListener implements PlayerCallbacks.InfoCallback {
    /**
     * Model this listener drives; each callback reads or writes its package-private fields
     * directly.
     */
    final ArcVideoPlayerModel owner;

    ArcStateChangedListener(ArcVideoPlayerModel arcVideoPlayerModel) {
        this.owner = arcVideoPlayerModel;
    }

    public void onBufferingPercent(int i) {
        ArcLog.infoTagged(this.owner.TAG, "OnStateChangedListener onBufferingPercent " + i);
    }

    /**
     * When buffering ends, mask layer type 21 is hidden; the buffering flag is then passed on to
     * VideoPlayerPresenter in both cases.
     */
    public void onBufferingUpdate(boolean isBuffering) {
        ArcLog.infoTagged(this.owner.TAG, "OnStateChangedListener onBufferingUpdate " + isBuffering);
        if (!isBuffering) {
            this.owner.mPresenter.showMaskLayer(21, false);
        }
        if (this.owner.mPresenter != null) {
            ((VideoPlayerPresenter) this.owner.mPresenter).onBufferingUpdate(isBuffering);
        }
    }

    /**
     * Resets the saved resume position to 0 so the next startArcPlayer plays from the start. The
     * base completion hook runs only when stream data exists and does not need purchase;
     * mStreamData is cleared afterwards in every case, so saveRC no longer sees it.
     */
    public void onCompleted() {
        PlayerState.lastPositionMs = 0L;
        ArcLog.infoTagged(this.owner.TAG, "OnStateChangedListener onCompleted");
        this.owner.playerState = "onCompleted";
        if (this.owner.mStreamData != null && !this.owner.mStreamData.isNeedPurchase()) {
            ArcLog.infoTagged(this.owner.TAG, "OnStateChangedListener onCompleted:" + this.owner.mStreamData.isNeedPurchase());
            this.owner.superOnCompletion();
        }
        this.owner.mStreamData = null;
        if (this.owner.mVideoViewListener != null) {
            this.owner.mVideoViewListener.onCompletion();
        }
    }

    /**
     * The single-code form passes the code as both arguments, so the resulting PlayerError message
     * is the code itself.
     */
    public void onError(int errorCode) {
        ArcLog.infoTagged(this.owner.TAG, "OnStateChangedListener onError2 " + errorCode);
        owner.playerError(errorCode, errorCode);
    }

    /**
     * Only errorCode drives the toast and the role handling; extraCode only becomes the
     * PlayerError message text.
     */
    public void onError(int errorCode, int extraCode) {
        ArcLog.infoTagged(this.owner.TAG, "OnStateChangedListener onError1 " + errorCode);
        owner.playerError(errorCode, extraCode);
    }

    /**
     * First frame shown: clears isChangingToArc, closes the right panel, the arc mask layer and
     * the pre-play loading, then tells the presenter and the listener that the movie has started
     * and is playing.
     */
    public void onFirstRendering() {
        this.owner.isChangingToArc = false;

        this.owner.mPresenter.requestHideRightPanel();
        this.owner.mPresenter.hidePelraVoLayer();
        this.owner.mPresenter.onRequestShowOrHideLoadingBeforePlay(false);
        this.owner.mPresenter.onStartMovie();
        if (this.owner.mVideoViewListener != null) {
            this.owner.mVideoViewListener.onMovieStart();
            this.owner.mVideoViewListener.onPlaying();
        }

        ArcLog.infoTagged(this.owner.TAG, "OnStateChangedListener onFirstRendering");
        this.owner.playerState = "onFirstRendering";
        // On the master, the speed hook receives PlayerState.progressMax, which
        // MasterEventListener.onPlayRate stores; the model only uses it to send a speed event to
        // ThirdPbController.
        if (RoleState.isSelfMaster()) {
            this.owner.changePlaybackSpeed(PlayerState.progressMax);
        }
        ArcLog.debug("tag_share_time", "onFirstRendering:" + "time -- " + (System.currentTimeMillis() - ((VideoPlayerPresenter) this.owner.mPresenter).timeStartShare));
        if (!RoleState.isSelfMaster()) {
            ArcLog.debug("tag_share_time", "onFirstRendering:" + "time -- " + System.currentTimeMillis() + " - isMasterAPP false");
        }
        // A rate switch started by doChangeCodeRate is completed here, once the restarted stream
        // renders, which clears isChangingRate.
        if (this.owner.isChangingRate) {
            this.owner.onRateChange(true, this.owner.mRateFrom, this.owner.mRateTo);
        }
        ((VideoPlayerPresenter) this.owner.mPresenter).hideParentView();
        this.owner.hidePelraVoLayer();

        if (this.owner.thirdPbController != null) {
            this.owner.thirdPbController.reportPlayStart();
        }
        if (PlayerState.isVip) {
            RalroVexService.getInstance()
                    .notifyFirstRendering();
        }

        // If the presenter reports a transient audio-focus loss, the master pauses right after the
        // first frame.
        if (RoleState.isSelfMaster()) {
            if ((((VideoPlayerPresenter) this.owner.mPresenter).getIsPausedbyAFLossTransient())) {
                this.owner.pause();
            }
        }

        // When the other device is a slave, the master sends request code 130 with arg1 set to 1
        // for a logged-in user and 0 otherwise.
        if (RoleState.isSelfMaster()) {
            if (RoleState.isOtherSlave()) {
                ArcRequestBean arcRequestBean = new ArcRequestBean();
                arcRequestBean.setRequestCode(130);
                arcRequestBean.setArg1(!PlayerUtils.isLoggedIn() ? 0L : 1L);
                this.owner.sendMasterMessageToFollow(arcRequestBean);
            }
        }
    }

    /**
     * The base pause hook and the ThirdPbController pause run before saveRC, and the listener is
     * notified last.
     */
    public void onPaused() {
        ArcLog.infoTagged(this.owner.TAG, "OnStateChangedListener onPaused");
        this.owner.playerState = "onPaused";
        this.owner.superOnPaused();
        if (this.owner.thirdPbController != null) {
            this.owner.thirdPbController.pause();
        }
        this.owner.saveRC();
        if (this.owner.mVideoViewListener != null) {
            this.owner.mVideoViewListener.onPaused();
        }
    }

    public void onPlaying() {
        ArcLog.infoTagged(this.owner.TAG, "OnStateChangedListener onPlaying");
        this.owner.playerState = "onPlaying";
        this.owner.superOnPlaying();
        if (this.owner.mVideoViewListener != null) {
            this.owner.mVideoViewListener.onPlaying();
        }

        if (RoleState.isSelfMaster()) {
            this.owner.mPresenter.requestAudioFocus();
        }
    }

    /**
     * Unless DeviceFeatures asks to keep it, clears the window flag 8192 (FLAG_SECURE) from the
     * activity window once the stream is prepared.
     */
    public void onPrepared() {
        ArcLog.infoTagged(this.owner.TAG, "OnStateChangedListener onPrepared");
        this.owner.playerState = "onPrepared";
        owner.mPresenter.onPrepared();
        if (!DeviceFeatures.shouldKeepSecureFlag()) {
            this.owner.mActivityRef.get().getWindow()
                    .clearFlags(8192);
        }

    }

    /**
     * A progress of 0 is skipped, so a zero report never moves the base model's progress or the
     * ThirdPbController.
     */
    public void onProgressChanged(int msc) {
        if (msc != 0) {
            this.owner.superOnProgressChanged(msc);
            if (this.owner.thirdPbController != null) {
                this.owner.thirdPbController.onProgressChange(msc);
            }
        }
    }

    /**
     * Empties the anchor view. After 500 ms it creates the arc video view if none exists and no
     * init is in progress, then attaches it to the anchor at full size, centred.
     */
    public void onStarted() {
        ArcLog.debug("tag_share_time", "setOnStateChangedListener:" + "onStarted" + " -- " + (System.currentTimeMillis() - ((VideoPlayerPresenter) this.owner.mPresenter).timeStartShare));
        ArcLog.infoTagged(this.owner.TAG, "OnStateChangedListener onStarted");
        this.owner.playerState = "onStarted";
        VideoPlayerPresenter videoPlayerPresenter = (VideoPlayerPresenter) this.owner.mPresenter;
        if (videoPlayerPresenter != null) {
            videoPlayerPresenter.showParentViewThird();
        }
        ArcLog.infoTagged(this.owner.TAG, "mAnchorView.getChildCount() = " + this.owner.mAnchorView.getChildCount());
        this.owner.mAnchorView.removeAllViews();
        if (this.owner.mAnchorView.getChildCount() == 0) {

            // The task is posted on mainHandler, so a stopPlayback inside the 500 ms removes it.
            // It still re-checks mAnchorView, and it adds nothing when no view could be created.
            this.owner.mainHandler.postDelayed(() -> {
                if (this.owner.mAnchorView != null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    if (this.owner.mArcVideoView == null && !this.owner.isInitingArcView) {
                        this.owner.mArcVideoView = this.owner.initArcVideoView(this.owner.mActivityRef.get());
                    }
                    if (this.owner.mArcVideoView == null) {
                        return;
                    }

                    // The old parent is emptied of all its children, not just this view, because a
                    // View can have only one parent before addView.
                    if (this.owner.mArcVideoView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) this.owner.mArcVideoView.getParent()).removeAllViews();
                    }
                    this.owner.mAnchorView.addView(this.owner.mArcVideoView, layoutParams);

                    ArcLog.infoTagged("ScreenShare", "#onStarted add mArcVideoView");
                    ArcLog.shareInfo("#onStarted add mArcVideoView");

                }

            }, 500L);


            if (videoPlayerPresenter != null) {
                int projectEvent = videoPlayerPresenter.getPlayerProjectEvent();
                // Only event 201 on the master triggers invite(); the stored event is reset
                // afterwards whatever its value.
                if (projectEvent != 101 && projectEvent == 201 && RoleState.isSelfMaster()) {
                    this.owner.invite();
                }
                videoPlayerPresenter.resetPlayerProjectEvent();
            }
        }

        // A follower reports code 9 to the master through ArcRequestManager.onArcCode.
        if (!RoleState.isSelfMaster()) {
            this.owner.sendFollowMessageToMaster(9);
            ArcLog.debug("tag_share_time", "inviteDevice:" + "onStarted" + " -- " + (System.currentTimeMillis() - ((VideoPlayerPresenter) this.owner.mPresenter).timeStartShare));
        }
        if (this.owner.thirdPbController != null) {
            this.owner.thirdPbController.start();
        }
        this.owner.tryShowSolveViaTips();
    }

    /**
     * Stops ThirdPbController and reports its progress before the base stop hook, then drops
     * mStreamData so that saveRC and onCompleted find no stream.
     */
    public void onStopped() {
        ArcLog.infoTagged(this.owner.TAG, "OnStateChangedListener onStopped");
        this.owner.playerState = "onStopped";
        if (this.owner.thirdPbController != null) {
            this.owner.thirdPbController.stop();
            this.owner.thirdPbController.reportProgress();
        }
        this.owner.superOnStopped();
        this.owner.mStreamData = null;

        if (this.owner.mVideoViewListener != null) {
            this.owner.mVideoViewListener.onStopped();
        }
    }
}
