package app.statistics.events;

/**
 * The player reached the stopped state. Carries nothing.
 */
public class PlayStopEvent implements BeatEventCallback {

    public static final int TYPE = 900;

    @Override
    public int getType() {
        return TYPE;
    }
}
