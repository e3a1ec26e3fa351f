/*
 * Works out the item aspect ratio for a focus-group card from its first block's style or the
 * card's image_size setting, and tells whether a card type is one of the focus-group row types.
 */
package org.velreren.basecard.v3.utils;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.unit.Sizing;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

public class FocusGroupSizeUtils {
    public static float getFocusGroupAspectRatio(Card card) {
        float itemAspectRatio = -1;
        if (card != null) {
            if (!CollectionUtils.isCollectionEmpty(card.blockList)) {
                Block block = card.blockList.get(0);
                StyleSet ss = null;
                if (!CollectionUtils.isCollectionEmpty(block.imageItemList)) {
                    ss = block.imageItemList.get(0).getStyleSetV2();
                }
                // A video item's cover style overrides the first image item's style; a relative
                // height is a percentage, so a size of 56.25 gives 0.5625.
                if (!CollectionUtils.isCollectionEmpty(block.videoItemList)
                        && !CollectionUtils.isCollectionEmpty(block.videoItemList.get(0).imageItemList)) {
                    ss = block.videoItemList.get(0).imageItemList.get(0).getStyleSetV2();
                }
                if (ss != null && ss.getHeight() != null && ss.getHeight().getAttribute() != null && ss.getHeight().getAttribute().getUnit().equals(Sizing.SizeUnit.RELATIVE)) {
                    itemAspectRatio = ss.getHeight().getSize() / 100f;
                } else {
                    itemAspectRatio = -1;
                }
                // With no relative height, a block of type 35 that has a component name falls back
                // to 0.5625.
                if (itemAspectRatio == -1 && StringUtils.isNotEmpty(block.block_com_name) && block.block_type == 35) {
                    itemAspectRatio = 0.5625f;
                }
            }
            // The card's image_size setting overrides every rule above: 16-9 gives 0.5625 and 4-3
            // gives 0.75; with none of these the result stays -1.
            if ("16-9".equals(card.kvPair.get("image_size"))) {
                itemAspectRatio = 0.5625f;
            }
            if ("4-3".equals(card.kvPair.get("image_size"))) {
                itemAspectRatio = 0.75f;
            }
        }
        return itemAspectRatio;
    }

    public static boolean isFocusGroupRow(Card card) {
        if (card == null) return false;
        int cardType = card.card_Type;
        return cardType == 7 || cardType == 80;
    }
}
