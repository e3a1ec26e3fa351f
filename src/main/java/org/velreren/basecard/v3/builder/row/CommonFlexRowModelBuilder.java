/*
 * Turns one Card into an ordered list of row view models: an optional header banner row, an
 * optional top divider, body rows cut from the card's visible blocks according to its CardLayout
 * rows, an optional bottom divider and an optional footer banner row. build is the entry point; it
 * calls the helper methods in that fixed order, and each helper appends to the same shared list,
 * so the list order is the display order. Body rows take blocks from getShowBlocks in sequence,
 * using a running index that carries across layout rows. In the shown paths, missing layouts,
 * empty data and effective banners with no blocks are reported through CardV3ExceptionHandler and
 * CardExStatsCardModel rather than thrown. The protected factory methods let subclasses substitute
 * other row model types.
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
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.BottomBannerRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonFlexRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodel.row.InVisibleRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Stateless row builder: every value it uses comes in through the parameters of build, so one
 * instance can serve many cards.
 */
@SuppressWarnings({"rawtypes"})
public class CommonFlexRowModelBuilder implements IRowModelBuilder {

    // Factory hook for a single body row, which subclasses may override to return another
    // CommonRowModel; the block builder factory is taken from cardHelper and groupFlag is passed
    // through unchanged.
    @SuppressWarnings("unchecked")
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType rowModelType,
                                                ICardHelper cardHelper, ICardMode cardMode,
                                                List<Block> blockList, int groupFlag, CardLayout.CardRow cardRow) {
        return new CommonFlexRowModel<>(cardModelHolder, cardMode,
                cardHelper.getBlockBuilderFactory(), groupFlag, rowModelType, blockList, cardRow);
    }

    // Appends one body row for the given blocks, always with group flag 0.
    private void createBodyRowModel(List<AbsRowModel> rowModelList, CardModelHolder cardModelHolder, Card card,
                                    RowModelType rowModelType, ICardHelper cardHelper, ICardMode cardMode,
                                    List<Block> blockList, CardLayout.CardRow cardRow) {


        rowModelList.add(createBodyRowModel(cardModelHolder, rowModelType, cardHelper, cardMode, blockList, 0, cardRow));
    }


    private void convertCardLayoutToFlex(CardLayout cardLayout) {
        if (cardLayout != null && cardLayout.getRowList() != null) {
            cardLayout.getRowList().size();

        }


    }

    // Appends the placeholder row made by the overridable onCreateInvisableRowModel, used when the
    // card has nothing visible to show.
    private void createInvisableRowModel(List<AbsRowModel> rowModelList, CardModelHolder cardModelHolder, Card card,
                                         RowModelType mainRowModelType, ICardHelper cardHelper, ICardMode cardMode) {
        rowModelList.add(onCreateInvisableRowModel(cardModelHolder, card, mainRowModelType, cardHelper, cardMode));
    }

    @Override
    public List<AbsRowModel> build(CardModelHolder cardModelHolder, Card card, RowModelType mainRowModelType,
                                   ICardHelper cardHelper, ICardMode cardMode) throws LayoutMissException {
        List<AbsRowModel> rowModelList = new ArrayList<>();

        // The layout is resolved by the mode for this card; without it no row can be shaped, so
        // the method stops here.
        CardLayout cardLayout = cardMode.getCardLayout(card);


        //2, 根据CardLayout实例来创建各个section区域的RowModel

        if (cardLayout == null) {
            // Reports the failure twice, once to the exception handler and once as a statistics
            // event, before returning.
            CardV3ExceptionHandler.onBuildFailed(null, card,
                    "can not find CardLayout instance for Card",
                    1, 1000);
            CardExStatsCardModel.obtain().setCard(card).setExType("card_layout_not_found")
                    .setExDes("can not find CardLayout instance for Card").setCt("runerr").send();
            // Collections.emptyList() is immutable, so callers must not add to the result of this
            // path.
            return Collections.emptyList();
        }


        // The order of these five calls fixes the vertical order of the rows; for example, a card
        // with an effective top banner and a top separator_class yields header, divider, body
        // rows, and so on.
        buildTopBannerRow(rowModelList, cardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.HEADER);
        buildDividerRow(rowModelList, cardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.DIVIDER_TOP_ROW);

        createBodyRowModels(rowModelList, cardModelHolder, card, mainRowModelType, cardHelper, cardMode, cardLayout);

        buildDividerRow(rowModelList, cardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.DIVIDER_BOTTOM_ROW);
        buildBottomBannerRow(rowModelList, cardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.FOOTER);
        return rowModelList;
    }

    // Adds a footer row only when the bottom banner exists and effective equals 1. A null
    // blockList returns silently, while an empty list is reported as a build failure. The row is
    // always built with RowModelType.FOOTER.
    protected void buildBottomBannerRow(List<AbsRowModel> rowModelList, CardModelHolder cardModelHolder, Card card,
                                        ICardHelper cardHelper, ICardMode cardMode, CardLayout cardLayout,
                                        RowModelType rowModelType) {
        BottomBanner bottomBanner = card.bottomBanner;
        if (bottomBanner == null || bottomBanner.effective != 1) {
            return;
        }
        List<Block> blockList = bottomBanner.blockList;
        if (blockList == null) {
            return;
        }
        if (CollectionUtils.sizeOf(blockList) > 0) {
            // The view type computed from the footer blocks is passed to the row model in the
            // groupFlag position.
            int viewType = ViewTypeContainer.getViewType(null, RowModelType.FOOTER, card.bottomBanner.blockList, null);
            // The banner has no layout row of its own, so one is made here; banner_class serves as
            // both margin style and row class.
            CardLayout.CardRow cardRow = new CardLayout.CardRow();
            cardRow.setRowMarginStyle(card.bottomBanner.banner_class);
            cardRow.setRowClass(card.bottomBanner.banner_class);
            cardRow.setStyle(card.bottomBanner.getInnerStyles());
            cardRow.rowType = RowModelType.FOOTER;
            AbsRowModel rowModel = createBottomBannerRowModel(cardModelHolder, RowModelType.FOOTER,
                    cardHelper, cardMode, card.bottomBanner.blockList, viewType, cardRow);
            rowModelList.add(rowModel);
        } else {
            CardV3ExceptionHandler.onBuildFailed(null, card,
                    "The bottombanner is effective , but there is NO blocks here");
            CardExStatsCardModel.obtain().setCard(card).setExType("card_block_list_is_empty")
                    .setExDes("The bottom banner is effective , but there is NO blocks here")
                    .setCt("runerr").send();
        }
    }

    // Picks the separator source by type: the top banner for DIVIDER_TOP_ROW, the bottom banner
    // for DIVIDER_BOTTOM_ROW, and the card's show_control for any other type, such as the
    // DIVIDER_ROW placed between body rows. A divider is made when either a style class or a URL
    // is present, and both may be set. The model is returned, or null when there is no separator;
    // it is appended only when rowModelList is non-null.
    protected DividerRowModel buildDividerRow(List<AbsRowModel> rowModelList, CardModelHolder cardModelHolder,
                                              Card card, ICardHelper cardHelper, ICardMode cardMode,
                                              CardLayout cardLayout, RowModelType dividerRowModelType) {

        Divider divider = null;
        switch (dividerRowModelType) {
            case DIVIDER_TOP_ROW:
                if (card.topBanner != null) {
                    if (card.topBanner.separator_class != null) {
                        // Example: separator_class set and separator_url null gives a divider that
                        // carries only item_class.
                        divider = new Divider();
                        divider.card = card;
                        divider.item_class = card.topBanner.separator_class;

                    }
                    if (card.topBanner.separator_url != null) {
                        // Created here only when no class was set; otherwise the URL is added to
                        // the divider made above.
                        if (divider == null) {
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
                        if (divider == null) {
                            divider = new Divider();
                            divider.card = card;
                        }
                        divider.divider_url = card.bottomBanner.separator_url;

                    }
                }
                break;
            // Reached by DIVIDER_ROW, so the separators between body rows are styled by
            // show_control and not by the banners.
            default:
                if (card.show_control != null) {
                    if (card.show_control.row_separate_style != null) {
                        divider = new Divider();
                        divider.card = card;
                        divider.item_class = card.show_control.row_separate_style;
                    }
                    if (card.show_control.row_separate_url != null) {
                        if (divider == null) {
                            divider = new Divider();
                            divider.card = card;
                        }
                        divider.divider_url = card.show_control.row_separate_url;
                    }
                }
                break;


        }


        // A divider row always uses group flag 0 and keeps the requested divider type, so top,
        // bottom and between-row dividers can be told apart.
        if (divider != null) {
            DividerRowModel dividerRowModel = new DividerRowModel(cardModelHolder, cardMode, 0, dividerRowModelType,
                    divider);
            if (rowModelList != null) {
                rowModelList.add(dividerRowModel);
            }
            return dividerRowModel;
        }
        return null;


    }

    // Adds a header row only when the top banner exists and effective equals 1. The left, middle
    // and right block lists are joined in that order into one list, with null lists skipped. For
    // example, 1 left block, a null middle list and 2 right blocks give one row of 3 blocks.
    protected void buildTopBannerRow(List<AbsRowModel> rowModelList, CardModelHolder cardModelHolder, Card card,
                                     ICardHelper cardHelper, ICardMode cardMode, CardLayout cardLayout,
                                     RowModelType rowModelType) {
        Banner topBanner = card.topBanner;
        if (topBanner == null || topBanner.effective != 1) {
            return;
        }
        CardLayout.CardRow cardRow = new CardLayout.CardRow();
        cardRow.setRowMarginStyle(card.topBanner.banner_class);
        cardRow.setRowClass(card.topBanner.banner_class);
        cardRow.setStyle(card.topBanner.getInnerStyles());
        cardRow.rowType = RowModelType.HEADER;

        List<Block> blocks = new ArrayList<>();
        List<Block> blockList = card.topBanner.leftBlockList;
        if (blockList != null) {

            blocks.addAll(blockList);

        }
        List<Block> middleBlocks = card.topBanner.middleBlockList;
        if (middleBlocks != null) {
            blocks.addAll(middleBlocks);
        }
        List<Block> rightBlocks = card.topBanner.rightBlockList;
        if (rightBlocks != null) {
            blocks.addAll(rightBlocks);
        }
        // A banner marked effective but with no blocks in any of its three lists is reported
        // instead of producing an empty header row.
        if (blocks.size() > 0) {

            rowModelList.add(createTopBannerRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(),
                    0,
                    rowModelType, blocks, cardRow));
        } else {
            CardV3ExceptionHandler.onBuildFailed(null, card,
                    "The topbanner is effective , but there is NO blocks here");
            CardExStatsCardModel.obtain().setCard(card).setExType("card_block_list_is_empty")
                    .setExDes("The bottom banner is effective , but there is NO blocks here")
                    .setCt("runerr").send();
        }
    }

    // Lays the visible blocks out over the layout rows in order. The currentElement cursor marks
    // the first block not yet used, and three row kinds consume blocks differently: "N" rows,
    // repeating rows and fixed-count rows. A divider row goes before every body row except the
    // card's first one.
    protected void createBodyRowModels(List<AbsRowModel> rowModelList, CardModelHolder cardModelHolder, Card card,
                                       RowModelType mainRowModelType, ICardHelper cardHelper, ICardMode cardMode,
                                       CardLayout cardLayout) {
        // Stops when there are no layout rows or no blocks at all, since neither can produce a
        // body row.
        if (cardLayout == null || CollectionUtils.isCollectionEmpty(cardLayout.getRowList())
                || CollectionUtils.isCollectionEmpty(card.blockList)) {
            // 失败上报的级别取决于页面和顶部banner
            int logType;
            // The log level passed to the failure handler depends on the page's rpage statistic
            // and on whether the top banner has any blocks.
            Page page = card.page;
            if (page != null && page.pageBase.getStatistics() != null
                    && TextUtils.equals("half_ply", card.page.getStatistics().getRpage())) {
                // A page whose rpage equals "half_ply" takes precedence over the top-banner check
                // below.
                logType = 500000;
            } else {
                TopBanner topBanner = card.topBanner;
                // A top banner with blocks selects 20000; a missing top banner or one with no
                // blocks selects 50.
                logType = topBanner != null && topBanner.blockCount() != 0 ? 20000 : 50;
            }
            CardV3ExceptionHandler.onBuildFailed(null, card,
                    "[layout.rowList] OR [card.blockList] , one of them is EMPTY",
                    1, logType
            );
            CardExStatsCardModel.obtain().setCard(card).setExType("card_data_missing")
                    .setExDes("[layout.rowList] OR [card.blockList] , one of them is EMPTY")
                    .setCt("runerr").send();
            return;
        }
        int rowListSize = cardLayout.getRowList().size();
        List<Block> showBlocks = card.getShowBlocks();
        // This is an identity check against the shared Collections.emptyList() instance, not a
        // size check. Only that exact object leads to the invisible placeholder row, and a
        // different empty list falls through to the loop below.
        if (IdentityUtils.isSameObject(showBlocks, Collections.emptyList())) {
            createInvisableRowModel(rowModelList, cardModelHolder, card, mainRowModelType, cardHelper, cardMode);
            return;
        }
        int blocksCount = CollectionUtils.sizeOf(showBlocks);

        // Cursor into showBlocks, carried across iterations of the layout-row loop.
        int currentElement = 0;
        for (int i = 0; i < rowListSize; i++) {
            int rowElementCount = 0;
            CardLayout.CardRow cardRow = cardLayout.getRowList().get(i);
            List<Block> splitBlocks = null;

            // An "N" row puts all blocks from the cursor to the end into one body row, with no
            // divider before it.
            if ("N".equals(cardRow.getBlockCount())) {
                splitBlocks = CollectionUtils.copyRange(showBlocks, currentElement, blocksCount);
                if (!CollectionUtils.isCollectionEmpty(splitBlocks)) {
                    createBodyRowModel(rowModelList, cardModelHolder, card, mainRowModelType,
                            cardHelper, cardMode, splitBlocks, cardRow);
                }
            } else if ("true".equals(cardRow.getRepeat())) {
                // A repeating row splits the remaining blocks into chunks of getBlockCount, which
                // defaults to 1 when it cannot be parsed, and makes one body row per chunk.
                int blockCount = StringUtils2.parseIntOrDefault(cardRow.getBlockCount(), 1);
                splitBlocks = CollectionUtils.copyRange(showBlocks, currentElement, blocksCount);
                int repeat = splitBlocks.size();
                for (int j = 0; j < repeat; j += blockCount) {
                    // show_all equal to 1 allows a final chunk smaller than blockCount. Example: 5
                    // remaining blocks with blockCount 2 give chunks [0,2) and [2,4); [4,5) is
                    // added only when show_all is 1.
                    boolean showAll = card.show_control != null && card.show_control.show_all == 1;
                    List<Block> repeatBlockList = null;
                    if (j + blockCount <= repeat) {

                        repeatBlockList = CollectionUtils.copyRange(splitBlocks, j, j + blockCount);
                    } else if (showAll) {
                        repeatBlockList = CollectionUtils.copyRange(splitBlocks, j, splitBlocks.size());

                    }
                    if (CollectionUtils.isNotEmpty(repeatBlockList)) {
                        // The divider is skipped only for the very first chunk of the first layout
                        // row, so it never appears above the card's first body row.
                        if (i > 0 || j > 0) {
                            buildDividerRow(rowModelList, cardModelHolder, card, cardHelper, cardMode,
                                    cardLayout, RowModelType.DIVIDER_ROW);
                        }
                        createBodyRowModel(rowModelList, cardModelHolder, card, mainRowModelType,
                                cardHelper, cardMode, repeatBlockList, cardRow);

                    }
                }


            } else {
                // A fixed-count row takes exactly getBlockCount blocks from the cursor (default
                // 1). Example: 5 blocks, cursor at 4 and a count of 2 would need 6, so the row
                // takes [4,5) only when show_all is 1, and otherwise gets no blocks and builds
                // nothing.
                rowElementCount = StringUtils2.parseIntOrDefault(cardRow.getBlockCount(), 1);
                if (currentElement + rowElementCount <= blocksCount) {

                    splitBlocks = CollectionUtils.copyRange(showBlocks, currentElement, currentElement + rowElementCount);
                } else if (card.show_control != null && card.show_control.show_all == 1) {
                    //块数不足时显示剩余的全部块
                    splitBlocks = CollectionUtils.copyRange(showBlocks, currentElement, blocksCount);

                }
                // Rows that got no blocks make neither a divider nor a body row.
                if (CollectionUtils.isNotEmpty(splitBlocks)) {
                    // Only the first layout row (i == 0) has no divider above it.
                    if (i > 0) {
                        //非卡片内的第一行row
                        buildDividerRow(rowModelList, cardModelHolder, card, cardHelper, cardMode,
                                cardLayout, RowModelType.DIVIDER_ROW);
                    }
                    createBodyRowModel(rowModelList, cardModelHolder, card, mainRowModelType,
                            cardHelper, cardMode, splitBlocks, cardRow);
                }
                //跳过本行已使用的块
                currentElement += CollectionUtils.sizeOf(splitBlocks);
            }


        }


    }

    // Overridable factory for the footer row; the caller passes the computed view type as
    // groupFlag.
    protected CommonRowModel createBottomBannerRowModel(CardModelHolder cardModelHolder,
                                                        RowModelType rowModelType, ICardHelper cardHelper,
                                                        ICardMode cardMode, List<Block> blockList,
                                                        int groupFlag, CardLayout.CardRow cardRow) {
        return new BottomBannerRowModel(cardModelHolder,
                cardMode, cardHelper.getBlockBuilderFactory(), groupFlag, rowModelType,
                blockList, cardRow);
    }

    // Overridable factory for the header row; the caller passes the three joined banner block
    // lists and group flag 0.
    protected AbsRowModel createTopBannerRowModel(CardModelHolder cardModelHolder,
                                                  ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory,
                                                  int groupFlag, RowModelType rowModelType, List<Block> blockList,
                                                  CardLayout.CardRow cardRow) {

        return new TopBannerRowModel(cardModelHolder, cardMode, blockBuilderFactory, groupFlag, rowModelType,
                blockList, cardRow);
    }

    /**
     * if there is nothing to show, this method will return an InVisibleRowmodel for a ghost card
     */
    protected AbsRowModel onCreateInvisableRowModel(CardModelHolder cardModelHolder, Card card, RowModelType
            rowModelType, ICardHelper cardHelper, ICardMode cardMode) {
        // The placeholder row keeps a reference to the card and uses the view type that
        // ViewTypeContainer reserves for invisible rows.
        InVisibleRowModel rowModel = new InVisibleRowModel(cardModelHolder, card, cardMode,
                ViewTypeContainer.getInvisibileRowModelType());
        // Sets the manual card-show pingback flag on the placeholder before it is returned.
        rowModel.setManualCardShowPingback(true);
        return rowModel;
    }
}
