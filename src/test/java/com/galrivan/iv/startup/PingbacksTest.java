/*
 * The started app's pingbacks are collected by the server's Pingbacks area, and find returns the
 * first record that matches a predicate. The launch record is matched by path /b with t=3, and the
 * home page record by path /act with t=22 and rpage ivapp_home. Robolectric's clock is then moved
 * 5 s forward, and the activity is paused and stopped so the page stay is sent to /v5/bi/opendata,
 * whose msg parameter is a JSON array.
 */
package com.galrivan.iv.startup;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import stubserver.Pingbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After the agreement the launch pingback and the home page's pingback reach the stand-in, keyed
 * by the device id the agreement allows (unico with it); when the app goes to the background the
 * page stay is uploaded as a statistics record with its page name and length.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PingbacksTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void launchPagePingbacksAndPageStayArrive() throws Exception {
        StartedApp app = StartedApp.start(folder.getRoot());
        try {
            Pingbacks pingbacks = app.server.area(Pingbacks.class);
            Predicate<Pingbacks.Record> launch = r -> r.path.equals("/b") && "3".equals(r.params.get("t"));
            Predicate<Pingbacks.Record> homePage = r -> r.path.equals("/act") && "22".equals(r.params.get("t"))
                    && "ivapp_home".equals(r.params.get("rpage"));
            // Both records are awaited in one condition because they may arrive in either order.
            assertTrue(StartedApp.waitFor(() -> find(pingbacks, launch) != null && find(pingbacks, homePage) != null));
            Pingbacks.Record launched = find(pingbacks, launch);
            assertEquals("1", launched.params.get("sttype"));
            assertEquals("0", launched.params.get("tm"));
            String u = launched.params.get("u");
            // The launch record's u and unico must carry the same value, and the home page record
            // must repeat both.
            assertEquals(u, launched.params.get("unico"));
            assertEquals(u, find(pingbacks, homePage).params.get("u"));
            assertEquals(u, find(pingbacks, homePage).params.get("unico"));

            // The 5 s added to Robolectric's clock here are the page stay that the duration check
            // at the end expects, since 5 s equals 5000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            app.controller.pause().stop();
            Predicate<Pingbacks.Record> stay = r -> r.path.equals("/v5/bi/opendata") && r.params.get("msg").contains("\"type\":\"5\"");
            assertTrue(StartedApp.waitFor(() -> find(pingbacks, stay) != null));
            // Only the first element of the uploaded array is checked.
            JSONObject record = new JSONArray(find(pingbacks, stay).params.get("msg")).getJSONObject(0);
            assertTrue(record.getString("act_name"), record.getString("act_name").contains("MainActivity"));
            assertTrue(record.getString("duration"), Long.parseLong(record.getString("duration")) >= 5000);
        } finally {
            app.stop();
        }
    }

    /**
     * Returns the first matching record in arrival order, or null when none has arrived yet; the
     * waitFor conditions treat null as not yet arrived.
     */
    private static Pingbacks.Record find(Pingbacks pingbacks, Predicate<Pingbacks.Record> which) {
        List<Pingbacks.Record> records = pingbacks.records();
        return records.stream().filter(which).findFirst().orElse(null);
    }
}
