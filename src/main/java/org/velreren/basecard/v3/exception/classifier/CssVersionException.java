/*
 * Exception for a page whose css version is incompatible. Although it concerns css, it extends
 * CardV3DataException, and its Classifier reads a CardV3DataExceptionBuilder rather than the css
 * builder. A match needs the tag to equal css_verson_uncompatible exactly, and newException wraps
 * the caught throwable with the business message.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;

/**
 * Css版本不兼容
 */
public class CssVersionException extends CardV3DataException {
    /**
     * Only the no-argument constructor uses this text.
     */
    private static final String MESSAGE = "CSS version of the Page is uncompatible:";

    public CssVersionException() {
        super(MESSAGE);
    }

    public CssVersionException(String message, Throwable cause) {
        super(message, cause);
    }

    public CssVersionException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(CardV3DataExceptionBuilder builder) {
            // This is exact equality, unlike the prefix tests of the other data-builder
            // classifiers, so a suffixed tag does not match and a null tag gives false.
            return TextUtils.equals("css_verson_uncompatible", builder.getTag());
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String bizMessage) {
            return new CssVersionException(throwable).setBizMessage(bizMessage);
        }
    }
}
