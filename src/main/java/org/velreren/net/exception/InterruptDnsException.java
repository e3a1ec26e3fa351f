package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * Thrown when the wait for a DNS lookup was interrupted. It is an UnknownHostException, so callers of a Dns resolver handle it as any
 * failed lookup; the cause, when there is one, is set with initCause.
 */
public class InterruptDnsException extends UnknownHostException {

    public InterruptDnsException(String message) {
        super(message);
    }
}
