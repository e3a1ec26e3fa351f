package com.norvabex.sspsdk.player;

import java.util.TimerTask;

/**
 * The once-a-second tick of a playing ssp video: updates the player's progress.
 */
class ProgressTask extends TimerTask {

    private final VideoPlayerView player;

    ProgressTask(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.updateProgress();
    }
}
