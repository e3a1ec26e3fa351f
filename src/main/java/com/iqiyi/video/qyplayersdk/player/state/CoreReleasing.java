package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

/**
 * The core is being released. When it is done the state moves to CoreReleased; a release of the
 * whole player in the meantime ends the player (End).
 */
public final class CoreReleasing extends BaseState {

    private final IStateMachine mStateMachine;

    public CoreReleasing(IStateMachine stateMachine) {
        this.mStateMachine = stateMachine;
    }

    @Override
    public int getStateType() {
        return STATE_CORE_RELEASING;
    }

    /** The core release is already under way, so only the player itself is left to end. */
    @Override
    protected boolean release(QYMediaPlayerProxy proxy) {
        mStateMachine.transformStateToEnd();
        return true;
    }

    @Override
    protected boolean onReleaseFinish() {
        mStateMachine.transformStateToReleased();
        return true;
    }

    @Override
    public String toString() {
        return "CoreReleasing{}";
    }
}
