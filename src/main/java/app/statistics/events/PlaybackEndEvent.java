package app.statistics.events;

/**
 * Playback was paused by the host (StatisticsController.onPause). Carries nothing.
 */
public class PlaybackEndEvent implements BeatEventCallback {

    public static final int TYPE = 1700;

    @Override
    public int getType() {
        return TYPE;
    }
}
