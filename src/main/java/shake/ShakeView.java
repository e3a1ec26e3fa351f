package shake;

/**
 * An interactive ad component that listens for a gesture of the device (shake, twist) or shows a
 * gesture hint (slide) while it runs: the splash and banner views start it when the ad shows and
 * stop it when the ad goes.
 */
public interface ShakeView {

    // Implementors override one of the two pairs; each pair calls the other by default.

    /** Starts listening (or animating) while the view is visible. */
    default void startInteraction() {
        start();
    }

    /** Stops listening and animating. */
    default void stopInteraction() {
        stop();
    }

    /** Same as startInteraction. */
    default void start() {
        startInteraction();
    }

    /** Same as stopInteraction. */
    default void stop() {
        stopInteraction();
    }
}
