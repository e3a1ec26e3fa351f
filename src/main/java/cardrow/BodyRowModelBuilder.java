/*
 * Overrides createBodyRowModel from CommonRowModelBuilder so that each body row it builds is a
 * MixFocusRowModel, made from the holder, mode, block list, index and card row it is given.
 */
package cardrow;

import java.util.List;

import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class BodyRowModelBuilder extends CommonRowModelBuilder {
    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType type, ICardHelper iCardHelper, ICardMode iCardMode, List<Block> list, int i, CardLayout.CardRow cardRow) {
        // The arguments are reordered for the MixFocusRowModel constructor: the mode comes second,
        // and only the helper's block builder factory is passed on.
        return new MixFocusRowModel(cardModelHolder,
                iCardMode,
                iCardHelper.getBlockBuilderFactory(),
                i,
                type,
                list,
                cardRow);
    }
}
