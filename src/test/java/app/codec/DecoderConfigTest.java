package app.codec;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.android.corejar.common.RateConstants;

import static org.junit.Assert.assertEquals;

/**
 * The decoder settings handed to the player core: one video entry per default rate (16, 8, 4,
 * 128 as core bids, decoder type 4); a play that asks for another decoder type (0 = software)
 * gets every entry with that type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecoderConfigTest {

    private static void assertTypes(String json, int type) throws Exception {
        JSONArray video = new JSONObject(json).getJSONArray("video_decoder");
        assertEquals(4, video.length());
        for (int i = 0; i < video.length(); i++) {
            assertEquals(type, video.getJSONObject(i).getInt("decoder_type"));
        }
    }

    @Test
    public void defaultRatesGoToTheCoreWithTheAskedDecoderType() throws Exception {
        DecoderConfig config = new DecoderConfig();
        String json = config.getDecoderJson();
        assertTypes(json, 4);
        JSONArray video = new JSONObject(json).getJSONArray("video_decoder");
        assertEquals((int) RateConstants.CONSTRUCTIONCORE_TO_BIGCORE.get(16), video.getJSONObject(0).getInt("bid"));
        assertEquals((int) RateConstants.CONSTRUCTIONCORE_TO_BIGCORE.get(128), video.getJSONObject(3).getInt("bid"));

        assertTypes(config.withDecoderType(2), 2);
        assertEquals(json, config.getDecoderJson());
    }

}
