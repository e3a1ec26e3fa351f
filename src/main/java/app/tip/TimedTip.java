/*
 * Tip with fixed type 10 and a null description; subclasses add showDuration.
 */
package app.tip;

/**
 * 分钟看提示
 */
public abstract class TimedTip implements Tip {
    @Override
    public final int getType() {
        return 10;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
