package com.norvabex.sspsdk.player2;

import java.util.TimerTask;

/**
 * The once-a-second tick of a playing video ad: reads the position into the view.
 */
class ProgressTask extends TimerTask {

    private final VideoPlayerView view;

    ProgressTask(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        VideoPlayerView.pollProgress(view);
    }
}
