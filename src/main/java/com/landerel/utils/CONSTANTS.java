package com.landerel.utils;

/**
 * Constants shared by the receiver's protocol handlers.
 */
public class CONSTANTS {

    /**
     * Play modes of a QPlay track queue: play through once, repeat one track, repeat the whole
     * list, or shuffle. The ordinal is what the player receives with the play list.
     */
    public enum PlayMode {
        NORMAL,
        SINGLE_LOOP,
        LIST_LOOP,
        SHUFFLE
    }
}
