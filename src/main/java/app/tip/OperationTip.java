/*
 * Tip with fixed type 9 and a null description; subclasses say whether operation prompts are
 * hidden.
 */
package app.tip;

public abstract class OperationTip implements Tip {

    @Override
    public final int getType() {
        return 9;
    }

    /**
     * 是否操作不提示
     */
    public abstract boolean isOperationHidden();

    @Override
    public String getDescription() {
        return null;
    }
}
