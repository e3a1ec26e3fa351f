package carapi;

/**
 * Told when the car's screen enters or leaves immersive full screen. Both do nothing unless
 * overridden, so a listener that only needs to be registered can leave them out.
 */
public interface ImmersiveListener {
    default void onEnterFullScreen() {
    }

    default void onExitFullScreen() {
    }
}
