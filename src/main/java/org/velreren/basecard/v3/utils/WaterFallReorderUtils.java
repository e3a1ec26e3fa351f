/*
 * Reorders a list of card view models so that, on screens without exactly two waterfall columns, a
 * run of staggered-grid rows is topped up to a full row before the next non-waterfall rows.
 * createNewRowBlock splits the list into one-row waterfall blocks and runs of other rows, and
 * queues every waterfall row. replaceDataSource then walks the blocks, emitting waterfall rows
 * from the queue and pulling later ones forward when a non-waterfall run starts in the middle of a
 * row. The caller's list is rewritten in place only when the fill loop ran.
 */
package org.velreren.basecard.v3.utils;

import card.viewholder.CardModelHolder2;
import card.viewholder.CardViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import screen.size.ScreenSizes;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.foldUtils.CardFoldAdjustToFeedHelper;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel;

import app.switches.SwitchCenter;

import app.logging.Logger2;

/**
 * Reorders the waterfall (staggered grid) rows of a data source so that a waterfall section
 * is filled up to a full row before the following non-waterfall rows.
 */
public class WaterFallReorderUtils {
    private static final String TAG = "WaterFallReorderUtils";

    /**
     * Example: [A, W1, B, C, W2, D] gives the blocks [A], [W1], [B, C], [W2], [D]. W1 and W2 enter
     * allWaterFalls in order, and also longWaterFalls or shortWaterFalls by their length.
     */
    private static List<RowBlockModel> createNewRowBlock(List<CardViewModel> models,
                                                         LinkedList<CardViewModel> allWaterFalls,
                                                         LinkedList<CardViewModel> longWaterFalls,
                                                         LinkedList<CardViewModel> shortWaterFalls) {
        List<RowBlockModel> blockModels = new ArrayList<>();

        final int size = models.size();
        int fromIndex = 0;
        for (int i = 0; i < size; i++) {
            CardViewModel viewModel = models.get(i);
            if (viewModel instanceof StaggeredGridRowModel) {
                int toIndex = i;
                // True when other rows lie between the previous waterfall row, or the list start,
                // and this one.
                final boolean isRowChange = fromIndex != toIndex;
                if (isRowChange) {
                    //非瀑布流
                    RowBlockModel rowBlockModel = new RowBlockModel();
                    rowBlockModel.kind = RowBlockKind.NON_WATER_FALL;
                    rowBlockModel.modelList.addAll(models.subList(fromIndex, toIndex));
                    blockModels.add(rowBlockModel);
                }
                //瀑布流
                RowBlockModel rowBlockModel = new RowBlockModel();
                rowBlockModel.kind = RowBlockKind.WATER_FALL;
                rowBlockModel.modelList.add(viewModel);
                blockModels.add(rowBlockModel);

                allWaterFalls.offer(viewModel);

                if (((StaggeredGridRowModel) viewModel).isLongWaterFallCard()) {
                    longWaterFalls.offer(viewModel);
                } else {
                    shortWaterFalls.offer(viewModel);
                }

                fromIndex = i + 1;
            } else {
                // Rows after the last waterfall are flushed only here; a list ending in a
                // waterfall row adds no empty block.
                final boolean isLastIndex = (i + 1) == size;
                if (isLastIndex) {
                    //非瀑布流
                    RowBlockModel rowBlockModel = new RowBlockModel();
                    rowBlockModel.kind = RowBlockKind.NON_WATER_FALL;
                    rowBlockModel.modelList.addAll(models.subList(fromIndex, i + 1));
                    blockModels.add(rowBlockModel);
                }
            }
        }

        return blockModels;
    }

    private static boolean isEmptyAd(CardViewModel cardViewModel) {
        // A row counts as empty only with a model holder, as an AbsRowModelBlock whose first block
        // has block_type 1169. Empty rows do not count toward filling a row.
        if (cardViewModel.getModelHolder() != null && cardViewModel instanceof AbsRowModelBlock) {
            AbsRowModelBlock rowModelBlock = (AbsRowModelBlock) cardViewModel;
            return !CollectionUtils.isCollectionEmpty(rowModelBlock.getBlockList()) && ((Block) rowModelBlock.getBlockList().get(0)).block_type == 1169;
        }
        return false;
    }

    /**
     * @param models model data source
     * @return true 来表示数据有被移动过，false 表示数据无移动
     */
    public static boolean replaceDataSource(List<CardViewModel> models) {
        // Each early exit leaves models untouched and returns false: the switch set to "1", an
        // empty list, or a first holder that needs fold-to-feed adaptation.
        if ("1".equals(SwitchCenter.getInstance().getValue("close_water_fall_replace"))) {
            return false;
        }
        if (CollectionUtils.isCollectionEmpty(models)) {
            return false;
        }
        if (CardFoldAdjustToFeedHelper.getInstance().isNeedAdaptToFeed(models.get(0).getModelHolder())) {
            return false;
        }
        Logger2.debug(TAG, "WaterFallReorderUtils ----- START -----");

        boolean isMoved = false;

        org.velreren.screentools.WindowSizeType screenType = ScreenSizes.getSizeType();
        int waterfallCardCount = ScreenSizes.extraForSize(screenType, 2);
        if (waterfallCardCount == 2) {
            //两列的时候不需要排列了
            return false;
        }

        // Non-empty waterfall rows placed in the current, unfinished row; it resets to 0 whenever
        // it reaches waterfallCardCount.
        int dataCount = 0;
        List<CardViewModel> result = new ArrayList<>();
        LinkedList<CardViewModel> allWaterFalls = new LinkedList<>();
        LinkedList<CardViewModel> longWaterFalls = new LinkedList<>();
        LinkedList<CardViewModel> shortWaterFalls = new LinkedList<>();
        RowBlockModel lastBlockModel = null;

        // Fills the three queues as a side effect. They share the same objects, so a row taken
        // from one must be removed from the others.
        List<RowBlockModel> blockModelList = createNewRowBlock(models, allWaterFalls, longWaterFalls, shortWaterFalls);
        if (CollectionUtils.isCollectionEmpty(allWaterFalls)) {
            //没有瀑布流，不需要重排
            return false;
        }

        for (RowBlockModel blockModel : blockModelList) {
            final boolean isWaterfall = blockModel.kind == RowBlockKind.WATER_FALL;
            if (isWaterfall) {
                // Takes the next queued row instead of this block's own row, since an earlier fill
                // may already have placed that row; with the queue empty, the block adds nothing.
                CardViewModel waterFallAd = allWaterFalls.poll();
                if (waterFallAd != null) {
                    result.add(waterFallAd);
                    longWaterFalls.remove(waterFallAd);
                    shortWaterFalls.remove(waterFallAd);

                    if (!isEmptyAd(waterFallAd)) {
                        dataCount++;
                    }

                    // Example with 3 columns: after three non-empty rows dataCount returns to 0,
                    // marking a completed row.
                    if (dataCount % waterfallCardCount == 0) {
                        dataCount = 0;
                    }
                }
            } else {
                // Filling is needed only right after a waterfall block and while queued waterfall
                // rows remain.
                boolean needMove = lastBlockModel != null
                        && lastBlockModel.kind == RowBlockKind.WATER_FALL
                        && !CollectionUtils.isCollectionEmpty(allWaterFalls);

                if (needMove) {
                    while (true) {
                        // The first pass exits at once when the row is already complete, and
                        // isMoved is set only after this check.
                        if (dataCount % waterfallCardCount == 0) {
                            break;
                        }
                        isMoved = true;
                        CardViewModel dataModel = allWaterFalls.peek();
                        if (dataModel == null) {
                            break;
                        }
                        // createNewRowBlock queues only StaggeredGridRowModel rows, so this branch
                        // always runs. A long head row is placed as it is; for a short head, a
                        // queued long row is taken first, then the head of the short queue.
                        if (dataModel instanceof StaggeredGridRowModel) {
                            if (((StaggeredGridRowModel) dataModel).isLongWaterFallCard()) {
                                result.add(dataModel);
                                allWaterFalls.remove(dataModel);
                                longWaterFalls.remove(dataModel);
                            } else {
                                CardViewModel polledModel = longWaterFalls.poll();
                                if (polledModel == null) {
                                    polledModel = shortWaterFalls.poll();
                                    if (polledModel != null) {
                                        result.add(polledModel);
                                        allWaterFalls.remove(polledModel);
                                    }
                                } else {
                                    result.add(polledModel);
                                    allWaterFalls.remove(polledModel);
                                }
                            }

                            CardViewModel waterfallModel = dataModel;
                            if (!isEmptyAd(waterfallModel)) {
                                dataCount++;
                            }
                        }
                    }
                    //直接回归原位
                    dataCount = 0;
                }
                // The non-waterfall rows follow any waterfall rows pulled forward ahead of them.
                result.addAll(blockModel.modelList);
            }
            lastBlockModel = blockModel;
        }

        if (isMoved) {
            //result must contain all for models
            models.clear();
            models.addAll(result);
        }
        return isMoved;
    }
}
