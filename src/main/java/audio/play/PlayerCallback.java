package audio.play;

/**
 * A host of the player that the car side is told about when it starts playing (the player page,
 * the floating player, the short-video tab); see CarApi.onSessionChanged.
 */
public interface PlayerCallback {

    /**
     * The page at position left the screen. Hosts that show no pages have nothing to do.
     */
    default void onPageHidden(int position) {
    }
}
