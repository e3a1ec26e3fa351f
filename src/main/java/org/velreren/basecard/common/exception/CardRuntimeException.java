package org.velreren.basecard.common.exception;

/**
 * Thrown by the card framework, mostly in debug builds, when it is used wrongly (a missing
 * layout or theme, an unsupported list type, a card context that was never set up).
 */
public class CardRuntimeException extends RuntimeException {

    public CardRuntimeException(String message) {
        super(message);
    }

    public CardRuntimeException(Throwable cause) {
        super(cause);
    }

    public CardRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
