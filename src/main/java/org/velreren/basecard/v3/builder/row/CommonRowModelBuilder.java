/*
 * Turns one card into the ordered list of row models it is shown as: a header row from the top
 * banner, a top divider, body rows cut from the card's blocks according to its CardLayout rows, a
 * bottom divider, and a footer row from the bottom banner. build drives this sequence, and each
 * step appends to the same list, so the order of the calls is the display order. Missing layout or
 * block data is reported through CardV3ExceptionHandler and CardExStatsCardModel and leads to
 * fewer rows rather than an exception. The protected create methods are hooks that subclasses
 * override to supply their own row model classes.
 */
package org.velreren.basecard.v3.builder.row;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.IdentityUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Divider;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Banner;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.BottomBanner;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CardLayout.CardRow;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.BottomBannerRowModel;
import org.velreren.basecard.v3.viewmodel.row.ChatLoopRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModelSimple;
import org.velreren.basecard.v3.viewmodel.row.InVisibleRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import app.switches.SwitchCenter;

public class CommonRowModelBuilder implements IRowModelBuilder {

    /**
     * Chooses the body row class. A card whose kv entry "is_zhibo" equals "1" gets a
     * ChatLoopRowModel. Any other card gets a CommonRowModel, as does a null holder, which leaves
     * card null. helper is dereferenced on both paths, so it must not be null.
     */
    protected CommonRowModel createBodyRowModel(CardModelHolder holder, RowModelType type, ICardHelper helper,
            ICardMode cardMode, List<Block> blocks, int layoutType, CardRow cardRow) {
        Card card = holder != null ? holder.getCard() : null;
        if (card != null && "1".equals(card.getValueFromKv("is_zhibo"))) {
            return new ChatLoopRowModel(holder, cardMode, helper.getBlockBuilderFactory(),
                    layoutType, type, blocks, cardRow);
        }
        return new CommonRowModel(holder, cardMode, helper.getBlockBuilderFactory(),
                layoutType, type, blocks, cardRow);
    }

    /**
     * List-appending overload used by the body loop; it always passes 0 as layoutType, and card is
     * not read here.
     */
    protected void createBodyRowModel(List<AbsRowModel> retList, CardModelHolder holder, Card card, RowModelType type, ICardHelper helper, ICardMode cardMode , List<Block> showBlocks , CardRow cardRow) {
        retList.add(createBodyRowModel(holder, type, helper, cardMode , showBlocks ,  0 , cardRow));
    }

    /**
     * The simple divider class is chosen when the "divide_row_model_simple" switch has any value
     * other than "0", a null value included, and the card's rpage is "qy_home" or
     * "category_home.1".
     */
    private boolean isEnableDividerRowModelSimple(Card card) {
        String rpage = CardDataUtils.getRpage(card);
        return !"0".equals(SwitchCenter.getSwitchQuery().getValue("divide_row_model_simple"))
                && ("qy_home".equals(rpage)
                    || "category_home.1".equals(rpage));
    }

    @Override
    public List<AbsRowModel> build(CardModelHolder holder, Card card, RowModelType type, ICardHelper helper, ICardMode cardMode) throws LayoutMissException {
        CardLayout cardLayout = cardMode.getCardLayout(card);
        // Without a layout nothing can be built, so the failure is reported and the immutable
        // Collections.emptyList() is returned; callers must not add to the result in that case.
        if(cardLayout == null ){
            CardV3ExceptionHandler.onBuildFailed(null , card , "can not find CardLayout instance for Card" , 1 , 1000);
            CardExStatsCardModel.obtain()
                    .setCard(card)
                    .setExType("card_layout_not_found")
                    .setExDes("can not find CardLayout instance for Card")
                    .setCt("runerr")
                    .send();
            return Collections.emptyList();
        }

        // One mutable list collects every row, and each step below appends in turn, so the rows
        // come out as header, top divider, body, bottom divider, footer; a step whose data is
        // absent adds nothing.
        List<AbsRowModel> allRowModels = new ArrayList<AbsRowModel>();

        //创建头部区域
        buildTopBannerRow(allRowModels, holder, card, helper, cardMode, cardLayout, RowModelType.HEADER);
        //创建区域间的分割线
        buildDividerRow(allRowModels, holder, card, helper, cardMode, cardLayout, RowModelType.DIVIDER_TOP_ROW);
        //创建body区域
        createBodyRowModels(allRowModels, holder, card, type, helper, cardMode, cardLayout);
        //创建区域间的分割线
        buildDividerRow(allRowModels, holder, card, helper, cardMode, cardLayout, RowModelType.DIVIDER_BOTTOM_ROW);
        //创建尾部区域
        buildBottomBannerRow(allRowModels, holder, card, helper, cardMode, cardLayout, RowModelType.FOOTER);
        return allRowModels;
    }

    /**
     * Adds a footer row only when the bottom banner exists and its effective flag is 1. A null
     * blockList is skipped silently, while an empty one is reported as card_block_list_is_empty.
     */
    protected void buildBottomBannerRow(List<AbsRowModel> retList, CardModelHolder holder, Card card, ICardHelper helper, ICardMode cardMode, CardLayout cardLayout, RowModelType type) {
        BottomBanner bottomBanner = card.bottomBanner;
        if(bottomBanner != null && bottomBanner.effective == 1){
            List<Block> blocks = bottomBanner.blockList;
            if(blocks != null){
                if(CollectionUtils.sizeOf(blocks) > 0 ){
                    RowModelType viewType = RowModelType.FOOTER;
                    // The view type comes from the banner's blocks alone, with no card and no
                    // layout row passed.
                    int layoutType = ViewTypeContainer.getViewType(null, viewType, card.bottomBanner.blockList, null);
                    // No layout row describes the footer, so a temporary CardRow stands in for
                    // one: its margin style and row class both come from banner_class, and its
                    // style comes from the banner's inner styles.
                    CardRow bottomBannerTempRow = new CardRow();
                    bottomBannerTempRow.setRowMarginStyle(card.bottomBanner.banner_class);
                    bottomBannerTempRow.setRowClass(card.bottomBanner.banner_class);
                    bottomBannerTempRow.setStyle(card.bottomBanner.getInnerStyles());
                    bottomBannerTempRow.rowType = RowModelType.FOOTER;
                    retList.add(createBottomBannerRowModel(holder, viewType, helper, cardMode, card.bottomBanner.blockList, layoutType, bottomBannerTempRow));
                }else{
                    CardV3ExceptionHandler.onBuildFailed(null , card , "The bottombanner is effective , but there is NO blocks here");
                    CardExStatsCardModel.obtain()
                            .setCard(card)
                            .setExType("card_block_list_is_empty")
                            .setExDes("The bottom banner is effective , but there is NO blocks here")
                            .setCt("runerr")
                            .send();
                }
            }
        }
    }


    /**
     * Builds one divider row for the given position and returns it, or returns null when there is
     * nothing to draw. DIVIDER_TOP_ROW reads the top banner's separator fields and
     * DIVIDER_BOTTOM_ROW the bottom banner's. Any other type, such as DIVIDER_ROW between body
     * rows, reads show_control's row_separate_style and row_separate_url. retList may be null, in
     * which case the row is only returned.
     */
    protected DividerRowModel buildDividerRow(List<AbsRowModel> retList, CardModelHolder holder, Card card, ICardHelper helper
            , ICardMode cardMode, CardLayout cardLayout, RowModelType type) {
        Divider divider = null;
        switch (type){
            case DIVIDER_TOP_ROW:
                if (card.topBanner != null) {
                    if (card.topBanner.separator_class != null) {
                        divider = new Divider();
                        divider.card = card;
                        divider.item_class = card.topBanner.separator_class;
                    }
                    if (card.topBanner.separator_url != null) {
                        // A URL alone is enough to create a Divider; when the class already
                        // created one, the URL is added to that same object.
                        if(divider == null){
                            divider = new Divider();
                            divider.card = card;
                        }
                        divider.divider_url = card.topBanner.separator_url;
                    }
                }
                break;
            case DIVIDER_BOTTOM_ROW:
                if (card.bottomBanner != null) {
                    if (card.bottomBanner.separator_class != null) {
                        divider = new Divider();
                        divider.card = card;
                        divider.item_class = card.bottomBanner.separator_class;
                    }
                    if (card.bottomBanner.separator_url != null) {
                        if(divider == null){
                            divider = new Divider();
                            divider.card = card;
                        }
                        divider.divider_url = card.bottomBanner.separator_url;
                    }
                }
                break;
            default:
                ShowControl show_control = card.show_control;
                if(show_control != null){
                    if(show_control.row_separate_style != null) {
                        divider = new Divider();
                        divider.card = card;
                        divider.item_class = card.show_control.row_separate_style;
                    }
                    if(show_control.row_separate_url != null){
                        if(divider == null){
                            divider = new Divider();
                            divider.card = card;
                        }
                        divider.divider_url = card.show_control.row_separate_url;
                    }
                }
                break;
        }
        if (divider != null) {
            DividerRowModel dividerRowModel;
            // The choice between DividerRowModelSimple and DividerRowModel is made per card and is
            // the same for all three divider positions.
            if (isEnableDividerRowModelSimple(card)) {
                dividerRowModel = new DividerRowModelSimple(holder , cardMode , 0 , type , divider);
            } else {
                dividerRowModel = new DividerRowModel(holder , cardMode , 0 , type , divider);
            }
            if(retList != null) {
                retList.add(dividerRowModel);
            }
            return dividerRowModel;
        }
        return null;
    }

    /**
     * Adds a header row only when the top banner exists and its effective flag is 1. Its blocks
     * are the left, middle and right lists joined in that order, with null lists skipped. For
     * example, one left block, a null middle list and two right blocks give three blocks, the
     * right ones at indexes 1 and 2. If all three lists are null or empty, the failure is reported
     * instead of adding a row.
     */
    protected void buildTopBannerRow(List<AbsRowModel> retList, CardModelHolder holder, Card card, ICardHelper helper, ICardMode cardMode, CardLayout cardLayout, RowModelType type) {
        Banner topBanner = card.topBanner;
        if(topBanner != null && topBanner.effective == 1){
            // As for the footer, a temporary CardRow styled from banner_class and the banner's
            // inner styles stands in for a layout row.
            CardRow topBannerTempRow = new CardRow();
            topBannerTempRow.setRowMarginStyle(card.topBanner.banner_class);
            topBannerTempRow.setRowClass(card.topBanner.banner_class);
            topBannerTempRow.setStyle(card.topBanner.getInnerStyles());
            topBannerTempRow.rowType = RowModelType.HEADER;
            List<Block> blocks = new ArrayList<>();
            List<Block> leftBlockList = card.topBanner.leftBlockList;
            if(leftBlockList != null ){
                blocks.addAll(leftBlockList);
            }
            List<Block> middleBlockList = card.topBanner.middleBlockList;
            if(middleBlockList != null ){
                blocks.addAll(middleBlockList);
            }
            List<Block> rightBlockList = card.topBanner.rightBlockList;
            if(rightBlockList != null ){
                blocks.addAll(rightBlockList);
            }
            if(blocks.size() > 0){
                // The header row uses layout type 0 and receives the block builder factory
                // directly instead of the helper.
                retList.add(createTopBannerRowModel(holder, cardMode,
                        helper.getBlockBuilderFactory(), 0, type, blocks, topBannerTempRow));
            } else {
                CardV3ExceptionHandler.onBuildFailed(null, card, "The topbanner is effective , but there is NO blocks here");
                CardExStatsCardModel.obtain()
                        .setCard(card)
                        .setExType("card_block_list_is_empty")
                        .setExDes("The bottom banner is effective , but there is NO blocks here")
                        .setCt("runerr")
                        .send();
            }

        }
    }


    /**
     * Spreads the card's show blocks over the layout rows in order and appends body rows with
     * dividers between them. dataLoc marks the first unused show block, and only ordinary rows,
     * neither "N" nor repeat, advance it.
     */
    protected void createBodyRowModels(List<AbsRowModel> retList, CardModelHolder holder, Card card, RowModelType type, ICardHelper helper, ICardMode cardMode, CardLayout cardLayout) {
        if (cardLayout == null
                || CollectionUtils.isCollectionEmpty(cardLayout.getRowList())
                || CollectionUtils.isCollectionEmpty(card.blockList)) {
            // When the layout rows or the card's blocks are missing, a report is sent and nothing
            // is added. The number passed last to onBuildFailed is 50 by default and 500000 when
            // the page rpage is "half_ply". Otherwise it is 20000 when the top banner holds any
            // block, so a card with a two-block top banner on another page passes 20000.
            int reportLimit = 50;
            Page page = card.page;
            if (page != null && page.pageBase.getStatistics() != null
                    && TextUtils.equals("half_ply", page.getStatistics().getRpage())) {
                reportLimit = 500000;
            } else {
                TopBanner topBanner = card.topBanner;
                if (topBanner != null && topBanner.blockCount() != 0) {
                    reportLimit = 20000;
                }
            }
            CardV3ExceptionHandler.onBuildFailed(null, card, "[layout.rowList] OR [card.blockList] , one of them is EMPTY", 1, reportLimit );
            CardExStatsCardModel.obtain()
                    .setCard(card)
                    .setExType("card_data_missing")
                    .setExDes("[layout.rowList] OR [card.blockList] , one of them is EMPTY")
                    .setCt("runerr")
                    .send();
            return ;
        }

        CardRow cardRow = null;
        List<Block> showBlocks =  card.getShowBlocks();
        //如果显示的blocks是空的，那么就创建一个不可见的rowModel
        if (IdentityUtils.isSameObject(showBlocks, Collections.emptyList())) {
            createInvisableRowModel(retList, holder, card, type, helper, cardMode);
        } else {
            int layoutRowSize = cardLayout.getRowList().size();
            int showBlocksCount = CollectionUtils.sizeOf(showBlocks);
            for (int i = 0, dataLoc = 0; i < layoutRowSize; i++) {
                cardRow = cardLayout.getRowList().get(i);
                // A blockCount of "N" puts every show block from dataLoc to the end into one row,
                // with no divider before it. dataLoc is not moved, so a later layout row starts
                // from the same position.
                if("N".equals(cardRow.getBlockCount())){
                    //块数为N时，把剩余的block全部放入一行中
                    List<Block> rowBlocks = CollectionUtils.copyRange(showBlocks, dataLoc, showBlocksCount);
                    if(!CollectionUtils.isCollectionEmpty(rowBlocks)){
                        createBodyRowModel(retList, holder, card, type, helper, cardMode , rowBlocks, cardRow);
                    }
                }else{
                    if ("true".equals(cardRow.getRepeat())) {
                        //重复行：每行的block数由blockCount决定
                        int oneTimeWithLine = StringUtils2.parseIntOrDefault(cardRow.getBlockCount(), 1);
                        List<Block> rowBlocks = CollectionUtils.copyRange(showBlocks, dataLoc, showBlocksCount);
                        int blocks_total = rowBlocks.size();
                        for (int k = 0; k < blocks_total; k += oneTimeWithLine) {
                            ShowControl show_control = card.show_control;
                            boolean isShowAllBlock = show_control != null
                                    && show_control.show_all == 1;
                            List<Block> showLeftoverBlocks = null;
                            if ((k + oneTimeWithLine) <= blocks_total) {
                                //够一行的位置，正常展示
                                showLeftoverBlocks = CollectionUtils.copyRange(rowBlocks, k, k + oneTimeWithLine);
                            } else {
                                if (isShowAllBlock) {
                                    //SHOW_ALL_MODE 下剩余的 block 如果不够一行的位置，直接摆放
                                    showLeftoverBlocks = CollectionUtils.copyRange(rowBlocks, k, rowBlocks.size());
                                }
                            }

                            if (CollectionUtils.isNotEmpty(showLeftoverBlocks)) {
                                // A divider goes before each chunk except the very first chunk of
                                // the first layout row, and never when the whole remaining block
                                // list is an empty ad row. If the "empty_ad_no_divider" switch is
                                // "0", the chunk itself is not checked; with any other value, a
                                // chunk that is itself an empty ad row gets no divider.
                                boolean drawDivider = (i > 0 || k > 0) //不是卡片内的第一行时，绘制分割线
                                        && !CardDataUtils.isEmptyAdRow(rowBlocks)//去掉title是广告占位的情况
                                        && (TextUtils.equals(SwitchCenter.getSwitchQuery().getValue("empty_ad_no_divider"), "0")
                                           ||  !CardDataUtils.isEmptyAdRow(showLeftoverBlocks)); //去掉title+内容都是广告占位的情况

                                if (drawDivider) {
                                    buildDividerRow(retList, holder, card, helper, cardMode, cardLayout, RowModelType.DIVIDER_ROW);
                                }
                                //创建
                                createBodyRowModel(retList, holder, card, type, helper, cardMode , showLeftoverBlocks, cardRow);
                            }
                        }
                    } else {
                        //正常行创建
                        int rowBlockCount = StringUtils2.parseIntOrDefault(cardRow.getBlockCount(), 1);
                        // An ordinary row takes exactly blockCount blocks from dataLoc. For
                        // example, rows "2" and "2" over 3 show blocks: row 0 takes blocks 0-1 and
                        // dataLoc becomes 2. Row 1 would need 2+2=4 > 3, so it takes block 2 only
                        // when show_all is 1 and otherwise produces no row.
                        List<Block> showLeftoverBlocks = null;
                        if ((dataLoc + rowBlockCount) <= showBlocksCount) {
                            showLeftoverBlocks = CollectionUtils.copyRange(showBlocks, dataLoc, dataLoc + rowBlockCount);
                        } else {
                            ShowControl show_control = card.show_control;
                            boolean isShowAllBlock = show_control != null
                                    && show_control.show_all == 1;
                            if (isShowAllBlock) {
                                //SHOW_ALL_MODE 下剩余的 block 如果不够一行的位置，直接摆放
                                showLeftoverBlocks = CollectionUtils.copyRange(showBlocks, dataLoc, showBlocksCount);
                            }
                        }
                        if (CollectionUtils.isNotEmpty(showLeftoverBlocks)) {
                            // Here the divider rule looks only at the layout row index: every row
                            // after the first gets a divider unless its own blocks form an empty
                            // ad row, and the switch is not consulted.
                            if (i > 0) {
                                if (!CardDataUtils.isEmptyAdRow(showLeftoverBlocks)) {
                                    //如果是当前卡片内的第二行或者是更后的数据，如果不是空广告卡，就增加分割线
                                    buildDividerRow(retList, holder, card, helper, cardMode, cardLayout, RowModelType.DIVIDER_ROW);
                                }
                            }
                            //普通的行创建
                            createBodyRowModel(retList, holder, card, type, helper, cardMode , showLeftoverBlocks, cardRow);
                        }
                        // dataLoc moves forward by the number of blocks this row actually took.
                        dataLoc += CollectionUtils.sizeOf(showLeftoverBlocks);
                    }
                }
            }
        }
    }

    /**
     * The base footer row is a BottomBannerRowModel, built with the helper's block builder
     * factory.
     */
    protected CommonRowModel createBottomBannerRowModel(CardModelHolder holder, RowModelType type, ICardHelper helper, ICardMode cardMode, List<Block> blocks, int layoutType, CardRow cardRow) {
        return new BottomBannerRowModel(holder, cardMode, helper.getBlockBuilderFactory(), layoutType, type, blocks, cardRow);
    }

    /**
     * Creation goes through onCreateInvisableRowModel, so a subclass can replace the model while
     * this method keeps the append.
     */
    protected void createInvisableRowModel(List<AbsRowModel> retList, CardModelHolder holder, Card card, RowModelType type, ICardHelper helper, ICardMode cardMode) {
        retList.add(onCreateInvisableRowModel(holder, card, type, helper, cardMode));
    }

    protected AbsRowModel createTopBannerRowModel(CardModelHolder holder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int layoutType, RowModelType type, List<Block> blocks, CardRow cardRow) {
        return new TopBannerRowModel(holder, cardMode, blockBuilderFactory, layoutType,  type, blocks, cardRow);
    }

    /**
     * The invisible row uses the view type ViewTypeContainer reserves for invisible rows and has
     * manual card show pingback turned on.
     */
    protected AbsRowModel onCreateInvisableRowModel(CardModelHolder holder, Card card, RowModelType type, ICardHelper helper, ICardMode cardMode) {
        InVisibleRowModel invisibleRowModel = new InVisibleRowModel(holder, card, cardMode, ViewTypeContainer.getInvisibileRowModelType());
        invisibleRowModel.setManualCardShowPingback(true);
        return invisibleRowModel;
    }
}
