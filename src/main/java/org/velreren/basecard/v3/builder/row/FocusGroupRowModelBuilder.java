/*
 * Chooses the row models for focus-group cards. When the card's page has page_t "qy_home", every
 * row built by the superclass is wrapped into one FocusHugeRowModel. Otherwise the rows are
 * returned unchanged. In both cases the superclass calls createBodyRowModel for the body rows.
 * That method returns FocusGroupElreLioRowModel when the card kv cloud_movie is "1", and
 * FocusGroupRowModel otherwise.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusHugeRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class FocusGroupRowModelBuilder extends CommonRowModelBuilder {
    /**
     * Walks card, page and pageBase, and returns false at the first null link instead of throwing.
     */
    private boolean isQyHomePage(Card card){
        if (card != null) {
            Page page = card.page;
            if (page != null) {
                PageBase pageBase = page.pageBase;
                if (pageBase != null) {
                    return "qy_home".equals(pageBase.page_t);
                }
            }
        }
        return false;
    }

    @Override
    public List<AbsRowModel> build(CardModelHolder cardHolder, Card card, RowModelType parentType, ICardHelper mHelper, ICardMode cardMode)
            throws LayoutMissException {
        // A home-page card gets a single wrapping row. Any other card keeps the superclass row
        // list.
        if(isQyHomePage(card)){
            return buildHugeContainer(cardHolder, card, parentType, mHelper, cardMode);
        }
        return super.build(cardHolder, card, parentType, mHelper, cardMode);
    }

    public List<AbsRowModel> buildHugeContainer(CardModelHolder cardHolder, Card card, RowModelType parentType, ICardHelper mHelper, ICardMode cardMode)
            throws LayoutMissException {
        // super.build calls the createBodyRowModel override below, so the wrapped rows use the
        // same cloud_movie choice.
        List<AbsRowModel> rowList = super.build(cardHolder, card, parentType, mHelper, cardMode);
        if (!CollectionUtils.isCollectionEmpty(rowList)) {
            int cardViewType = FocusHugeRowModel.getFocusHugeRowType();
            // Every built row becomes a child of one container, with view type getFocusHugeRowType
            // and row type BODY.
            FocusHugeRowModel unifiedRowModel = new FocusHugeRowModel(cardHolder, rowList, cardMode,  cardViewType, RowModelType.BODY);
            List<AbsRowModel> rowListHug = new ArrayList<>();
            rowListHug.add(unifiedRowModel);
            return rowListHug;
        }
        // With no rows, no container is created and an empty immutable list is returned.
        return Collections. <AbsRowModel>emptyList();
    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardHolder,
                                                RowModelType parentType,
                                                ICardHelper mHelper,
                                                ICardMode cardMode,
                                                List<Block> bodyBlocks,
                                                int cardViewType,
                                                CardLayout.CardRow cardRow) {
        // Reads the kv from the holder's card, not from the card passed to build.
        String cloudMovieType = cardHolder.getCard().getValueFromKv("cloud_movie");
        // The literal is the receiver of equals, so a missing kv value gives false and the plain
        // row is used.
        if ("1".equals(cloudMovieType)) {
            return new FocusGroupElreLioRowModel(cardHolder, cardMode, mHelper.getBlockBuilderFactory(), cardViewType, parentType,
                    bodyBlocks, cardRow);
        }
        return new FocusGroupRowModel(cardHolder, cardMode, mHelper.getBlockBuilderFactory(), cardViewType, parentType, bodyBlocks, cardRow);
    }
}
