/*
 * Rearranges two VIP ranking cards, but only when the page type is vip_home. For the main id, the
 * card class is set and the first type-102 block is placed in a new bottom banner with its second
 * button removed. For the tab id, a leading type-417 block has its images cleared, two keys
 * removed from its other map and its buttons styled by event_key.
 */
package org.velreren.basecard.v3.mix.carddata.mapping.impl;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.BottomBanner;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.mix.carddata.mapping.IMixCardMapping;

import app.screen.ScreenUtils2;

/**
 * vip页面专用
 */

public class MixCardMappingVIPRank implements IMixCardMapping {
    private static final String[] CARD_ID = {
            "R:204835312"
    };

    private static final String[] CARD_ID_TAB = {
            "R:204835312_0"
    };
    private static final String VIP_PAGE_ST = "vip_home";


    @Override
    public void mapping(Page page, Card card) {
        if (card.blockList == null) {
            return;
        }

        if (VIP_PAGE_ST.equals(page.pageBase.page_t)) {
            if (ScreenUtils2.containsString(CARD_ID, card.id)) {
                card.card_Class = "card_r1_c3_v10_3_0";
                Block titleBlock = null;
                // Stops at the first 102 block; any later ones are not touched.
                for (Block block : card.blockList) {
                    if (block.block_type == 102) {
                        titleBlock = block;
                        break;
                    }
                }

                if (titleBlock != null) {
                    BottomBanner bottomBanner = new BottomBanner();
                    bottomBanner.banner_class = "bottom_margin_0_lr10";
                    bottomBanner.effective = 1;
                    bottomBanner.blockList = new ArrayList<>();
                    // Removes only index 1, e.g. buttons [a, b, c] become [a, c].
                    if (titleBlock.buttonItemList != null && titleBlock.buttonItemList.size() > 1)
                        titleBlock.buttonItemList.remove(1);
                    // The block is added to the banner without being removed from card.blockList,
                    // so the same object sits in both lists.
                    bottomBanner.blockList.add(titleBlock);
                    card.bottomBanner = bottomBanner;
                }
            }

            if(ScreenUtils2.containsString(CARD_ID_TAB, card.id)){
                // Only the first block is considered, and only when its type is 417.
                if(card.blockList.size()>0) {
                    Block titleBlock = card.blockList.get(0);
                    if (titleBlock.block_type == 417) {
                        titleBlock.imageItemList.clear();
                        titleBlock.other.remove("isVipRightsZone");
                        titleBlock.other.remove("isVipRightsZonefsdfsd");
                        // Buttons with any other event_key keep their class.
                        for (Button button : titleBlock.buttonItemList) {
                            if ("selected".equals(button.event_key)) {
                                button.item_class = "base_card_tab_w1_part1_btn_selected";

                            } else if ("not_selected".equals(button.event_key)) {
                                button.item_class = "base_card_tab_w1_part1_btn";
                            }
                        }
                    }
                }
            }
        }
    }
}
