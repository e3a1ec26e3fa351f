/*
 * Calls the holder's private showScrollBlockModel twice with the same two block models and checks
 * that the roll view still holds two children, one per block. The method is reached by reflection,
 * with the holder given both as target and as first argument, a null card helper and false for the
 * last flag. Context, debug flag and screen sizes are set first.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import app.logging.Logger2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.widget.AutoLoopRollView;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.UnKnowBlockModel;
import org.velreren.context.QyContext;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import p50.LayoutIds;
import p50.ViewIds;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveForetellRowModelV3Test {

    /**
     * Read when the test instance is made and put back after the test, since the test turns debug
     * off.
     */
    private final boolean wasDebug = Logger2.isDebug();

    @After
    public void debugAsBefore() {
        Logger2.setDebug(wasDebug);
    }

    @Test
    public void bindingTheSameHolderAgainKeepsOneRollItemPerBlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        Logger2.setDebug(false); // as InitHelper sets it in a release build
        ScreenUtils2.initScreen(app);
        View row = LayoutInflater.from(app).inflate(LayoutIds.liveForetellRowV3, null);
        LiveForetellRowModelV3.ViewHolder holder = new LiveForetellRowModelV3.ViewHolder(row);
        // Two bare block models with no row, layout or params; only their count matters here.
        List<AbsBlockModel> rolls = Arrays.asList(new UnKnowBlockModel(null, null, new Block(), null),
                new UnKnowBlockModel(null, null, new Block(), null));
        // The private method takes the holder, the block list, a card helper and a boolean, in
        // that order.
        Method show = LiveForetellRowModelV3.ViewHolder.class.getDeclaredMethod("showScrollBlockModel",
                LiveForetellRowModelV3.ViewHolder.class, List.class, ICardHelper.class, boolean.class);
        show.setAccessible(true);

        show.invoke(holder, holder, rolls, null, false); // first bind
        // The second bind must replace the roll's children, not add two more.
        show.invoke(holder, holder, rolls, null, false); // the same holder bound again

        AutoLoopRollView roll = row.findViewById(ViewIds.scrollView);
        assertEquals(2, roll.getChildCount());
    }
}
