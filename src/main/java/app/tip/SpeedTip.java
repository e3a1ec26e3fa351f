/*
 * Tip with fixed type 7 and a null description; subclasses report the current speed.
 */
package app.tip;

/**
 * 倍速提示
 */
public abstract class SpeedTip implements Tip {

    @Override
    public final int getType() {
        return 7;
    }

    @Override
    public String getDescription() {
        return null;
    }

    public abstract int getCurrentSpeed();
}
