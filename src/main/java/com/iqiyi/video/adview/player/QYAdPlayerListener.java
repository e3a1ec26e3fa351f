package com.iqiyi.video.adview.player;

/**
 * Events of a QYAdPlayer, all on the main thread.
 */
public interface QYAdPlayerListener {

    /** The video is ready; playback follows. */
    void onPrepared();

    /** The first frame is on screen. */
    void onMovieStart();

    /** The video's own size, in pixels. */
    void onVideoSizeChanged(int width, int height);

    /** Playback position in milliseconds, about twice a second while playing. */
    void onProgressChanged(long progress);

    void onCompletion();

    /** Playback failed; the reason is for the log. */
    void onError(String errorReason);
}
