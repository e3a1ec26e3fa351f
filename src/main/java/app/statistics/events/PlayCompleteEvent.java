package app.statistics.events;

/**
 * The video played to its end. Carries nothing.
 */
public class PlayCompleteEvent implements BeatEventCallback {

    public static final int TYPE = 1900;

    @Override
    public int getType() {
        return TYPE;
    }
}
