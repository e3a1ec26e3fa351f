/*
 * Builds the rows for a staggered (waterfall) grid card on top of the common row builder. Body
 * rows become staggered grid rows, except a row made of one block of type 877, which stays a plain
 * common row. A top banner made of one block of type 1004 uses the white banner row. When the base
 * build yields no rows for a card whose page_t is "categorylib_content", build logs the gap and
 * sends a trace. Unless a switch turns this off, it then rebuilds the card against a one-row
 * waterfall layout parsed from an inline JSON string.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CardLayoutContext;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerWhiteRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import app.switches.SwitchCenter;

import logging.ClickStatLogger;

public class StaggeredGridRowModelBuilder extends CommonRowModelBuilder {

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder holder, RowModelType rowModelType, ICardHelper helper,
                                                ICardMode cardMode, List<Block> blockList, int rowIndex, CardLayout.CardRow cardRow) {
        // The check needs exactly one block; a row with two or more blocks goes to the staggered
        // model even if one of them is of type 877.
        if (blockList.size() == 1 && blockList.get(0).block_type == 877) {
            return new CommonRowModel(holder, cardMode,
                    helper.getBlockBuilderFactory(),
                    rowIndex, rowModelType,
                    blockList, cardRow);
        } else {
            return new StaggeredGridRowModel(holder, cardMode,
                    helper.getBlockBuilderFactory(),
                    rowIndex, rowModelType,
                    blockList, cardRow);
        }
    }

    @Override
    protected void createBodyRowModel(List<AbsRowModel> rowModelList, CardModelHolder holder, Card card, RowModelType rowModelType, ICardHelper helper, ICardMode cardMode, List<Block> cardBlockList, CardLayout.CardRow row) {
        // Passes straight to the base implementation with the same arguments.
        super.createBodyRowModel(rowModelList, holder, card, rowModelType, helper, cardMode, cardBlockList, row);
    }


    //是否是片库卡片
    private boolean isPianku(Card card) {
        // Every link in card.page.pageBase is checked for null, so a card with no page counts as
        // false, not as an error.
        return card != null && card.page != null && card.page.pageBase != null
                && "categorylib_content".equals(card.page.pageBase.page_t);
    }

    private CardLayout mockLayout(Card card) {
        CardLayout mockLayout = new CardLayout();
        // The layout has one row holding one block, with repeat set to true, so every block in the
        // card is laid out through this single row using the waterfall ratio, margin and gap
        // styles.
        String layoutCard = "{\"row_count\":\"1\",\"rows\":[{\"block_count\":\"1\",\"ratio\":\"waterfall_ratio\",\"row_margin_style\":\"row_margin_waterfall\",\"block_gap_style\":\"gap_waterfall\",\"repeat\":\"true\"}],\"version\":\"117.8\"}";
        // card.page is read without a null check. build only calls this after isPianku has
        // confirmed that the page exists.
        CardLayoutContext mockContext = new CardLayoutContext(layoutCard, card.page.getThemeNew(), mockLayout);
        mockLayout.setCardLayoutContext(mockContext);
        mockContext.visit();
        return mockLayout;
    }


    /**
     * Sends a fixed set of trace keys that name the layout-not-found fallback. The card's
     * card_Class goes in as the biz_success value, so the trace shows which card had no layout.
     */
    private void sendLayoutError(Card card) {
        Map<String, Object> pageInfoMap = new HashMap<>();
        pageInfoMap.put("tbizid", "11");
        pageInfoMap.put("tsubizid", "category_err");
        pageInfoMap.put("biz_fallback", "layout_not_found");
        pageInfoMap.put("biz_success", card.card_Class);
        ModuleFetcher.getQYPageModule().collectBizTrace(pageInfoMap);
    }


    @Override
    public List<AbsRowModel> build(CardModelHolder holder, Card card, RowModelType rowModelType, ICardHelper helper, ICardMode cardMode) throws LayoutMissException {
        List<AbsRowModel> rowList = super.build(holder, card, rowModelType, helper, cardMode);
        //no layout , mock with a waterfall layout
        if (CollectionUtils.isCollectionEmpty(rowList) && isPianku(card)) {
            // A switch value of "1" turns the fallback off, and the empty list from the base build
            // is returned.
            final boolean control = "1".equals(SwitchCenter.getSwitchQuery().getSwitchValue("pianku_layout_doudi_close"));
            if (!control) {
                ClickStatLogger.log("CARD", "StaggeredGridRowModelBuilder", "pianku layout not found");
                sendLayoutError(card);
                // The rows go into a new list in the order header, top divider, body, bottom
                // divider, footer. Every step uses the mock layout instead of the missing real
                // one.
                ArrayList<AbsRowModel> rowModelList = new ArrayList<>();
                CardLayout mockLayout = mockLayout(card);
                buildTopBannerRow(rowModelList, holder, card, helper, cardMode, mockLayout, RowModelType.HEADER);
                buildDividerRow(rowModelList, holder, card, helper, cardMode, mockLayout, RowModelType.DIVIDER_TOP_ROW);
                createBodyRowModels(rowModelList, holder, card, rowModelType, helper, cardMode, mockLayout);
                buildDividerRow(rowModelList, holder, card, helper, cardMode, mockLayout, RowModelType.DIVIDER_BOTTOM_ROW);
                buildBottomBannerRow(rowModelList, holder, card, helper, cardMode, mockLayout, RowModelType.FOOTER);
                return rowModelList;
            }
        }
        return rowList;
    }

    @Override
    protected AbsRowModel createTopBannerRowModel(CardModelHolder holder, ICardMode mode, IBlockBuilderFactory factory, int rowIndex, RowModelType rowModelType, List<Block> cardBlockList, CardLayout.CardRow row) {
        // Any other top banner, including one with several blocks, is left to the base class.
        if (cardBlockList.size() == 1
                && cardBlockList.get(0).block_type == 1004) {
            return new TopBannerWhiteRowModel(holder, mode, factory, rowIndex, rowModelType, cardBlockList, row);
        }
        return super.createTopBannerRowModel(holder, mode, factory, rowIndex, rowModelType, cardBlockList, row);
    }
}
