/*
 * Keeps all of Stopped's handling and the machine it is given; adds only the pre-ad's video type,
 * 1, and a fixed name.
 */
package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Stopped after a pre-ad plays.
 */
public final class PreAdStopped extends Stopped {

    public PreAdStopped(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return 1;
    }

    @Override
    public String toString() {
        return "PreAdStopped{}";
    }
}
