package dash.coderate;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The two rounds of a download's mp4 address: the first picks the video of the wanted rate, or
 * else the best one up to 1080P (bid 600); the second picks that video's mp4 url. A refused or
 * empty answer gives no choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DashMp4CodeRateInfoTest {

    private static final String VIDEOS = "{\"code\":\"A00000\",\"data\":{\"st\":100,\"program\":{\"video\":["
            + "{\"vid\":\"v200\",\"bid\":200,\"mp4Url\":\"https://mp4.example/200\",\"vsize\":20},"
            + "{\"vid\":\"v300\",\"bid\":300,\"mp4Url\":\"https://mp4.example/300\",\"vsize\":30},"
            + "{\"vid\":\"v800\",\"bid\":800,\"mp4Url\":\"https://mp4.example/800\",\"vsize\":80},"
            + "{\"vid\":\"v100\",\"bid\":100}]}}}";

    @Test
    public void theVideoOfTheRateThenItsMp4Url() {
        DashMp4CodeRateInfo first = new DashMp4CodeRateInfo("a1", "t1", 4);
        assertEquals(0, first.parseMp4Response(VIDEOS, 0));
        assertEquals("v200", first.videoId);
        DashMp4CodeRateInfo fallback = new DashMp4CodeRateInfo("a1", "t1", 16);
        fallback.parseMp4Response(VIDEOS, 0);
        assertEquals("v300", fallback.videoId);

        DashMp4CodeRateInfo second = new DashMp4CodeRateInfo("a1", "t1", 16);
        second.videoId = fallback.videoId;
        assertEquals(0, second.parseMp4Response(VIDEOS, 1));
        assertEquals("https://mp4.example/300", second.mp4Url);
        assertEquals(30, second.videoSize);

        DashMp4CodeRateInfo refused = new DashMp4CodeRateInfo("a1", "t1", 4);
        assertEquals(2, refused.parseMp4Response("{\"code\":\"A00020\",\"tm\":1700000000}", 0));
        assertEquals(1700000000L, refused.serverTime);
        assertEquals(1, refused.parseMp4Response("{\"code\":\"A00000\",\"data\":{\"st\":102}}", 0));
        assertEquals(102, refused.status);
        assertEquals("", refused.videoId);
        assertEquals(2, refused.parseMp4Response("", 0));
    }
}
