package org.velreren.basecard.common.utils;

/**
 * A card view could not be copied (its class cannot be instantiated the way the copy needs).
 */
public class ViewCopyException extends RuntimeException {

    public ViewCopyException(Throwable cause) {
        super(cause);
    }
}
