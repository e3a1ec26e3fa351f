package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Buffering began (true) or ended (false).
 */
public interface IOnBufferingUpdateListener {

    void onBufferingUpdate(boolean isBuffering);
}
