/*
 * Accepts cards whose page subtype is 8192 and whose alias is channel_tag_list; card.page and its
 * pageBase must be non-null, as both are read unchecked.
 */
package org.velreren.basecard.v3.mix.cardlayout.filter;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mix.carddata.filter.IMixCardFilter;

import app.screen.ScreenUtils2;

/**
 * 排行榜
 */
public class MixCardLayoutFilterRankList implements IMixCardFilter {
    private static final String PAGE_T = "8192";
    private static final String[] IDS = {"channel_tag_list"};

    @Override
    public boolean filter(final Card card) {
        return PAGE_T.equals(card.page.pageBase.page_st) && ScreenUtils2.containsString(IDS, card.alias_name);
    }
}
