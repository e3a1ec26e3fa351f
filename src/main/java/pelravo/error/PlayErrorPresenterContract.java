package pelravo.error;

/**
 * The error panel's presenter as the mask layer sees it through getView. The panel drives it
 * through the AbsMaskLayerPresenter calls, so it adds none of its own.
 */
public interface PlayErrorPresenterContract {
}
