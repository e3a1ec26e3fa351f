/*
 * Callback for periodic play-duration increments and the final increment at playback end.
 */
package app.countdown;

public interface BeatListener {
    void onBeat(int duration);

    void onEndBeat(int duration);
}
