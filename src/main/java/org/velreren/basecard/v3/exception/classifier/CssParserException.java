/*
 * Exception for failures while parsing css. It derives from CardRuntimeException instead of the
 * css data exception family. Its Classifier matches a CardV3CssExceptionBuilder only when the tag
 * equals css_parser_error, and newException wraps the caught throwable with the business message.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.v3.exception.CardV3CssExceptionBuilder;

/**
 * CSS解析异常
 */
public class CssParserException extends CardRuntimeException {
    /**
     * There is no no-argument constructor or default message here, so every instance is built from
     * a message with a cause, or from a cause alone.
     */
    public CssParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public CssParserException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3CssExceptionBuilder> {

        @Override
        public boolean match(CardV3CssExceptionBuilder builder) {
            return TextUtils.equals("css_parser_error", builder.getTag());
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String bizMessage) {
            return new CssParserException(throwable).setBizMessage(bizMessage);
        }
    }
}
