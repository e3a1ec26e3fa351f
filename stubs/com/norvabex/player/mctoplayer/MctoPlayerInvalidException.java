/*
 * Stand-in for the native player core's (Mcto/Puma) exception for a call on a player that is no
 * longer valid. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerInvalidException extends Exception {
    public MctoPlayerInvalidException() {
    }

    public MctoPlayerInvalidException(String message) {
        super(message);
    }
}
