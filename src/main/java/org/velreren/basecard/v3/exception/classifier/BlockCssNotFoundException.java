/*
 * Defines the exception for a block whose item_class has no matching css on the theme, plus a
 * nested Classifier that recognises it from a CardV3DataExceptionBuilder. The classifier accepts
 * builders whose tag starts with block_css_not_found and supplies one filter rule taken from
 * SearchDataFilter. newException wraps the caught throwable and attaches the business message.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecard.v3.exception.classifier.filters.SearchDataFilter;

/**
 * 区块的css找不到(item_class不对应的css）
 * @see SearchDataFilter
 */
public class BlockCssNotFoundException extends CardV3DataException {
    /**
     * Only the no-argument constructor uses this text; newException goes through the cause
     * constructor instead.
     */
    private static final String MESSAGE = "The item_class of the block is not found on theme:";

    public BlockCssNotFoundException() {
        super(MESSAGE);
    }

    public BlockCssNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public BlockCssNotFoundException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(final CardV3DataExceptionBuilder builder) {
            String tag = builder.getTag();
            // This is a prefix test, so a tag such as block_css_not_found_theme also matches; a
            // null or empty tag is rejected before startsWith runs.
            return !TextUtils.isEmpty(tag) && tag.startsWith("block_css_not_found");
        }

        @Override
        protected List<FilterRule<CardV3DataExceptionBuilder>> initFilterRules() {
            // The explicit type argument makes singletonList produce a List of FilterRule over the
            // data builder type, as the declared return type requires.
            return Collections.<FilterRule<CardV3DataExceptionBuilder>>singletonList(SearchDataFilter.createFilterRule());
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String bizMessage) {
            return new BlockCssNotFoundException(throwable).setBizMessage(bizMessage);
        }
    }

}
