package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The next video of a list was set up, began to prepare, or took over from the previous one.
 */
public interface IPreloadSuccessListener {

    void onSetNextMovie();

    void onSetNextMovie(long time);

    void onNextVideoPrepareStart();

    void onPreviousVideoCompletion();
}
