package player.callback;

public interface PlayerCallbacks {
    /**
     * Default no-op, so implementers override only the callbacks they need.
     */
    interface InfoCallback {
        default void onInfo(int what) {
        }
    }
}
