/*
 * Parses two consecutive answers with SearchResultParser, handing the first page's state to the
 * second as its previous state, and checks the cards built from both. The videos helper writes
 * plain video entries with qipu ids from 5000 up so ids and group sizes can be counted: six videos
 * on page one make a group of five and a group of one, and two more on page two fill that last
 * group to three.
 */
package app.search.result;

import android.app.Application;

import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultVideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import app.context.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The search answer turned into result cards: albums one card each, plain videos grouped by the
 * short-video size (5 by default), the last group carried on into the next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchResultParserTest {

    /**
     * AppContext gets the Robolectric application as its base context before each test.
     */
    @Before
    public void bind() {
        AppContext.getInstance().setBaseContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Each call builds a new parser, so the page number and the previous state are the only link
     * between two pages.
     */
    private static CardPageState parse(int page, CardPageState last, String json) throws Exception {
        SearchResultParser parser = new SearchResultParser(20, "key", "default", page, last,
                new WeakSearchConfig(null));
        return parser.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Entry i gets qipu id 5000 + i and title Vi; each entry starts with a comma so it can follow
     * the album entry directly, and a list that starts with videos drops that first comma with
     * substring(1).
     */
    private static String videos(int from, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            sb.append(",{\"videoDocType\":2,\"qipuId\":").append(5000 + i)
                    .append(",\"itemTitle\":\"V").append(i).append("\"}");
        }
        return sb.toString();
    }

    @Test
    public void albumsAndGroupedVideosAcrossTwoPages() throws Exception {
        // Page one: one album and six videos give 3 cards, the album card of type 10001 and two
        // video cards of type 10002 holding 5 and 1.
        CardPageState state = parse(1, null, "{\"session\":\"s1\",\"nextParams\":\"n1\",\"bkt\":\"b1\","
                + "\"docInfos\":[{\"videoDocType\":1,\"qipuId\":1000,\"albumTitle\":\"Album\","
                + "\"channel\":\"Film,1\",\"score\":\"8.5\",\"releaseDate\":\"20190312\","
                + "\"category\":\"Comedy,Love\",\"videoInfos\":{\"head\":[{\"qipuId\":2000}]}}"
                + videos(0, 6) + "]}");

        assertEquals("s1", state.pageToken);
        assertEquals("n1", state.nextToken);
        assertEquals(3, state.cards.size());
        assertEquals(10001, state.cards.get(0).type);
        ResultAlbumItem album = (ResultAlbumItem) state.cards.get(0).items.get(0);
        assertEquals(1000L, album.albumId);
        // The album's video id comes from the first entry of videoInfos.head, and the channel name
        // is the part of "Film,1" before the comma.
        assertEquals(2000L, album.videoId);
        assertEquals("Film", album.channelName);
        assertEquals("b1", album.bkt);
        // the score leads, then the year and the categories
        assertEquals("8.5分", album.tags.get(0).name);
        assertTrue(album.tags.get(0).highlight);
        assertEquals("2019", album.tags.get(1).name);
        assertEquals("Love", album.tags.get(3).name);

        assertEquals(10002, state.cards.get(1).type);
        assertEquals(5, state.cards.get(1).items.size());
        assertEquals(1, state.cards.get(2).items.size());

        // Page two brings videos 6 and 7; with the first page's state they join its one-item
        // group, so there are still 3 cards and the last group holds videos 5, 6 and 7, ending
        // with id 5007.
        CardPageState next = parse(2, state, "{\"session\":\"s2\",\"docInfos\":[" + videos(6, 2).substring(1) + "]}");
        assertEquals(3, next.cards.size());
        assertEquals(3, next.cards.get(2).items.size());
        assertEquals(5007L, ((ResultVideoItem) next.cards.get(2).items.get(2)).videoId);
        assertEquals(2, next.pageIndex);
    }
}
