/*
 * State after core init has finished (type 3). Playback hands the data to the proxy and moves to
 * preparing, and stop and error move to stopped and error. Pause and a repeated init-finish are
 * refused with false. Release stops playback and then delegates to the stopped state the machine
 * returns, so the stopped state's release logic is reused.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

import app.player2.Preconditions;

import org.teldetix.video.mode.PlayData;

/**
 * 播放器内核初始化完成的状态
 *
 */
public final class Inited extends BaseState {
    private IStateMachine mStateMachine;

    public Inited(IStateMachine dispatcher) {
        mStateMachine = dispatcher;
    }

    @Override
    public int getStateType() {
        return 3;
    }

    @Override
    protected boolean onInitFinish() {
        return false;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy proxy, final PlayData playData) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in playback.");

        proxy.playback(playData);

        // The current state is read again after proxy.playback. Only if it still reports inited
        // does the machine move to preparing; otherwise false is returned, though the proxy has
        // already received the data.
        if (mStateMachine.getCurrentState().isOnInited()) {
            mStateMachine.transformStateToPreparing();
            return true;
        }

        return false;
    }

    @Override
    protected boolean pause(QYMediaPlayerProxy proxy) {
        return false;
    }

    @Override
    protected boolean onError() {
        mStateMachine.transformStateToError();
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
    protected boolean release(QYMediaPlayerProxy proxy) {
        // A null proxy returns false with no transition, whereas the other methods here pass the
        // proxy to requireNonNull.
        if (proxy != null) {
            proxy.stopPlayback();
            return mStateMachine.transformStateToStopped().release(proxy);
        }
        return false;
    }

    @Override
    public String toString() {
        return "Inited{}";
    }
}
