/*
 * Builds a two-tab adapter over a real RecyclerView under Robolectric, binds one holder first to
 * the longer title and then to the shorter one, and each time compares the gradient's end x with
 * the title's measured width. The app context, the service manager and the night mode module are
 * wired before the adapter is built. Binding the shorter title second is what checks a recycled
 * holder.
 */
package app.menu;

import android.content.Context;
import android.graphics.LinearGradient;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.ivbase.uimode.UIModeApplication;
import com.galrivan.iv.ivcore.CoreApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.context.QyContext;

import java.util.ArrayList;
import java.util.List;

import app.locator.ServiceManager;
import app.tracking.TrackParams;
import iv.topmenu.TopMenuState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A selected tab's title gradient spans the title the tab is bound to, on a fresh holder and on
 * one recycled from another tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class TabAdapterTest {

    /**
     * Both tabs share the id "1" and the "rpage" value and differ only by title, so any difference
     * in the gradient can only come from the title text.
     */
    private static TopMenuState selectedTab(String title) {
        TopMenuState state = new TopMenuState();
        state.setTopMenu(new TopMenu("1", title, "rpage"));
        state.setMenuVisible(true);
        return state;
    }

    /**
     * LinearGradient has no getter for its end point, so its private field mX1 is read by
     * reflection; the cast fails the test if the paint holds some other shader type.
     */
    private static float gradientEnd(TabAdapter.TabViewHolder holder) {
        LinearGradient gradient = (LinearGradient) holder.title.getPaint().getShader();
        return ReflectionHelpers.getField(gradient, "mX1");
    }

    @Test
    public void selectedTabGradientSpansItsOwnTitle() {
        Context context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        ServiceManager.init(context);
        // The night mode module's application, attached as the host application attaches it.
        UIModeApplication uiMode = ServiceManager.getService(UIModeApplication.class);
        // attachBase runs only when no base context is attached yet, so a module application left
        // attached by an earlier test in the same run is not attached a second time.
        if (uiMode.getBaseContext() == null) {
            uiMode.attachBase(context);
        }
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        List<TopMenuState> items = new ArrayList<>();
        items.add(selectedTab("有声小说频道"));
        items.add(selectedTab("相声"));
        TabAdapter adapter = new TabAdapter(items, context, new TrackParams("test", "test", "test"), recyclerView);

        TabAdapter.TabViewHolder holder = adapter.onCreateViewHolder(recyclerView, 0);
        adapter.onBindViewHolder(holder, 0);
        // The expected end is the title's own text width, measured with the holder's paint, so the
        // check holds whatever text size the layout gives; the positive check keeps a zero width
        // from matching.
        float longTitle = holder.title.getPaint().measureText("有声小说频道");
        assertTrue(longTitle > 0);
        assertEquals(longTitle, gradientEnd(holder), 0.01f);

        // Rebinding the same holder to the two-character title checks that the span is recomputed;
        // a gradient left over from the first bind would still end at the six-character title's
        // width.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(holder.title.getPaint().measureText("相声"), gradientEnd(holder), 0.01f);
    }
}
