package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * Thrown when the DNS lookup task failed while running. It is an UnknownHostException, so callers of a Dns resolver handle it as any
 * failed lookup; the cause, when there is one, is set with initCause.
 */
public class ExecuteDnsException extends UnknownHostException {

    public ExecuteDnsException(String message) {
        super(message);
    }
}
