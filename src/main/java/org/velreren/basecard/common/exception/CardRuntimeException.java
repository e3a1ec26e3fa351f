package org.velreren.basecard.common.exception;

import org.velreren.android.bizexception.QYRuntimeException;

/**
 * Thrown by the card framework, mostly in debug builds, when it is used wrongly (a missing
 * layout or theme, an unsupported list type, a card context that was never set up). Being a
 * reportable biz exception, the classifiers can give it a biz message and report it.
 */
public class CardRuntimeException extends QYRuntimeException {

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
