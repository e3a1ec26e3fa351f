/*
 * State while the core is initialising (type 2). A repeated init request succeeds without touching
 * the proxy, init finishing moves to inited, and errors are ignored with false. Playback is passed
 * to the proxy at once and moves to preparing, and stop moves to stopped.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

import app.player2.Preconditions;

import org.teldetix.video.mode.PlayData;

/**
 * 播放器在初始化过程中的状态
 *
 */
public class Initing extends BaseState {

    private IStateMachine mStateMachine;

    public Initing(IStateMachine dispatcher) {
        mStateMachine = dispatcher;
    }


    @Override
    public int getStateType() {
        return 2;
    }

    @Override
    protected boolean initPlayerCore(QYMediaPlayerProxy proxy) {
        return true;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy proxy, final PlayData playData) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in playback.");

        proxy.playback(playData);

        BaseState baseState = mStateMachine.getCurrentState();

        // Either initing or inited is accepted because the state is re-read after proxy.playback,
        // which covers the case where the machine has already moved on to inited.
        if (baseState.isOnIniting() || baseState.isOnInited()) {
            mStateMachine.transformStateToPreparing();
            return true;
        }

        return false;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy) {
        // Release goes straight to end without calling the proxy, unlike Inited and the states
        // after it, which stop playback first.
        mStateMachine.transformStateToEnd();
        return true;
    }

    @Override
    protected boolean onInitFinish() {
        mStateMachine.transformStateToInited();
        return true;
    }

    @Override
    protected boolean onError() {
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
    public String toString() {
        return "Initing{}";
    }
}
