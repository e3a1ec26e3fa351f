/*
 * Rewrites the first image's style class on cards picked out by component name, id or card class.
 * When a matching card has at least two blocks, the first image of the first block takes the
 * item_class of the first image of the second block. matchCard is public and static, so other code
 * can test a card without an instance; mapping calls it after a null check on the block list.
 */
package org.velreren.basecard.v3.mix.carddata.mapping.impl;

import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.mix.carddata.mapping.IMixCardMapping;

import app.screen.ScreenUtils2;

public class MixCardMappingBigImage implements IMixCardMapping {

    /**
     * Ids tested against card.id in matchCard; each list is checked through
     * ScreenUtils2.containsString.
     */
    private static final String[] CARD_ID = {"R:205230112",
            "J:0200020030",
            "R:201998712",
            "W:0200020070",
            "K_R:22362649212",
            "K_child_affection",
            "K_child_toy_new",
            "K_child_early_education",
            "K_child_song_new",
            "K_child_guoxue",
            "K_child_art",
            "K_child_habit",
            "K_child_security",
            "K_child_funny",
            "K_child_boy",
            "K_child_girl",
            "R:204835112",
            "R:204835212",
            "R:204835312",
            "R:219305812",
            "J:0281980040"};

    private static final String[] CARD_CLASS = {"card_rN_c1_2_base_v10_3_0"};

    private static final String[] COMPONENT_NAME = {
            "base_card_convention_h1"
    };

    /**
     * True when any one of the three lists contains the card's component, id or class. The tests
     * are joined with ||, so a component hit skips the id and class checks.
     */
    public static boolean matchCard(Card card) {
        return ScreenUtils2.containsString(COMPONENT_NAME, card.card_component) ||
                ScreenUtils2.containsString(CARD_ID, card.id) ||
                ScreenUtils2.containsString(CARD_CLASS, card.card_Class);
    }

    @Override
    public void mapping(Page page, Card card) {
        if (card.blockList == null) {
            return;
        }

        if (matchCard(card)) {
            List<Block> blockList = card.blockList;

            // With zero or one block there is no second block to copy from, so the card is left as
            // it is.
            if (blockList.size() > 1) {
                Block firstBlock = blockList.get(0);
                Block secondBlock = blockList.get(1);

                // Any exception is swallowed and the first image keeps its class, for example when
                // either block's image list is null or empty.
                try {
                    firstBlock.imageItemList.get(0).item_class = secondBlock.imageItemList.get(0).item_class;
                } catch (Exception e) {
                    // 缺少图片时保持原样
                }
            }
        }
    }
}
