package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The ad state changed (CupidAdState values as an int).
 */
public interface IAdStateListener {

    void onAdStateChange(int cupidAdState);
}
