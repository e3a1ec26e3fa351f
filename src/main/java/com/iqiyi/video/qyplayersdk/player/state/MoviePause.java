/*
 * Keeps all of Pause's handling and the machine it is given; adds only the movie's video type, 3,
 * and a fixed name.
 */
package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Paused while the movie plays.
 */
public final class MoviePause extends Pause {

    public MoviePause(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return 3;
    }

    @Override
    public String toString() {
        return "MoviePause{}";
    }
}
