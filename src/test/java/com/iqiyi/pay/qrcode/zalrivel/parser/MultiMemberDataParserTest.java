/*
 * Checks how MultiMemberDataParser flattens the cashier's vipTypeGroups into one list, where each
 * non-empty group's name entry comes before its member entries. It also checks that autoRenews is
 * read only when vipTypeGroups is present.
 */
package com.iqiyi.pay.qrcode.zalrivel.parser;

import android.app.Application;

import com.iqiyi.pay.qrcode.zalrivel.model.MultiMemberData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The member-types answer of the cashier: groups flattened into header and member entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiMemberDataParserTest {

    @Test
    public void eachGroupWithMembersBecomesAHeaderFollowedByItsMembers() {
        MultiMemberData data = new MultiMemberDataParser().parse("{\"code\":\"A00000\",\"data\":{"
                + "\"vipExpireRuleTip\":\"tip\",\"vipTypeGroups\":["
                + "{\"name\":\"Gold\",\"datas\":[{\"vipTypeName\":\"Gold\",\"expire\":\"2027-01-01\"},"
                + "{\"vipTypeName\":\"Gold kids\",\"expire\":\"2027-02-01\"}]},"
                + "{\"name\":\"Empty\",\"datas\":[]}],"
                + "\"autoRenews\":[{\"productName\":\"Monthly\",\"doPayTime\":\"2027-01-01\"}]}}");

        assertEquals("A00000", data.code);
        // The Gold header plus its two members makes 3. The Empty group, with no datas, adds
        // nothing, not even a header.
        assertEquals(3, data.vipTypeGroupList.size());
        assertEquals("Gold", data.vipTypeGroupList.get(0).name);
        // The header entry carries the group name only, so expire stays null.
        assertNull(data.vipTypeGroupList.get(0).expire);
        // Index 2 is Gold's second member, after the header at 0 and the first member at 1.
        assertEquals("Gold kids", data.vipTypeGroupList.get(2).vipTypeName);
        assertEquals("2027-02-01", data.vipTypeGroupList.get(2).expire);
        assertEquals("Monthly", data.autoRenewList.get(0).productName);
    }

    @Test
    public void noGroupsLeavesTheAutoRenewalsUnread() {
        MultiMemberData data = new MultiMemberDataParser().parse("{\"code\":\"A00000\",\"data\":{"
                + "\"autoRenews\":[{\"productName\":\"Monthly\"}]}}");
        // With no vipTypeGroups key the list is empty rather than null.
        assertEquals(0, data.vipTypeGroupList.size());
        // The autoRenews present in the answer is still not read, so autoRenewList stays null.
        assertNull(data.autoRenewList);
    }
}
