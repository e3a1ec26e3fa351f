package org.velreren.basecard.common.exception;

import org.velreren.android.bizexception.QYRuntimeException;

/**
 * Base of the card framework's data errors (a page, card, block or layout that cannot be read or
 * built). It is a reportable biz exception: the classifiers give it a biz message and hand it to
 * the reporter.
 */
public class CardDataException extends QYRuntimeException {

    public CardDataException() {
        super();
    }

    public CardDataException(String message) {
        super(message);
    }

    public CardDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public CardDataException(Throwable cause) {
        super(cause);
    }
}
