package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering while a middle ad plays.
 */
public final class MiddleAdBuffer extends Buffer {

    public MiddleAdBuffer(boolean pauseBeforeBuffer) {
        super(pauseBeforeBuffer);
    }

    @Override
    public int getVideoType() {
        return 2;
    }
}
