/*
 * Declares controls for progress, volume, seeking, playback speed, scale, alpha and the locked
 * state of playback.
 */
package video.player;

public interface PlaybackControl {
    void setAlpha(int alpha);

    int getProgress();

    void setProgress(int progress);

    int getVolume();

    void setVolume(int volume);

    boolean isSeeking();

    void seekTo(int mesc);

    void setPlaybackSpeed(int speed, Integer index);

    int getSpeed();

    void setScale(int scale);

    int getScale();

    void setLocked(boolean isLocked);
}
