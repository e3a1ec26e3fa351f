/*
 * Builds a row model over three blocks whose first block carries a background image, binds it to a
 * holder inflated from the row's layout inside a set-up activity, and checks through reflection
 * that the private flag mFinishedBinding is set once the main looper has run. The factory gives
 * every block a builder that makes an UnKnowBlockModel, so only the row's own binding steps are
 * exercised. Context, debug flag and screen sizes are set before anything is built.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import app.logging.Logger2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.UnKnowBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.QyContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.LayoutIds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalWithBackgroundRowModelTest {

    /**
     * Captured when the test instance is made, before the test turns debug off, and restored after
     * the test.
     */
    private final boolean wasDebug = Logger2.isDebug();

    @After
    public void debugAsBefore() {
        Logger2.setDebug(wasDebug);
    }

    @Test
    public void aFirstBlockWithABackgroundStillFinishesTheBind() throws Exception {
        // A fully set-up activity, so the inflated row can be placed in a real window below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QyContext.bindContext(activity.getApplication());
        Logger2.setDebug(false); // as InitHelper sets it in a release build
        ScreenUtils2.initScreen(activity.getApplication());
        Block first = new Block();
        // Only the first block gets show_control with a background URL; the other two are bare
        // blocks.
        first.show_control = new Block.ShowControl();
        first.show_control.background = new Element.Background();
        first.show_control.background.setUrl("https://img.example/bg.png");
        // A mutable list, and the same list is handed to both the card and the row model.
        List<Block> blocks = new ArrayList<>(Arrays.asList(first, new Block(), new Block()));
        Card card = new Card();
        card.blockList = blocks;
        IBlockBuilderFactory factory = new IBlockBuilderFactory() {
            @Override
            public org.velreren.basecard.v3.builder.block.IBlockBuilder getBlockBuilder(CardLayout.CardRow row, Block block, ICardMode cardMode) {
                // Each call builds a fresh UnKnowBlockModel, with the params cast to BlockParams.
                return (rowModel, r, b, params) -> new UnKnowBlockModel(rowModel, r, b, (BlockParams) params);
            }

            @Override
            public IMarkViewBuilder getMarkViewBuilder() {
                // No mark views are built for any block.
                return null;
            }
        };
        HorizontalWithBackgroundRowModel<HorizontalWithBackgroundRowModel.ViewHolder> model = new HorizontalWithBackgroundRowModel<>(
                new CardModelHolder(card, null), null, factory, 0, RowModelType.BODY, blocks, new CardLayout.CardRow());
        View row = LayoutInflater.from(activity).inflate(LayoutIds.HORIZONTAL_WITH_BACKGROUND, null);
        activity.setContentView(row);
        HorizontalWithBackgroundRowModel.ViewHolder holder = new HorizontalWithBackgroundRowModel.ViewHolder(row);
        holder.setViewModel(model);

        model.onBindBlocksViewData(holder, null);
        // Work the bind posted to the main looper runs here, so the flag is read only after it.
        shadowOf(Looper.getMainLooper()).idle();

        // mFinishedBinding is private, so it is read by reflection; true means the bind reached
        // its end even with a background on the first block.
        Field finished = HorizontalWithBackgroundRowModel.class.getDeclaredField("mFinishedBinding");
        finished.setAccessible(true);
        assertTrue(finished.getBoolean(model));
    }
}
