/*
 * Handles commands once the player core is gone: initPlayerCore calls init on the proxy first and
 * then moves the machine to Initing, while release moves it to End with no proxy call. Both report
 * true, and every other command keeps BaseState's handling.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import app.player2.Preconditions;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

/**
 * The core is released. A new core can be made (Initing), or the player released (End).
 */
public final class CoreReleased extends BaseState {

    private final IStateMachine mStateMachine;

    public CoreReleased(IStateMachine stateMachine) {
        this.mStateMachine = stateMachine;
    }

    @Override
    public int getStateType() {
        return STATE_CORE_RELEASED;
    }

    @Override
    protected boolean initPlayerCore(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in initPlayerCore.");
        proxy.init();
        mStateMachine.transformStateToIniting();
        return true;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy) {
        // No proxy call is made here, since the core is already released and only the state has to
        // change.
        mStateMachine.transformStateToEnd();
        return true;
    }

    @Override
    public String toString() {
        return "CoreReleased{}";
    }
}
