package player2;

/**
 * An empty PlayerObserver; the observer interface declares no methods to implement.
 */
public class DefaultPlayerObserver implements PlayerController.PlayerObserver {
}
