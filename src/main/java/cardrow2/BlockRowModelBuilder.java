/*
 * Row-model builder that makes each card body row a GalleryRowModel2, so the blocks of these cards
 * are laid out by that gallery row.
 */
package cardrow2;

import java.util.List;

import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 实现单卡多行模式 Card Row Builder
 *
 */
public class BlockRowModelBuilder extends CommonRowModelBuilder {
    /**
     * Hands the gallery row the card helper's block builder factory together with the row height,
     * row type, blocks and layout row.
     */
    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder holder, RowModelType rowType, ICardHelper cardHelper, ICardMode cardMode, List<Block> blockList, int itemHeight, CardLayout.CardRow row) {
        return new GalleryRowModel2<>(holder, cardMode, cardHelper.getBlockBuilderFactory(), itemHeight, rowType, blockList, row);
    }
}
