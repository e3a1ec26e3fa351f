/*
 * Type-only item, separate from Tip, implemented by TipConstants.DEFAULT_TIP.
 */
package app.tip;

public interface TipItem {

    /**
     * 提示框类型
     */
    int getType();

}
