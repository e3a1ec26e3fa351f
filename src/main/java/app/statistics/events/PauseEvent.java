/*
 * Wraps the player's Pause state object in an immutable event with type 1000, so a receiver can
 * identify it and read that state back.
 */
package app.statistics.events;

import com.iqiyi.video.qyplayersdk.player.state.Pause;

/**
 * The player entered the paused state.
 */
public class PauseEvent implements BeatEventCallback {

    public static final int TYPE = 1000;

    private final Pause pause;

    public PauseEvent(Pause pause) {
        this.pause = pause;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public Pause getPause() {
        return pause;
    }
}
