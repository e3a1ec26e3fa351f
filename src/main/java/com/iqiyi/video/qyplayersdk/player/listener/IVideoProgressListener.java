package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The play position moved, in milliseconds.
 */
public interface IVideoProgressListener {

    void onProgressChanged(long progress);
}
