package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.mode.TrialWatchingData;

/**
 * A trial (free part) of a paid video started or ended.
 */
public interface ITrialWatchingListener {

    void onTrialWatchingStart(TrialWatchingData data);

    void onTrialWatchingEnd();

    void showLiveTrialWatchingCountdown();
}
