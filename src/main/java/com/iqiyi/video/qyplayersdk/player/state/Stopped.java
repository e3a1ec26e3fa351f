/*
 * Shared behaviour for the stopped states: from here the player can start a new playback, release
 * its core, or move to Prepared or Error on core callbacks. start, pause and stopPlayback are
 * refused with false. Every transition goes through the IStateMachine passed in, and subclasses
 * supply getVideoType.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import app.log4.PlayerLog;

import app.player2.Preconditions;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

import org.teldetix.video.mode.PlayData;

public abstract class Stopped extends BaseState {
    private IStateMachine mStateMachine;

    public Stopped(IStateMachine stateMachine) {
        this.mStateMachine = stateMachine;
    }

    @Override
    protected boolean releasePlayerCore(QYMediaPlayerProxy player) {
        Preconditions.requireNonNull(player, "proxy is null, QYMediaPlayer has been rleased in releasePlayerCore.");

        player.releasePlayerCore();
        mStateMachine.transformStateToReleasing();
        return true;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy player) {
        Preconditions.requireNonNull(player, "proxy is null, QYMediaPlayer has been rleased in release.");

        player.releasePlayerCore();
        // Unlike releasePlayerCore, this then hands the same proxy to the newly entered releasing
        // state's release, so the value returned is that state's answer.
        BaseState releasingState = mStateMachine.transformStateToReleasing();
        return releasingState.release(player);
    }

    @Override
    protected boolean start(QYMediaPlayerProxy player) {
        PlayerLog.warn("PLAY_SDK", "shouldn't call start method in Stopped{" + "} state.");
        return false;
    }

    @Override
    protected boolean pause(QYMediaPlayerProxy player) {
        PlayerLog.warn("PLAY_SDK", "shouldn't call pause method in Stopped{" + "} state.");
        return false;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy player, final  PlayData playData) {
        // Checks the machine's live state rather than this object, so a Stopped reference that is
        // no longer current returns false and starts nothing.
        if (mStateMachine.getCurrentState().isOnStopped()) {
            // The move to Preparing happens before player.playback, so a prepared or error
            // callback routed through the state machine during playback reaches the Preparing
            // state.
            mStateMachine.transformStateToPreparing();

            Preconditions.requireNonNull(player, "proxy is null, QYMediaPlayer has been rleased in playback.");
            player.playback(playData);
            return true;
        }

        return false;
    }

    @Override
    protected long getDuration(QYMediaPlayerProxy player) {
        // With no proxy, duration and position both read as 0.
        if (player != null) {
            return player.getDuration();
        }
        return 0L;
    }

    @Override
    protected long getCurrentPosition(QYMediaPlayerProxy player) {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0L;
    }

    @Override
    protected boolean onError() {
        mStateMachine.transformStateToError();
        return true;
    }

    @Override
    protected boolean onPrepared() {
        mStateMachine.transformStateToPrepared();
        return true;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy player) {
        // Playback is already stopped, so a stop request is reported as not handled.
        return false;
    }

    public abstract int getVideoType();

    @Override
    public String toString() {
        return "Stopped{" + "}";
    }

    @Override
    public int getStateType() {
        // Base type value for stopped states; a subclass may override it.
        return 12;
    }
}
