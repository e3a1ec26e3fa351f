/*
 * Builds the rows of a page tab card: an optional header banner, then one PageTabRowModel that
 * holds every block of the card, then an optional footer banner. The divider is not a separate
 * entry in the list; it is built and attached to the tab row model. Only the first row of the card
 * layout is used, for both the view type and the tab row model.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.PageTabRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * The RowModel builder of page tab card.
 */
public class PageTabRowModelBuilder extends CommonRowModelBuilder {
    @Override
    public List<AbsRowModel> build(CardModelHolder cardModelHolder, Card card, RowModelType rowType, ICardHelper cardHelper, ICardMode cardMode) throws LayoutMissException {
        List<AbsRowModel> rowModelList = new ArrayList<>();
        CardLayout cardLayout = cardMode.getCardLayout(card);
        // Outside debug mode a card without a layout gets an immutable empty list. In debug mode
        // the build goes on with a null layout, which is why the lookups below check for null.
        if (!CardContext.isDebug() && cardLayout == null) {
            return Collections.EMPTY_LIST;
        }

        // A card with no blocks gets a new, mutable, empty list, not the shared immutable one.
        if (CollectionUtils.isCollectionEmpty(card.blockList)) {
            return rowModelList;
        }

        // The header is added first so that it comes before the tab row in the result.
        buildTopBannerRow(rowModelList, cardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.HEADER);

        // When a layout exists, it must have at least one row, because get(0) is called on it. The
        // view type comes from the holder's card, the row type, all blocks, that first row and the
        // card type.
        int viewType = ViewTypeContainer.getViewType(cardModelHolder.getCard(), rowType, card.blockList, cardLayout == null ? null : cardLayout.getRowList().get(0),
                card.card_Type);

        PageTabRowModel pageTabRowModel;
        PageTabRowModel rowModel = pageTabRowModel = new PageTabRowModel(cardModelHolder, cardMode, viewType, rowType, card.blockList,
                cardLayout == null ? null : cardLayout.getRowList().get(0));

        rowModelList.add(rowModel);

        // Passing null instead of the list means the divider is not added to the output. It is
        // kept on the tab row model instead.
        pageTabRowModel.setDividerRowModel(buildDividerRow(null, cardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.DIVIDER_ROW));
        // The footer is added last, after the tab row.
        buildBottomBannerRow(rowModelList, cardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.FOOTER);

        return rowModelList;
    }
}
