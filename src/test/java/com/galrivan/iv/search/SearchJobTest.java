package com.galrivan.iv.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ServerHome;
import com.galrivan.iv.ivbase.IdRes;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Search from the home's search box, with the stand-in server: the box's hint is one of the
 * search service's words, typing suggests titles, a search lists the matching title (its key
 * reaches the server as typed), its play button starts the player, the query is kept in the
 * history, which can be cleared; a title not in the catalogue shows the page's own "nothing found"
 * with the query; the voice assistant's search with no key is refused, a spoken title plays and a
 * spoken part of a title opens the search that lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchJobTest {

    @Test
    public void searchShowsPlaysAndKeepsTheQuery() throws Exception {
        MainActivity home = ServerHome.startAndAgree();
        String hint = ((TextView) home.findViewById(R.id.search_hint)).getText().toString();
        assertFalse(hint.isEmpty());

        home.findViewById(R.id.search_layout).performClick();
        ServerHome.run(300);
        Intent open = ServerHome.started().get(0);
        assertEquals(hint, open.getStringExtra("search_word"));
        Activity search = ServerHome.open(open);
        View page = search.getWindow().getDecorView();
        ServerHome.run(2000);

        EditText query = search.findViewById(R.id.searchEditText);
        query.setText("星");
        ServerHome.run(2000);
        assertNotNull(ServerHome.findText(page, "星河旅人"));

        query.setText("星河");
        search.findViewById(R.id.searchIconAltId).performClick();
        ServerHome.run(3000);
        assertNotNull(ServerHome.findText(page, "星河旅人"));
        ServerHome.tap(page, "立即播放");
        ServerHome.run(300);
        Intent player = ServerHome.started().get(0);
        assertEquals("510001", player.getStringExtra("aid"));
        assertEquals("510100", player.getStringExtra("tvid"));

        search.findViewById(R.id.clearButton).performClick();
        ServerHome.run(2000);
        View history = search.findViewById(R.id.history_layout);
        assertNotNull(ServerHome.findText(history, "星河"));
        search.findViewById(R.id.history_clear).performClick();
        ServerHome.run(500);
        ShadowDialog.getLatestDialog().findViewById(IdRes.confirmButton).performClick();
        ServerHome.run(500);
        assertNull(ServerHome.findText(history, "星河"));

        query.setText("月光列车");
        ServerHome.run(1000);
        search.findViewById(R.id.searchIconAltId).performClick();
        ServerHome.run(3000);
        assertNotNull(ServerHome.findText(page, "没有找到与“月光列车”相关的结果"));

        assertEquals(-400, ServerHome.send("SEARCH&param={\"key\":\"\"}").status);
        assertEquals(200, ServerHome.send("SEARCH&param={\"key\":\"周末厨房\"}").status);
        player = ServerHome.opened.get(ServerHome.opened.size() - 1);
        assertEquals("530001", player.getStringExtra("aid"));
        assertEquals("530100", player.getStringExtra("tvid"));
        assertEquals(200, ServerHome.send("SEARCH&param={\"key\":\"厨房\"}").status);
        search = ServerHome.open(ServerHome.opened.get(ServerHome.opened.size() - 1));
        ServerHome.run(3000);
        assertNotNull(ServerHome.findText(search.getWindow().getDecorView(), "周末厨房"));
    }
}
