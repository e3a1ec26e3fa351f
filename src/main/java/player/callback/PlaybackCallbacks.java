package player.callback;

public interface PlaybackCallbacks {
    /**
     * Returns false unless overridden; the buffering and source callbacks default to no-ops.
     */
    default boolean onPlayEvent(int what, int arg1, int arg2) {
        return false;
    }

    default void onBufferStart() {

    }

    default void onBufferEnd() {

    }

    default void onPreviousSource() {

    }

    default void onNextSource() {

    }

    /**
     * The other screen joined (i) or left the shared play; no-ops by default.
     */
    default void onJoin(int i) {

    }

    default void onLeave(int i) {

    }

    /**
     * The shared play's rate value changed; a no-op by default.
     */
    default void onPlayRate(int i) {

    }
}
