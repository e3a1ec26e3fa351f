/*
 * Reports css values whose format is invalid, as a subtype of CssDataException. The nested
 * Classifier accepts CardV3CssExceptionBuilder instances tagged exactly css_format_error and adds
 * one filter rule. That rule reads the builder's CssInfo detail and its StyleInfo item, then
 * checks the item against a fixed list of style names, each paired with a substring expected in
 * the style text. newException wraps the caught throwable and sets the business message.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3CssExceptionBuilder;
import org.velreren.basecard.v3.exception.detail.CssInfo;

/**
 * CSS数据格式错误
 */
public class CssFormatException extends CssDataException {
    private static final String MESSAGE = "The format of the value is invalid:";

    public CssFormatException() {
        super(MESSAGE);
    }

    public CssFormatException(String message) {
        super(message);
    }

    public CssFormatException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3CssExceptionBuilder> {

        @Override
        public boolean match(CardV3CssExceptionBuilder builder) {
            return TextUtils.equals("css_format_error", builder.getTag());
        }

        /**
         * Returns true when the item matches any listed pair: mark_b6 must contain fill, and every
         * other name must contain text-lines. Checks stop at the first hit, but their order does
         * not change the result.
         */
        protected static boolean match(CssInfo.StyleInfo item) {
            if (match(item, "mark_b6", "fill")) {
                return true;
            }
            if (match(item, "b89_m2", "text-lines")) {
                return true;
            }
            if (match(item, "b87_m2", "text-lines")) {
                return true;
            }
            if (match(item, "b82_m1", "text-lines")) {
                return true;
            }
                if (match(item, "b70_m1", "text-lines")) {
                return true;
            }
            if (match(item, "b216_m1", "text-lines")) {
                return true;
            }
            if (match(item, "b85_m1", "text-lines")) {
                return true;
            }
            if (match(item, "b137_meta_usetxt", "text-lines")) {
                return true;
            }
            if (match(item, "b86_play_m2", "text-lines")) {
                return true;
            }
            if (match(item, "b86_play_m2_span", "text-lines")) {
                return true;
            }
            if (match(item, "b85_span_desc", "text-lines")) {
                return true;
            }
            return false;
        }

        /**
         * The name must be equal while the content is only a substring test; for example name
         * b89_m2 with text text-lines:2 matches, and a null or empty text never does.
         */
        protected static boolean match(CssInfo.StyleInfo item, String name, String content) {
            return TextUtils.equals(item.name, name) && !TextUtils.isEmpty(item.text) && item.text.contains(content);
        }

        @Override
        protected List<FilterRule<CardV3CssExceptionBuilder>> initFilterRules() {
            FilterRule<CardV3CssExceptionBuilder> rule = new FilterRule<>();
            rule.filter(new FilterPattern<CardV3CssExceptionBuilder>() {
                @Override
                public boolean match(CardV3CssExceptionBuilder builder) {
                    CssInfo cssInfo = builder.getDetail();
                    // A missing detail, or a detail without an item, makes the pattern report no
                    // match.
                    if (cssInfo != null) {
                        CssInfo.StyleInfo item = cssInfo.getItem();
                        if (item != null) {
                            // This is qualified with Classifier because inside the anonymous class
                            // an unqualified match resolves only to the pattern's own match, which
                            // takes a builder, not a StyleInfo.
                            return Classifier.match(item);
                        }
                    }
                    return false;
                }
            });
            return Collections.singletonList(rule);
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String bizMessage) {
            return new CssFormatException(throwable).setBizMessage(bizMessage);
        }
    }
}
