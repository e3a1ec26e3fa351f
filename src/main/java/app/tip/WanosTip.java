/*
 * Tip with fixed type 12 and a null description; subclasses supply from and to sound channels and
 * a changing flag.
 */
package app.tip;

/**
 * 环绕声提示
 */
public abstract class WanosTip implements Tip {
    @Override
    public final int getType() {
        return 12;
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

    public abstract boolean isWanosChanging();
}
