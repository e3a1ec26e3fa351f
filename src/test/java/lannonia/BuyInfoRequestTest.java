/*
 * Feeds hand-written JSON bodies to BuyInfoRequest.parseBuyInfo and checks the BuyInfo it returns.
 * It reads back the response code, the LannoNiaBuyData getter for each layer section, and what
 * comes back for a body that is not JSON or is empty.
 */
package lannonia;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.lannonia.LannoNiaBuyData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The cinema-ticket buy answer the player's buy layer shows: head, purchase buttons, the ticket
 * float, the product picture, the auto-pull action and the pingback fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuyInfoRequestTest {

    @Test
    public void buyAnswerFillsTheLayerSections() {
        // The purchase array holds three entries: a full button object, a bare string and an
        // object with no button key. The assertions below expect the string to be left out and the
        // button-less object to give an entry whose button text is null.
        String body = "{\"code\":\"A00000\",\"msg\":\"ok\",\"data\":{"
                + "\"head\":{\"viewingTip\":\"Buy to watch\",\"subheading\":\"HD\"},"
                + "\"bottom\":{\"loginTip\":\"Log in\"},"
                + "\"organization\":{\"purchase\":[{\"button\":{\"text\":\"Buy\",\"type\":\"pay\","
                + "\"addr\":\"a1\",\"subText\":\"9.9\"}},\"skip\",{\"nobutton\":1}]},"
                + "\"cloudTicketFloat\":{\"button\":{\"text\":\"Ticket\"}},"
                + "\"product\":{\"detailPic\":\"https://p.example/d.jpg\",\"vodSource\":2},"
                + "\"action\":{\"text\":\"Go\",\"type\":\"jump\",\"addr\":\"a2\"},"
                + "\"statistics\":{\"block\":\"buy\",\"s2\":7}}}";
        BuyInfo info = new BuyInfoRequest().parseBuyInfo(body);
        assertEquals("A00000", info.code);
        LannoNiaBuyData data = info.mLannoNiaBuyData;
        assertEquals("Buy to watch", data.getHeadViewingTip());
        assertEquals("Log in", data.getLoginTip());
        assertEquals(2, data.getPurchaseData().size());
        assertEquals("Buy", data.getPurchaseData().get(0).getButtonText());
        assertEquals("9.9", data.getPurchaseData().get(0).getButtonSubText());
        assertNull(data.getPurchaseData().get(1).getButtonText());
        assertEquals("Ticket", data.getCloudTicketFloat().getButtonText());
        assertEquals("https://p.example/d.jpg", data.getPicture());
        assertEquals(2, data.getCloudProduct().vodSource);
        assertEquals("a2", data.getAutoPullAction().getButtonAddr());
        // s2 is a JSON number, yet the pingback map yields the string "7", so its values come back
        // as text.
        assertEquals("7", data.getPingback().get("s2"));
    }

    @Test
    public void brokenOrEmptyAnswersGiveABlankInfo() {
        // A body that is not JSON keeps its raw text in jsonStr but leaves the buy data null,
        // while an empty body leaves even jsonStr null.
        BuyInfo broken = new BuyInfoRequest().parseBuyInfo("<html>");
        assertEquals("<html>", broken.jsonStr);
        assertNull(broken.mLannoNiaBuyData);
        assertNull(new BuyInfoRequest().parseBuyInfo("").jsonStr);
    }
}
