package com.galrivan.iv.personal;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.galrivan.iv.ServerHome;
import com.galrivan.iv.ServerSettings;
import com.galrivan.iv.personal.pub.PersonalService;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.velreren.video.module.playrecord.exbean.RC;

import java.util.Arrays;

import app.locator.ServiceManager;
import playrecord.HistoryController;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Watch history: the player's records are listed on the personal page's history tab (opened by the
 * voice and portrait path) under their day, with titles and how much is watched; without a server
 * the tab shows its retry text, and a tap on it after the server is up loads them; edit mode
 * deletes one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HistoryJobTest {

    @Test
    public void historyListsDeletesAndRetries() throws Exception {
        ServerHome.startAndAgree();
        // three records as the player leaves them, and one without a name, which is skipped
        HistoryController.getInstance().addPlayRecordToLocal(Arrays.asList(
                record("510001", "510300", "星河旅人 第3集", 60), record("530001", "530200", "周末厨房 糖醋排骨", 30),
                record("620000", "620000", "海边的风", 10), record("510001", "510400", "", 5)), "test", false);
        // the server is down: the history page shows its retry text
        ServerSettings.start(StubServer.SAMPLE).stop();
        ServiceManager.getService(PersonalService.class).launchPage(null);
        ServerHome.run(300);
        View page = ServerHome.open(ServerHome.started().get(0)).findViewById(R.id.tabPager);
        ServerHome.run(2000);
        assertNull(ServerHome.findText(page, "海边的风"));

        // the server is up again: a tap on retry lists the records, newest first, under their day
        ServerSettings.start(StubServer.SAMPLE);
        ServerHome.tap(page, "网络异常，点击重试");
        ServerHome.run(2000);
        assertNotNull(ServerHome.findText(page, "今天"));
        assertNotNull(ServerHome.findText(page, "第2集 已看25%"));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals("海边的风", text(list.getChildAt(1), R.id.titleText));
        assertEquals("星河旅人 第3集", text(list.getChildAt(3), R.id.titleText));

        // one deleted from the local history (its cloud deletion needs MMKV's native library,
        // which this host can't load)
        ServerHome.tap(page, "编辑");
        list.getChildAt(1).performClick();
        ServerHome.tap(page, "删除(1)");
        ServerHome.run(500);
        assertEquals(2, HistoryController.getInstance().getFilteredViewHistory(page.getContext()).size());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static RC record(String albumId, String tvId, String name, long played) {
        RC rc = new RC();
        rc.albumId = albumId;
        rc.tvId = tvId;
        rc.videoName = name;
        rc.videoPlayTime = played;
        rc.videoDuration = 120;
        rc.addTime = System.currentTimeMillis() / 1000;
        return rc;
    }
}
