/*
 * Declares the exception for a tvId that is empty or invalid on video playing, with a nested
 * Classifier. The classifier maps three tag prefixes on a CardV3DataExceptionBuilder to this one
 * type. newException wraps the caught throwable and attaches the business message. No filter rules
 * are added.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;

/**
 * TvId数据缺失
 */
public class CardTvIdMissingException extends CardV3DataException {
    /**
     * Only the no-argument constructor passes this text up.
     */
    private static final String MESSAGE = "The tvId is missing on video playing:";

    public CardTvIdMissingException() {
        super(MESSAGE);
    }

    public CardTvIdMissingException(String message, Throwable cause) {
        super(message, cause);
    }

    public CardTvIdMissingException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(CardV3DataExceptionBuilder builder) {
            String tag = builder.getTag();
            // Three prefixes lead here: card_tvid_empty, card_tvid_invalid and
            // card_short_tvid_invalid; for example card_tvid_invalid_0 matches the second. A null
            // or empty tag is rejected before any prefix is tested.
            return !TextUtils.isEmpty(tag) && (tag.startsWith("card_tvid_empty")
                            || tag.startsWith("card_tvid_invalid") || tag.startsWith("card_short_tvid_invalid"));
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String bizMessage) {
            return new CardTvIdMissingException(throwable).setBizMessage(bizMessage);
        }
    }
}
