package com.velreren.danmaku.danmaku.model;

/**
 * Keeps the danmaku clock in step with a player: the player tells whether it is playing and
 * where it is.
 */
public abstract class AbsDanmakuSync {

    /** The player is stopped or paused. */
    public static final int SYNC_STATE_HALT = 1;

    /** The player is playing. */
    public static final int SYNC_STATE_PLAYING = 2;

    /**
     * SYNC_STATE_PLAYING or SYNC_STATE_HALT.
     */
    public abstract int getSyncState();

    /**
     * The player's position in milliseconds.
     */
    public abstract long getUptimeMillis();
}
