/*
 * Renames image style classes in player feed cards picked by id. In the first id group, images
 * styled base_image_w5_b260_image or b766_img2 become base_image_w6_image. In the second group,
 * the two slide image classes become base_image_h2_image. Every image in every block is checked,
 * not only the first, and blocks without an image list are skipped. An id found in the first group
 * never reaches the second check.
 */
package org.velreren.basecard.v3.mix.carddata.mapping.impl;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.mix.carddata.mapping.IMixCardMapping;

import app.screen.ScreenUtils2;

/**
 * 播放器信息流专用
 */

public class MixCardMappingPlayer implements IMixCardMapping {
    /**
     * Ids whose wide images move to the w6 class.
     */
    private static final String[] CARD_ID_S_2 = {"P:0200050",
                                            "P:0200060",
                                            "P:0200065",
                                            "P:0200068",
                                            "P:0200400",
                                            "P:0200400-2",
                                            "P:0200400-3",
                                            "P:0200400-4",
                                            "P:0200400-5",
                                            "P:0200500",
                                            "P:0300130",
                                            "P:0300160",
                                            "P:0300260",
                                            "P:0300651"};


    /**
     * Ids whose slide images move to the h2 class.
     */
    private static final String[] CARD_ID_S_3 = {"P:0200460",
                                            "P:0300170"};

    @Override
    public void mapping(Page page, Card card) {

        if (ScreenUtils2.containsString(CARD_ID_S_2, card.id)) {
            for (Block block : card.blockList) {

                if (block.imageItemList == null) {
                    continue;
                }
                for (Image image : block.imageItemList) {
                    // equals is called on the constant, so an image with a null item_class simply
                    // fails the test.
                    if ("base_image_w5_b260_image".equals(image.item_class) ||
                            "b766_img2".equals(image.item_class)) {
                        image.item_class = "base_image_w6_image";
                    }
                }
            }
        } else if (ScreenUtils2.containsString(CARD_ID_S_3, card.id)) {
            for (Block block : card.blockList) {

                if (block.imageItemList == null) {
                    continue;
                }
                for (Image image : block.imageItemList) {
                    if ("base_block_slide_h4_img".equals(image.item_class)
                            || "base_block_slide_h5_img".equals(image.item_class)) {
                        image.item_class = "base_image_h2_image";
                    }
                }
            }
        }
    }
}
