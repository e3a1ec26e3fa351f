/*
 * Tip with fixed type 11 and a null description; subclasses supply from and to sound channels, a
 * changing flag and a trial end time.
 */
package app.tip;

/**
 * 悦音提示框
 */
public abstract class YueyinTip implements Tip {

    @Override
    public final int getType() {
        return 11;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * 当前声道
     */
    public abstract int getFromSoundChannel();

    /**
     * 目标声道
     */
    public abstract int getToSoundChannel();

    public abstract boolean isYueyinChanging();

    /**
     * 悦音视频试看时长
     */
    public abstract long getYueyinTrialWatchingEndTime();
}
