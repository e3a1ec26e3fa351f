/*
 * Feeds hand-written JSON page answers through Parser<Page> and checks the model tree it builds,
 * from page to card to block and down to rows, videos and event data. Each test binds the
 * application context and turns the logger's debug flag off first, and the flag seen before is put
 * back afterwards. The tests convert either bytes with a charset name or a plain string, then walk
 * from page.cardList down to the element under test.
 */
package org.velreren.basecard.v3.parser.gson;

import android.app.Application;
import android.os.Parcel;

import app.logging.Logger2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Row;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.context.QyContext;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A card page answer as the card requests convert it: cards and blocks linked to their page and
 * card, statistics read into their models, buttons grouped by id; only code "0" is a good page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageParserTest {

    /**
     * Debug flag as it was before each test, restored in debugAsBefore so one test's setting does
     * not carry into the next.
     */
    private boolean wasDebug;

    @Before
    public void bind() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // Read before it is changed so the @After method has the earlier value to restore.
        wasDebug = Logger2.isDebug();
        Logger2.setDebug(false); // as InitHelper sets it in a release build
    }

    @After
    public void debugAsBefore() {
        Logger2.setDebug(wasDebug);
    }

    @Test
    public void aPageAnswerBecomesLinkedCardsAndBlocks() {
        // One card of type 7 with two blocks: b1 has a meta, three buttons of which two share the
        // id fav, and a click_event action; b2 has none of these.
        String json = "{\"code\":\"0\",\"base\":{\"next_url\":\"https://card.example/n\"},"
                + "\"cards\":[{\"id\":\"c1\",\"card_type\":7,\"statistics\":{\"block\":\"rec\"},"
                + "\"blocks\":[{\"block_id\":\"b1\",\"block_type\":1,"
                + "\"metas\":[{\"text\":\"Title\"}],\"buttons\":[{\"id\":\"fav\",\"text\":\"+\"},"
                + "{\"id\":\"play\",\"text\":\"Play\"},{\"id\":\"fav\",\"text\":\"-\"}],"
                + "\"actions\":{\"click_event\":{\"action_type\":301,\"data\":{\"tv_id\":\"9\"}}}},"
                + "{\"block_id\":\"b2\",\"block_type\":1}]}]}";
        Parser<Page> parser = new Parser<>(Page.class);
        // The byte form with an explicit charset name; the last two checks of this test use the
        // string overload instead.
        Page page = parser.convert(json.getBytes(StandardCharsets.UTF_8), "UTF-8");
        // This answer's code is "0", the one code isSuccessData accepts.
        assertTrue(parser.isSuccessData(page));
        assertEquals("https://card.example/n", page.pageBase.next_url);

        Card card = page.cardList.get(0);
        // Each card points back at the page holding it and each block at its card, so these are
        // the same instances.
        assertSame(page, card.page);
        assertEquals(7, card.card_Type);
        // The statistics object is read into cardStatistics, whose block field gives rec.
        assertEquals("rec", card.cardStatistics.getBlock());
        Block first = card.blockList.get(0), plain = card.blockList.get(1);
        assertSame(card, first.card);
        assertEquals("Title", first.metaItemList.get(0).text);
        // actions is a map keyed by event name; click_event here holds action type 301.
        assertEquals(301, first.actions.get("click_event").action_type);
        // Buttons are grouped by id in buttonItemMap: fav appears twice and keeps its JSON order,
        // so its second entry is the minus button.
        assertEquals(2, first.buttonItemMap.get("fav").size());
        assertEquals("-", first.buttonItemMap.get("fav").get(1).text);
        // In buttonItemArray the group at index 1 holds the play button, the second distinct id in
        // the JSON.
        assertEquals("play", first.buttonItemArray.get(1).get(0).id);
        // A block with no buttons gets no map at all, not an empty one.
        assertNull(plain.buttonItemMap);

        // Code -1 still parses into a page, but the page is not accepted as a good one.
        assertFalse(parser.isSuccessData(parser.convert("{\"code\":\"-1\"}")));
        // Truncated JSON gives null rather than throwing.
        assertNull(parser.convert("{\"cards\":"));
    }

    @Test
    public void aParsedRowKeepsItsElementsThroughAParcel() {
        // The block body holds one row whose own contents are a meta and a lottie element, each
        // typed by its content_t value.
        String json = "{\"code\":\"0\",\"cards\":[{\"id\":\"c1\",\"card_type\":7,\"blocks\":[{\"block_id\":\"b1\","
                + "\"block_type\":1,\"body\":{\"contents\":[{\"content_t\":\"row\",\"contents\":["
                + "{\"content_t\":\"meta\",\"text\":\"Title\"},{\"content_t\":\"lottie\",\"id\":\"anim\",\"loop\":\"1\"}]}]}}]}]}";
        Page page = new Parser<>(Page.class).convert(json.getBytes(StandardCharsets.UTF_8), "UTF-8");
        // Body contents come back as their element subtypes, so the first entry can be cast to
        // Row.
        Row row = (Row) page.cardList.get(0).blockList.get(0).body.contents.get(0);

        // The row is written into a Parcel and read back to check that its children survive in
        // order.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(row, 0);
        // Reading starts where writing ended unless the position is rewound to 0.
        parcel.setDataPosition(0);
        Row back = parcel.readParcelable(Row.class.getClassLoader());
        parcel.recycle();

        // Both children return: the meta still a Meta with its text, the lottie still carrying its
        // id.
        assertEquals(2, back.contents.size());
        assertEquals("Title", ((Meta) back.contents.get(0)).text);
        assertEquals("anim", back.contents.get(1).id);
    }

    @Test
    public void aNullVideoButtonIsSkippedAndTheRestGrouped() {
        // The video's button list starts with a JSON null before the play button.
        String json = "{\"code\":\"0\",\"cards\":[{\"id\":\"c1\",\"card_type\":7,\"blocks\":[{\"block_id\":\"b1\","
                + "\"block_type\":1,\"videos\":[{\"buttons\":[null,{\"id\":\"play\",\"text\":\"Play\"}]}]}]}]}";
        Page page = new Parser<>(Page.class).convert(json.getBytes(StandardCharsets.UTF_8), "UTF-8");
        Video video = page.cardList.get(0).blockList.get(0).videoItemList.get(0);
        // The null entry does not stop the parse, and play is still grouped under its own id.
        assertEquals("Play", video.buttonItemMap.get("play").get(0).text);
    }

    @Test
    public void aFractionInEventDataKeepsItsDigits() {
        // duration is the unquoted number 12.5 and tv_id the unquoted integer 9.
        String json = "{\"code\":\"0\",\"cards\":[{\"id\":\"c1\",\"card_type\":7,\"blocks\":[{\"block_id\":\"b1\","
                + "\"block_type\":1,\"actions\":{\"click_event\":{\"action_type\":301,"
                + "\"data\":{\"duration\":12.5,\"tv_id\":9}}}}]}]}";
        Page page = new Parser<>(Page.class).convert(json.getBytes(StandardCharsets.UTF_8), "UTF-8");
        Event.Data data = page.cardList.get(0).blockList.get(0).actions.get("click_event").data;
        // Numbers in event data come back as strings: the fraction keeps 12.5 and the integer
        // reads 9, not 9.0.
        assertEquals("12.5", data.getDuration());
        assertEquals("9", data.getTv_id());
    }
}
