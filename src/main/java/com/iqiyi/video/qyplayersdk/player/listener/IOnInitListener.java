package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The player core finished initialising.
 */
public interface IOnInitListener {

    void onInitFinish();
}
