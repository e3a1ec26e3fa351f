/*
 * Fixes the movie's video type, 3, and hands the pause-before-buffer flag unchanged to Buffer.
 */
package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering while the movie plays.
 */
public final class MovieBuffer extends Buffer {

    public MovieBuffer(boolean pauseBeforeBuffer) {
        super(pauseBeforeBuffer);
    }

    @Override
    public int getVideoType() {
        return 3;
    }
}
