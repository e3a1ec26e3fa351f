package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * A seek began and completed.
 */
public interface IOnSeekListener {

    void onSeekBegin();

    void onSeekComplete();
}
