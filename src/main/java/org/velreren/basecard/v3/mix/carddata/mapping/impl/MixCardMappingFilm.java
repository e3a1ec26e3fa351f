/*
 * Changes the card type from 163 to 3 for the single listed card id and leaves every other field,
 * and every other card, untouched.
 */
package org.velreren.basecard.v3.mix.carddata.mapping.impl;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.mix.carddata.mapping.IMixCardMapping;

import app.screen.ScreenUtils2;

/**
 * 电影专用mix card，只修改type
 */

public class MixCardMappingFilm implements IMixCardMapping {
    private static final String[] CARD_IDS_1 = {"R:2258965312"};

    @Override
    public void mapping(Page page, Card card) {
        if (!ScreenUtils2.containsString(CARD_IDS_1, card.id)) {
            return;
        }

        // A card with this id but any other type keeps its type.
        if (card.card_Type == 163) {
            card.card_Type = 3;
        }
    }
}
