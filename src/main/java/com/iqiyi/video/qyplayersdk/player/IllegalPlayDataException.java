package com.iqiyi.video.qyplayersdk.player;

/**
 * The play data handed to the player cannot be played: it is null or names no video.
 */
public class IllegalPlayDataException extends Exception {

    public IllegalPlayDataException(String message) {
        super(message);
    }
}
