/*
 * Tip of type 14 that subclasses may override, leaving getDescription and showDuration to them.
 */
package app.tip;

public abstract class SkipTip implements Tip {
    @Override
    public int getType() {
        return 14;
    }

    public abstract int getSkipType();

    public abstract int getSkipTime();
}
