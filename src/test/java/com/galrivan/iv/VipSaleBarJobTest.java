package com.galrivan.iv;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Coupons: the home asks the marketing stand-in for its promotions as it starts; back on the home
 * (from another page), its VIP sale bar shows the permanent entry's text from the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VipSaleBarJobTest {

    @Test
    public void homeSaleBarShowsThePromotion() throws Exception {
        MainActivity home = ServerHome.startAndAgree();
        ServerHome.home.pause().stop().restart().start().resume();
        ServerHome.run(1000);
        TextView bar = home.findViewById(popup.IdRes.vipPermanentId);
        assertTrue(bar.isShown());
        assertEquals("开通黄金VIP 首月15元", bar.getText().toString());
    }
}
