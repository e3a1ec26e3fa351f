/*
 * Routes every pingback into a list through PingbackRouter's default handler and calls send2 with
 * the LONGYUAN type and two params. It then checks that exactly one pingback carrying those params
 * was sent.
 */
package org.teldetix.video.statistics;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The player's pingback adapter sends a LONGYUAN pingback with the params it was given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingbackAdapterImplTest {

    /**
     * The router is a singleton, so the test's handler is cleared afterwards to keep later tests
     * from adding to this test's list.
     */
    @After
    public void unroute() {
        PingbackRouter.getInstance().setDefaultHandler(null);
    }

    @Test
    public void aLongyuanPingbackIsSentWithItsParams() {
        final List<Pingback> sent = new ArrayList<>();
        // The handler ignores the base URL and only records the pingback.
        PingbackRouter.getInstance().setDefaultHandler((pingback, baseUrl) -> sent.add(pingback));
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", "half_ply");

        new PingbackAdapterImpl().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);

        assertEquals(1, sent.size());
        assertEquals("21", sent.get(0).getParams().get("t"));
        assertEquals("half_ply", sent.get(0).getParams().get("rpage"));
    }
}
