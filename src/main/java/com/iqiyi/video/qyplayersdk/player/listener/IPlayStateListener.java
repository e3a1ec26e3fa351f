package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Playing, paused and stopped, and the movie going on after an ad.
 */
public interface IPlayStateListener {

    void onPlaying();

    void onPaused();

    void onStopped();

    void onMoviePlayingAfterAd();
}
