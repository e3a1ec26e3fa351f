/*
 * On the search.0 page, gathers every card with id "O:0202090125" or "video_feed" into the first
 * such card, which moves to the end of the list while the other cards keep their order. If that
 * first card has class card_rN_c2_short, it is switched to card_rN_c2_player.
 */
package org.velreren.basecard.v3.mix.carddata.merge.impl;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.mix.carddata.merge.IMixCardMerge;

import app.screen.ScreenUtils2;

public class MixCardMergeSearch implements IMixCardMerge {

    private static final String[] PAGE_ID_S = new String[]{ "search.0" };

    @Override
    public void merge(Page page) {
        if (!ScreenUtils2.containsString(PAGE_ID_S, page.pageBase.getPageId())) {
            return;
        }
        List<Card> cardList = page.cardList;

        List<Card> targetList = new ArrayList<>();
        Card realMergedCard = null;
        // A null or empty list still leaves page.cardList set to a new, empty list.
        if (cardList != null && cardList.size() > 0) {
            for (Card card : cardList) {
                if ("O:0202090125".equals(card.id) || "video_feed".equals(card.id)) {
                    if (realMergedCard == null) {
                        if ("card_rN_c2_short".equals(card.card_Class)) {
                            card.card_Class = "card_rN_c2_player";
                        }
                        realMergedCard = card;
                    } else {
                        // Later matches contribute only their blocks and are not kept as cards.
                        realMergedCard.blockList.addAll(card.blockList);
                    }
                } else {
                    targetList.add(card);
                }
            }
        }
        if (realMergedCard != null) {
            targetList.add(realMergedCard);
        }
        page.cardList = targetList;
    }
}
