package com.norvabex.sspsdk.player2;

/**
 * What the media player of a video ad view reports, on the main thread. Every method does
 * nothing by default.
 */
interface MediaPlayerCallback {

    /** The video is ready to start. */
    default void onPrepared() {
    }

    /** Playback started or went on after a pause. */
    default void onStarted() {
    }

    /** The video played to its end. */
    default void onCompletion() {
    }

    /** The player failed; it must be reloaded before it plays again. */
    default void onError(int what, int extra) {
    }

    /** The size of the video in px. */
    default void onVideoSizeChanged(int width, int height) {
    }
}
