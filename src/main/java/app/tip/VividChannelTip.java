/*
 * Tip of type 13, which subclasses may override, with a null description. Subclasses supply from
 * and to sound channels, a changing flag and a trial end time.
 */
package app.tip;

/**
 * 声道切换
 */
public abstract class VividChannelTip implements Tip {

    @Override
    public int getType() {
        return 13;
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

    public abstract boolean isVividChanging();

    /**
     * 生动声道试看时长
     */
    public abstract long getVividTrialWatchingEndTime();

}
