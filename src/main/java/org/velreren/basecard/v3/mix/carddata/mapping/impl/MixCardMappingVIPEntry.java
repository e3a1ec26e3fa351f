/*
 * On the vip_home page, fixes the width of the listed VIP cards to the shorter of the screen's
 * width and height. For example, a 1080x2340 screen gives 1080 in either orientation. Cards
 * without a block list are skipped before the id check.
 */
package org.velreren.basecard.v3.mix.carddata.mapping.impl;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.mix.carddata.mapping.IMixCardMapping;
import org.velreren.context.QyContext;

import app.screen.ScreenUtils2;
import app.screen.ScreenUtils2;

/**
 * vip页面专用
 */

public class MixCardMappingVIPEntry implements IMixCardMapping {
    private static final String[] CARD_ID = {"R:haohuaImg", "R:haohuaEntry", "R:welfareMixAContent-tile", "R:welfareMixATop"};
    private static final String VIP_PAGE_ST = "vip_home";


    @Override
    public void mapping(Page page, Card card) {
        if (card.blockList == null) {
            return;
        }

        if (ScreenUtils2.containsString(CARD_ID, card.id)) {
            if (VIP_PAGE_ST.equals(page.pageBase.page_t)) {
                card.setCardWidth(Math.min(ScreenUtils2.getScreenWidth(QyContext.getAppContext()), ScreenUtils2.getScreenHeight(QyContext.getAppContext())));
            }
        }
    }
}
