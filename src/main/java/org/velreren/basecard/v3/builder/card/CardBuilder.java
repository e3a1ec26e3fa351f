/*
 * Turns cards into CardModelHolder view models through the helper's row builder factory. The
 * public build overloads only pick a SyncCardBuilder or AsyncCardBuilder per call and forward the
 * arguments. Those subclasses then call buildCards, which builds each card with the protected
 * single-card build, adjusts the second card when the first is a focus card, and collects the
 * non-null holders. Overloads without a helper fill in the shared CardHelper and a CardMode named
 * after the page's layout.
 */
package org.velreren.basecard.v3.builder.card;

import java.util.ArrayList;
import java.util.List;

import app.card2.CardPageLog;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 构建{@link CardModelHolder}的Builder
 */
public class CardBuilder implements ICardBuilder {
    /**
     * Codes passed to onBuildError: EMPTY when a page has no cards, PARAMS_INVALID when the list
     * is empty or the helper or mode is missing, and EXCEPTION when a runtime exception escapes
     * the buildCards loop.
     */
    public static final String BUILD_ERROR_CODE_EMPTY = "E00001";
    public static final String BUILD_ERROR_CODE_PARAMS_INVALID = "E00002";
    public static final String BUILD_ERROR_CODE_EXCEPTION = "E00003";

    @Override
    public void build(Card card, PageBase pageBase, ICardHelper helper, ICardMode cardMode, boolean isSync, ICardBuilder.ICardBuildCallback callback) {
        // A new builder per call keeps the async builder's fields tied to this one request.
        ICardBuilder builder = isSync ? new SyncCardBuilder() : new AsyncCardBuilder();
        builder.build(card, pageBase, helper, cardMode, isSync, callback);
    }

    @Override
    public void build(List<Card> cardList, PageBase pageBase, ICardHelper helper, ICardMode cardMode, boolean isSync, ICardBuilder.ICardBuildCallback callback) {
        ICardBuilder builder = isSync ? new SyncCardBuilder() : new AsyncCardBuilder();
        builder.build(cardList, pageBase, helper, cardMode, isSync,  callback);
    }

    @Override
    public void build(Card card, boolean isSync, ICardBuilder.ICardBuildCallback callback) {
        // Requires card.page to be non-null, since its pageBase and layout name are read here.
        build(card, card.page.pageBase, CardHelper.getInstance(), new CardMode(getLayoutName(card.page)), isSync, callback);
    }

    @Override
    public void build(Page page, ICardHelper helper, ICardMode cardMode, boolean isSync, ICardBuilder.ICardBuildCallback callback) {
        ICardBuilder builder = isSync ? new SyncCardBuilder() : new AsyncCardBuilder();
        builder.build(page, helper, cardMode, isSync, callback);
    }

    @Override
    public void build(Page page, boolean isSync, ICardBuilder.ICardBuildCallback callback) {
        build(page, CardHelper.getInstance(), new CardMode(getLayoutName(page)), isSync, callback);
    }

    /**
     * Lets subclasses provide the holder passed to the row model builder.
     *
     * @param card the card to build
     * @param pageBase the card's page base
     * @return the holder to fill, or null by default
     */
    protected CardModelHolder createCardModelHolder(Card card, PageBase pageBase) {
        return null;
    }

    /**
     * Builds a single card with the row model builder of the helper.
     *
     * @param card single card
     * @param mode {@link ICardMode} mode
     * @param helper {@link ICardHelper} helper
     * @return {@link CardModelHolder}, or null if the build failed
     */
    protected CardModelHolder build(Card card, PageBase pageBase, ICardHelper helper, ICardMode mode) {
        try {
            // The factory picks a row builder for this card and mode, and that builder's result is
            // returned as is.
            return helper.getCardRowBuilderFactory().getBuilder(card, mode)
                    .build(createCardModelHolder(card, pageBase), card, helper, mode);
        } catch (Exception e) {
            // Any exception becomes a null result, which buildCards skips; reporting to the
            // handler and stats happens only when CardContext is not in debug mode.
            if (!CardContext.isDebug()) {
                CardV3ExceptionHandler.onBuildFailed(e, card, "card build exception at [build]");
                CardExStatsCardModel.obtain().setCard(card).setExType("card_build_failed")
                        .setExDes("card build exception at [build]").setCt("runerr").send();
            }
            return null;
        }
    }

    List<CardModelHolder> buildCards(List<Card> cards, PageBase pageBase, ICardHelper helper, ICardMode mode) {
        // Same as the five-argument form without a callback, so no error code can be sent.
        return buildCards(cards, pageBase, helper, mode, null);
    }

    public static String getLayoutName(Page page) {
        if (page != null && page.pageBase != null) {
            return getLayoutName(page.pageBase);
        }
        // A null page or page base gives an empty layout name, which is what CardMode then
        // receives.
        return "";
    }

    public static String getLayoutName(PageBase pageBase) {
        return pageBase != null && pageBase.getLayoutName() != null ? pageBase.getLayoutName() : "";
    }

    List<CardModelHolder> buildCards(List<Card> cards, PageBase pageBase, ICardHelper helper, ICardMode mode, ICardBuilder.ICardBuildCallback callback) {
        CardPageLog.logCard("s3", "buildCards", pageBase, cards != null ? cards.size() : "");
        List<CardModelHolder> modelHolders = new ArrayList<>();

        Card element = null;
        try {
            int buildIndex = 0;
            for (int i = 0, size = CollectionUtils.sizeOf(cards); i < size; i++) {
                element = cards.get(i);
                CardModelHolder cardModelHolder = build(element, pageBase, helper, mode);
                // buildIndex stays 0, so only the first card's holder is checked for a biz bundle
                // with focus_row_model set.
                if (i == buildIndex && cardModelHolder != null && cardModelHolder.getBizBundle() != null) {
                    if (cardModelHolder.getBizBundle().getBoolean("focus_row_model") &&
                            cards.size() > 1) {
                        // The second card is changed before the loop reaches it, so its own build
                        // already sees the cleared background and the tag. For cards [A, B, C]
                        // with A marked as focus, B goes from has_top_bg 1 to 0 and gets
                        // pre_card_is_focus=1, while C is untouched.
                        Card preFocusCard = cards.get(1);
                        if (preFocusCard != null) {
                            // 焦点卡片之后的卡片去掉顶部背景并打上标记
                            if (preFocusCard.has_top_bg == 1) {
                                preFocusCard.has_top_bg = 0;
                            }
                            preFocusCard.putLocalTag("pre_card_is_focus", "1");
                        }
                    }
                }
                // Cards whose build returned null are left out, so the result can be shorter than
                // the input.
                if (cardModelHolder != null) {
                    cardModelHolder.onBuildEnd();
                    modelHolders.add(cardModelHolder);
                }
            }
        } catch (RuntimeException e) {
            // 构建过程中的运行时异常（如ConcurrentModificationException）
            if (callback != null && callback instanceof ICardBuilder.AbstractCardBuildCallback) {
                ((ICardBuilder.AbstractCardBuildCallback) callback).onBuildError(BUILD_ERROR_CODE_EXCEPTION);
            }
            // element is the card being processed when the exception occurred, or null if it was
            // thrown before the first card was read.
            CardV3ExceptionHandler.onBuildFailed(e, element, "ConcurrentModificationException");
            CardExStatsCardModel.obtain().setCard(element).setExType("card_build_failed")
                    .setExDes("ConcurrentModificationException").setCt("runerr").send();
            // In debug mode the exception propagates after reporting; otherwise the holders built
            // before the failure are returned.
            if(CardContext.isDebug()){
                throw e;
            }
        }
        return modelHolders;
    }
}
