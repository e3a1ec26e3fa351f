/*
 * Builds the body of a category tag card as one row model covering the whole card, as long as the
 * card has at least one category group; a card with a null or empty categoryGroups list gets the
 * rows CommonRowModelBuilder would make. The search-style row is chosen when the card's kv pair
 * filter_show_type equals gpad_category_tag.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CategoryTagRowModel;
import org.velreren.basecard.v3.viewmodel.row.CategoryTagSearchRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 分类标签
 */
public class CategoryTagRowModelBuilder extends CommonRowModelBuilder {

    @Override
    protected void createBodyRowModels(List<AbsRowModel> models, CardModelHolder modelHolder, Card card, RowModelType rowType, ICardHelper cardHelper, ICardMode cardMode, CardLayout cardLayout) {
        List<CategoryGroup> categoryGroups = card.categoryGroups;
        if (categoryGroups != null && categoryGroups.size() > 0) {

            AbsRowModel rowModel;

            // card.kvPair may be null; a card without it gets the plain category tag row.
            if (card.kvPair != null && "gpad_category_tag".equals(card.kvPair.get("filter_show_type"))) {
                // Both variants get viewType 0 and BODY regardless of the rowType passed in, and
                // receive the card itself rather than the individual groups.
                rowModel = new CategoryTagSearchRowModel(modelHolder, cardMode, 0, RowModelType.BODY, card);
            } else {
                rowModel = new CategoryTagRowModel(modelHolder, cardMode, 0, RowModelType.BODY, card);
            }

            models.add(rowModel);
        } else {
            super.createBodyRowModels(models, modelHolder, card, rowType, cardHelper, cardMode, cardLayout);
        }

    }

}
