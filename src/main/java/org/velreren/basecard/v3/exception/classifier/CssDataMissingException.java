/*
 * Subtype of CssDataException for css data that is missing. Its Classifier matches a
 * CardV3CssExceptionBuilder only when the tag equals css_data_missing exactly, and newException
 * wraps the caught throwable and sets the business message.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3CssExceptionBuilder;

/**
 * CSS数据缺失
 */
public class CssDataMissingException extends CssDataException {
    /**
     * Passed up only by the no-argument constructor, through CssDataException's message
     * constructor.
     */
    private static final String MESSAGE = "Css data is missing:";

    public CssDataMissingException() {
        super(MESSAGE);
    }

    public CssDataMissingException(String message) {
        super(message);
    }

    public CssDataMissingException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3CssExceptionBuilder> {

        @Override
        public boolean match(CardV3CssExceptionBuilder builder) {
            // TextUtils.equals accepts a null tag and returns false for it here.
            return TextUtils.equals("css_data_missing", builder.getTag());
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String bizMessage) {
            return new CssDataMissingException(throwable).setBizMessage(bizMessage);
        }
    }
}
