/*
 * Stand-in for the native player core's (Mcto/Puma) exception for a call on a live controller
 * that is no longer valid. The core is not rebuilt.
 */
package com.norvabex.player.livecontroller;

public class MctoLiveControllerInvalidException extends Exception {
    public MctoLiveControllerInvalidException() {
    }

    public MctoLiveControllerInvalidException(String message) {
        super(message);
    }
}
