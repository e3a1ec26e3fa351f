package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The movie started, with the core's start data as JSON text.
 */
public interface IOnMovieStartWithParamListener {

    void onMovieStart(String str);
}
