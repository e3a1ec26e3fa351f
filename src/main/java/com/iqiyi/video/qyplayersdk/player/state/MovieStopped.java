/*
 * Keeps all of Stopped's handling and the machine it is given; adds only the movie's video type,
 * 3, and a fixed name.
 */
package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Stopped after the movie plays.
 */
public final class MovieStopped extends Stopped {

    public MovieStopped(IStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public int getVideoType() {
        return 3;
    }

    @Override
    public String toString() {
        return "MovieStopped{}";
    }
}
