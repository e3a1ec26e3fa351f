package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The movie (not an ad) started to play.
 */
public interface IOnMovieStartListener {

    void onMovieStart();
}
