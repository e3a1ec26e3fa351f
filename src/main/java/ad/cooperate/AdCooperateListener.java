/*
 * Callbacks letting a coordinator show, hide or toggle an ad's corner display.
 */
package ad.cooperate;

public interface AdCooperateListener {
    void showOrHideWholeCorner(boolean show, boolean isRestore);

    /*显示隐藏广告*/
    boolean show();

    void hide();
}
