package playback;

/**
 * The controls of an ssp video player that its cover and player views drive.
 */
public interface PlaybackController {

    boolean isPlaying();

    void pause();

    void restart();

    void release();

    void seekTo(long time);

    void setVolume(float left, float right);

    int getCurrentPosition();
}
