/*
 * Declares the exception for page data whose card list is null or empty, with a nested Classifier
 * for it. The classifier selects CardV3DataExceptionBuilder instances whose tag starts with
 * card_list_not_found and wraps the caught throwable with the business message. It supplies no
 * filter rules.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;

/**
 * 卡片列表找不到
 */
public class CardsNotFoundException extends CardV3DataException {
    /**
     * Only the no-argument constructor uses this text; newException relies on the cause
     * constructor.
     */
    private static final String MESSAGE = "The card list of the page data is null or empty:";

    public CardsNotFoundException() {
        super(MESSAGE);
    }

    public CardsNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public CardsNotFoundException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(CardV3DataExceptionBuilder builder) {
            String tag = builder.getTag();
            // Prefix test guarded by isEmpty, so a null tag gives false rather than failing.
            return !TextUtils.isEmpty(tag) && tag.startsWith("card_list_not_found");
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String bizMessage) {
            return new CardsNotFoundException(throwable).setBizMessage(bizMessage);
        }
    }
}
