/*
 * Abstract playing state (type 6) that mirrors Pause. It has the same null-tolerant media queries.
 * Pause moves to pause, stop and release go through stopped, and error and prepared callbacks move
 * to error and prepared. A repeated start is refused with false. updateVideoType re-issues the
 * playing transition, and subclasses supply getVideoType.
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
 * playing state.
 *
 */
public abstract class Playing extends BaseState {

    /**
     * Private here, unlike in Pause, so subclasses cannot reach the machine directly and must go
     * through these methods.
     */
    private IStateMachine mStateMachine;

    public Playing(IStateMachine dispatcher) {
        mStateMachine = dispatcher;
    }

    @Override
    protected long getDuration(QYMediaPlayerProxy proxy) {
        return (proxy != null) ? proxy.getDuration() : 0;
    }

    @Override
    protected long getCurrentPosition(QYMediaPlayerProxy proxy) {
        // With a null proxy the position reads as 0, so a zero position can mean there is no proxy
        // as well as the start of the video.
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
        return 6;
    }


    @Override
    protected boolean start(QYMediaPlayerProxy proxy) {
        return false;
    }

    @Override
    protected boolean pause(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in pause.");

        // The proxy is paused first; if that throws, the state stays playing.
        proxy.pause();
        mStateMachine.transformStateToPause();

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

        // Release takes two steps: stop the proxy, then let the stopped state returned by the
        // machine perform its own release.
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

    @Override
    public void updateVideoType() {
        mStateMachine.transformStateToPlaying();
    }


    public abstract int getVideoType();
}
