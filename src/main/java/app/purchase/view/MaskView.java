package app.purchase.view;

/**
 * View side of the purchase and tip layers drawn over the player.
 */
public interface MaskView {

    void show();

    void hide();

    boolean isShowing();

    void renderWithData();
}
