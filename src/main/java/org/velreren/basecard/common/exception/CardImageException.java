/*
 * Checked exception for image load failures; every message gets the fixed prefix, so new
 * CardImageException("timeout") reads "Load image error: timeout".
 */
package org.velreren.basecard.common.exception;

public class CardImageException extends Exception {

    private static final String MESSAGE = "Load image error: ";
    public CardImageException(String detail) {
        this(detail, null);
    }
    public CardImageException(String message, Throwable cause) {
        super(MESSAGE + message, cause);
    }
}
