package app.dash;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import error.PlayerErrorV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The dash (boss) answer: the m3u8 URL that the system player may play, and the play error that a
 * refused answer carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DashResponseParserTest {

    private static String answer(String code, int st, String bossTs, String videos) {
        return "{\"code\":\"" + code + "\",\"data\":{\"st\":" + st
                + (bossTs == null ? "" : ",\"boss_ts\":" + bossTs)
                + ",\"program\":{\"video\":[" + videos + "]}}}";
    }

    @Test
    public void theSelectedStreamGivesTheUrlOnlyWhenTheSystemPlayerCanPlayIt() {
        String videos = "{\"bid\":600,\"url\":\"https://v.example/600.m3u8\"},"
                + "{\"bid\":300,\"_selected\":true,\"url\":\"https://v.example/300.m3u8\"}";
        assertEquals("https://v.example/300.m3u8",
                DashResponseParser.getM3u8Url(answer("A00000", 101, null, videos)));

        String selected600 = "{\"bid\":600,\"_selected\":true,\"url\":\"https://v.example/600.m3u8\"}";
        assertNull(DashResponseParser.getM3u8Url(answer("A00000", 101, null, selected600)));
        // preview only (prv), another state, or a refused code: no URL
        assertNull(DashResponseParser.getM3u8Url(
                answer("A00000", 101, "{\"data\":{\"prv\":1}}", videos)));
        assertNull(DashResponseParser.getM3u8Url(answer("A00000", 102, null, videos)));
        assertNull(DashResponseParser.getM3u8Url(answer("A00001", 101, null, videos)));
    }

    @Test
    public void refusedAnswersBecomeTheBossCodeOrTheCodeWithTheState() {
        PlayerErrorV2 boss = DashResponseParser.parseBossResponse(
                answer("A00001", 101, "{\"code\":\"Q00504\"}", ""));
        assertEquals("Q00504", boss.getErrorCode());
        assertEquals(3, boss.getCategory());

        // a boss code outside the known five is not reported as such
        PlayerErrorV2 other = DashResponseParser.parseBossResponse(
                answer("A00001", 102, "{\"code\":\"Q00999\"}", ""));
        assertEquals("A00001-102", other.getErrorCode());
        assertEquals(10, other.getType());

        // a preview-only answer for a user who is not logged in
        PlayerErrorV2 preview = DashResponseParser.parseBossResponse(
                answer("A00000", 101, "{\"data\":{\"prv\":1}}", ""));
        assertEquals("Q00505", preview.getErrorCode());
    }
}
