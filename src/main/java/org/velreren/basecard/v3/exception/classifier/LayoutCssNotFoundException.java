/*
 * Classifies reports tagged "layout_css_not_found" into LayoutCssNotFoundException. Its Classifier
 * matches on the tag prefix and offers the base classifier two filter rules: one tests the
 * reported layout row's margin style against three fixed names, the other comes from
 * SearchDataFilter. newException wraps the cause and sets the business message.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecard.v3.exception.classifier.filters.SearchDataFilter;
import org.velreren.basecard.v3.layout.CardLayout;

public class LayoutCssNotFoundException extends CardV3DataException {
    private static final String MESSAGE = "The item_class of the card layout is not found on theme:";

    public LayoutCssNotFoundException() {
        super(MESSAGE);
    }

    public LayoutCssNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public LayoutCssNotFoundException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {
        @Override
        public boolean match(CardV3DataExceptionBuilder data) {
            String tag = data.getTag();
            // Null and empty tags are rejected before startsWith, which would throw on a null tag.
            return !TextUtils.isEmpty(tag) && tag.startsWith("layout_css_not_found");
        }

        @Override
        protected List<FilterRule<CardV3DataExceptionBuilder>> initFilterRules() {
            List<FilterRule<CardV3DataExceptionBuilder>> filterRules = new LinkedList<>();

            FilterRule<CardV3DataExceptionBuilder> filterRule = new FilterRule<>();
            filterRule.filter(new FilterPattern<CardV3DataExceptionBuilder>() {
                @Override
                public boolean match(CardV3DataExceptionBuilder data) {
                    CardLayout.CardRow row = data.getRow();
                    // A report with no row fails this rule; the qualified call reaches the static
                    // match(CardRow) and not the pattern's own match.
                    return row != null && Classifier.match(row);
                }
            });
            filterRules.add(filterRule);

            filterRules.add(SearchDataFilter.createFilterRule());
            return filterRules;
        }

        /**
         * Only exact equality counts, and TextUtils.equals makes a null style fail all three
         * checks. For example, "row_margin_link_tab" returns true at the third test, while
         * "row_margin_link" falls through to false.
         */
        private static boolean match(CardLayout.CardRow row) {
            if (TextUtils.equals("row_margin_21_os_ios", row.getRowMarginStyle())) {
                return true;
            }
            if (TextUtils.equals("row_margin_rN_c4_home_rank", row.getRowMarginStyle())) {
                return true;
            }
            if (TextUtils.equals("row_margin_link_tab", row.getRowMarginStyle())) {
                return true;
            }
            return false;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            // Built through the cause constructor, so MESSAGE is not used here; the supplied text
            // becomes the business message.
            return new LayoutCssNotFoundException(throwable).setBizMessage(message);
        }
    }
}
