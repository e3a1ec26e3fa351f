package com.norvabex.sspsdk.player;

/**
 * What the media player wrapper reports of its MediaPlayer, on the player scheduler. Every method
 * does nothing by default.
 */
interface MediaEventListener {

    default void onPrepared() {
    }

    default void onCompletion() {
    }

    default void onError(int what, int extra) {
    }

    default void onInfo(int what, int extra) {
    }

    default void onBufferingUpdate(int percent) {
    }

    default void onVideoSizeChanged(int width, int height) {
    }
}
