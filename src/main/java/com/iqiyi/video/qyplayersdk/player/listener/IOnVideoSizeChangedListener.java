package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The size of the decoded video changed.
 */
public interface IOnVideoSizeChangedListener {

    void onVideoSizeChanged(int width, int height);
}
