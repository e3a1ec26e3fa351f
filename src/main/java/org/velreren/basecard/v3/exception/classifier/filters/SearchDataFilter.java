/*
 * Builds a classifier rule that matches card exception builders whose context belongs to a search
 * page. The one pattern added to the rule finds a page from whatever context the builder carries.
 * It tries the page first, then the card's page, then the block's card's page, then the element's
 * item's card's page. It then checks that page's page_t against "search". A builder that yields no
 * page never matches.
 */
package org.velreren.basecard.v3.exception.classifier.filters;

import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;

public class SearchDataFilter {

    /**
     * Returns a new rule holding a single pattern on each call, so callers get independent rule
     * instances.
     */
    public static BaseCardExceptionClassifier.FilterRule<CardV3DataExceptionBuilder> createFilterRule() {
        BaseCardExceptionClassifier.FilterRule<CardV3DataExceptionBuilder> ruleSet = new BaseCardExceptionClassifier.FilterRule<>();
        ruleSet.filter(new BaseCardExceptionClassifier.FilterPattern<CardV3DataExceptionBuilder>() {
            @Override
            public boolean match(CardV3DataExceptionBuilder builder) {
                // Each narrower context is consulted only when every wider one is null. For
                // example, if the page is null but a card is set, card.page is used even when it
                // is null, and the block and element are never examined.
                Page page = builder.getPage();
                if (page == null) {
                    Card card = builder.getCard();
                    if (card == null) {
                        ITEM block = builder.getBlock();
                        if (block == null) {
                            Element element = builder.getElement();
                            if (element != null) {
                                ITEM item = element.item;
                                if (item != null && item.card != null) {
                                    page = item.card.page;
                                }
                            }
                        } else if (block.card != null) {
                            page = (block.card).page;
                        }
                    } else {
                        page = card.page;
                    }
                }
                if (page != null) {
                    return SearchDataFilter.match(page);
                }
                return false;
            }
        });
        return ruleSet;
    }


    /**
     * TextUtils.equals compares the two values for equality. Because "search" is never null, a
     * page with no pageBase or a null page_t gives false.
     */
    private static boolean match(Page page) {
        if (page.pageBase != null) {
            return TextUtils.equals("search", page.pageBase.page_t);
        }
        return false;
    }
}
