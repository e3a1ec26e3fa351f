/*
 * Checks AlbumListParser on an episode list read from UTF-8 JSON. It reads the paging fields and
 * the episodes, and a non-object entry in "epg" is skipped. The channel and content type come from
 * the first episode with a nonzero chnId. An episode lacking its id makes the whole parse throw
 * IDataFactory.ParseException.
 */
package album.list;

import android.app.Application;

import com.galrivan.iv.ivcore.network.IDataFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The album episode list answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumListParserTest {

    private static AlbumListParser.AlbumListResult parse(String json) throws Exception {
        return new AlbumListParser().parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void parsesPagingAndEpisodesTakingTheChannelFromTheFirstEpisodeThatHasOne() throws Exception {
        AlbumListParser.AlbumListResult result = parse("{\"pos\":1,\"hasMore\":true,\"total\":40,"
                + "\"albumId\":2001,\"albumName\":\"Album\",\"epg\":["
                + "{\"albumId\":2001,\"qipuId\":301,\"name\":\"E1\",\"order\":1,\"chnId\":0},"
                + "7,"
                + "{\"albumId\":2001,\"qipuId\":302,\"name\":\"E2\",\"order\":2,\"chnId\":2,\"contentType\":1}]}");

        assertEquals(2001L, result.albumId);
        assertTrue(result.hasMore);
        assertEquals(40, result.total);
        // There are three entries in epg but two videos: the bare 7 is dropped, and E1 is kept
        // even though its chnId is 0.
        assertEquals(2, result.videos.size());
        assertEquals(302L, result.videos.get(1).qipuId);
        assertEquals("E2", result.videos.get(1).name);
        // E1's chnId is 0, so the channel 2 comes from E2, and so does the content type 1.
        assertEquals(2, result.chnId);
        assertEquals(1, result.contentType);
    }

    @Test
    public void anEpisodeWithoutItsIdFailsTheWholeAnswer() throws Exception {
        try {
            // The episode has only albumId; the whole parse fails instead of dropping that
            // episode, so fail() runs only if no exception is thrown.
            parse("{\"albumId\":1,\"albumName\":\"A\",\"epg\":[{\"albumId\":1}]}");
            fail();
        } catch (IDataFactory.ParseException expected) {
        }
    }
}
