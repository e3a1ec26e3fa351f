package player.callback;

public interface ControlStopCallback {
    /**
     * 播放控制停止事件的回调
     */
    default void onControlStop() {
    }
}
