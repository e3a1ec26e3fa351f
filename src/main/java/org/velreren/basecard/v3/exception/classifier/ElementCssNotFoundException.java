/*
 * Classifies reports tagged "element_css_not_found" into ElementCssNotFoundException. Its
 * Classifier matches the tag prefix and gives the base classifier two filter rules: one over the
 * builder's element, one from SearchDataFilter. It then builds the exception from a cause with a
 * business message attached.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecard.v3.exception.classifier.filters.SearchDataFilter;

public class ElementCssNotFoundException extends CardV3DataException {
    private static final String MESSAGE = "The item_class of the card data is not found on theme:";

    public ElementCssNotFoundException() {
        super(MESSAGE);
    }

    public ElementCssNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public ElementCssNotFoundException(Throwable cause) {
        super(cause);
    }


    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {
        @Override
        public boolean match(CardV3DataExceptionBuilder data) {
            String tag = data.getTag();
            // A null or empty tag fails through TextUtils.isEmpty; any tag starting with the
            // prefix passes, for example "element_css_not_found_b36".
            return !TextUtils.isEmpty(tag) && tag.startsWith("element_css_not_found");
        }

        @Override
        protected List<FilterRule<CardV3DataExceptionBuilder>> initFilterRules() {
            List<FilterRule<CardV3DataExceptionBuilder>> filterRules = new LinkedList<>();

            FilterRule<CardV3DataExceptionBuilder> filterRule = new FilterRule<>();
            filterRule.filter(new FilterPattern<CardV3DataExceptionBuilder>() {
                @Override
                public boolean match(CardV3DataExceptionBuilder data) {
                    Element element = data.getElement();
                    // Qualified with Classifier so the call reaches the private static
                    // match(Element) instead of this pattern's own single-argument match.
                    return element != null && Classifier.match(element);
                }
            });
            filterRules.add(filterRule);

            filterRules.add(SearchDataFilter.createFilterRule());
            return filterRules;
        }

        /**
         * Every Mark qualifies. A Meta qualifies only when icon_class equals "b36_btn_icon";
         * TextUtils.equals makes a null icon_class give false. Other element types give false.
         */
        private static boolean match(Element element) {
            if (element instanceof Mark) {
                return true;
            } else if (element instanceof Meta) {
                Meta meta = (Meta) element;
                return TextUtils.equals("b36_btn_icon", meta.icon_class);
            }
            return false;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            // The cause constructor is used, so MESSAGE stays off this exception and the text
            // passed in travels as the business message.
            return new ElementCssNotFoundException(throwable).setBizMessage(message);
        }
    }
}
