/*
 * State once the media is prepared (type 5). Start and pause send the command to the proxy and
 * move to playing or pause, and stop moves to stopped. Release stops and delegates to the returned
 * stopped state, and error moves to error. A repeated prepared callback is refused with false.
 * Media queries are forwarded to the proxy and yield 0 or null when it is null.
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

import app.log4.PlayerLog;

/**
 * prepared state.
 *
 */
public final class Prepared extends BaseState {

    private IStateMachine mStateMachine;

    /**
     * This constructor leaves mStateMachine null. Start, pause and stopPlayback then return false
     * or throw after the proxy command has already run.
     */
    public Prepared() {
    }

    public Prepared(IStateMachine dispatcher) {
        mStateMachine = dispatcher;

    }

    @Override
    protected long getDuration(QYMediaPlayerProxy proxy) {
        // A null proxy yields 0 here, and the object queries below yield null, so callers must
        // null-check those.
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
        return 5;
    }


    @Override
    protected boolean start(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in start.");

        // The proxy starts before the machine check, so a false result can still mean playback
        // began.
        proxy.start();

        if (null == mStateMachine) {
            // Throws only when PlayerLog.isLogSuppressed() is true; otherwise the failure is
            // reported as false.
            if (PlayerLog.isLogSuppressed()) {
                throw new NullPointerException("mStateMachine == null.");
            }

            return false;
        }

        mStateMachine.transformStateToPlaying();

        return true;
    }

    @Override
    protected boolean pause(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in pause.");

        // As in start, the proxy is paused even if the transition then fails.
        proxy.pause();

        if (null == mStateMachine) {
            if (PlayerLog.isLogSuppressed()) {
                throw new NullPointerException("mStateMachine == null.");
            }

            return false;
        }

        mStateMachine.transformStateToPause();

        return true;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");

        // Playback is stopped on the proxy before the machine check, so false here still means the
        // proxy has stopped.
        proxy.stopPlayback();

        if (null == mStateMachine) {
            if (PlayerLog.isLogSuppressed()) {
                throw new NullPointerException("mStateMachine == null.");
            }

            return false;
        }

        mStateMachine.transformStateToStopped();

        return true;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in release.");

        proxy.stopPlayback();

        // Stop first, then hand release to the stopped state returned by the machine.
        return mStateMachine.transformStateToStopped().release(proxy);
    }

    @Override
    protected boolean onPrepared() {
        // Already prepared, so a further prepared callback is ignored and false is returned.
        return false;
    }

    @Override
    protected boolean onError() {
        mStateMachine.transformStateToError();
        return true;
    }

    @Override
    public String toString() {
        return "Prepared{}";
    }

}
