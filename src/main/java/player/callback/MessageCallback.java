package player.callback;

import app.arc.ArcMessage;

public interface MessageCallback {
    /**
     * 播放器内部消息回调
     */
    default void onMessage(ArcMessage message, String what, String extra) {
    }
}
