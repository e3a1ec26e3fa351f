/*
 * Stores one player's audio mode flags as plain boolean fields with no locking, so every flag
 * starts false: a new instance reports audio mode off and audio rights locked until a setter runs.
 * The class exposes only isAudioMode and isAudioUnlocked as reads.
 */
package repository;

/**
 * Keeps the audio mode state of one player in memory.
 */
public class AudioModeRepositoryImpl implements AudioModeRepository {

    private boolean mAudioMode;
    private boolean mSavedAudioMode;
    private boolean mMute;
    private boolean mAudioUnlocked;
    private boolean mChanging;
    private boolean mSwitching;

    @Override
    public boolean isAudioMode() {
        return mAudioMode;
    }

    @Override
    public void setAudioMode(boolean audioMode) {
        mAudioMode = audioMode;
    }

    /**
     * Writes the kept start mode and the current mode together, so saveAudioMode(true) makes
     * isAudioMode return true with no separate setAudioMode call.
     */
    @Override
    public void saveAudioMode(boolean audioMode) {
        mSavedAudioMode = audioMode;
        mAudioMode = audioMode;
    }

    /**
     * Unlike saveAudioMode, this leaves the kept start mode as it was; it, setAudioMode and
     * updateAudioMode all change only mAudioMode.
     */
    @Override
    public void recordAudioMode(boolean audioMode) {
        mAudioMode = audioMode;
    }

    @Override
    public void updateAudioMode(boolean audioMode) {
        mAudioMode = audioMode;
    }

    @Override
    public void setMute2(boolean mute) {
        mMute = mute;
    }

    @Override
    public boolean isAudioUnlocked() {
        return mAudioUnlocked;
    }

    @Override
    public void setAudioUnlocked(boolean unlocked) {
        mAudioUnlocked = unlocked;
    }

    @Override
    public void setChanging(boolean changing) {
        mChanging = changing;
    }

    @Override
    public void setSwitching(boolean switching) {
        mSwitching = switching;
    }
}
