/*
 * Decides whether a card should use the feed adaptation on foldable devices. It derives the rpage
 * of the card's page and asks CardTransformCenterForFold whether that page is in the
 * switch-configured list. A single lazily created instance holds one canSkipAdjust flag.
 * updateSkipStrategy sets the flag, and while it is true, any check for a card on the "preheat"
 * page answers false. Any check for a card on another page clears the flag, so callers must set it
 * again before the next run of preheat checks.
 */
package org.velreren.basecard.v3.foldUtils;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import card.viewholder.CardViewModel;
import card.viewholder.CardModelHolder2;

import app.devicecheck.DeviceChecks;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.QyContext;

/**
 * 针对折叠屏适配方案做特殊处理
 */
public class CardFoldAdjustToFeedHelper {
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile CardFoldAdjustToFeedHelper INSTANCE = null;
    private boolean canSkipAdjust = false;

    public boolean isNeedAdaptToFeed(CardViewModel cardViewModel) {
        // This overload has no foldable check of its own. isNeedAdapterToFeed still returns false
        // on other devices, but the call can still clear canSkipAdjust.
        if (cardViewModel != null && cardViewModel.getModelHolder() != null) {
            Card card = (Card) cardViewModel.getModelHolder().getCard();
            return isNeedAdaptToFeedInternal(card);
        }
        return false;
    }

    public boolean isNeedAdaptToFeed(CardModelHolder2 cardModelHolder2) {
        if (!DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            return false;
        }
        if (cardModelHolder2 != null && cardModelHolder2 instanceof CardModelHolder) {
            CardModelHolder cardModelHolder = (CardModelHolder) cardModelHolder2;
            if (cardModelHolder.getCard() != null) {
                return isNeedAdaptToFeedInternal(cardModelHolder.getCard());
            }
        }
        return false;
    }

    public boolean isNeedAdaptToFeed(Block block) {
        if (!DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            return false;
        }
        if (block != null) {
            Card card = block.card;
            return isNeedAdaptToFeedInternal(card);
        }
        return false;
    }

    private CardFoldAdjustToFeedHelper() {

    }

    public static CardFoldAdjustToFeedHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (CardFoldAdjustToFeedHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CardFoldAdjustToFeedHelper();
                }
            }
        }
        return INSTANCE;
    }

    private String getRpage(Page page) {
        // Returns "" when the page, its pageBase or its pageStatistics is missing.
        String rpage = "";
        if (page == null) {
            return rpage;
        }

        if (page.pageBase != null && page.pageBase.pageStatistics != null) {
            rpage = page.pageBase.pageStatistics.getRpage();
            if (StringUtils2.isEmpty(rpage)) {
                // Falls back to page_t followed by page_st; for example, "a" and "b" give "ab".
                rpage = page.pageBase.page_t + page.pageBase.page_st;
            }
        }
        return rpage;
    }

    private boolean isNeedAdaptToFeedInternal(Card card) {
        if (card != null) {
            String rpage = getRpage(card.page);
            if (TextUtils.equals("preheat", rpage)) {
                if (canSkipAdjust) {
                    return false;
                }
            } else {
                // Leaving the preheat page resets the skip, so the skip lasts only through
                // consecutive preheat checks.
                canSkipAdjust = false;
            }

            // Even when canSkipAdjust is set, the preheat page still goes through the switch-list
            // check.
            return CardTransformCenterForFold.isNeedAdapterToFeed(rpage);
        }
        return false;
    }

    public boolean getSkipStrategyStatus() {
        return canSkipAdjust;
    }

    public boolean isNeedAdaptToFeedForCustom(CardModelHolder2 cardModelHolder2, String rPage) {
        if (!DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            return false;
        }
        if (cardModelHolder2 != null && cardModelHolder2 instanceof CardModelHolder) {
            CardModelHolder cardModelHolder = (CardModelHolder) cardModelHolder2;
            if (cardModelHolder.getCard() != null) {
                Card card = cardModelHolder.getCard();

                // Besides passing the normal adaptation check, the card's rpage must exactly equal
                // rPage.
                if (card.page != null && isNeedAdaptToFeedInternal(card)) {
                    String cardRpage = getRpage(card.page);
                    return TextUtils.equals(rPage, cardRpage);
                }
            }
        }
        return false;
    }

    /**
     * 更新策略状态
     */
    public boolean updateSkipStrategy(boolean newValue) {
        // Returns true only when the stored value actually changed.
        if (this.canSkipAdjust != newValue) {
            this.canSkipAdjust = newValue;
            return true;
        }
        return false;
    }
}
