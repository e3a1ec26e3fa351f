package org.velreren.basecard.v3.init;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ServerSettings;
import com.galrivan.iv.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.card.IRowBuilderRegistry;
import org.velreren.basecard.v3.builder.row.ICardRowBuilder;
import org.velreren.basecard.v3.constant.CardType;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.debug.CardHttpClientImplTemp;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.init.config.CardApplicationConfig;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.GPadSearchMidRankPagerAdapter;
import org.velreren.basecard.v3.viewmodel.row.LogoFootRowModel;
import org.velreren.basecard.v3.viewmodel.row.SearchDiscoverTagRowModel;
import org.velreren.basecard.v3.viewmodel.row.ViewPagerRowModelPagerAdapter;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.AutoHeightViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import network.HttpClient;
import network.ImageLoader;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card framework's example, as an app that shows card pages calls it; the app's own pages
 * use their own card list (iv/home/cards), so nothing in it does. After the start (agreement
 * accepted) the example inits the framework through a BaseCardApplication, whose config
 * registers the app's two row builders (cardrow: the mix-focus card; cardrow2: the gallery card)
 * through an IRowBuilderRegistry; it parses a page (JSON it makes) with the framework's Gson
 * parser, loads the card layouts the page names (a file the stand-in server serves,
 * stubs/server/sample/card_layouts.json), binds the page to a RecyclerView through
 * CardPageDelegate, prints the rows and blocks built, and clicks a block: its event binder runs
 * the click event's action. The tree holds no builder for any block type, so every block is the
 * framework's placeholder (UnKnowBlockModel, an empty view).
 *
 * <pre>mvn -q test -Dtest=CardFrameworkExampleJobTest</pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CardFrameworkExampleJobTest {

    /** A page of two cards; its layouts are the file the stand-in server serves. */
    private static String page(String server) {
        return "{\"code\":\"0\",\"base\":{\"page_t\":\"example\",\"layout_files\":\"base_layout\","
                + "\"latest_layouts\":[{\"name\":\"base_layout\",\"version\":\"200\","
                + "\"url\":\"" + server + "/files/card_layouts.json?name=base_layout\"}]},\"cards\":["
                + "{\"id\":\"focus\",\"card_type\":" + CardType.MIX_FOCUS + ",\"card_class\":\"card_mix_focus\","
                + "\"blocks\":[" + block("f1", "First") + "," + block("f2", "Second") + "]},"
                + "{\"id\":\"gallery\",\"card_type\":" + CardType.GALLERY_CARD + ",\"card_class\":\"card_gallery\","
                + "\"blocks\":[" + block("g1", "Top") + "," + block("g2", "Film") + "," + block("g3", "Show") + "]}]}";
    }

    private static String block(String id, String title) {
        return "{\"block_id\":\"" + id + "\",\"block_type\":1,\"metas\":[{\"text\":\"" + title + "\"}],"
                + "\"actions\":{\"click_event\":{\"action_type\":301,\"data\":{\"tv_id\":\"" + id + "\"}}}}";
    }

    /** The app's card application: the framework's HTTP client, and the row builders by card type. */
    static class ExampleCardApplication extends BaseCardApplication {
        @Override
        protected ImageLoader configImageLoader() {
            return (context, url, listener) -> org.velreren.basecore.imageloader.ImageLoader.getBitmapRawData(context, url, false, listener);
        }

        @Override
        protected ICardModule[] cardModules() {
            return new ICardModule[0];
        }

        @Override
        protected HttpClient configHttpClient() {
            return new CardHttpClientImplTemp();
        }

        @Override
        protected CardApplicationConfig.Builder configCardApplicationConfig() {
            IRowBuilderRegistry registry = cardType -> cardType == CardType.MIX_FOCUS ? new cardrow.CardRowBuilder()
                    : cardType == CardType.GALLERY_CARD ? new cardrow2.CardRowBuilder() : null;
            return super.configCardApplicationConfig().addRowBuilderRegistry(registry);
        }
    }

    @Test
    public void buildsAPageAndRunsABlockClick() throws Exception {
        StubServer server = ServerSettings.startAndPoint();
        try {
            run(server);
        } finally {
            server.stop();
        }
    }

    private void run(StubServer server) throws Exception {
        MainActivity activity = StartedApp.agreed();
        new ExampleCardApplication().init((Application) activity.getApplicationContext());

        Page page = new Parser<>(Page.class).convert(page(server.baseUrl()));
        // the page's layouts come first, as the app loads them before it shows its first page
        LayoutLoader.loadLayout("CARD_BASE_NAME", page.pageBase.latest_layouts);
        assertTrue(StartedApp.await(() -> LayoutLoader.loadLayoutFromCache("CARD_BASE_NAME", "base_layout") != null, 10000));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        List<String> actions = new ArrayList<>();
        IAction<IActionContext> play = new IAction<IActionContext>() {
            @Override
            public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String event,
                    EventData eventData, int eventId, IActionContext context) {
                actions.add(eventId + " " + eventData.getEvent().data.getTv_id());
                return true;
            }

            @Override
            public void doPingback(IActionContext context, ICardAdapter adapter, String event, EventData eventData,
                    Bundle args, boolean ignoreCupid) {
            }

            @Override
            public int getPingbackRule() {
                return -1;
            }

            @Override
            public boolean ignoreCupid() {
                return false;
            }
        };
        IActionListenerFetcher fetcher = new IActionListenerFetcher() {
            @Override
            public org.velreren.basecard.v3.action.IActionFinder obtainActionFinder() {
                return actionId -> actionId == 301 ? play : null;
            }

            @Override
            public IActionContext obtainActionContext() {
                return null;
            }
        };
        CardPageDelegate delegate = new CardPageDelegate();
        delegate.bind(CardPageConfig.builder().activity(activity).view(list).autoBindLifecycle(activity)
                .actionListenerFetcher(fetcher).build());
        List<CardModelHolder> built = new ArrayList<>();
        delegate.setPage(page, new ICardPageDelegate.ILoadPageCallback() {
            @Override
            public void onSuccess(ICardAdapter adapter, Page page, List<CardModelHolder> allCardList) {
                built.addAll(allCardList);
            }

            @Override
            public void onActionError(ICardAdapter adapter, Page page, Exception exception) {
                exception.printStackTrace();
            }
        });
        assertTrue(StartedApp.await(() -> !built.isEmpty(), 10000));
        StartedApp.run(500);
        for (CardModelHolder holder : built) {
            System.out.println("card " + holder.getCard().id + " (type " + holder.getCard().card_Type + ")");
            for (Object row : holder.getModelList()) {
                System.out.println("  row " + row.getClass().getName());
                for (AbsBlockModel block : ((AbsRowModelBlock<?>) row).getBlockModelList()) {
                    System.out.println("    block " + block.getBlock().block_id + " " + block.getClass().getSimpleName());
                }
            }
        }
        assertEquals(2, built.size());
        assertTrue(built.get(0).getModelList().get(0) instanceof cardrow.MixFocusRowModel);
        assertTrue(built.get(1).getModelList().get(0) instanceof cardrow2.GalleryRowModel2);

        // a user clicks a block: its event binder dispatches the block's click event to its action
        View block = clickable(list);
        assertNotNull(block);
        block.performClick();
        System.out.println("clicked: action " + actions);
        assertEquals(1, actions.size());
        assertTrue(actions.get(0).startsWith("301 "));

        // the window enters multi-window mode: the adapter marks every row changed for a relayout
        AbsRowModel row = (AbsRowModel) built.get(0).getModelList().get(0);
        assertFalse(row.isModelDataChanged());
        ((ICardAdapter) list.getAdapter()).onMultiWindowModeChanged(true);
        StartedApp.run(300);
        assertTrue(row.isModelDataChanged());

        // the page hides the first row and shows it again: the row takes its room back
        row.setVisible(View.GONE);
        list.getAdapter().notifyDataSetChanged();
        StartedApp.run(300);
        row.setVisible(View.VISIBLE);
        list.getAdapter().notifyDataSetChanged();
        StartedApp.run(300);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertTrue(first.getWidth() > 0 && first.getHeight() > 0);

        // a page comes without its base, so no layout loads for it: the caller hears of the error
        List<Exception> errors = new ArrayList<>();
        delegate.addPage(new Parser<>(Page.class).convert("{\"code\":\"0\",\"cards\":[]}"),
                new ICardPageDelegate.ILoadPageCallback() {
                    @Override
                    public void onSuccess(ICardAdapter adapter, Page page, List<CardModelHolder> allCardList) {
                    }

                    @Override
                    public void onActionError(ICardAdapter adapter, Page page, Exception exception) {
                        errors.add(exception);
                    }
                });
        StartedApp.run(300);
        assertEquals(1, errors.size());
    }

    /** A mid-rank tab whose card names no block group gets the range 0,0: its pager still builds. */
    @Test
    public void midRankTabWithoutBlocksBuildsThePager() {
        GPadSearchMidRankPagerAdapter.TabInfo tab = new GPadSearchMidRankPagerAdapter.TabInfo();
        tab.tabName = "Hot";
        GPadSearchMidRankPagerAdapter adapter = new GPadSearchMidRankPagerAdapter(
                Collections.singletonList(tab), new ArrayList<>(), null, null);
        assertEquals(1, adapter.getItemCount());
    }

    /** The half player's footer in theme 1 keeps its theme logo when the row is bound. */
    @Test
    public void halfPlayerFooterKeepsItsThemeLogo() {
        MainActivity activity = StartedApp.agreed();
        LogoFootRowModel model = new LogoFootRowModel("half_ply_1", 1);
        View view = model.onCreateView(new android.widget.FrameLayout(activity));
        model.onBindViewData(model.onCreateViewHolder(view), null);
        android.widget.ImageView logo = view.findViewById(p50.ViewIds.logoImage);
        assertEquals(p50.DrawableRes.halfPlayLogoThemeOne, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void discoverTagsChangeToTheThirdWindowOfAShortList() {
        MainActivity activity = StartedApp.agreed();
        SearchDiscoverTagRowModel.ViewHolder holder = new SearchDiscoverTagRowModel.ViewHolder(
                LayoutInflater.from(activity).inflate(res.LayoutIds.searchDiscoverTagRow, null));
        // ten tags, fewer than a window of 17: the third "change" shows them all, last first
        List<AbsBlockModel> tags = new ArrayList<>(Collections.<AbsBlockModel>nCopies(10, null));
        assertEquals(10, holder.filterShowBlock(3, tags).size());
    }

    /**
     * A view-pager row in a list: the list gives the row's width and caps only its height, and
     * the pager (its adapter tells the page height) takes that width.
     */
    @Test
    public void viewPagerRowTakesTheListWidth() {
        MainActivity activity = StartedApp.agreed();
        TextView page = new TextView(activity);
        page.setText("page");
        ViewPagerRowModelPagerAdapter adapter = new ViewPagerRowModelPagerAdapter();
        adapter.setViews(Collections.singletonList(page));
        AutoHeightViewPager pager = new AutoHeightViewPager(activity);
        pager.setAdapter(adapter);

        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
        assertEquals(1000, pager.getMeasuredWidth());
        assertTrue(pager.getMeasuredHeight() > 0);
    }

    /**
     * A horizontal-scroll row's strip (its top view is 0 wide) rests with its content at the left
     * edge once it is laid out, not shifted by the width it assumed before measuring.
     */
    @Test
    public void horizontalScrollRowRestsAtItsContent() {
        MainActivity activity = StartedApp.agreed();
        View row = LayoutInflater.from(activity).inflate(com.velreren.video.iv.R.layout.horizontal_scroll_simple, null);
        row.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 1000, 200);
        View strip = row.findViewById(com.velreren.video.iv.R.id.nested_scrolling_layout);
        assertEquals(0, strip.getScrollX());
    }

    /** The first shown view that its event binder bound a click event to. */
    private static View clickable(View view) {
        if (view.isShown() && EventBinder.getEventData(view, "click_event") != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
