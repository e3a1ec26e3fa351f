/*
 * Pairs cards whose ids start with one of three prefixes into big-film cards on screens other than
 * NORMAL and SMALL. The same prefix test serves filter, which the layout transform uses to leave
 * these cards alone, and merge, which rewrites the page's card list. merge walks the cards in
 * order and holds the first unpaired match until a second one arrives. A match left over at the
 * end is put back at the position it would have had.
 */
package org.velreren.basecard.v3.mix.carddata.merge.impl;

import com.velreren.mixui.screeninfo.ScreenType;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.mix.carddata.filter.IMixCardFilter;
import org.velreren.basecard.v3.mix.carddata.merge.IMixCardMerge;

import app.screen.ScreenUtils2;

public class MixCardMergeFilmBig implements IMixCardMerge, IMixCardFilter {

    private static final String ID_PREFIX = "F1:1000000_";
    private static final String ID_PREFIX_1 = "guess_you_like_single_chip";


    private static final String ID_PREFIX_VIP = "big_img_flow_single_video_";

    /**
     * A null id never matches.
     */
    private boolean matchCardId(Card card) {
        return null != card.id && (card.id.startsWith(ID_PREFIX) || card.id.startsWith(ID_PREFIX_1) || card.id.startsWith(ID_PREFIX_VIP));
    }

    @Override
    public boolean filter(Card card) {
        return matchCardId(card);
    }

    @Override
    public void merge(Page page) {
        ScreenType screenType = ScreenUtils2.toScreenType(page.getCardPageWidth());
        // Normal and small screens keep the card order as it is.
        if (screenType == ScreenType.NORMAL || screenType == ScreenType.SMALL) {
            return;
        }

        List<Card> targetList = new ArrayList<>();
        List<Card> cardList = page.cardList;
        int size = cardList.size();
        Card paddingCard = null;
        // Position in targetList where the held card would have gone, used if no partner follows.
        int paddingIndex = 0;

        for (int i = 0; i < size; i++) {
            Card card = cardList.get(i);
            if (matchCardId(card)) {
                if (paddingCard == null) {
                    paddingCard = card;
                    paddingIndex = targetList.size();
                } else {
                    // When both cards have at least two blocks, the held card's second block is
                    // swapped for the new card's first: [a0,a1,a2] and [b0,b1] become [a0,a2,b0]
                    // and [a1,b1]. Both cards are emitted, the held card first.
                    if (paddingCard.blockList.size() > 1 && card.blockList.size() > 1) {
                        Block block = paddingCard.blockList.remove(1);
                        paddingCard.blockList.add(card.blockList.remove(0));
                        paddingCard.card_Class = "card_mix_big_file";
                        paddingCard.card_component = null;
                        targetList.add(paddingCard);

                        card.blockList.add(0, block);
                        card.card_Class = "card_mix_big_file";
                        card.card_component = null;
                        card.has_top_bg = 0;
                    } else {
                        // Otherwise only the new card is emitted, with the held card's first block
                        // inserted at its front; the held card itself is not added to the result.
                        Block block = paddingCard.blockList.get(0);
                        card.blockList.add(0, block);
                        card.card_Class = "card_mix_big_file";
                    }

                    targetList.add(card);
                    paddingCard = null;
                }

            } else {
                targetList.add(card);
            }
        }

        // A match that found no partner goes back at its saved index, so the cards after it keep
        // their relative order.
        if (paddingCard != null) {
            targetList.add(paddingIndex, paddingCard);
        }

        page.cardList = targetList;
    }
}
