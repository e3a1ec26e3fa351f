/*
 * Fixes the pre-ad's video type, 1, and hands the pause-before-buffer flag unchanged to Buffer.
 */
package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering while a pre-ad plays.
 */
public final class PreAdBuffer extends Buffer {

    public PreAdBuffer(boolean pauseBeforeBuffer) {
        super(pauseBeforeBuffer);
    }

    @Override
    public int getVideoType() {
        return 1;
    }
}
