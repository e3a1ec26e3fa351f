/*
 * Keeps all of Stopped's handling and the machine it is given; adds only the post-ad's video type,
 * 4, and a fixed name.
 */
package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Stopped after a post-ad plays.
 */
public final class PostAdStopped extends Stopped {

    public PostAdStopped(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return 4;
    }

    @Override
    public String toString() {
        return "PostAdStopped{}";
    }
}
