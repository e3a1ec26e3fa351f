/*
 * Keeps all of Stopped's handling and the machine it is given; adds only the middle ad's video
 * type, 2, and a fixed name.
 */
package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Stopped after a mid-ad plays.
 */
public final class MiddleAdStopped extends Stopped {

    public MiddleAdStopped(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return 2;
    }

    @Override
    public String toString() {
        return "MiddleAdStopped{}";
    }
}
