/*
 * Classifies reports tagged "online_layout_not_found" into OnlineLayoutNotFoundException. Its
 * Classifier does not override initFilterRules and picks reports by tag prefix alone, then builds
 * the exception from the cause with the caller's business message.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;

public class OnlineLayoutNotFoundException extends CardV3DataException {
    private static final String MESSAGE = " Online layout is not found:";

    public OnlineLayoutNotFoundException() {
        super(MESSAGE);
    }

    public OnlineLayoutNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public OnlineLayoutNotFoundException(Throwable cause) {
        super(cause);
    }


    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {
        @Override
        public boolean match(CardV3DataExceptionBuilder data) {
            String tag = data.getTag();
            // The emptiness check guards null before startsWith; for example,
            // "online_layout_not_found_v2" matches, while an empty tag does not.
            return !TextUtils.isEmpty(tag) && tag.startsWith("online_layout_not_found");
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            // The cause constructor is used, so MESSAGE is not attached; the message argument
            // becomes the business message.
            return new OnlineLayoutNotFoundException(throwable).setBizMessage(message);
        }
    }
}
