/*
 * Stand-in for the error of the native player core's (Mcto/Puma) preload manager, thrown when
 * the manager is gone or was never created. The core is not rebuilt.
 */
package com.norvabex.player.programsmanager;

public class ProgramsManagerInvalidException extends Exception {

    public ProgramsManagerInvalidException() {
        super();
    }

    public ProgramsManagerInvalidException(String message) {
        super(message);
    }
}
