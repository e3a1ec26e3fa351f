/*
 * Tip with fixed type 4 and a null description; subclasses supply the subtitle name.
 */
package app.tip;

/**
 * 字幕切换
 */
public abstract class SubtitleTip implements Tip {

    @Override
    public final int getType() {
        return 4;
    }

    public abstract String getSubtitleName();

    @Override
    public String getDescription() {
        return null;
    }
}
