package app.statistics.events;

/**
 * The same video is played again from the start. Carries nothing.
 */
public class PlayRestartEvent implements BeatEventCallback {

    public static final int TYPE = 2000;

    @Override
    public int getType() {
        return TYPE;
    }
}
