package app.overlay;

/**
 * View side of the back mask layer: the presenter only shows, hides and asks whether it is up.
 */
public interface BackMaskView {

    void show();

    void hide();

    boolean isShowing();
}
