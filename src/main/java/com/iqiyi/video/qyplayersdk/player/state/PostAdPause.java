/*
 * Keeps all of Pause's handling and the machine it is given; adds only the post-ad's video type,
 * 4, and a fixed name.
 */
package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Paused while a post-ad plays.
 */
public final class PostAdPause extends Pause {

    public PostAdPause(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return 4;
    }

    @Override
    public String toString() {
        return "PostAdPause{}";
    }
}
