/*
 * A main-looper Handler that polls playback. Each start message (what 100) passes the player
 * position to the manager while playing, then re-sends itself after 1000 ms, or after 500 ms while
 * paused. A stop message (500) marks the handler stopped for good and drops pending messages, so
 * restarting needs a new instance.
 */
package app.danmaku3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import video.player.Player;

public class ProgressHandler extends Handler {
    private final Player player;
    private final DanmakuMaskManager owner;

    private boolean stopped;

    public ProgressHandler(Player player, DanmakuMaskManager manager) {
        super(Looper.getMainLooper());
        this.player = player;
        owner = manager;
    }

    public void cancelAll() {
        removeCallbacksAndMessages(null);
    }

    public void requestStop() {
        sendEmptyMessage(500);
    }

    public void requestStart() {
        sendEmptyMessage(100);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (stopped) return;

        if (msg.what == 500) {
            stopped = true;
            cancelAll();
            return;
        }
        if (msg.what != 100) return;

        // Dropping queued starts keeps a single polling chain even when requestStart is called
        // repeatedly.
        removeMessages(100);

        long nextDelay = 1000;
        boolean playing = player.isPlaying();
        if (playing) {
            owner.onPlaybackPosition(player.getCurrentPosition());
        } else {
            nextDelay = 500;
        }
        Message delayMessage = obtainMessage(100);
        sendMessageDelayed(delayMessage, nextDelay);
    }
}
