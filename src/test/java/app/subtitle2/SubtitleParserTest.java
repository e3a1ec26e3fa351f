/*
 * Feeds SubtitleParser.parse small XML documents of dia elements and reads back the PositionItem
 * list. Each dia gives one item, in order: st and et become the times, sub becomes the text, and a
 * style element supplies the id and its position attributes. The first test covers a full line and
 * then a line with an unreadable start and no style. The second mixes plain and CDATA text.
 */
package app.subtitle2;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The player's positioned subtitles: each dia gives one line with its times, its style's id and
 * position and the CDATA text as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleParserTest {

    @Test
    public void eachDialogueGivesOneTimedPositionedLine() throws Exception {
        // The CDATA section keeps "<b>road</b>" as text, so the markup reaches first.text unparsed
        // rather than becoming child elements.
        List<PositionItem> items = SubtitleParser.parse("<dias><dia><st>1200</st><et>3400</et>"
                + "<style name=\"s\" id=\"top1\"><position alignment=\"8\" h=\"5%\" v=\"80%\"/></style>"
                + "<sub><![CDATA[Hello, <b>road</b>]]></sub></dia>"
                + "<dia><st>x</st><et>5000</et><sub><![CDATA[Bye]]></sub></dia></dias>");
        assertEquals(2, items.size());
        PositionItem first = items.get(0);
        assertEquals(1200, first.startTime);
        assertEquals(3400, first.endTime);
        assertEquals("Hello, <b>road</b>", first.text);
        assertEquals("top1", first.style.styleId);
        assertEquals("8", first.style.alignment);
        assertEquals("5%", first.style.horizontalMargin);
        // The position's alignment and both margins come back as the attribute strings, with the
        // percent sign kept.
        assertEquals("80%", first.style.verticalMargin);
        // an unreadable time counts as 0; a line without style has none
        assertEquals(0, items.get(1).startTime);
        assertEquals(5000, items.get(1).endTime);
        assertEquals("Bye", items.get(1).text);
        assertNull(items.get(1).style);
    }

    @Test
    public void aDialogueWithPlainTextIsALineOfItsOwn() throws Exception {
        // The first dia has plain text and no et, and the second has CDATA; each still yields its
        // own item, so the plain sub does not run into the next dia.
        List<PositionItem> items = SubtitleParser.parse("<dias><dia><st>100</st><sub>Hi</sub></dia>"
                + "<dia><st>200</st><sub><![CDATA[Bye]]></sub></dia></dias>");
        assertEquals(2, items.size());
        assertEquals(100, items.get(0).startTime);
        assertEquals("Hi", items.get(0).text);
        assertEquals(200, items.get(1).startTime);
        assertEquals("Bye", items.get(1).text);
    }
}
