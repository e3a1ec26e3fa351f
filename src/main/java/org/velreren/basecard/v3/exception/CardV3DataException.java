/*
 * Exception type for card v3 data errors. Its classifier accepts every data exception builder and
 * wraps the given throwable with the description as its business message.
 */
package org.velreren.basecard.v3.exception;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.common.exception.CardDataException;

public class CardV3DataException extends CardDataException {

    public CardV3DataException() {
        super();
    }

    public CardV3DataException(String message) {
        super(message);
    }

    public CardV3DataException(String message, Throwable cause) {
        super(message, cause);
    }

    public CardV3DataException(Throwable cause) {
        super(cause);
    }


    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(CardV3DataExceptionBuilder builder) {
            // Matches any builder with no condition. It is added last to the data factory's
            // business list.
            return true;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String desc) {
            return new CardV3DataException(throwable).setBizMessage(desc);
        }
    }

}
