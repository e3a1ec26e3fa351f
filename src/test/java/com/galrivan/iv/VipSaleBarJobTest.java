package com.galrivan.iv;

import android.app.Activity;
import android.widget.TextView;

import com.velreren.video.iv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.Pingbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Coupons: the home asks the marketing stand-in for its promotions as it starts; back on the home
 * (from another page), its VIP sale bar shows the permanent entry's text from the catalogue. The
 * coupon spots fill from the same service: the personal page that the car's "history" command
 * opens shows the VIP page spot's text on its membership card.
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

        assertEquals(200, ServerHome.send("OPEN_HISTORY").status);
        ServerHome.run(300);
        Activity personal = ServerHome.open(ServerHome.started().get(0));
        ServerHome.run(1500);
        TextView coupon = personal.findViewById(R.id.vip_action);
        assertTrue(coupon.isShown());
        assertEquals("新客开通立减10元", coupon.getText().toString());
    }

    @After
    public void forgetPreferences() throws Exception {
        Screens.forgetPreferences();
    }

    /** The sale bar showing its promotion counts as a show of that coupon (t=20), not a click. */
    @Test
    public void shownSaleBarSendsTheCouponsShowPingback() throws Exception {
        MainActivity home = ServerHome.startAndAgree();
        ServerHome.home.pause().stop().restart().start().resume();
        ServerHome.run(1000);
        assertTrue(home.findViewById(popup.IdRes.vipPermanentId).isShown());
        Pingbacks pingbacks = ServerHome.server.area(Pingbacks.class);
        assertTrue(StartedApp.await(() -> couponPingbacks(pingbacks).contains("20"), 3000));
        assertFalse(couponPingbacks(pingbacks).contains("21"));
    }

    private static List<String> couponPingbacks(Pingbacks pingbacks) {
        return pingbacks.records().stream().filter(r -> "car_permanent_entry".equals(r.params.get("inter_posi_code")))
                .map(r -> r.params.get("t")).collect(Collectors.toList());
    }
}
