package com.galrivan.iv;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.home.page.data.feed.IPageModel;
import com.galrivan.iv.home.page.data.feed.PageModel;
import com.velreren.video.iv.home.uikit.model.IVCardInfoModel;
import com.velreren.video.iv.home.uikit.model.IVItemInfoModel;
import com.velreren.video.iv.home.uikit.model.IVPageInfoModel;

import homepage.HomePageFragment;
import homepage.TopMenuRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's channel tabs and their pages come from the car service, here the stand-in
 * server with the sample catalogue, which the app reaches through its host settings. The app
 * registers for a token first, and registers again when the service no longer knows its token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeChannelsFromServerJobTest {

    private StubServer server;

    private FragmentActivity startAndAgree() throws Exception {
        server = ServerSettings.startAndPoint();
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the home page's realtime blur redraws every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            AppStart.findClickableText(dialog.getWindow().getDecorView(), true).performClick();
        }
        return activity;
    }

    /** Runs the main looper as the network answers arrive, until the condition holds or 15 s pass. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static List<String> names(List<TopMenu> menus) {
        List<String> names = new ArrayList<>();
        for (TopMenu menu : menus) {
            names.add(menu.getPageTitle());
        }
        return names;
    }

    /** The home page's tabs once the car service's answer replaced the built-in ones. */
    private List<String> homeTabs(FragmentActivity activity) throws InterruptedException {
        waitFor(() -> home(activity) != null && fromCatalogue(home(activity).getTopMenus()));
        return names(home(activity).getTopMenus());
    }

    /** The sample catalogue's channel ids start at 2101. */
    private static boolean fromCatalogue(List<TopMenu> menus) {
        return !menus.isEmpty() && "2101".equals(menus.get(0).getPageId());
    }

    private static HomePageFragment home(FragmentActivity activity) {
        return (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag("HomePageFragment");
    }

    @Test
    public void theHomeShowsTheCataloguesChannelsAndTheirTitles() throws Exception {
        // the Dolby channel requires a car with Dolby sound, which this one lacks
        assertEquals(Arrays.asList("推荐", "电视剧", "电影", "少儿", "云影院", "短视频", "AI音频"), homeTabs(startAndAgree()));

        // the first channel's page, as its tab asks for it: a card per tag, titles by rank score
        PageModel model = new PageModel();
        model.setTitleAndRPage("推荐", "2101", "ivapp_home");
        AtomicReference<IVPageInfoModel> page = new AtomicReference<>();
        model.requestFirstPage("2101", false, new IPageModel.DataCallback() {
            @Override
            public void onCachedResult(IVPageInfoModel pageModel) {
            }

            @Override
            public void onSuccess(IVPageInfoModel pageModel) {
                page.set(pageModel);
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
        waitFor(() -> page.get() != null);
        IVCardInfoModel first = page.get().getCards().get(0);
        List<String> titles = new ArrayList<>();
        for (IVItemInfoModel item : first.getBody().getItems()) {
            titles.add(item.getData().get("name").getAsString());
        }
        assertEquals("热播", first.getTitle());
        assertEquals(Arrays.asList("星河旅人", "远山来信", "周末厨房"), titles);
    }

    @Test
    public void aTokenTheServiceForgotIsRenewed() throws Exception {
        homeTabs(startAndAgree());
        server.revokeTokens();
        AtomicReference<List<TopMenu>> menus = new AtomicReference<>();
        new TopMenuRepository().fetchTopMenus(new TopMenuRepository.MenuCallback() {
            @Override
            public void onSuccess(List<TopMenu> list) {
                menus.set(list);
            }

            @Override
            public void onFailure(String msg) {
                menus.set(new ArrayList<>());
            }
        });
        waitFor(() -> menus.get() != null);
        assertTrue(fromCatalogue(menus.get()));
    }
}
