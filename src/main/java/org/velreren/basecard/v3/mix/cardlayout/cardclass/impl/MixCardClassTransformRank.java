/*
 * Recognises ranking-list cards by id prefix and restyles them: filter decides which cards
 * qualify, and transformClassClass reuses it through needTransform, so both give the same answer
 * for a card. On a match the class is chosen by page width, the cached layout is cleared and, when
 * show_control exists, show_all is set to 1.
 */
package org.velreren.basecard.v3.mix.cardlayout.cardclass.impl;

import com.velreren.mixui.screeninfo.ScreenType;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mix.carddata.filter.IMixCardFilter;
import org.velreren.basecard.v3.mix.cardlayout.cardclass.IMixCardClassTransform;

import app.screen.ScreenUtils2;

/**
 * 排行榜样式
 */
public class MixCardClassTransformRank implements IMixCardClassTransform, IMixCardFilter {
    private static final String ID_PREFIX = "F1:10000001_";
    private static final String ID_PREFIX_VIP = "big_img_flow_selected_list_";

    @Override
    public boolean filter(final Card card) {
        final int cardType = card.card_Type;
        // Cards of these three types are rejected before the id is checked, even when the id
        // carries a ranking prefix.
        if (cardType == 64
                || cardType == 79
                || cardType == 106) {
            return false;
        }
        return card.id != null && (card.id.startsWith(ID_PREFIX) || card.id.startsWith(ID_PREFIX_VIP));
    }

    private boolean needTransform(Card card) {
        return filter(card);
    }

    @Override
    public boolean transformClassClass(final Card card) {
        if (needTransform(card)) {
            card.card_Class = ScreenUtils2.toScreenType(card.getCardPageWidth()).ordinal() >= ScreenType.LARGE_X.ordinal()
                    ? "card_mix_rank"
                    : "film_hybrid_card_secend_fp";
            card.card_layout = null;
            if (card.show_control != null) {
                card.show_control.show_all = 1;
            }
            return true;
        }
        return false;
    }
}
