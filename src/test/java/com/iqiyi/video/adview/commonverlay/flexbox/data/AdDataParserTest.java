/*
 * Checks AdDataParser on the player's flex overlay answer. It reads the server time and file
 * version, the interaction blocks, and each block's UI tree. The tree has flex style taken from
 * style.background, buttons from btns, and children from MultipleList. A second case checks that a
 * non-A00000 code, a missing data object, or text that is not JSON each gives null.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data;

import android.app.Application;
import android.view.Gravity;

import com.iqiyi.video.adview.commonverlay.flexbox.data.block.AdInteractBlock;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfo;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The player's flex overlay ad answer: its blocks, each with a UI tree (flex style from the
 * background, buttons, children that carry their own data); a refused or broken answer has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdDataParserTest {

    @Test
    public void overlayAnswerGivesBlocksWithTheirUiTree() {
        // The answer mixes good and bad entries: a bare 7 in adBlockList, a child without data,
        // and a plain string "x" in MultipleList. The parser must skip these and keep the rest.
        String body = "{\"code\":\"A00000\",\"timestamp\":1700000000,\"data\":{"
                + "\"base\":{\"fileVersion\":\"3\"},\"adBlockList\":[{\"id\":\"blk\",\"type\":\"vote\","
                + "\"uiInfo\":{\"UIid\":\"root\",\"UIType\":\"container\",\"data\":{"
                + "\"style\":{\"bgColor\":\"#000000\",\"background\":{\"flexDirection\":\"column\",\"flexGrow\":2}},"
                + "\"btns\":[{\"id\":\"b1\",\"text\":\"Go\",\"textColor\":\"#ff0000\",\"align\":\"left\","
                + "\"clickArea\":\"0,0,10,10\"}]},"
                + "\"MultipleList\":[{\"UIid\":\"c1\",\"data\":{}},{\"UIid\":\"no-data\"},\"x\"]}},7]}}";
        AdData data = new AdDataParser().parse(body);
        // timestamp is read as the long serverTime, and base.fileVersion as fileVersion.
        assertEquals(1700000000L, data.serverTime);
        assertEquals("3", data.fileVersion);
        // Only the object entry becomes a block; the number 7 is dropped.
        assertEquals(1, data.getAdInteractBlockList().size());
        AdInteractBlock block = data.getAdInteractBlockList().get(0);
        assertEquals("vote", block.getType());

        AdUIInfo root = block.getAdUiInfo();
        // flexDirection and flexGrow come from style.background. justifyContent is absent there,
        // so it reads as "flexStart".
        assertEquals("column", root.getFlexDirection());
        assertEquals(2f, root.getFlexGrow(), 0f);
        assertEquals("flexStart", root.getJustifyContent());
        // Only c1 becomes a child. The entry without data and the string "x" are left out.
        assertEquals(1, root.getChildViewDataList().size());
        assertEquals("c1", ((AdUIInfo) root.getChildViewDataList().get(0)).getId());

        AdButton button = root.getButton(0);
        assertEquals("Go", button.getText());
        // "#ff0000" is parsed to an ARGB int with full alpha: 0xffff0000.
        assertEquals(0xffff0000, button.getTextColor());
        // align "left" maps to Gravity.LEFT combined with CENTER_VERTICAL.
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.LEFT, button.getGravity());
        // clickArea "0,0,10,10" is split on commas into four values.
        assertEquals(4, button.getClickAreaArray().length);
    }

    @Test
    public void refusedOrBrokenAnswersHaveNoAd() {
        // Checks three bad answers in turn: a code other than A00000, an A00000 answer with no
        // data, and text that is not JSON.
        assertNull(new AdDataParser().parse("{\"code\":\"A00001\",\"data\":{}}"));
        assertNull(new AdDataParser().parse("{\"code\":\"A00000\"}"));
        assertNull(new AdDataParser().parse("<html>"));
    }
}
