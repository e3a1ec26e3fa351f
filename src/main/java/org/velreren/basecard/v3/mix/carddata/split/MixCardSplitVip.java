/*
 * Splits the card with id "R:6831368512-10.11.0" into a new focus card followed by the original
 * card. When the card has more than two blocks, type 35 blocks are retyped to 208 and moved to a
 * new card with id mix_card_focus_vip, placed first in the result. The other blocks stay on the
 * original, except type 223 blocks, which are dropped. Type 501 blocks lose their sign up/down
 * buttons and get their button list, grouped array and id map rebuilt. A matching card gets class
 * card_r2_c1, and the original card is always the last element returned.
 */
package org.velreren.basecard.v3.mix.carddata.split;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;

import app.screen.ScreenUtils2;

public class MixCardSplitVip implements IMixCardSplit {

    private static final String [] CARD_ID = new String[]{ "R:6831368512-10.11.0" };


    @Override
    public List<Card> split(Card originCard) {
        List<Card> cardList = new ArrayList<>();
        if (ScreenUtils2.containsString(CARD_ID, originCard.id)) {
            List<Block> targetList = new ArrayList<>();
            List<Block> keepList = new ArrayList<>();
            List<Block> originBlockList = originCard.blockList;
            // With a null list or two or fewer blocks no focus card is made, but the class change
            // below still applies.
            if (originBlockList != null && originBlockList.size() > 2) {

                for (Block block : originBlockList) {
                    // A type 35 block must have at least one meta item. The continue keeps these
                    // blocks out of keepList, so they appear only in the focus card.
                    if (block.block_type == 35) {
                        block.metaItemList.get(0).item_class = "base_card_banner_w2_meta1";
                        block.block_type = 208;
                        targetList.add(block);
                        continue;
                    } else if (block.block_type == 501) {
                        List<Button> buttonList = new ArrayList<>();
                        ArrayList<List<Button>> buttonArray = new ArrayList<>();
                        LinkedHashMap<String, List<Button>> buttonItemMap = new LinkedHashMap<>();

                        // Buttons are grouped by id in first-seen order: ids x, y, x give
                        // buttonItemArray [[x,x],[y]], and the map holds the same list objects
                        // under x and y.
                        for (Button button : block.buttonItemList) {
                            if (!"vip_sign_updown_btn".equals(button.id)) {
                                buttonList.add(button);
                                List<Button> list =buttonItemMap.get(button.id);
                                if (list == null) {
                                    list = new ArrayList<>();
                                    buttonArray.add(list);
                                    buttonItemMap.put(button.id, list);
                                }

                                list.add(button);
                            }
                        }
                        block.buttonItemList = buttonList;
                        block.buttonItemArray = buttonArray;
                        block.buttonItemMap = buttonItemMap;

                        for (Image image : block.imageItemList) {
                            if ("b501_avatar_bg".equals(image.item_class)) {
                                image.item_class = "mix_b501_bg";
                            }
                        }
                    }
                    // Type 501 and every other non-35 block reaches here, and type 223 is the only
                    // one left out of keepList.
                    if (block.block_type != 223) {
                        keepList.add(block);
                    }
                }

                Card card = new Card();
                card.id = "mix_card_focus_vip";
                card.card_Type = 3000;
                card.card_Class = "card_r1_cN_focus";
                card.blockList = targetList;
                // The focus card shares statistics and kvPair with the original card.
                card.cardStatistics = originCard.getStatistics();
                card.statisticsMap = (HashMap) originCard.getStatisticsMap();
                card.kvPair = originCard.kvPair;
                cardList.add(card);
                // The list is replaced only after the loop, so the iteration over originBlockList
                // is not disturbed.
                originCard.blockList = keepList;
            }
            originCard.card_Class = "card_r2_c1";
        }
        cardList.add(originCard);
        return cardList;
    }
}
