/*
 * Keeps all of Playing's handling and the machine it is given; adds only the movie's video type,
 * 3, and a fixed name.
 */
package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Playing while the movie plays.
 */
public final class MoviePlaying extends Playing {

    public MoviePlaying(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return 3;
    }

    @Override
    public String toString() {
        return "MoviePlaying{}";
    }
}
