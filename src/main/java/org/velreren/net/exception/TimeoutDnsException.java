package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * Thrown when a DNS lookup did not finish in time. It is an UnknownHostException, so callers of a Dns resolver handle it as any
 * failed lookup; the cause, when there is one, is set with initCause.
 */
public class TimeoutDnsException extends UnknownHostException {

    public TimeoutDnsException(String message) {
        super(message);
    }
}
