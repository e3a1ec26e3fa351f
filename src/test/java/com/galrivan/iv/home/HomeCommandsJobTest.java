package com.galrivan.iv.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ServerHome;
import com.galrivan.iv.home.main.RankListActivity;
import com.galrivan.iv.home.main.category.CategoryFilterActivity;
import com.galrivan.iv.home.main.channel_ip.ChannelIPActivity;
import com.galrivan.iv.home.main.new_movie.NewMovieActivity;
import com.galrivan.iv.login.LoginDialogActivity;
import com.velreren.video.iv.R;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import popup.IdRes;
import popup.LoginGuideController;
import router.ServiceRouter;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The voice assistant's home commands on the landscape home that shows the catalogue's channels:
 * the showing tab is told, the tab's list scrolls down and up, a channel switch is told again (an
 * unknown channel is refused), the IP list, the free category filter, the rank list and the new
 * videos open for the channel named, the three lists show the catalogue's titles and a tap on one
 * plays it; the link of the home's login guide opens the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeCommandsJobTest {

    private static String opened(String command) throws Exception {
        assertEquals(command, 200, ServerHome.send(command).status);
        ServerHome.run(300);
        ServerHome.started();
        return ServerHome.opened.get(ServerHome.opened.size() - 1).getComponent().getClassName();
    }

    /** Opens the screen last started, as Android would, and lets its answers land; its views. */
    private static View shown() throws Exception {
        Activity screen = ServerHome.open(ServerHome.opened.get(ServerHome.opened.size() - 1));
        ServerHome.run(3000);
        return screen.getWindow().getDecorView();
    }

    /** A tap on the title starts the player on the video. */
    private static void assertPlays(View screen, String title, String tvid) throws Exception {
        ServerHome.tap(screen, title);
        ServerHome.run(500);
        List<Intent> started = ServerHome.started();
        assertEquals("com.galrivan.iv.player.newplayer.PlayerActivity.inner", started.get(started.size() - 1).getAction());
        assertEquals(tvid, started.get(started.size() - 1).getStringExtra("tvid"));
    }

    @Test
    public void commandsActOnTheShowingHome() throws Exception {
        MainActivity home = ServerHome.startAndAgree();

        IQYSResponse tab = ServerHome.send("GET_HOME_TAB");
        assertEquals(200, tab.status);
        assertEquals("{\"cid\":\"-1\",\"name\":\"推荐\"}", tab.displayId.get());

        RecyclerView list = home.findViewById(R.id.recyclerView);
        assertEquals(200, ServerHome.send("HOME_TAB_SCROLL_DOWN&param={\"dx\":300}").status);
        ServerHome.run(1000);
        int down = list.computeVerticalScrollOffset();
        assertTrue(down > 0);
        assertEquals(200, ServerHome.send("HOME_TAB_SCROLL_UP&param={\"dx\":300}").status);
        ServerHome.run(1000);
        assertTrue(list.computeVerticalScrollOffset() < down);

        assertEquals(200, ServerHome.send("JUMP_HOME&param={\"cid\":2}").status);
        assertEquals("{\"cid\":\"2\",\"name\":\"电视剧\"}", ServerHome.send("GET_HOME_TAB").displayId.get());
        assertEquals(-405, ServerHome.send("JUMP_HOME&param={\"cid\":9999}").status);

        // the IP list shows the catalogue's page 1639, which is in no menu
        assertEquals(ChannelIPActivity.class.getName(), opened("OPEN_IP_LIST&param={\"cid\":2}"));
        View ip = shown();
        assertNotNull(ServerHome.findText(ip, "小熊的森林"));
        assertNull(ServerHome.findText(ip, "远山来信"));
        assertPlays(ip, "纸飞机", "640000");
        assertNull(ServerHome.findText(home.findViewById(R.id.menu_recycler), "卡通明星汇"));

        // the free category filter lists the films with the tag the command names
        assertEquals(CategoryFilterActivity.class.getName(),
                opened("OPEN_FREE_CATLIB&param={\"cid\":1,\"selected_tag_name\":\"悬疑\"}"));
        View films = shown().findViewById(IdRes.recycler_view);
        assertNull(ServerHome.findText(films, "远山来信"));
        assertPlays(films, "夜行列车", "630000");

        assertEquals(RankListActivity.class.getName(), opened("OPEN_RANK_LIST&param={\"cid\":1}"));

        // the new videos list the category's coming titles, with the day they come online
        assertEquals(NewMovieActivity.class.getName(), opened("OPEN_NEW_VIDEO&param={\"cid\":1}"));
        assertEquals(1, ServerHome.opened.get(ServerHome.opened.size() - 1).getIntExtra("channelId", 0));
        View coming = shown();
        assertNotNull(ServerHome.findText(coming, "1月22日上线 | 末班车上少了一位乘客"));
        assertNull(ServerHome.findText(coming, "远山来信"));
        assertPlays(coming, "夜行列车", "630000");

        // the home's login guide sends its link to the app's service as its button's click does
        assertEquals(200, ServiceRouter.getInstance().sendRequest(null,
                new IQYSRequest(LoginGuideController.Companion.getInstance().getJumpUrl())).status);
        ServerHome.run(1000);
        ServerHome.started();
        assertEquals(LoginDialogActivity.class.getName(), ServerHome.opened.get(ServerHome.opened.size() - 1).getComponent().getClassName());
    }
}
