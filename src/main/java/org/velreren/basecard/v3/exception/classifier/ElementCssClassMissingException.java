/*
 * Classifies card-data error reports tagged "element_css_missing" into
 * ElementCssClassMissingException. The nested Classifier accepts a builder by its tag prefix and
 * gives the base classifier two filter rules: one inspects the builder's element, the other comes
 * from SearchDataFilter. It then builds the exception from a cause with a business message
 * attached.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecard.v3.exception.classifier.filters.SearchDataFilter;

public class ElementCssClassMissingException extends CardV3DataException {
    /**
     * Only the no-argument constructor uses this text; newException goes through the cause
     * constructor, so it is absent on that path.
     */
    private static final String MESSAGE = "The item_class of the element is missing:";

    public ElementCssClassMissingException() {
        super(MESSAGE);
    }

    public ElementCssClassMissingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ElementCssClassMissingException(Throwable cause) {
        super(cause);
    }


    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {
        @Override
        public boolean match(CardV3DataExceptionBuilder data) {
            String tag = data.getTag();
            // TextUtils.isEmpty covers null as well as "", so a builder without a tag never
            // matches; the prefix test also accepts suffixed tags such as
            // "element_css_missing_meta".
            return !TextUtils.isEmpty(tag) && tag.startsWith("element_css_missing");
        }

        @Override
        protected List<FilterRule<CardV3DataExceptionBuilder>> initFilterRules() {
            List<FilterRule<CardV3DataExceptionBuilder>> filterRules = new LinkedList<>();

            FilterRule<CardV3DataExceptionBuilder> filterRule = new FilterRule<>();
            filterRule.filter(new FilterPattern<CardV3DataExceptionBuilder>() {
                @Override
                public boolean match(CardV3DataExceptionBuilder data) {
                    Element element = data.getElement();
                    // The qualifier is needed: an unqualified match would resolve against this
                    // anonymous pattern's own match(CardV3DataExceptionBuilder) and not the static
                    // overload.
                    return element != null && Classifier.match(element);
                }
            });
            filterRules.add(filterRule);

            filterRules.add(SearchDataFilter.createFilterRule());
            return filterRules;
        }

        /**
         * Any Mark qualifies outright. A Meta qualifies only when its item has a card with
         * card_Type 26 and its own text is null or empty. Every other element type, and a Meta
         * with no item, yields false.
         */
        private static boolean match(Element element) {
            if (element instanceof Mark) {
                return true;
            } else if (element instanceof Meta) {
                Meta meta = (Meta) element;
                ITEM item = meta.item;
                if (item != null) {
                    Card card = item.card;
                    return card != null && card.card_Type == 26 && TextUtils.isEmpty(meta.text);
                }
            }
            return false;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            return new ElementCssClassMissingException(throwable).setBizMessage(message);
        }
    }
}
