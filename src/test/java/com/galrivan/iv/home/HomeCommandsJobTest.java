package com.galrivan.iv.home;

import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ServerHome;
import com.galrivan.iv.home.main.RankListActivity;
import com.galrivan.iv.home.main.category.CategoryFilterActivity;
import com.galrivan.iv.home.main.channel_ip.ChannelIPActivity;
import com.velreren.video.iv.R;
import com.velreren.video.qys.IQYSResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The voice assistant's home commands on the landscape home that shows the catalogue's channels:
 * the showing tab is told, the tab's list scrolls down and up, a channel switch is told again,
 * and the IP list, the free category filter and the rank list open for the channel named.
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

        assertEquals(200, ServerHome.send("JUMP_HOME&param={\"cid\":1}").status);
        assertEquals("{\"cid\":\"1\",\"name\":\"电影\"}", ServerHome.send("GET_HOME_TAB").displayId.get());

        assertEquals(ChannelIPActivity.class.getName(), opened("OPEN_IP_LIST&param={\"cid\":2}"));
        assertEquals(CategoryFilterActivity.class.getName(), opened("OPEN_FREE_CATLIB&param={\"cid\":1}"));
        assertEquals(RankListActivity.class.getName(), opened("OPEN_RANK_LIST&param={\"cid\":1}"));
    }
}
