/*
 * Parses one cashier answer with VipPayDataParser and checks three things. First, the tabs and
 * which one is selected. Second, each package's shown price and its filtered, sorted pay types.
 * Third, the store switches from extraInfo, filed under a package pid. A second case checks that
 * null extraData and extraInfo do not stop the packages from being read.
 */
package com.iqiyi.pay.qrcode.zalrivel.parser;

import android.app.Application;

import com.iqiyi.pay.qrcode.zalrivel.model.PayOption;
import com.iqiyi.pay.qrcode.zalrivel.model.VipPayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cashier's VIP packages answer: packages with their shown price and pay types, the tab
 * selected by default, and the store switches of the last package's pid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipPayDataParserTest {

    @Test
    public void packagesPayTypesTabsAndSwitches() {
        // The parser is built with the key "pid". The test then expects data.pid to hold the last
        // package's pid, and extraData to be keyed by it.
        VipPayData data = new VipPayDataParser("pid").parse("{\"code\":\"A00000\",\"data\":{"
                + "\"basicData\":{\"vipType\":\"1\",\"vipTypeName\":\"Gold\"},"
                + "\"tabInfo\":[{\"vipTypeName\":\"Gold\",\"vipType\":\"1\"},{\"vipTypeName\":\"All\",\"vipType\":\"0\"}],"
                + "\"packageList\":[{\"pid\":\"p1\",\"amount\":1,\"needPayFee\":1980,\"recommend\":\"1\","
                + "\"payTypeOptions\":[{\"payType\":\"65\",\"recommend\":\"0\",\"sort\":2},{\"payType\":\"999\",\"sort\":0},"
                + "{\"payType\":\"84\",\"recommend\":\"1\",\"sort\":1},{\"payType\":\"404\",\"recommend\":\"1\",\"sort\":3}]},"
                + "{\"pid\":\"p2\",\"isUpgrade\":1,\"price\":2500,\"upgradePrice\":600,\"needPayFee\":600}],"
                + "\"extraInfo\":{\"storeCodeExtraInfo\":{\"showCoupon\":1,\"storeSwitches\":{\"redPacketShow\":true}}}}}");

        assertEquals("A00000", data.code);
        // The test expects the first tab selected and the second not. The first tab's vipType, 1,
        // equals basicData's vipType.
        assertTrue(data.titleList.get(0).isSelected);
        assertFalse(data.titleList.get(1).isSelected);

        PayOption month = data.packageList.get(0);
        // The package JSON has no vipType of its own. The parser supplies 1, the value that
        // basicData carries.
        assertEquals("1", month.vipType);
        // needPayFee 1980 becomes 1980 / 100 = 19.8, shown after a yuan sign.
        assertEquals("¥19.8", month.displayPrice);
        // unknown pay types are dropped, the rest sorted, one recommended
        assertEquals(3, month.payTypes.size());
        // Of 65, 999, 84 and 404, three are kept and ordered by sort. 84, with sort 1 and
        // recommend "1", comes first and becomes the package's recommendedPayType.
        assertEquals("84", month.payTypes.get(0).payType);
        assertEquals("84", month.recommendedPayType);
        // The test expects recommend "0" on the last kept entry, which leaves a single recommended
        // pay type.
        assertEquals("0", month.payTypes.get(2).recommend);

        // For the upgrade package (isUpgrade 1), price reads 600, the upgradePrice, not the list
        // price of 2500.
        assertEquals(600, data.packageList.get(1).price);
        // p2 is the last pid in packageList, and extraInfo's storeCodeExtraInfo is filed under it.
        assertEquals("p2", data.pid);
        // showCoupon is copied as is, and storeSwitches.redPacketShow comes through as
        // payFlags.redPacketShow.
        assertEquals(1, data.extraData.get("p2").showCoupon);
        assertTrue(data.extraData.get("p2").payFlags.redPacketShow);
    }

    @Test
    public void nullExtraDataStillParsesPackages() {
        // extraData and extraInfo are explicit JSON nulls here. Package parsing must still
        // complete.
        VipPayData data = new VipPayDataParser("pid").parse("{\"code\":\"A00000\",\"data\":{"
                + "\"packageList\":[{\"pid\":\"p1\",\"amount\":1,\"needPayFee\":1980}],"
                + "\"extraData\":null,\"extraInfo\":null}}");

        assertEquals("A00000", data.code);
        assertEquals(1, data.packageList.size());
    }
}
