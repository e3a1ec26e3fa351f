/*
 * Builds the row models for a search poster card whose look is driven by the card's key-value
 * entries. build takes the base rows and, when the background type asks for it, pulls the top
 * banner row out of the list and attaches it to the first combined poster row. It then flags the
 * first custom-background row as the first row and the leading combined rows as pure colour. The
 * two factory overrides decide which row class the base builder creates, so they settle which of
 * those later steps find anything to act on.
 */
package org.velreren.basecard.v3.builder.row;

import com.velreren.baselib.utils.NumberUtils;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedSearchPosterRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.CustomBgRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class SearchPosterWithColorRowModelBuilder extends CommonRowModelBuilder {

    /**
     * True when the card's "card_bg_type" entry is "2" or "4". The same test picks the row classes
     * in both factory methods and turns on the merge step in build.
     */
    private boolean isMergeTopBanner(CardModelHolder holder) {
        return "2".equals(holder.getCard().getValueFromKv("card_bg_type"))
                || "4".equals(holder.getCard().getValueFromKv("card_bg_type"));
    }

    /**
     * At most one row moves: the first top banner is taken out of the list and handed to the first
     * combined poster row, so the banner is no longer a row of its own. When no top banner is
     * found, that combined row receives null.
     */
    private void mergeTopBanner(List<AbsRowModel> rowList) {
        TopBannerRowModel topBanner = null;
        for (int i = 0; i < rowList.size(); i++) {
            if (rowList.get(i) instanceof TopBannerRowModel) {
                // The removal shifts later indexes, which is why the search for a combined row
                // starts again from zero in a separate loop.
                topBanner = (TopBannerRowModel) rowList.remove(i);
                break;
            }
        }
        for (int i = 0; i < rowList.size(); i++) {
            if (rowList.get(i) instanceof CombinedSearchPosterRowModel) {
                ((CombinedSearchPosterRowModel) rowList.get(i)).setTopBannerRowModel(topBanner);
                break;
            }
        }
    }

    @Override
    public List<AbsRowModel> build(CardModelHolder holder, Card card, RowModelType rowModelType, ICardHelper helper,
                                   ICardMode mode) throws LayoutMissException {
        // The merge runs before the first-row and pure-colour passes, so those passes work on the
        // list without the banner row.
        List<AbsRowModel> rowList = super.build(holder, card, rowModelType, helper, mode);
        if (isMergeTopBanner(holder)) {
            mergeTopBanner(rowList);
        }
        // Only the first custom-background row is flagged. A card whose rows are all combined
        // poster rows gets no flag.
        for (int i = 0; i < rowList.size(); i++) {
            if (rowList.get(i) instanceof CustomBgRowModel) {
                ((CustomBgRowModel) rowList.get(i)).setFirstRow(true);
                break;
            }
        }
        // With 0 as the default, a missing entry marks nothing. For example, "2" with three
        // combined rows marks the first two and leaves the third as it is.
        int colorBlockIndex = NumberUtils.parseInt(card.getValueFromKv("color_block_index"), 0);
        for (int i = 0; i < rowList.size() && colorBlockIndex > 0; i++) {
            if (rowList.get(i) instanceof CombinedSearchPosterRowModel) {
                ((CombinedSearchPosterRowModel) rowList.get(i)).setPureColor(true);
                colorBlockIndex--;
            }
        }
        return rowList;
    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder holder, RowModelType rowModelType, ICardHelper helper,
                                                ICardMode mode, List<Block> blockList, int rowIndex, CardLayout.CardRow cardRow) {
        // The first three branches build the same combined row typed as BODY, whatever type was
        // asked for. Only the last branch keeps the given rowModelType.
        if ("1".equals(holder.getCard().getValueFromKv("card_bg_type"))) {
            return new CombinedSearchPosterRowModel(holder, mode, helper.getBlockBuilderFactory(), rowIndex, RowModelType.BODY, blockList, cardRow);
        } else if (isMergeTopBanner(holder)) {
            return new CombinedSearchPosterRowModel(holder, mode, helper.getBlockBuilderFactory(), rowIndex, RowModelType.BODY, blockList, cardRow);
        } else if ("1".equals(holder.getCard().getValueFromKv("is_pure_bg"))) {
            return new CombinedSearchPosterRowModel(holder, mode, helper.getBlockBuilderFactory(), rowIndex, RowModelType.BODY, blockList, cardRow);
        } else {
            return new CustomBgRowModel(holder, mode, helper.getBlockBuilderFactory(), rowIndex, rowModelType, blockList, cardRow);
        }
    }

    @Override
    protected AbsRowModel createTopBannerRowModel(CardModelHolder holder, ICardMode mode, IBlockBuilderFactory factory, int rowIndex, RowModelType rowModelType, List<Block> cardBlockList, CardLayout.CardRow row) {
        // Only when merging does the base class build the top banner, so that mergeTopBanner has a
        // separate banner row to find. Otherwise the banner blocks become one more combined body
        // row.
        if (isMergeTopBanner(holder)) {
            return super.createTopBannerRowModel(holder, mode, factory, rowIndex, rowModelType, cardBlockList, row);
        }
        return new CombinedSearchPosterRowModel(holder, mode, factory, rowIndex, RowModelType.BODY, cardBlockList, row);
    }
}
