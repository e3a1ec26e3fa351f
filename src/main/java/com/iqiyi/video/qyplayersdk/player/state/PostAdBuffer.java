/*
 * Fixes the post-ad's video type, 4, and hands the pause-before-buffer flag unchanged to Buffer.
 */
package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering while a post-ad plays.
 */
public final class PostAdBuffer extends Buffer {

    public PostAdBuffer(boolean pauseBeforeBuffer) {
        super(pauseBeforeBuffer);
    }

    @Override
    public int getVideoType() {
        return 4;
    }
}
