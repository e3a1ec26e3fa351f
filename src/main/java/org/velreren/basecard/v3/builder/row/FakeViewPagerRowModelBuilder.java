/*
 * Reuses CommonRowModelBuilder's row building and changes only the body rows, which become
 * AdFakeViewPagerRowModel instances.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AdFakeViewPagerRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class FakeViewPagerRowModelBuilder extends CommonRowModelBuilder {

    /**
     * Puts each body slice of blocks into an AdFakeViewPagerRowModel, using the block builder
     * factory from the helper; callers see it through the declared HorizontalScrollRowModel type.
     */
    @Override
    protected HorizontalScrollRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType rowModelType, ICardHelper rowModelBuilder, ICardMode cardMode, List<Block> blockLists, int viewType, CardLayout.CardRow cardRows) {
        return new AdFakeViewPagerRowModel<>(cardModelHolder, cardMode, rowModelBuilder.getBlockBuilderFactory(), viewType, rowModelType, blockLists, cardRows);
    }
}
