/*
 * Base exception for css data problems; it extends CardDataException rather than
 * CardV3DataException, and the missing, format and unsupported css exceptions subclass it. Its
 * nested Classifier works on CardV3CssExceptionBuilder and matches only the exact tag
 * css_data_error. newException wraps the throwable with the business message.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.common.exception.CardDataException;
import org.velreren.basecard.v3.exception.CardV3CssExceptionBuilder;

/**
 * CSS数据异常
 */
public class CssDataException extends CardDataException {
    private static final String MESSAGE = "Css data exception:";

    public CssDataException() {
        super(MESSAGE);
    }

    /**
     * Message-only constructor, which the subclasses reach through their own default and message
     * constructors.
     */
    public CssDataException(String message) {
        super(message);
    }

    public CssDataException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3CssExceptionBuilder> {

        @Override
        public boolean match(CardV3CssExceptionBuilder builder) {
            // This is an exact comparison, not a prefix test: a null tag gives false, and
            // css_data_error_x would not match.
            return TextUtils.equals("css_data_error", builder.getTag());
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String bizMessage) {
            return new CssDataException(throwable).setBizMessage(bizMessage);
        }
    }
}
