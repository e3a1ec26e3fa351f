/*
 * Holds InfoCallback, whose player-state callbacks all default to no-ops, so implementers override
 * only the ones they need.
 */
package player.callback;

public interface PlayerCallbacks {
    interface InfoCallback {
        default void onInfo(int what) {
        }

        default void onPrepared() {
        }

        default void onStarted() {
        }

        default void onFirstRendering() {
        }

        default void onPlaying() {
        }
    }
}
