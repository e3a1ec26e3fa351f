/*
 * Builds a horizontally scrolling card whose rows, as produced by CommonRowModelBuilder, are
 * wrapped into one combined row model; build picks the combined variant from the card, and
 * createBodyRowModel picks each body row's scrolling type from kv values and the row's block
 * count. Both choices follow a fixed precedence, so a card matching several conditions gets the
 * first one checked.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModelForChild;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModelSimple;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollWithBottomCardRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollWithRightDraweeRowModel;
import org.velreren.basecard.v3.viewmodel.row.StaggeredGridLayoutHorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import app.switches.SwitchCenter;

public class CombinedHorizontalScrollRowModelBuilder extends CommonRowModelBuilder {

    public CombinedHorizontalScrollRowModelBuilder() {
    }

    /**
     * Read once when the class loads, so later changes to the switch are not seen. Only the value
     * 0 disables the simple rank row; any other value, or a null one, leaves it on.
     */
    private static boolean isEnableRankSimpleRowModel = !"0".equals(SwitchCenter.getSwitchQuery().getValue("movie_rank_simple_row_model"));

    private boolean isEnablePlayListForChild(Card card) {
        // Only the exact kv value 1 counts, and a null card gives false.
        if (card != null && "1".equals(card.getValueFromKv("is_child_bodan"))) {
            return true;
        }
        return false;
    }

    @Override
    public List<AbsRowModel> build(CardModelHolder modelHolder, Card card, RowModelType rowType,
                                   ICardHelper cardHelper,
                                   ICardMode cardMode) throws LayoutMissException {
        List<AbsRowModel> rowModels = super.build(modelHolder, card, rowType, cardHelper, cardMode);
        if (CollectionUtils.isNotEmpty(rowModels)) {
            CombinedRowModel rowModel = null;
            boolean isMovieRank = isEnableMovieRankRowModelSimple(card);
            boolean isChildBoDan = isEnablePlayListForChild(card);
            // Movie rank is checked before the child playlist flag, so a category_home.1 card with
            // is_child_bodan set to 1 still gets CombinedRowModelSimple while the switch is on.
            if (isMovieRank) {
                // viewType 0 and BODY are fixed for every variant.
                rowModel = new CombinedRowModelSimple(modelHolder, rowModels, cardMode, 0, RowModelType.BODY);
            } else if (isChildBoDan){
                rowModel = new CombinedRowModelForChild(modelHolder, rowModels, cardMode, 0, RowModelType.BODY);
            } else {
                rowModel = new CombinedRowModel(modelHolder, rowModels, cardMode, 0, RowModelType.BODY);
            }
            List<AbsRowModel> rows = new ArrayList<>(1);
            rows.add(rowModel);
            return rows;
        }
        return Collections.emptyList();
    }

    /**
     * 影片榜卡片样式：rpage 为 category_home.1 且开关未关闭时启用
     */
    private boolean isEnableMovieRankRowModelSimple(Card card) {
        return "category_home.1".equals(CardDataUtils.getRpage(card)) && isEnableRankSimpleRowModel;

    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder modelHolder, RowModelType rowType,
                                                ICardHelper cardHelper,
                                                ICardMode cardMode, List<Block> blockModels, int axis, CardLayout.CardRow cardRow) {
        // modelHolder and its card must be non-null here, since both are dereferenced without a
        // check. has_bottom_entry wins over is_need_stretching, which wins over a block count of
        // N; only when none applies does the base builder choose.
        if(modelHolder.getCard().kvPair != null && "1".equals(modelHolder.getCard().getValueFromKv("has_bottom_entry"))){
            return new HorizontalScrollWithBottomCardRowModel<>(modelHolder, cardMode, cardHelper.getBlockBuilderFactory(), axis, rowType, blockModels, cardRow);
        } else if (modelHolder.getCard().kvPair != null && "1".equals(modelHolder.getCard().getValueFromKv("is_need_stretching"))) {
            return new HorizontalScrollWithRightDraweeRowModel(modelHolder, cardMode, cardHelper.getBlockBuilderFactory(), axis, rowType, blockModels, cardRow);
        } else if ("N".equals(cardRow.getBlockCount())){
            //如果blockCount等于N，则使用{@link StaggeredGridLayoutHorizontalScrollRowModel}
            return new StaggeredGridLayoutHorizontalScrollRowModel<>(modelHolder, cardMode, cardHelper.getBlockBuilderFactory(), axis, rowType, blockModels, cardRow);
        }
        return super.createBodyRowModel(modelHolder, rowType, cardHelper, cardMode, blockModels, axis, cardRow);
    }
}
