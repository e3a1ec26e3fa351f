package com.iqiyi.video.qyplayersdk.player.state;

import app.player2.Preconditions;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import org.teldetix.video.mode.PlayData;

/**
 * The core reported an error. From here a new playback goes to Preparing, stopping goes to the
 * stopped state and either release path releases the core (CoreReleasing).
 */
public final class Error extends BaseState {

    private final IStateMachine mStateMachine;

    public Error(IStateMachine stateMachine) {
        this.mStateMachine = stateMachine;
    }

    @Override
    public int getStateType() {
        return STATE_ERROR;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy proxy, PlayData playData) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in playback.");
        mStateMachine.transformStateToPreparing();
        proxy.playback(playData);
        return true;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");
        proxy.stopPlayback();
        mStateMachine.transformStateToStopped();
        return true;
    }

    @Override
    protected boolean releasePlayerCore(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in releasePlayerCore.");
        proxy.releasePlayerCore();
        mStateMachine.transformStateToReleasing();
        return true;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in release.");
        proxy.releasePlayerCore();
        return mStateMachine.transformStateToReleasing().release(proxy);
    }

    /** A late prepared notice after an error still lets the video play. */
    @Override
    protected boolean onPrepared() {
        mStateMachine.transformStateToPrepared();
        return true;
    }

    /** Already in error; a second error changes nothing. */
    @Override
    protected boolean onError() {
        return true;
    }

    @Override
    public String toString() {
        return "Error{}";
    }
}
