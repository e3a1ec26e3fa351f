/*
 * Switches the style class of a fixed set of cards, matched by id, to a banner-style class on wide
 * pages and to a single-cell class otherwise, then reports whether it changed the card.
 */
package org.velreren.basecard.v3.mix.cardlayout.cardclass.impl;

import com.velreren.mixui.screeninfo.ScreenType;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mix.cardlayout.cardclass.IMixCardClassTransform;

import app.screen.ScreenUtils2;

/**
 * 轮播图
 */
public class MixCardClassTransformBanner implements IMixCardClassTransform {
    private static final String[] CARD_ID_S = {
        "K_R:7715311812"
        , "msg:001"
        , "R:222050912-banner"
        , "R:222050912_0"
        , "15642345312"
        , "267678512"
        , "324504412"
        , "R:29134117412"
    };

    @Override
    public boolean transformClassClass(final Card card) {
        if (ScreenUtils2.containsString(CARD_ID_S, card.id)) {
            // LARGE_X or any screen type declared after it picks card_mix_banner; narrower types
            // pick card_r1_c1.
            card.card_Class = ScreenUtils2.toScreenType(card.getCardPageWidth()).ordinal() >= ScreenType.LARGE_X.ordinal()
                    ? "card_mix_banner"
                    : "card_r1_c1";
            // 让cardLayout根据class重新获取
            card.card_layout = null;
            return true;
        }
        return false;
    }
}
