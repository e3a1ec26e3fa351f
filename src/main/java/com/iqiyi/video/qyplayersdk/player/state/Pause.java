/*
 * Abstract paused state (type 7), shared by concrete subclasses that supply getVideoType. Media
 * queries are forwarded to the proxy and yield 0 or null when it is null instead of throwing.
 * Start resumes the proxy and moves to playing, stop moves to stopped, and release stops and then
 * delegates to the returned stopped state. Error moves to error, and a prepared callback moves
 * back to prepared. A second pause is refused with false.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import java.util.List;

import app.player2.Preconditions;

import com.velreren.vertical.player.model.PlayerRate;

/**
 * paused state.
 *
 */
public abstract class Pause extends BaseState {
    /**
     * Protected rather than private, so subclasses can reach the machine directly.
     */
    protected IStateMachine mStateMachine;

    public Pause(IStateMachine dispatcher) {
        mStateMachine = dispatcher;
    }

    @Override
    protected long getDuration(QYMediaPlayerProxy proxy) {
        // A null proxy yields 0 here, so callers get a zero duration rather than an exception.
        return (proxy != null) ? proxy.getDuration() : 0;
    }

    @Override
    protected long getCurrentPosition(QYMediaPlayerProxy proxy) {
        return (proxy != null) ? proxy.getCurrentPosition() : 0;
    }

    @Override
    protected QYVideoInfo getVideoInfo(QYMediaPlayerProxy proxy) {
        return (proxy != null) ? proxy.getVideoInfo() : null;
    }

    @Override
    protected List<PlayerRate> getRestrictedRates(QYMediaPlayerProxy proxy) {
        return (proxy != null) ? proxy.getRestrictedRates() : null;
    }

    @Override
    protected BitRateInfo getNullableBitRateInfo(QYMediaPlayerProxy proxy) {
        // The false flag is passed unchanged to the proxy; Playing and Prepared make the same
        // call.
        return (proxy != null) ? proxy.getNullableBitRateInfo(false) : null;
    }

    @Override
    protected SubtitleInfo getNullableSubtitleInfo(QYMediaPlayerProxy proxy) {
        return (proxy != null) ? proxy.getNullableSubtitleInfo() : null;
    }

    @Override
    protected AudioTrackInfo getNullableAudioTrackInfo(QYMediaPlayerProxy proxy) {
        return (proxy != null) ? proxy.getNullableAudioTrackInfo() : null;
    }

    @Override
    public int getStateType() {
        return 7;
    }


    @Override
    protected boolean pause(QYMediaPlayerProxy proxy) {
        return false;
    }

    @Override
    protected boolean start(QYMediaPlayerProxy proxy) {
        // The proxy is resumed before the transition, so if start throws, the state stays paused.
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in start.");

        proxy.start();

        mStateMachine.transformStateToPlaying();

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
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in release.");

        proxy.stopPlayback();

        // Stopping first and then calling release on the state object returned by the stopped
        // transition lets that state finish the teardown.
        return mStateMachine.transformStateToStopped().release(proxy);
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

    public abstract int getVideoType();

}
