/*
 * Checks two static helpers of BuyInfoUtils: price formatting from an int count of fen, and the
 * region check over a BuyInfo's content area list.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.ContentArea;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The player's buy layer: prices shown in yuan from fen, and whether the content is sold in the
 * app's region (mainland).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuyInfoUtilsTest {

    @Test
    public void pricesDropAnEmptyFraction() {
        // 1900 fen is 19.00 yuan and is shown with no fraction; 1980 fen is 19.80 yuan and loses
        // its trailing zero.
        assertEquals("19", BuyInfoUtils.fromatPrice(1900));
        assertEquals("19.8", BuyInfoUtils.fromatPrice(1980));
    }

    @Test
    public void contentIsBoughtOnlyWhereTheAppRegionIsListed() throws Exception {
        BuyInfo buy = new BuyInfo();
        // A fresh BuyInfo has no area list, and the check passes.
        assertTrue(BuyInfoUtils.checkAreaMode(buy));

        buy.contentAreaList = new ArrayList<>();
        buy.contentAreaList.add(ContentArea.parse(new JSONObject("{\"area\":\"tw\"}")));
        assertFalse(BuyInfoUtils.checkAreaMode(buy));

        // One matching entry is enough, even with another region still in the list.
        buy.contentAreaList.add(ContentArea.parse(new JSONObject("{\"area\":\"CN\"}")));
        assertTrue(BuyInfoUtils.checkAreaMode(buy));
    }
}
