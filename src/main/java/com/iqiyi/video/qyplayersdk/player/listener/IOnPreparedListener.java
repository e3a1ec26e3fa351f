package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The video is open: the core prepared the movie, or it is ready to play.
 */
public interface IOnPreparedListener {

    void onPrepared();

    void onPrepareMovie(long l);

    void onPrepareMovieSync(long l, String str);
}
