/*
 * Converts one card into its ordered list of row models: an optional top banner row, a top
 * divider, body rows cut from the card's shown blocks by the CardLayout rows, a bottom divider and
 * an optional bottom banner row. Each step appends to one shared list, so call order is display
 * order. A layout row takes a fixed block count, takes all remaining blocks ("N"), or repeats in
 * chunks, with divider rows placed between body rows. Missing layout or data is reported through
 * CardV3ExceptionHandler and a CardExStatsCardModel event, not thrown. The protected create
 * methods let subclasses swap the row model classes.
 */
package org.velreren.basecard.v3.builder.row;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.IdentityUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Divider;
import org.velreren.basecard.v3.data.component.Banner;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.BottomBanner;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.BottomBannerRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModelSimple;
import org.velreren.basecard.v3.viewmodel.row.GpadSearchEpisodeRowModel;
import org.velreren.basecard.v3.viewmodel.row.InVisibleRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.QyContext;

import app.switches.SwitchCenter;

public class EpisodeRowModelBuilder implements IRowModelBuilder {

    /**
     * Returns an empty list when the mode has no layout for this card. Otherwise it returns a new
     * list filled in header, top divider, body, bottom divider, footer order. Any step may add
     * nothing, so this list can be empty too.
     */
    @Override
    public List<AbsRowModel> build(CardModelHolder cardModelHolder, Card card, RowModelType rowModelType, ICardHelper rowModelBuilder, ICardMode cardMode) throws LayoutMissException {
        CardLayout cardLayout = cardMode.getCardLayout(card);
        if (cardLayout == null) {
            CardV3ExceptionHandler.onBuildFailed(null, card, "can not find CardLayout instance for Card", 1, 1000);
            String errMsg = "can not find CardLayout instance for Card";
            CardExStatsCardModel.obtain().setCard(card).setExType("card_layout_not_found").setExDes(errMsg).setCt("runerr").send();
            return Collections.emptyList();
        } else {
            ArrayList<AbsRowModel> rowModels = new ArrayList();
            this.buildTopBannerRow(rowModels, cardModelHolder, card, rowModelBuilder, cardMode, cardLayout, RowModelType.HEADER);
            this.buildDividerRow(rowModels, cardModelHolder, card, rowModelBuilder, cardMode, cardLayout, RowModelType.DIVIDER_TOP_ROW);
            this.createBodyRowModels(rowModels, cardModelHolder, card, rowModelType, rowModelBuilder, cardMode, cardLayout);
            this.buildDividerRow(rowModels, cardModelHolder, card, rowModelBuilder, cardMode, cardLayout, RowModelType.DIVIDER_BOTTOM_ROW);
            this.buildBottomBannerRow(rowModels, cardModelHolder, card, rowModelBuilder, cardMode, cardLayout, RowModelType.FOOTER);
            return rowModels;
        }
    }

    /**
     * Adds a FOOTER row only when the bottom banner exists, is marked effective (1) and has a
     * non-null block list. A non-null but empty list is reported as a build failure and adds
     * nothing. banner_class sets both the row margin style and the row class.
     */
    protected void buildBottomBannerRow(List<AbsRowModel> arrayList, CardModelHolder cardModelHolder, Card card, ICardHelper rowModelBuilder, ICardMode cardMode, CardLayout cardLayout, RowModelType rowModelType) {
        BottomBanner bottomBanner = card.bottomBanner;
        if (bottomBanner != null && bottomBanner.effective == 1 && bottomBanner.blockList != null) {
            if (CollectionUtils.sizeOf(bottomBanner.blockList) > 0) {
                // The view type is derived from the footer blocks, unlike the header and body
                // rows, which pass 0.
                int viewType = ViewTypeContainer.getViewType(null, RowModelType.FOOTER, card.bottomBanner.blockList, null);
                CardLayout.CardRow cardRow = new CardLayout.CardRow();
                cardRow.setRowMarginStyle(card.bottomBanner.banner_class);
                cardRow.setRowClass(card.bottomBanner.banner_class);
                cardRow.setStyle(card.bottomBanner.getInnerStyles());
                cardRow.rowType = RowModelType.FOOTER;
                CommonRowModel abstractRowModel = this.createBottomBannerRowModel(cardModelHolder, RowModelType.FOOTER, rowModelBuilder, cardMode, card.bottomBanner.blockList, viewType, cardRow);
                arrayList.add(abstractRowModel);
            } else {
                CardV3ExceptionHandler.onBuildFailed(null, card, "The bottombanner is effective , but there is NO blocks here");
                String errMsg = "The bottom banner is effective , but there is NO blocks here";
                CardExStatsCardModel.obtain().setCard(card).setExType("card_block_list_is_empty").setExDes(errMsg).setCt("runerr").send();
            }
        }

    }

    /**
     * Picks its separator source by rowModelType: the top banner for DIVIDER_TOP_ROW, the bottom
     * banner for DIVIDER_BOTTOM_ROW, and the card's show_control row separator for anything else,
     * such as DIVIDER_ROW between body rows. The model is appended when absRowModels is non-null
     * and is also returned. It returns null, adding nothing, when the source is missing or both
     * its class and URL are null.
     */
    protected DividerRowModel buildDividerRow(List<AbsRowModel> absRowModels, CardModelHolder cardModelHolder, Card card, ICardHelper rowModelBuilder, ICardMode cardMode, CardLayout cardLayout, RowModelType rowModelType) {
        Divider divider = null;
        DividerRowModel dividerRowModel;
        if (RowModelType.DIVIDER_TOP_ROW == rowModelType) {
            if (card.topBanner != null) {
                if (card.topBanner.separator_class != null) {
                    // The Divider is created lazily, so it exists only if the separator class or
                    // URL is set; the same guard repeats for each field.
                    if (divider == null) {
                        divider = new Divider();
                        divider.card = card;
                    }

                    divider.item_class = card.topBanner.separator_class;
                }

                if (card.topBanner.separator_url != null) {
                    if (divider == null) {
                        divider = new Divider();
                        divider.card = card;
                    }

                    divider.divider_url = card.topBanner.separator_url;
                }
            }
        } else if (RowModelType.DIVIDER_BOTTOM_ROW == rowModelType) {
            if (card.bottomBanner != null) {
                if (card.bottomBanner.separator_class != null) {
                    if (divider == null) {
                        divider = new Divider();
                        divider.card = card;
                    }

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
        } else if (card.show_control != null) {
            if (card.show_control.row_separate_style != null) {
                if (divider == null) {
                    divider = new Divider();
                    divider.card = card;
                }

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

        // DividerRowModelSimple fits the DividerRowModel variable, so choosing it through the
        // switch keeps the return type unchanged.
        if (divider != null) {
             dividerRowModel =isEnableDividerRowModelSimple(card) ? new DividerRowModelSimple(cardModelHolder, cardMode, 0, rowModelType, divider)
                        : new DividerRowModel(cardModelHolder, cardMode, 0, rowModelType, divider);
            if (absRowModels != null) {
                absRowModels.add(dividerRowModel);
            }
            return dividerRowModel;
        } else {
            return null;
        }
    }

    /**
     * Adds a HEADER row only when the top banner is effective (1) and the card's kv value
     * collection_show_float_more is not "1". Blocks are merged left, then middle, then right,
     * which fixes their order within the row. If all three lists are null or empty, a build
     * failure is reported and no row is added.
     */
    protected void buildTopBannerRow(List<AbsRowModel> arrayList, CardModelHolder cardModelHolder, Card card, ICardHelper rowModelBuilder, ICardMode cardMode, CardLayout cardLayout, RowModelType rowModelType) {
        Banner banner = card.topBanner;
        if (banner != null && banner.effective == 1 && !TextUtils.equals(card.getValueFromKv("collection_show_float_more"), "1")) {
            CardLayout.CardRow cardRow = new CardLayout.CardRow();
            cardRow.setRowMarginStyle(card.topBanner.banner_class);
            cardRow.setRowClass(card.topBanner.banner_class);
            cardRow.setStyle(card.topBanner.getInnerStyles());
            cardRow.rowType = RowModelType.HEADER;
            ArrayList<Block> blockLists = new ArrayList();
            if (card.topBanner.leftBlockList != null) {
                blockLists.addAll(card.topBanner.leftBlockList);
            }

            if (card.topBanner.middleBlockList != null) {
                blockLists.addAll(card.topBanner.middleBlockList);
            }

            if (card.topBanner.rightBlockList != null) {
                blockLists.addAll(card.topBanner.rightBlockList);
            }

            if (blockLists.size() > 0) {
                AbsRowModel abstractRowModel = this.createTopBannerRowModel(cardModelHolder, cardMode, rowModelBuilder.getBlockBuilderFactory(), 0, rowModelType, blockLists, cardRow);
                arrayList.add(abstractRowModel);
            } else {
                CardV3ExceptionHandler.onBuildFailed(null, card, "The topbanner is effective , but there is NO blocks here");
                String errMsg = "The bottom banner is effective , but there is NO blocks here";
                CardExStatsCardModel.obtain().setCard(card).setExType("card_block_list_is_empty").setExDes(errMsg).setCt("runerr").send();
            }

        }
    }

    /**
     * Cuts the shown blocks into body rows by walking the layout rows in order. rowIndex counts
     * the blocks that fixed-count rows have consumed. "N" and repeating rows read from rowIndex
     * onward but do not advance it. When the layout rows or card.blockList are empty, only a
     * failure report with a chosen error code is produced.
     */
    protected void createBodyRowModels(List<AbsRowModel> arrayList, CardModelHolder cardModelHolder, Card card, RowModelType rowModelType, ICardHelper rowModelBuilder, ICardMode cardMode, CardLayout cardLayout) {
        int totalRowCount;
        int memPos1;
        if (cardLayout != null && !CollectionUtils.isCollectionEmpty(cardLayout.getRowList()) && !CollectionUtils.isCollectionEmpty(card.blockList)) {
            totalRowCount = cardLayout.getRowList().size();
            List<Block> blockList = card.getShowBlocks();
            // This compares identity with the shared empty list, so only that instance produces
            // the invisible row; any other list goes on to the layout loop.
            if (IdentityUtils.isSameObject(blockList, Collections.emptyList())) {
                this.createInvisableRowModel(arrayList, cardModelHolder, card, rowModelType, rowModelBuilder, cardMode);
            } else {
                int blockTotalSize = CollectionUtils.sizeOf(blockList);
                int rowIndex = 0;

                for (int i = 0; i < totalRowCount; ++i) {
                    CardLayout.CardRow cardRow = cardLayout.getRowList().get(i);
                    List blockLists;
                    // An "N" row puts every block from rowIndex to the end into one body row, with
                    // no divider before it.
                    if ("N".equals(cardRow.getBlockCount())) {
                        blockLists = CollectionUtils.copyRange(blockList, rowIndex, blockTotalSize);
                        if (!CollectionUtils.isCollectionEmpty(blockLists)) {
                            this.createBodyRowModel(arrayList, cardModelHolder, card, rowModelType, rowModelBuilder, cardMode, blockLists, cardRow);
                        }
                    } else if ("true".equals(cardRow.getRepeat())) {
                        blockLists = CollectionUtils.copyRange(blockList, rowIndex, blockTotalSize);
                        // Uses the row's declared count, with 1 passed as the fallback; for a
                        // first block of type 1259, a width-based value replaces it.
                        int blockCount = StringUtils2.toInt(cardRow.getBlockCount(), 1);
                        if (blockList.get(0).block_type == 1259) {
                            // Converts the card width from px to dp: up to 1350 dp gives 2 blocks
                            // per chunk, and anything wider gives 3.
                            float cardWidth = DensityUtils.px2dp(QyContext.getAppContext(), card.getCardWidth());
                            boolean isHasAdd;
                            int blocksCount;
                            if (cardWidth <= 1350.0F) {
                                blockCount = 2;
                            } else {
                                blockCount = 3;
                            }

                            // keep at most two rows of blocks; a trailing 1261 block stays at the end
                            isHasAdd = (float) (2 * blockCount) < (float) blockLists.size();
                            if (isHasAdd) {
                                int blockSize = blockLists.size();
                                blocksCount = (int) ((float) blockSize - (float) (2 * blockCount));
                                isHasAdd = ((Block) blockLists.get(blockSize - 1)).block_type == 1261;

                                // Example: 7 blocks with blockCount 2 give blocksCount 3. If the
                                // last block is type 1261, indexes 5, 4 and 3 are removed in turn,
                                // each just before the shifted last block, leaving blocks 0, 1, 2
                                // and the last one. Otherwise indexes 6, 5 and 4 go, leaving 0 to
                                // 3.
                                for (int m = 0; m < blocksCount; ++m) {
                                    if (isHasAdd) {
                                        blockLists.remove(blockSize - m - 2);
                                    } else {
                                        blockLists.remove(blockSize - m - 1);
                                    }
                                }
                            }
                        }

                        int repeatSize = blockLists.size();
                        memPos1 = 0;

                        // Splits the kept blocks into chunks of blockCount, starting at 0. Full
                        // chunks are always used; a shorter tail is used only when
                        // show_control.show_all is 1. Example: 5 blocks with blockCount 2 give
                        // [0,2) and [2,4), plus [4,5) only with show_all.
                        for (boolean isShowAll = false; memPos1 < repeatSize; memPos1 += blockCount) {
                            isShowAll = card.show_control != null && card.show_control.show_all == 1;
                            List<Block> blocks2 = null;
                            if (memPos1 + blockCount <= repeatSize) {
                                blocks2 = CollectionUtils.copyRange(blockLists, memPos1, memPos1 + blockCount);
                            } else if (isShowAll) {
                                blocks2 = CollectionUtils.copyRange(blockLists, memPos1, blockLists.size());
                            }

                            if (CollectionUtils.isNotEmpty(blocks2)) {
                                // A divider goes before every chunk except the first chunk of the
                                // first layout row. It is skipped when isEmptyAdRow flags the
                                // whole block list. It is also skipped for a flagged chunk, unless
                                // the empty_ad_no_divider switch is exactly "0".
                                if ((i > 0 || memPos1 > 0) && !CardDataUtils.isEmptyAdRow(blockLists) && (TextUtils.equals(SwitchCenter.getSwitchQuery().getValue("empty_ad_no_divider"), "0") || !CardDataUtils.isEmptyAdRow(blocks2))) {
                                    this.buildDividerRow(arrayList, cardModelHolder, card, rowModelBuilder, cardMode, cardLayout, RowModelType.DIVIDER_ROW);
                                }

                                this.createBodyRowModel(arrayList, cardModelHolder, card, rowModelType, rowModelBuilder, cardMode, blocks2, cardRow);
                            }
                        }
                    } else {
                        // A fixed row takes its declared count starting at rowIndex. Example: 5
                        // blocks and three rows of "2" give [0,2) and [2,4). The third row would
                        // end at 6, so it gets [4,5) only when show_all is 1, and otherwise no
                        // row.
                        memPos1 = rowIndex + StringUtils2.toInt(cardRow.getBlockCount(), 1);
                        blockLists = null;
                        if (memPos1 <= blockTotalSize) {
                            blockLists = CollectionUtils.copyRange(blockList, rowIndex, memPos1);
                        } else {
                            boolean showAllBlock = card.show_control != null && card.show_control.show_all == 1;
                            if (showAllBlock) {
                                blockLists = CollectionUtils.copyRange(blockList, rowIndex, blockTotalSize);
                            }
                        }

                        if (CollectionUtils.isNotEmpty(blockLists)) {
                            // Dividers go before fixed rows after the first layout row, except
                            // before a slice that isEmptyAdRow flags.
                            if (i > 0 && !CardDataUtils.isEmptyAdRow(blockLists)) {
                                this.buildDividerRow(arrayList, cardModelHolder, card, rowModelBuilder, cardMode, cardLayout, RowModelType.DIVIDER_ROW);
                            }

                            this.createBodyRowModel(arrayList, cardModelHolder, card, rowModelType, rowModelBuilder, cardMode, blockLists, cardRow);
                        }

                        // rowIndex advances by the size of the list this row took, so the next
                        // fixed row starts right after it.
                        rowIndex += CollectionUtils.sizeOf(blockLists);
                    }
                }
            }
        } else {
            // The error code defaults to 50. It becomes 500000 when the page statistics rpage is
            // half_ply, or else 20000 when the top banner has blocks, so half_ply wins when both
            // hold.
            int backUpErrorCode = 50;
            totalRowCount = 1;
            if (card.page != null && card.page.pageBase.getStatistics() != null && TextUtils.equals("half_ply", card.page.getStatistics().getRpage())) {
                backUpErrorCode = 500000;
            } else if (card.topBanner != null && card.topBanner.blockCount() != 0) {
                backUpErrorCode = 20000;
            }

            CardV3ExceptionHandler.onBuildFailed(null, card, "[layout.rowList] OR [card.blockList] , one of them is EMPTY", totalRowCount, backUpErrorCode);
            String errMsg = "[layout.rowList] OR [card.blockList] , one of them is EMPTY";
            CardExStatsCardModel.obtain().setCard(card).setExType("card_data_missing").setExDes(errMsg).setCt("runerr").send();
        }

    }

    /**
     * Wraps the factory overload below, always with view type 0, and appends its result.
     */
    protected void createBodyRowModel(List<AbsRowModel> arrayList, CardModelHolder cardModelHolder, Card card, RowModelType rowModelType, ICardHelper rowModelBuilder, ICardMode cardMode, List<Block> blockList, CardLayout.CardRow cardRow) {
        AbsRowModel abstractRowModel = this.createBodyRowModel(cardModelHolder, rowModelType, rowModelBuilder, cardMode, blockList, 0, cardRow);
        arrayList.add(abstractRowModel);
    }

    /**
     * Appends the single invisible row used when the shown block list is the shared empty list.
     */
    protected void createInvisableRowModel(List<AbsRowModel> arrayList, CardModelHolder cardModelHolder, Card card, RowModelType rowModelType, ICardHelper rowModelBuilder, ICardMode cardMode) {
        AbsRowModel abstractRowModel = this.onCreateInvisableRowModel(cardModelHolder, card, rowModelType, rowModelBuilder, cardMode);
        arrayList.add(abstractRowModel);
    }

    /**
     * Factory for the FOOTER row; overriding it changes the row class without touching the banner
     * checks.
     */
    protected CommonRowModel createBottomBannerRowModel(CardModelHolder cardModelHolder, RowModelType rowModelType, ICardHelper rowModelBuilder, ICardMode cardMode, List<Block> blockList, int viewType, CardLayout.CardRow cardRow) {
        return new BottomBannerRowModel(cardModelHolder, cardMode, rowModelBuilder.getBlockBuilderFactory(), viewType, rowModelType, blockList, cardRow);
    }

    /**
     * Factory for the HEADER row, which receives the block builder factory already taken from the
     * helper.
     */
    protected AbsRowModel createTopBannerRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int viewType, RowModelType rowModelType, List<Block> blockLists, CardLayout.CardRow cardRows) {
        return new TopBannerRowModel(cardModelHolder, cardMode, blockBuilderFactory, viewType, rowModelType, blockLists, cardRows);
    }

    /**
     * Factory for each body row, here a GpadSearchEpisodeRowModel, which receives one chunk or
     * fixed slice of blocks.
     */
    protected GpadSearchEpisodeRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType rowModelType, ICardHelper rowModelBuilder, ICardMode cardMode, List<Block> blockLists, int viewType, CardLayout.CardRow cardRow) {
        return new GpadSearchEpisodeRowModel<>(cardModelHolder, cardMode, rowModelBuilder.getBlockBuilderFactory(), viewType, rowModelType, blockLists, cardRow);
    }

    /**
     * Creates the invisible row with the container's invisible view type and sets its card show
     * pingback to manual.
     */
    protected AbsRowModel onCreateInvisableRowModel(CardModelHolder cardModelHolder, Card card, RowModelType rowModelType, ICardHelper rowModelBuilder, ICardMode cardMode) {
        InVisibleRowModel emptyRowModel = new InVisibleRowModel(cardModelHolder, card, cardMode, ViewTypeContainer.getInvisibileRowModelType());
        emptyRowModel.setManualCardShowPingback(true);
        return emptyRowModel;
    }

    /**
     * Uses the same switch and rpage rule as DividerBuilder, so an absent switch value also
     * enables the simple model.
     */
    private boolean isEnableDividerRowModelSimple(Card card) {
        String rpage = CardDataUtils.getRpage(card);
        return !"0".equals(SwitchCenter.getSwitchQuery().getValue("divide_row_model_simple"))
                && ("qy_home".equals(rpage) || "category_home.1".equals(rpage));
    }
}
