/*
 * Runtime exception for failures while handling card events. Its classifier accepts a data
 * exception builder only when the builder's tag is non-empty and starts with
 * "card_event_exception". It then wraps the throwable and sets the description as the business
 * message.
 */
package org.velreren.basecard.v3.exception;

import android.text.TextUtils;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.common.exception.CardRuntimeException;

public class CardV3EventException extends CardRuntimeException {

    public CardV3EventException(String message, Throwable cause) {
        super(message, cause);
    }

    public CardV3EventException(Throwable cause) {
        super(cause);
    }


    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {
        @Override
        public boolean match(CardV3DataExceptionBuilder builder) {
            String tag = builder.getTag();
            // isEmpty also guards a null tag, and a tag with an appended rpage suffix still
            // matches.
            return !TextUtils.isEmpty(tag) && tag.startsWith("card_event_exception");
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String desc) {
            return new CardV3EventException(throwable).setBizMessage(desc);
        }
    }

}
