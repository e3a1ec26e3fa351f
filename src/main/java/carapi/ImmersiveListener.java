package carapi;

/**
 * Told when the car's screen enters or leaves immersive full screen.
 */
public interface ImmersiveListener {
    void onEnterFullScreen();

    void onExitFullScreen();
}
