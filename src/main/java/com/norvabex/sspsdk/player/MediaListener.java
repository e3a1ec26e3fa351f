package com.norvabex.sspsdk.player;

/**
 * Keeps the player view that media events are reported back to.
 */
class MediaListener implements MediaEventListener {
    final VideoPlayerView videoPlayer;

    MediaListener(VideoPlayerView player) {
        videoPlayer = player;
    }
}
