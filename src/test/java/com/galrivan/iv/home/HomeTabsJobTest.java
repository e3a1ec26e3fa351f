package com.galrivan.iv.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ServerHome;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The landscape home with the stand-in server: the feed tab draws the catalogue's titles on its
 * tiles, a click on a tile starts the player with the title's ids, and the menu switches to the
 * cloud cinema tab, which lists the cinema channel's films.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeTabsJobTest {

    @Test
    public void tabsShowTheirItemsSwitchAndPlay() throws Exception {
        MainActivity home = ServerHome.startAndAgree();
        View pager = home.findViewById(R.id.view_pager);

        // each tile holds its own picture and title: the first row's three titles all show
        View tile = ServerHome.findText(pager, "远山来信");
        assertNotNull(tile);
        assertNotNull(ServerHome.findText(pager, "星河旅人"));
        // the style's first element is the picture, its second the title
        View picture = ((ViewGroup) tile.getParent()).getChildAt(0);
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > tile.getHeight());

        ServerHome.tap(pager, "远山来信");
        ServerHome.run(500);
        List<Intent> started = ServerHome.started();
        Intent player = started.get(started.size() - 1);
        assertEquals("com.galrivan.iv.player.newplayer.PlayerActivity.inner", player.getAction());
        assertEquals("610000", player.getStringExtra("aid"));
        assertEquals("610000", player.getStringExtra("tvid"));

        // the player covers the home and is closed again
        ServerHome.home.pause().stop().restart().start().resume();
        ServerHome.tap(home.findViewById(R.id.menu_recycler), "云影院");
        ServerHome.run(3000);
        View cinema = home.findViewById(R.id.LIST_declare_recycler_list);
        assertNotNull(ServerHome.findText(cinema, "海边的风"));
        assertNotNull(ServerHome.findText(cinema, "远山来信"));
        assertNull(ServerHome.findText(cinema, "星河旅人"));
    }
}
