package repository;

/**
 * The audio-only mode of one player: whether it is on, whether a switch into or out of it is
 * under way, and whether the user's audio rights are unlocked for the current video.
 */
public interface AudioModeRepository {

    boolean isAudioMode();

    void setAudioMode(boolean audioMode);

    /** Keeps the mode the current video started in. */
    void saveAudioMode(boolean audioMode);

    /** Keeps the mode a finished switch ended in. */
    void recordAudioMode(boolean audioMode);

    /** The page's audio mode switch changed; the same as setAudioMode. */
    void updateAudioMode(boolean audioMode);

    /** The picture is muted (hidden) while in audio mode. */
    void setMute2(boolean mute);

    boolean isAudioUnlocked();

    void setAudioUnlocked(boolean unlocked);

    /** A switch of the audio track for the mode is under way. */
    void setChanging(boolean changing);

    /** A switch of the mode itself is under way. */
    void setSwitching(boolean switching);
}
