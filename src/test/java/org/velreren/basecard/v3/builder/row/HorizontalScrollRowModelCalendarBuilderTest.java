/*
 * Gives HorizontalScrollRowModelCalendarBuilder a card with two blocks but a block range of 0,0,
 * plus a layout of one row. The test overrides createInvisableRowModel to count its calls and
 * checks that building the body rows calls it exactly once.
 */
package org.velreren.basecard.v3.builder.row;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalScrollRowModelCalendarBuilderTest {

    @Test
    public void aCardShowingNoBlocksGetsTheInvisibleRow() {
        Card card = new Card();
        card.blockList = new ArrayList<>(Arrays.asList(new Block(), new Block()));
        card.setBlockRange("0,0"); // show no blocks
        CardLayout layout = new CardLayout();
        layout.getRowList().add(new CardLayout.CardRow());
        // An array lets the anonymous subclass change the count from inside its method.
        final int[] invisibleRows = {0};
        HorizontalScrollRowModelCalendarBuilder builder = new HorizontalScrollRowModelCalendarBuilder() {
            @Override
            protected void createInvisableRowModel(List<AbsRowModel> retList, CardModelHolder holder, Card card,
                    RowModelType type, ICardHelper helper, ICardMode cardMode) {
                invisibleRows[0]++;
            }
        };

        // Holder, helper and card mode are passed as null, and the overridden method never uses
        // them.
        builder.createBodyRowModels(new ArrayList<>(), null, card, RowModelType.BODY, null, null, layout);

        assertEquals(1, invisibleRows[0]);
    }
}
