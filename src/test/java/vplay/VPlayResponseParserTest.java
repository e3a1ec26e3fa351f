package vplay;

import android.app.Application;

import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The main player's v_play answer, read for the sections the request asked for (flags): the ids
 * to play (a source's play_pid standing for the album), the live state and the error-table
 * version the answer names; refused answers give no response.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VPlayResponseParserTest {

    @Before
    public void wire() {
        PlayerGlobalStatus.playerGlobalContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void answerGivesTheIdsAndStateTheRequestAskedFor() {
        String body = "{\"play_aid\":\"100\",\"play_tvid\":\"tv9\",\"play_pid\":\"200\","
                + "\"live_status\":\"notStart\",\"video\":{\"source_id\":5},"
                + "\"error_info\":{\"errmsg_v\":12,\"detail\":\"d\"}}";
        VPlayResponse response = new VPlayResponseParser("12").parse(body).second;
        assertEquals("200", response.getPlayerAlbumInfo().getId());
        assertEquals("200", response.getPlayerAlbumInfo().getPlayPid());
        assertEquals("tv9", response.getPlayerVideoInfo().getId());
        assertEquals(0, response.getPlayerAlbumInfo().getPlayStatus());
        assertEquals(12L, response.getErrorMsgInfo().errorCode);

        // without a source the album id stays play_aid
        VPlayResponse plain = new VPlayResponseParser("1").parse(
                "{\"play_aid\":\"100\",\"play_pid\":\"200\",\"video\":{}}").second;
        assertEquals("100", plain.getPlayerAlbumInfo().getId());

        assertNull(new VPlayResponseParser("12").parse("{\"code\":1}").second);
        assertNull(new VPlayResponseParser("").parse("{\"play_aid\":\"1\"}").second);
    }
}
