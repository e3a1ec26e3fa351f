/*
 * Reshapes focus-style cards, matched by component name, alias or id, into one layout with card
 * type 3000 and class card_r1_cN_focus. mapping makes two passes over the same block list. The
 * first pass folds type-724 blocks into their neighbour and pulls images out of the first video
 * where needed. The second pass turns every block outside the kept types into type 208, holding
 * one meta and one image. The static cupid helpers read is_cupid from card and block statistics
 * and are not called from mapping.
 */
package org.velreren.basecard.v3.mix.carddata.mapping.impl;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.mix.carddata.mapping.IMixCardMapping;

import app.screen.ScreenUtils2;

/**
 * focus card mapping.
 */

public class MixCardMappingFocus implements IMixCardMapping {

    private static final String[] CARD_ID = {"focus",
                                        "entrence_focus",
                                        "R:356081112",
                                        "R:220860412",
                                        "R:206085512",
                                        "K_R:423597712",
                                        "R:2257984412",
                                        "R:4210508512",
                                        "R:12522178512",
                                        "R:30513845812",
            "O:001",
            "267724212",
            "R:10011954812",
            "hdpd_jiaodiantu",
            "R:528242712",
            "R:229823012",
            "R:229813612",
            "R:229839112",
            "R:229868112",
            "R:229839312",
            "R:229825412",
            "R:229822912"
    };

    private static final String[] COMPONENT_NAME = {
           "base_card_banner_w2"
    };

    private static final String[] ALIAS_NAME = {
            "entrence_focus"
    };

    /**
     * True only when the card's statistics report is_cupid exactly 1; a null card or null
     * statistics gives false.
     */
    public static boolean entireCupidCard(Card card) {
        CardStatistics cardStatistics = card != null ? card.cardStatistics : null;
        return cardStatistics != null && cardStatistics.getIs_cupid() == 1;
    }

    /**
     * True for any positive is_cupid, so a value of 2 counts here but not in entireCupidCard.
     */
    public static boolean hasCupidCard(Card card) {
        CardStatistics cardStatistics = card != null ? card.cardStatistics : null;
        return cardStatistics != null && cardStatistics.getIs_cupid() > 0;
    }

    /**
     * A wholly cupid card (is_cupid 1) marks every block as an ad. A partly cupid card (is_cupid
     * above 0) defers to the block's own statistics, and null block statistics gives false.
     */
    public static boolean isCupidAd(Block block) {
        if (block == null) return false;
        if (entireCupidCard(block.card)) {
            return true;
        }
        if (hasCupidCard(block.card)) {
            BlockStatistics blockStatistics = block.blockStatistics;
            return blockStatistics != null && blockStatistics.getIs_cupid() > 0;
        }
        return false;
    }


    /**
     * Matches when any of component name, alias name or id is listed.
     */
    public static boolean matchCard(Card card) {
        return ScreenUtils2.containsString(COMPONENT_NAME, card.card_component) ||
                ScreenUtils2.containsString(ALIAS_NAME, card.alias_name) ||
                ScreenUtils2.containsString(CARD_ID, card.id);
    }

    @Override
    public void mapping(Page page, Card card) {
        if (card.blockList == null) {
            return;
        }

        if (matchCard(card)) {
            List<Block> blockList = card.blockList;
            // Uses an index loop rather than for-each because blocks are removed while iterating.
            for (int i = 0; i < blockList.size(); i++) {
                Block block = blockList.get(i);
                // Only on card type 104: the block's meta list replaces the one on the block
                // before it, and i is stepped back so the block that shifts into index i is still
                // visited. A 724 block at index 0 is removed and its metas are discarded.
                if (card.card_Type == 104 && block.block_type == 724) {
                    // 724 块的文字并入前一个块后移除
                    if (i > 0) {
                        blockList.get(i - 1).metaItemList = block.metaItemList;
                    }
                    blockList.remove(block);
                    i--;
                } else {
                    // Type 693 is renamed to 683 and always takes its images from its first video.
                    // Other blocks do so only when they have no images but do have videos; a block
                    // that already has images keeps them.
                    if (block.block_type == 693) {
                        block.block_type = 683;
                    } else if (!CollectionUtils.isEmpty(block.imageItemList) || CollectionUtils.isEmpty(block.videoItemList)) {
                        continue;
                    }
                    // The images from the first video replace the block's images and the video
                    // list is dropped, so the second pass sees only images.
                    block.imageItemList = block.videoItemList.get(0).imageItemList;
                    block.videoItemList = null;
                }
            }
            for (Block block : card.blockList) {
                // Blocks of types 503, 683 and 731 to 734 keep their type and content unchanged.
                boolean keepsType = block.block_type == 503 ||
                        block.block_type == 683 ||
                        block.block_type == 731 ||
                        block.block_type == 732 ||
                        block.block_type == 733 ||
                        block.block_type == 734;
                // A type-35 block with a non-empty block_com_name also keeps its type; every other
                // block becomes type 208.
                if (!keepsType && (StringUtils2.isEmpty(block.block_com_name) || block.block_type != 35)) {
                    block.block_type = 208;
                    String iconN = null;
                    // Only the first meta is kept and restyled. Its icon_n is taken off and
                    // remembered; if it has none, the second meta's icon_n is taken instead. For
                    // example, metas [A without icon, B with icon x] leave [A], with x held for
                    // the mark.
                    if (block.metaItemList != null && block.metaItemList.size() > 0) {
                        Meta meta = block.metaItemList.get(0);
                        meta.item_class = "base_card_banner_w2_meta1";
                        if (meta.icon_n != null) {
                            iconN = meta.icon_n;
                            meta.icon_n = null;
                        }
                        if (iconN == null && block.metaItemList.size() > 1) {
                            Meta m = block.metaItemList.get(1);
                            if (m.icon_n != null) {
                                iconN = m.icon_n;
                                m.icon_n = null;
                            }
                        }
                        block.metaItemList.clear();
                        block.metaItemList.add(meta);
                    }

                    // Only the first image survives, and it inherits the second image's marks when
                    // it has none of its own.
                    if (block.imageItemList != null && block.imageItemList.size() > 0) {
                        Image image = block.imageItemList.get(0);
                        image.item_class = "base_image_w6_image";
                        if (block.imageItemList.size() >= 2) {
                            Image img2 = block.imageItemList.get(1);
                            if (image.marks == null && img2.marks != null) {
                                image.marks = img2.marks;
                            }
                        }
                        block.imageItemList.clear();
                        block.imageItemList.add(image);
                        // When marks exist, an ld_mark is created from the saved icon if missing,
                        // and any ld_mark then gets fixed border radius and margin styles. Without
                        // a marks map the saved icon is dropped.
                        if (image.marks != null) {
                            Mark mk = image.marks.get("ld_mark");
                            if (mk == null && iconN != null) {
                                mk = new Mark();
                                mk.icon_n = iconN;
                                image.marks.put("ld_mark", mk);
                            }
                            if (mk != null) {
                                Map<String, String> styles = new HashMap<>();
                                styles.put("border_radius", "6px");
                                styles.put("margin", "0px 0px 60px 24px");
                                mk.styles = styles;
                            }
                        }
                    }
                    // Videos are cleared on every restyled block, including ones that had none.
                    block.videoItemList = null;
                }
            }
            // The card-level type, class and has_top_bg are set for every matched card after both
            // passes.
            card.has_top_bg = 0;
            card.card_Type = 3000;
            card.card_Class = "card_r1_cN_focus";
        }
    }
}
