/*
 * Stand-in for the native player core's (Mcto/Puma) error when a native player cannot be
 * created. The core is not rebuilt, so nothing throws it here.
 */
package com.norvabex.player.mctoplayer;

public class CreatePumaPlayerException extends RuntimeException {
    public CreatePumaPlayerException(String message) {
        super(message);
    }
}
