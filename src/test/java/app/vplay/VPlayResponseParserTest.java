/*
 * Runs VPlayResponseParser.parse on JSON strings and reads the VPlayResponse it builds. The
 * top-level play ids and live_status fill the album and video info, album fields "_t" and "_cid"
 * fill the album, and video fields "_n", "vip_type" and "ts_res" fill the episode. parse returns a
 * Pair whose first is the body as given and whose second is the response, or null for the refused
 * and unreadable bodies tested here. Setup hands the player's global status and QyContext the
 * Robolectric application before any parse.
 */
package app.vplay;

import android.app.Application;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The system player's v_play answer: the ids to play, live state, album and episode info, and the
 * mp4/m3u8 rates the system player can play (others dropped).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VPlayResponseParserTest {

    @Before
    public void wire() {
        // the app's start (InitHelper) hands the player its context
        PlayerGlobalStatus.playerGlobalContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void answerGivesIdsStateAndOnlyThePlayableRates() {
        String body = "{\"play_tvid\":\"tv1\",\"play_aid\":\"al1\",\"live_status\":\"living\","
                + "\"album\":{\"_t\":\"Show\",\"_cid\":2},"
                + "\"video\":{\"_n\":\"Episode 1\",\"vip_type\":[1,\"x\",4],\"ts_res\":{"
                + "\"4\":{\"url\":\"https://v.example/4.mp4\",\"vid\":\"v4\"},"
                + "\"8\":{\"m3u8_url\":\"https://v.example/8.m3u8\"},"
                + "\"512\":{\"url\":\"https://v.example/512.mp4\"}}}}";
        Pair<String, VPlayResponse> parsed = new VPlayResponseParser().parse(body);
        // The raw body comes back unchanged beside the parsed response.
        assertEquals(body, parsed.first);
        VPlayResponse response = parsed.second;
        assertEquals("al1", response.getPlayerAlbumInfo().getId());
        // "living" maps to play status 1; a body without live_status gives 2, as the next test
        // shows.
        assertEquals(1, response.getPlayerAlbumInfo().getPlayStatus());
        assertEquals(2, response.getPlayerAlbumInfo().getCid());
        assertEquals("tv1", response.getPlayerVideoInfo().getId());
        assertEquals("Episode 1", response.getPlayerVideoInfo().getTitle());
        // The non-number "x" in vip_type becomes 0, so [1,"x",4] gives {1,0,4} with the positions
        // kept.
        assertArrayEquals(new int[]{1, 0, 4}, response.getPlayerVideoInfo().getVipTypes());
        // Of the three ts_res entries, "4" and "8" are kept and "512" is dropped, which leaves two
        // rates.
        assertEquals(2, response.getPlayerVideoInfo().getMp4Res().size());
        for (com.velreren.vertical.player.model.PlayerRate rate : response.getPlayerVideoInfo().getMp4Res()) {
            if (rate.getRate() == 4) {
                assertEquals("https://v.example/4.mp4", rate.getMp4Url());
                assertEquals("v4", rate.getVid());
            } else {
                // Rate 8 has only m3u8_url, and getMp4Url returns that address.
                assertEquals(8, rate.getRate());
                assertEquals("https://v.example/8.m3u8", rate.getMp4Url());
            }
        }
    }

    @Test
    public void aRefusedOrBrokenAnswerHasNoResponse() {
        // A body with only a code gives a null response, and so does a body that is not JSON.
        assertNull(new VPlayResponseParser().parse("{\"code\":3}").second);
        assertNull(new VPlayResponseParser().parse("not json").second);
        // A body with only play_tvid still gives a response, and with no live_status its play
        // status is 2.
        assertEquals(2, new VPlayResponseParser().parse("{\"play_tvid\":\"t\"}").second
                .getPlayerAlbumInfo().getPlayStatus());
    }

    @Test
    public void anAnswerWithAnEmptyRateTableHasNoMp4Rates() {
        Pair<String, VPlayResponse> parsed = new VPlayResponseParser().parse(
                "{\"play_tvid\":\"tv1\",\"video\":{\"_n\":\"Episode 1\",\"ts_res\":{}}}");
        assertEquals("Episode 1", parsed.second.getPlayerVideoInfo().getTitle());
        // An empty ts_res gives an empty list rather than null, since size() is called on it.
        assertEquals(0, parsed.second.getPlayerVideoInfo().getMp4Res().size());
    }
}
