/*
 * An immutable statistics event of type 1200 holding one flag, so a receiver can tell where a seek
 * begins and where it finishes.
 */
package app.statistics.events;

/**
 * A seek started (true) or ended (false).
 */
public class SeekEvent2 implements BeatEventCallback {

    public static final int TYPE = 1200;

    private final boolean seeking;

    public SeekEvent2(boolean seeking) {
        this.seeking = seeking;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public boolean isSeeking() {
        return seeking;
    }
}
