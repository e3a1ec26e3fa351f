/*
 * Feeds ActShowResponse one activity answer whose covers array mixes two cover objects with a
 * plain string, then checks what each getter returns for a given cover index, and finally feeds it
 * text that is not JSON. Covers keep their array positions, so the string at index 1 does not move
 * the last object down to index 1.
 */
package com.iqiyi.vipact.model;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import promo.pay.CoverStrategy;
import promo.pay.VipJumpLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The VIP activity answer the points dialog shows: interface code and strategy, each cover's
 * code, fc/rpage and pingback kept at the cover's own index, and a cover's jump link (object form
 * of a field before its plain string).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActShowResponseTest {

    @Test
    public void activityAnswerKeepsEachCoverAtItsIndex() {
        // The second cover entry is a bare string and the third has only code and fc, so the one
        // answer covers index handling, a missing pingback and a missing detail.
        ActShowResponse response = new ActShowResponse("{\"code\":\"A00000\",\"data\":[{"
                + "\"interfaceCode\":\"ic1\",\"interfaceData\":{\"respCode\":\"A00000\","
                + "\"respData\":{\"strategyCode\":\"s9\",\"validPeriod\":7,\"covers\":["
                + "{\"code\":\"c1\",\"fc\":\"fc1\",\"rpage\":\"home\",\"pingback\":{\"e\":\"ev\",\"bkt\":\"b\"},"
                + "\"detail\":{\"linkType\":{\"type\":5,\"url\":\"u\",\"vipProduct\":{\"type\":\"12\"},"
                + "\"autoRenew\":\"3\",\"isLoginFirst\":\"1\"}}},"
                + "\"skip\","
                + "{\"code\":\"c3\",\"fc\":\"fc3\"}]}}}]}");
        assertEquals("ic1", response.getFirstInterFaceCode());
        assertEquals("s9", response.getStrategyCodeOfFirstInterface());
        assertEquals("c1", response.getFirstCoverCodeOfFirstInterface());
        assertEquals("c3", response.getWhichCoverCodeOfFirstInterface(2));
        // Index 5 is past the three entries, and the getter answers with an empty string rather
        // than null or an exception.
        assertEquals("", response.getWhichCoverCodeOfFirstInterface(5));
        assertEquals("fc3", response.getFcForWhichCover(2));
        assertEquals("home", response.getRpageForFirstCover());
        assertEquals("ev", response.getCoverPingbackForFirstCover().event);
        assertNull(response.getCoverPingbackForWhichCover(2));

        CoverStrategy strategy = response.getFirstInterfaceData();
        assertEquals(7, strategy.validPeriod);
        VipJumpLink link = strategy.details[0].optObject("linkType");
        assertEquals(5, link.type);
        // vipProduct is read from the nested object's type field, and loginFirst from
        // isLoginFirst.
        assertEquals("12", link.vipProduct);
        assertEquals("3", link.autoRenew);
        assertEquals("1", link.loginFirst);
        assertNull(strategy.details[2].optObject("linkType"));

        // The raw text is kept in totalJson even though it cannot be parsed, and no interface data
        // comes out of it.
        ActShowResponse broken = new ActShowResponse("<html>");
        assertEquals("<html>", broken.totalJson);
        assertNull(broken.getFirstInterfaceData());
    }
}
