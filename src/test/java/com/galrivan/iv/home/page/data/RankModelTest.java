package com.galrivan.iv.home.page.data;

import android.os.Looper;

import com.galrivan.iv.ServerSettings;
import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.ivcore.CoreApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import home.cache.HomeService;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rank page's channel tabs come at once from the channel list kept by the last refresh (an
 * entry without a usable id gets page id "0"), or from the built-in list (all charts first) when
 * none is kept. A refresh whose answer is no channel list is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class RankModelTest {

    private static List<TopMenu> channels() {
        List<TopMenu> shown = new ArrayList<>();
        new RankModel().requestRankChannelData(new RankModel.RankModelCallback<TopMenu>() {
            @Override
            public void success(List<? extends TopMenu> list) {
                shown.addAll(list);
            }

            @Override
            public void fail(String msg) {
            }
        });
        return shown;
    }

    @Test
    public void rankChannelsComeFromTheKeptListOrTheBuiltInOne() {
        List<TopMenu> builtIn = channels();
        assertEquals(7, builtIn.size());
        assertEquals("-1", builtIn.get(0).getPageId());
        assertEquals("总榜", builtIn.get(0).getPageTitle());

        HomeService.getInstance().edit().putString("channel_list",
                "[{\"id\":12,\"name\":\"短剧\"},{\"id\":\"x\",\"name\":\"其他\"},{\"id\":1}]").commit();
        List<TopMenu> kept = channels();
        assertEquals(3, kept.size());
        assertEquals("12", kept.get(0).getPageId());
        assertEquals("短剧", kept.get(0).getPageTitle());
        assertEquals("0", kept.get(1).getPageId());
        assertEquals("", kept.get(2).getPageTitle());
    }

    /** An HTTP server on the given port, once the server that had it has let it go. */
    private static HttpServer bind(int port) throws Exception {
        for (int tries = 1; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (tries == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @Test
    @Config(instrumentedPackages = "stubserver")
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void aRefreshThatIsNoChannelListIsDropped() throws Exception {
        // the car service the app is pointed at answers the channel list with an error object
        StubServer stub = ServerSettings.start(StubServer.SAMPLE);
        ServerSettings.pointAt(stub);
        stub.stop();
        AtomicInteger asked = new AtomicInteger();
        HttpServer service = bind(stub.port());
        service.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/api/rankChnList")) {
                asked.incrementAndGet();
            }
            byte[] body = "{\"code\":\"E500\",\"msg\":\"busy\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        service.start();
        try {
            RuntimeEnvironment.getApplication();
            HomeService.getInstance().edit().remove("channel_list").commit();
            assertEquals(7, channels().size());
            for (int i = 0; i < 100 && asked.get() == 0; i++) {
                Thread.sleep(100);
            }
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(asked.get() > 0);

            // the next visit still gets the built-in channels
            assertEquals(7, channels().size());
        } finally {
            service.stop(0);
            HomeService.getInstance().edit().remove("channel_list").commit();
        }
    }
}
