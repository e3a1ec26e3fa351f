/*
 * Checks how PlayerErrorParser reads the server code from a server_json field whose value is a
 * JSON object encoded as a string, hence the doubled escaping in the literals.
 */
package player.error;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.teldetix.video.data.PlayerError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The play answer's error: the server code sits in "server_json", a JSON object sent as a string.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerErrorParserTest {

    @Test
    public void serverCodeIsReadFromTheNestedServerJson() {
        // After Java unescaping, server_json holds the text {"code":"A00110","msg":"vip"}, which
        // must be parsed a second time to reach code.
        PlayerError error = PlayerErrorParser.parsePlayerError(
                "{\"server_json\":\"{\\\"code\\\":\\\"A00110\\\",\\\"msg\\\":\\\"vip\\\"}\"}");
        assertEquals("A00110", error.getServerCode());
        // parseServerError reads the same nested field and exposes the code through getServerCode.
        assertEquals("Q00311", PlayerErrorParser.parseServerError(
                "{\"server_json\":\"{\\\"code\\\":\\\"Q00311\\\"}\"}").getServerCode());
    }

    @Test
    public void noServerJsonMeansNoErrorAndBrokenServerJsonAnEmptyCode() {
        // Empty input and a body without server_json both give null.
        assertNull(PlayerErrorParser.parsePlayerError(""));
        assertNull(PlayerErrorParser.parsePlayerError("{\"other\":1}"));
        // An empty server_json string gives null from parseServerError.
        assertNull(PlayerErrorParser.parseServerError("{\"server_json\":\"\"}"));
        // server_json that is not JSON still yields an error object, whose code is empty rather
        // than null.
        assertEquals("", PlayerErrorParser.parsePlayerError("{\"server_json\":\"not json\"}").getServerCode());
    }
}
