/*
 * Starting state of the player lifecycle (type 1; the state types here run 1 to 7 through the
 * lifecycle). Initialising the core or starting playback calls proxy.init() and moves the shared
 * state machine to initing, and release moves it to end. Playback is not handled here. It is
 * forwarded to the state object that the initing transition returns, so one call both initialises
 * the core and starts playback.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

import app.player2.Preconditions;

import org.teldetix.video.mode.PlayData;

import app.log4.PlayerLog;

/**
 * idle state
 *
 */
public final class Idle extends BaseState {

    private IStateMachine mStateMachine;

    /**
     * With this constructor mStateMachine stays null, so every transition below takes the null
     * branch and returns false or throws.
     */
    public Idle() {
    }

    public Idle(IStateMachine dispatcher) {
        mStateMachine = dispatcher;

    }

    @Override
    public int getStateType() {
        return 1;
    }

    @Override
    protected boolean initPlayerCore(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in initPlayerCore.");

        // Init runs before the machine check, so the core is initialised even when this method
        // then returns false.
        proxy.init();

        if (null == mStateMachine) {
            // A missing machine throws only when PlayerLog.isLogSuppressed() is true; otherwise
            // the call just reports failure.
            if (PlayerLog.isLogSuppressed()) {
                throw new NullPointerException("mStateMachine == null.");
            }

            return false;
        }

        mStateMachine.transformStateToIniting();

        return true;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy proxy, final PlayData playData) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in playback.");

        proxy.init();

        if (null == mStateMachine) {
            if (PlayerLog.isLogSuppressed()) {
                throw new NullPointerException("mStateMachine == null.");
            }

            return false;
        }

        return mStateMachine.transformStateToIniting().playback(proxy, playData);
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy) {
        if (null == mStateMachine) {
            if (PlayerLog.isLogSuppressed()) {
                throw new NullPointerException("mStateMachine == null.");
            }

            return false;
        }

        // Releasing from idle goes straight to end without calling the proxy.
        mStateMachine.transformStateToEnd();

        return true;
    }

    @Override
    public String toString() {
        return "Idle{}";
    }
}
