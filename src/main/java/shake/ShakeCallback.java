package shake;

/**
 * Told when the gesture of an interactive ad component is done (a shake hard enough, a twist far
 * enough).
 */
public interface ShakeCallback {

    void onShake();

    /** Same as onShake (the twist view's name). */
    default void onTriggered() {
        onShake();
    }
}
