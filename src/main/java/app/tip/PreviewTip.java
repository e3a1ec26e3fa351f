/*
 * Tip with fixed type 8 and a null description; subclasses add showDuration.
 */
package app.tip;

public abstract class PreviewTip implements Tip {

    @Override
    public final int getType() {
        return 8;
    }

    @Override
    public String getDescription() {
        return null;
    }

}
