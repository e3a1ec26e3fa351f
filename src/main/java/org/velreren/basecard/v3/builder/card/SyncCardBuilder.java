/*
 * Builds cards on the calling thread and delivers the result to the callback before returning. The
 * public overloads turn a single card or a page into a list and pass it to the protected
 * five-argument build. That method calls buildCards when the list, helper and mode are present,
 * and otherwise reports a null result with an error code.
 */
package org.velreren.basecard.v3.builder.card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsPageModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 *  同步(阻塞)执行的Builder
 */
public class SyncCardBuilder extends CardBuilder {

    protected void build(List<Card> cardList, PageBase pageBase, ICardHelper helper, ICardMode cardMode, ICardBuilder.ICardBuildCallback callback) {

        // With no callback nothing is built at all.
        if (callback == null) {
            return;
        }

        if (!CollectionUtils.isCollectionEmpty(cardList) && helper != null && cardMode != null) {
            callback.onBuildResult(buildCards(cardList, pageBase, helper, cardMode, callback));
        } else {
            // A null result plus BUILD_ERROR_CODE_PARAMS_INVALID covers an empty or missing list
            // and a missing helper or mode; the code goes only to AbstractCardBuildCallback
            // instances.
            callback.onBuildResult(null);
            if (callback instanceof ICardBuilder.AbstractCardBuildCallback) {
                ((ICardBuilder.AbstractCardBuildCallback) callback).onBuildError(BUILD_ERROR_CODE_PARAMS_INVALID);
            }
        }
    }

    @Override
    public void build(List<Card> cardList, PageBase pageBase, ICardHelper helper, ICardMode cardMode, boolean isSync, ICardBuilder.ICardBuildCallback callback) {
        // isSync is ignored here, because this builder always runs inline.
        build(cardList, pageBase, helper, cardMode, callback);
    }

    @Override
    public void build(Card card, PageBase pageBase, ICardHelper helper, ICardMode cardMode, boolean isSync, ICardBuilder.ICardBuildCallback callback) {
        // A null card yields an empty list and no error code, unlike the null result given for an
        // empty list.
        if (card != null) {
            List<Card> list = new ArrayList<>(1);
            list.add(card);
            build(list, pageBase, helper, cardMode, callback);
        } else {
            if (callback != null) {
                callback.onBuildResult(Collections.<CardModelHolder>emptyList());
            }
        }
    }

    @Override
    public void build(Page page, ICardHelper helper, ICardMode cardMode, boolean isSync, ICardBuilder.ICardBuildCallback callback) {
        // A null page returns without calling the callback.
        if (page != null) {
            // An empty page is reported to the exception handler and the page stats, then answered
            // with null and BUILD_ERROR_CODE_EMPTY, so the inner build is never reached.
            if (CollectionUtils.isCollectionEmpty(page.cardList)) {
                CardV3ExceptionHandler.onPageException(new Exception(), page, "card_list_not_found", "", 20, 100);
                CardExStatsPageModel.obtain().setPage(page).setExType("page_card_list_is_empty")
                        .setExDes("card list is empty").setCt("runerr").send();
                if (callback != null) {
                    callback.onBuildResult(null);
                    if (callback instanceof ICardBuilder.AbstractCardBuildCallback) {
                        ((ICardBuilder.AbstractCardBuildCallback) callback).onBuildError(BUILD_ERROR_CODE_EMPTY);
                    }
                }
                return;
            }
            build(page.cardList, page.pageBase, helper, cardMode, callback);
        }
    }
}
