/*
 * Accepts the single listed card id only on pages of type vip_home; card.page and its pageBase are
 * read without null checks, so both must be present.
 */
package org.velreren.basecard.v3.mix.cardlayout.filter;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mix.carddata.filter.IMixCardFilter;

import app.screen.ScreenUtils2;

/**
 * VIP页特殊样式
 */
public class MixCardLayoutFilterVIP implements IMixCardFilter {
    private static final String PAGE_T = "vip_home";
    private static final String[] IDS = {
            "O:11487811212"
    };

    @Override
    public boolean filter(final Card card) {
        return PAGE_T.equals(card.page.pageBase.page_t) && ScreenUtils2.containsString(IDS, card.id);
    }
}
