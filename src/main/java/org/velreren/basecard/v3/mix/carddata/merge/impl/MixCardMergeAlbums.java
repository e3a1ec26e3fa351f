/*
 * Collapses the waterfall-style cards of selected pages into one card at the end of the list.
 * merge checks the page id against a fixed set, then walks the cards once, folding each card with
 * a matching component or the id "tiny_video" into the first such card. All other cards keep their
 * order, and page.cardList is replaced with the rebuilt list.
 */
package org.velreren.basecard.v3.mix.carddata.merge.impl;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.mix.carddata.merge.IMixCardMerge;

import app.screen.ScreenUtils2;

public class MixCardMergeAlbums implements IMixCardMerge {

    /**
     * Page ids that merge acts on; on any other page the card list is left as it is.
     */
    private static final String[] PAGE_ID_S = new String[] { "categorylib_content.1", "categorylib_content.2",
            "categorylib_content.3", "categorylib_content.4", "categorylib_content.6", "categorylib_content.15",
            "catelib_video_0_0", "0.phone.0.cn.categorylib_content.1.0-5.0",
            "0.phone.0.cn.categorylib_content.2.0-5.0", "0.phone.0.cn.categorylib_content.4.0-5.0",
            "0.phone.0.cn.categorylib_content.6.0-5.0", "0.phone.0.cn.search.0.0-4.9", "search.6"
    };

    @Override
    public void merge(Page page) {
        if (!ScreenUtils2.containsString(PAGE_ID_S, page.pageBase.getPageId())) {
            return;
        }
        List<Card> cardList = page.cardList;
        // A null list or a single card has nothing to merge, so the page is returned unchanged.
        if (cardList == null || cardList.size() <= 1) {
            return;
        }
        List<Card> targetList = new ArrayList<>();
        Card waterfallCard = null;
        for (Card card : cardList) {
            if ("base_card_convention_h2".equals(card.card_component)
                    || "base_card_waterfall_1-12.3.5".equals(card.card_component)
                    || "qy-gr-waterfall_01".equals(card.card_component)
                    || "base_card_convention_w2".equals(card.card_component)
                    || ("tiny_video".equals(card.id))) {
                // Only the two waterfall components lose their top and bottom backgrounds; h2, w2
                // and tiny_video cards keep theirs.
                if ("base_card_waterfall_1-12.3.5".equals(card.card_component)
                        || "qy-gr-waterfall_01".equals(card.card_component)) {
                    card.has_top_bg = 0;
                    card.has_bottom_bg = 0;
                }
                // The first match becomes the host and later ones give only their blocks, so cards
                // A(h2), B, C(w2) become B then A, holding A's blocks followed by C's.
                if (waterfallCard == null) {
                    waterfallCard = card;
                } else {
                    waterfallCard.blockList.addAll(card.blockList);
                }
            } else {
                targetList.add(card);
            }
        }
        if (waterfallCard != null) {
            // On the search.6 page the merged card has show_all set to 0, after a null check on
            // show_control.
            if ("search.6".equals(page.pageBase.getPageId()) && waterfallCard.show_control != null) {
                waterfallCard.show_control.show_all = 0;
            }
            targetList.add(waterfallCard);
        }
        page.cardList = targetList;
    }
}
