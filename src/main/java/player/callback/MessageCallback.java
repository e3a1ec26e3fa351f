package player.callback;

import app.arc.ArcMessage;

public interface MessageCallback {
    /**
     * 播放器内部消息回调
     */
    default void onMessage(ArcMessage message, String what, String extra) {
    }

    /**
     * A message from the other screen, an accepted or rejected request, or an error code; no-ops
     * by default.
     */
    default void onMessage(ArcMessage message, String extra) {
    }

    default void onAcceptEvent(ArcMessage message) {
    }

    default void onError(int errorCode) {
    }

    default void onRejectEvent(ArcMessage message, String reason) {
    }
}
