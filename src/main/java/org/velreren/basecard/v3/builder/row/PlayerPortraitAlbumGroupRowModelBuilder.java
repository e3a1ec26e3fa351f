/*
 * Builds album group rows for portrait mode. It reuses the horizontal scroll builder but puts a
 * tab row in front of its body rows. It also makes each body row model an
 * AlbumGroupContentRowModel instead of the plain scroll row.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodel.row.albumgroup.AlbumGroupContentRowModel;
import org.velreren.basecard.v3.viewmodel.row.albumgroup.AlbumGroupTabRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import app.logging.Logger2;

/**
 * Albums,RowModel builder of portrait mode.
 */
public class PlayerPortraitAlbumGroupRowModelBuilder extends HorizontalScrollRowModelBuilder {

    @Override
    protected HorizontalScrollRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType bodyRowModel, ICardHelper cardHelper, ICardMode cardMode, List<Block> blocks, int viewType, CardLayout.CardRow currentRow) {
        // The content row also gets the block builder factory from the helper, along with the
        // blocks and the layout row.
        AlbumGroupContentRowModel albumGroupContentRowModel = new AlbumGroupContentRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), viewType, bodyRowModel, blocks, currentRow);
        // Logs the new model's hash code under the AlbumGroup tag so that separate instances can
        // be told apart in the log.
        Logger2.log("AlbumGroup", "PlayerPortraitAlbumGroupRowModelBuilder#createBodyRowModel : " + albumGroupContentRowModel.hashCode());
        return albumGroupContentRowModel;
    }

    @Override
    protected void createBodyRowModels(List<AbsRowModel> result, CardModelHolder cardModelHolder, Card card, RowModelType bodyRowModel, ICardHelper cardHelper, ICardMode cardMode, CardLayout cardLayout) {
        // The tab row uses view type 0 and RowModelType.BODY whatever bodyRowModel is passed. It
        // is built from the whole card, not from a block subset.
        result.add(new AlbumGroupTabRowModel(cardModelHolder, cardMode, 0, RowModelType.BODY, card));
        // The parent's body rows are added after the tab row, so the tab always comes first in
        // result.
        super.createBodyRowModels(result, cardModelHolder, card, bodyRowModel, cardHelper, cardMode, cardLayout);
    }

}
