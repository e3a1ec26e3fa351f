/*
 * Picks the row model for horizontal-scroll cards that may hold a video. When the card's
 * block_group maps "video_play" to two comma-separated parts and the second is a 1-based index
 * within blocks, that block is removed from the passed list and
 * HorizontalScrollSupportVideoRowModel is returned. Otherwise the choice follows the card's last
 * block: with type 740 and "is_need_stretching" set to "1" a right-drawee model is built, and in
 * every other case the plain horizontal scroll model is built. Both paths swap the row's margin
 * style between "base_row_margin_guess" and its "_new" variant depending on whether the last block
 * is 740.
 */
package org.velreren.basecard.v3.builder.row;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollSupportVideoRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollWithRightDraweeRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 支持视频的横滑RowModelBuilder
 */
public class HorizontalScrollSupportVideoRowModelBuilder extends CommonRowModelBuilder {
    @Override
    protected HorizontalScrollRowModel createBodyRowModel(CardModelHolder modelHolder, RowModelType rowModelType, ICardHelper helper, ICardMode cardMode, List<Block> blocks, int count, CardLayout.CardRow cardRow) {
        if (modelHolder != null && modelHolder.getCard() != null && modelHolder.getCard().block_group != null) {
            Map<String, String> next = modelHolder.getCard().block_group;
            String videoPlay = next.get("video_play");
            // Example: "x,2" with three blocks parses index 2 and removes blocks[1], leaving two.
            // A value with more or fewer than two parts, or an index of 0, or one above
            // blocks.size(), skips this path.
            if (!StringUtils2.isEmpty(videoPlay) && videoPlay.split(",").length == 2) {
                String videoPlaySplit = videoPlay.split(",")[1];
                int videoPlayIndex;
                if (!StringUtils2.isEmpty(videoPlaySplit) && (videoPlayIndex = NumberUtils.parseInt(videoPlaySplit)) > 0 && videoPlayIndex <= blocks.size()) {
                    // Removes from the list object the caller passed in, so the caller's list
                    // loses the block too.
                    blocks.remove(videoPlayIndex - 1);
                    // On this path the margin style is adjusted as below, but the model is always
                    // the video one, whatever the stretching flag says.
                    if (CollectionUtils.isCollectionEmpty(modelHolder.getCard().blockList)) {
                        // do nothing;
                    } else if (modelHolder.getCard().blockList.get(modelHolder.getCard().blockList.size() - 1).block_type == 740) {
                        if (modelHolder.getCard() != null && "1".equals(modelHolder.getCard().getValueFromKv("is_need_stretching"))
                                && "base_row_margin_guess".equals(cardRow.getRowMarginStyle())) {
                            cardRow.setRowMarginStyle("base_row_margin_guess_new");
                        }
                    } else if ("base_row_margin_guess_new".equals(cardRow.getRowMarginStyle())) {
                        cardRow.setRowMarginStyle("base_row_margin_guess");
                    }
                    return new HorizontalScrollSupportVideoRowModel(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
                }
            }
        }

        if (modelHolder != null && modelHolder.getCard() != null) {
            // An empty blockList leaves the margin style untouched.
            if (CollectionUtils.isCollectionEmpty(modelHolder.getCard().blockList)) {
                // do nothing;
            } else if (modelHolder.getCard().blockList.get(modelHolder.getCard().blockList.size() - 1).block_type == 740) {
                // Type 740 with stretching returns the right-drawee model; type 740 without
                // stretching falls through to the plain model with its style unchanged.
                if (modelHolder.getCard() != null && "1".equals(modelHolder.getCard().getValueFromKv("is_need_stretching"))) {
                    if ("base_row_margin_guess".equals(cardRow.getRowMarginStyle())) {
                        cardRow.setRowMarginStyle("base_row_margin_guess_new");
                    }
                    return new HorizontalScrollWithRightDraweeRowModel(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
                }
            } else {
                // A non-740 last block reverts the "_new" style to the base style.
                if ("base_row_margin_guess_new".equals(cardRow.getRowMarginStyle())) {
                    cardRow.setRowMarginStyle("base_row_margin_guess");
                }
            }
        }

        // Fallback, also used when modelHolder or its card is null.
        return new HorizontalScrollRowModel<>(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
    }
}
