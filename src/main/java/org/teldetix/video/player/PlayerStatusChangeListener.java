package org.teldetix.video.player;

/**
 * Told when the simple SDK player's state changes. getCurrentPlayerStatus reports PLAYING while a
 * video plays and null otherwise; the other states name what a listener may be told.
 */
public interface PlayerStatusChangeListener {

    enum PlayerStatus {
        IDLE,
        PREPARING,
        PLAYING,
        PAUSED,
        COMPLETED,
        ERROR
    }

    void onPlayerStatusChanged(PlayerStatus status);
}
