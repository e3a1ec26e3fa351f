package player.callback;

public interface ControlStopCallback {
    /**
     * 播放控制停止事件的回调
     */
    default void onControlStop() {
    }

    /**
     * The follower's buffering started or ended, its play rate or its source changed; no-ops by
     * default.
     */
    default void onBufferStart() {
    }

    default void onBufferEnd() {
    }

    default void onPlayRate(int state) {
    }

    default void onSourceChange(int state) {
    }
}
