package org.velreren.android.pingback.exception;

/**
 * A misuse of the pingback SDK, such as sending before it is initialized; reported, not thrown
 * at the user.
 */
public class PingbackRuntimeException extends RuntimeException {

    public PingbackRuntimeException(String message) {
        super(message);
    }

    public PingbackRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public PingbackRuntimeException(Throwable cause) {
        super(cause);
    }
}
