/*
 * Declares the exception for a card that failed to build and a nested Classifier for it. The
 * classifier picks CardV3DataExceptionBuilder instances whose tag starts with card_build_failed
 * and wraps the caught throwable with the business message. It adds no filter rules.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;

/**
 * 卡片构建失败
 */
public class CardBuildingFailedException extends CardV3DataException {
    /**
     * Only the no-argument constructor reaches this text; the classifier path passes the cause
     * only.
     */
    private static final String MESSAGE = "Card buiding is failed:";

    public CardBuildingFailedException() {
        super(MESSAGE);
    }

    public CardBuildingFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public CardBuildingFailedException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(CardV3DataExceptionBuilder builder) {
            String tag = builder.getTag();
            // The emptiness check guards startsWith against a null tag; card_build_failed_view,
            // for example, would match.
            return !TextUtils.isEmpty(tag) && tag.startsWith("card_build_failed");
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String bizMessage) {
            return new CardBuildingFailedException(throwable).setBizMessage(bizMessage);
        }
    }

}
