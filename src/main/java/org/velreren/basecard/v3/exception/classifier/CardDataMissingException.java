/*
 * Models missing card or page data. The nested Classifier accepts any CardV3DataExceptionBuilder
 * whose tag starts with card_data_missing or page_data_missing, so both cases end in this single
 * exception type. It also builds one filter rule whose pattern matches builders whose element has
 * item_class b78_img_line. newException wraps the caught throwable and sets the business message.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;

/**
 * 卡片数据缺失
 * 卡片或页面的数据缺失。
 * @see CardsNotFoundException
 */
public class CardDataMissingException extends CardV3DataException {
    /**
     * Only the no-argument constructor uses this text; newException builds from the cause instead.
     */
    private static final String MESSAGE = "Card data is missing:";

    public CardDataMissingException() {
        super(MESSAGE);
    }

    public CardDataMissingException(String message, Throwable cause) {
        super(message, cause);
    }

    public CardDataMissingException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(CardV3DataExceptionBuilder builder) {
            String tag = builder.getTag();
            // isEmpty runs first so neither startsWith call sees a null tag; for example
            // page_data_missing_cards matches through the second prefix.
            return !TextUtils.isEmpty(tag) && (tag.startsWith("card_data_missing") || tag.startsWith("page_data_missing"));
        }

        @Override
        protected List<FilterRule<CardV3DataExceptionBuilder>> initFilterRules() {
            FilterRule<CardV3DataExceptionBuilder> rule = new FilterRule<>();
            rule.filter(new FilterPattern<CardV3DataExceptionBuilder>() {
                @Override
                public boolean match(CardV3DataExceptionBuilder builder) {
                    Element element = builder.getElement();
                    // A builder without an element never matches the pattern, and TextUtils.equals
                    // compares the whole value, so b78_img_line_2 would not match.
                    return (element != null && TextUtils.equals(element.item_class, "b78_img_line"));
                }
            });
            return Collections.singletonList(rule);
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String bizMessage) {
            return new CardDataMissingException(throwable).setBizMessage(bizMessage);
        }
    }
}
