package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * Thrown when a public DNS (DNS over a chosen server) lookup failed. It is an UnknownHostException, so callers of a Dns resolver handle it as any
 * failed lookup; the cause, when there is one, is set with initCause.
 */
public class PublicDnsException extends UnknownHostException {

    public PublicDnsException(String message) {
        super(message);
    }
}
