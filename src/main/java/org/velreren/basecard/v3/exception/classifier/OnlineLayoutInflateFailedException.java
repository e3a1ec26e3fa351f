/*
 * Classifies reports tagged "online_layout_inflate_failed" into
 * OnlineLayoutInflateFailedException. Unlike the CSS classifiers, its Classifier does not override
 * initFilterRules, so it selects by tag prefix alone before wrapping the cause with the business
 * message.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;

public class OnlineLayoutInflateFailedException extends CardV3DataException {
    private static final String MESSAGE = " Online layout inflate failed:";

    public OnlineLayoutInflateFailedException() {
        super(MESSAGE);
    }

    public OnlineLayoutInflateFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public OnlineLayoutInflateFailedException(Throwable cause) {
        super(cause);
    }


    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {
        @Override
        public boolean match(CardV3DataExceptionBuilder data) {
            String tag = data.getTag();
            // TextUtils.isEmpty guards null before startsWith; a suffixed tag such as
            // "online_layout_inflate_failed_io" still matches.
            return !TextUtils.isEmpty(tag) && tag.startsWith("online_layout_inflate_failed");
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            // MESSAGE is bypassed here; setBizMessage carries the caller's text alongside the
            // cause.
            return new OnlineLayoutInflateFailedException(throwable).setBizMessage(message);
        }
    }
}
