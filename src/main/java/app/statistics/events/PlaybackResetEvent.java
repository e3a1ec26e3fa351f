package app.statistics.events;

/**
 * The play's statistics are reset before another play. Carries nothing.
 */
public class PlaybackResetEvent implements BeatEventCallback {

    public static final int TYPE = 2100;

    @Override
    public int getType() {
        return TYPE;
    }
}
