/*
 * Picks which horizontal-scroll row model to build for one body row of a card, testing in a fixed
 * order: the card's "is_new_siding_component" flag, the block type of the card's last block (740),
 * the European-cup card class, and finally the card's alias name, with the plain
 * HorizontalScrollRowModel as the fallback. Several branches rewrite the margin style on the
 * shared cardRow before the model is constructed, so the new model is built with the adjusted
 * style. On the 740 stretching path, reParseLayoutCardRow may also replace the row's ratio from
 * per-block values and re-parse the row layout with the card's theme.
 */
package org.velreren.basecard.v3.builder.row;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.LayoutUtils;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollAutoFootRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel4Comment;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel4StarPreheat;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModelEuropeanCup;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollSecLoadingDragRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollWithDraggedForAutoPlay;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollWithRightDraweeRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import app.switches.SwitchCenter;

public class HorizontalScrollRowModelBuilder extends CommonRowModelBuilder{
    /**
     * 横滑row
     */
    @Override
    protected HorizontalScrollRowModel createBodyRowModel(CardModelHolder modelHolder, RowModelType rowModelType , ICardHelper helper, ICardMode cardMode, List<Block> blocks, int count , CardLayout.CardRow cardRow) {
        // New siding component path, chosen when the card's kv value "is_new_siding_component" is
        // "1"; every branch inside it returns.
        if (modelHolder != null &&
                modelHolder.getCard() != null &&
                ("1").equals(modelHolder.getCard().getValueFromKv("is_new_siding_component"))) {
            // Unless the remote switch "close_qy_home_scroll_optimize" is "1", the drag model with
            // secondary loading is returned and no margin change is made.
            if (!"1".equals(SwitchCenter.getSwitchQuery().getSwitchValue("close_qy_home_scroll_optimize"))) {
                return new HorizontalScrollSecLoadingDragRowModel(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
            }

            // The margin style is saved and forced to "row_margin_0" so the auto-foot model is
            // constructed with zero row margin.
            String rowMarginStyle = cardRow.getRowMarginStyle();
            cardRow.setRowMarginStyle("row_margin_0");
            HorizontalScrollAutoFootRowModel rowModel = new HorizontalScrollAutoFootRowModel(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
            // The saved style is put back unless the switch "recover_row_margin" is "0"; in that
            // case cardRow keeps "row_margin_0" for anything that reads it later.
            if (!"0".equals(SwitchCenter.getSwitchQuery().getSwitchValue("recover_row_margin")))
                cardRow.setRowMarginStyle(rowMarginStyle);
            return rowModel;
        } else if (modelHolder != null && modelHolder.getCard() != null) {
            if (!CollectionUtils.isCollectionEmpty(modelHolder.getCard().blockList)) {
                // Last block of the card has type 740: a model is chosen here only when
                // "is_need_stretching" is "1"; without that flag control falls through to the
                // European-cup check and the alias checks below.
                if (modelHolder.getCard().blockList.get(modelHolder.getCard().blockList.size() - 1).block_type == 740) {
                    if (modelHolder.getCard() != null && "1".equals(modelHolder.getCard().getValueFromKv("is_need_stretching"))) {
                        // Swaps the base margin style for its "_new" variant; the card class named
                        // here gets zero margin instead, and only when the style is not
                        // "base_row_margin_guess".
                        if ("base_row_margin_guess".equals(cardRow.getRowMarginStyle())) {
                            cardRow.setRowMarginStyle("base_row_margin_guess_new");
                        } else if ("card_r1_cN_userPage_slide_card_Album_12_10_0".equals(modelHolder.getCard().card_Class)) {
                            cardRow.setRowMarginStyle("row_margin_0");
                        }

                        // Cards that are neither "short_video_card_items" nor flagged
                        // "selection_loop_auto_play" get their row ratio rebuilt from block ratios
                        // and a right-drawee model; the other cards get the auto-play drag model.
                        if (!"short_video_card_items".equals(modelHolder.getCard().id) &&
                                !"1".equals(modelHolder.getCard().getValueFromKv("selection_loop_auto_play"))) {
                            reParseLayoutCardRow(modelHolder, cardMode, blocks, cardRow, modelHolder.getCard());
                            return new HorizontalScrollWithRightDraweeRowModel(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
                        } else {
                            return new HorizontalScrollWithDraggedForAutoPlay(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
                        }
                    }
                } else {
                    // Last block is not 740: the same card id or auto-play flag selects the
                    // auto-play model before any margin change.
                    if ("short_video_card_items".equals(modelHolder.getCard().id) ||
                            "1".equals(modelHolder.getCard().getValueFromKv("selection_loop_auto_play"))) {
                        return new HorizontalScrollWithDraggedForAutoPlay(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
                    }
                    // Reverses the swap made at the 740 path, so a non-740 card is laid out with
                    // the base margin style.
                    if ("base_row_margin_guess_new".equals(cardRow.getRowMarginStyle())) {
                        cardRow.setRowMarginStyle("base_row_margin_guess");
                    }
                }

                // Only reached when blockList is non-empty, so reading its first element is in
                // range; both the first block type 1291 and the card class must match.
                if (modelHolder.getCard().blockList.get(0).block_type == 1291
                        && "card_r1_cN_european_cup_gpad_new".equals(modelHolder.getCard().card_Class)) {
                    return new HorizontalScrollRowModelEuropeanCup<>(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
                }
            }
        }

        // Alias checks run for every non-null card that no branch above returned for, including
        // cards with an empty blockList.
        if (modelHolder != null && modelHolder.getCard() != null) {
            if ("comment_resource_card".equals(modelHolder.getCard().alias_name)) {
                return new HorizontalScrollRowModel4Comment<>(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
            }
            if ("play_detail_star_preheat".equals(modelHolder.getCard().alias_name)) {
                return new HorizontalScrollRowModel4StarPreheat<>(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
            }
        }
        // Fallback, also used when modelHolder or its card is null.
        return new HorizontalScrollRowModel<>(modelHolder, cardMode, helper.getBlockBuilderFactory(), count, rowModelType, blocks, cardRow);
    }

    /**
     * Does nothing unless the card's kv value "need_multi_ratio" is "1" and blocks is non-empty.
     * It joins each block's other["ratio"] with ":", e.g. ratios "1", "2", "1" build "1:2:1:",
     * which is trimmed to "1:2:1" and set as the row ratio before LayoutUtils re-parses the row
     * with the card's theme.
     */
    private static void reParseLayoutCardRow(CardModelHolder modelHolder, ICardMode cardMode, List<Block> blocks, CardLayout.CardRow cardRow, Card card) {
        if (modelHolder == null || card == null || cardRow == null || !TextUtils.equals("1", modelHolder.getCard().getValueFromKv("need_multi_ratio")) || CollectionUtils.isCollectionEmpty(blocks)) {
            return;
        }

        // 拼接各版块的 ratio（如 "a:b:c"），再重新解析 row 布局
        StringBuilder sBuilder = new StringBuilder();
        for (Block item : blocks) {
            // The loop stops at the first null block, null other map or empty ratio; ratios
            // gathered before it are still applied, e.g. "3", "", "2" yields ratio "3". If the
            // first block stops it, the string stays empty and the row is left unchanged.
            if (item == null) break;
            Map<String, String> other = item.other;
            if (other == null) break;
            String ratio = other.get("ratio");
            if (TextUtils.isEmpty(ratio)) break;
            CollectionUtils.isCollectionEmpty(item.videoItemList);
            sBuilder.append(ratio);
            sBuilder.append(":");
        }
        String layout_pat = sBuilder.toString();
        // Every appended ratio is followed by ":", so any non-empty result ends with it and
        // exactly one trailing separator is dropped.
        if (layout_pat.length() > 0 && layout_pat.endsWith(":")) {
            cardRow.setRatio(layout_pat.substring(0, layout_pat.length() - 1));
            LayoutUtils.reParseLayoutCardRow(cardMode.getTheme(card), cardRow);
        }
    }

}
