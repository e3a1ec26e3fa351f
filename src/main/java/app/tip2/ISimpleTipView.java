package app.tip2;

/**
 * The view of the simple tip layer, as its presenter sees it.
 */
public interface ISimpleTipView {
    void show();

    void hide();

    boolean isShowing();
}
