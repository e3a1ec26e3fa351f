package org.velreren.basecard.common.exception;

/**
 * Thrown (or logged) when a card API is called that is not supported any more or only in debug
 * builds; the message says what to use instead.
 */
public class CardUnsupportedOperationException extends CardRuntimeException {

    private static final long serialVersionUID = 1L;

    public CardUnsupportedOperationException(String message) {
        super(message);
    }
}
