/*
 * Builds body rows as plain CommonRowModels after dropping every block for which
 * CardDataUtils.isCinemaZhanweiBlock is true.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class ElreLioRowModelBuilder extends CommonRowModelBuilder {

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder modelHolder, RowModelType rowType, ICardHelper cardHelper, ICardMode cardMode, List<Block> blockModels, int axis, CardLayout.CardRow cardRow) {
        return new CommonRowModel<>(modelHolder, cardMode, cardHelper.getBlockBuilderFactory(), axis, rowType, filterCinemaZhanweiBlock(blockModels), cardRow);
    }

    /**
     * Copies the remaining blocks into a new list in their original order and leaves the input
     * list untouched; a null or empty input is returned as is. For example, blocks A, B, C with
     * only B matching give a new list A, C, and if every block matches the result is an empty
     * list.
     */
    private static List<Block> filterCinemaZhanweiBlock(List<Block> blockModels) {
        if (blockModels != null && blockModels.size() > 0) {
            List<Block> newBlockModels = new ArrayList<>(blockModels.size());
            for (Block blockModel : blockModels) {
                if (!CardDataUtils.isCinemaZhanweiBlock(blockModel)) {
                    newBlockModels.add(blockModel);
                }
            }
            return newBlockModels;
        }
        return blockModels;
    }
}
