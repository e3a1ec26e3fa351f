/*
 * State while the media is preparing (type 4), where only callbacks and teardown act. A prepared
 * callback moves to prepared, an error moves to error, and stop moves to stopped. Release stops
 * and then delegates to the stopped state, and init-finish is logged and ignored. Pause, playback
 * and start are refused with false without touching the proxy.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

import app.player2.Preconditions;

import org.teldetix.video.mode.PlayData;

import app.log4.PlayerLog;

/**
 * 准备
 *
 */
public final class Preparing extends BaseState {
    private IStateMachine mStateMachine;

    public Preparing(IStateMachine dispatcher) {
        mStateMachine = dispatcher;
    }

    @Override
    public int getStateType() {
        return 4;
    }

    @Override
    protected boolean onInitFinish() {
        // An init-finish arriving here leaves the state unchanged; the log records that the move
        // to inited was skipped.
        PlayerLog.info("PLAY_SDK", "current state is preparing, ignore transform to Inited.");
        return false;
    }

    @Override
    protected boolean pause(QYMediaPlayerProxy proxy) {
        return false;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy proxy, final PlayData playData) {
        // A new playback request during preparation is dropped rather than queued, and the caller
        // sees false.
        return false;
    }

    @Override
    protected boolean onPrepared() {
        mStateMachine.transformStateToPrepared();
        return true;
    }

    @Override
    protected boolean onError() {
        mStateMachine.transformStateToError();
        return true;
    }

    @Override
    protected boolean start(QYMediaPlayerProxy proxy) {
        return false;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");

        proxy.stopPlayback();

        mStateMachine.transformStateToStopped();

        return true;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in release.");

        proxy.stopPlayback();

        return mStateMachine.transformStateToStopped().release(proxy);
    }

    @Override
    public String toString() {
        return "Preparing{}";
    }
}
