package com.galrivan.iv;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.personal.PersonalActivity;
import com.iqiyi.pay.qrcode.controller.RecentStringCache;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import state.ZalriVelState;
import stubserver.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal page's "open VIP" button opens the cashier: its pay page container holds the
 * member card, the membership tiles and the pager of pay pages with the QR container beside it;
 * the gold page lists the stand-in VIP store's products. A tap on a product shows its QR order
 * (the sign-in stand-in hands out the login token a logged-out user's order carries), and the
 * order's state is polled; billing is a stand-in that answers unpaid, so the page stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CashierScreenJobTest {

    @Test
    public void cashierOpensWithItsOptionsAndPayPages() throws Exception {
        ServerHome.startAndAgree();
        PersonalActivity personal = ServerHome.open(new Intent("com.galrivan.iv.personal.PersonalActivity.inner"));
        ServerHome.run(500);
        personal.findViewById(R.id.vipButtonId).performClick();
        com.iqiyi.pay.vip.activity.IVPayActivity cashier = ServerHome.open(shadowOf(personal).getNextStartedActivity());
        ServerHome.run(3000);
        assertTrue(((ViewGroup) cashier.findViewById(R.id.viewIdUcL)).getChildCount() > 0);
        assertTrue(Screens.shown(cashier.findViewById(R.id.card_login_button)));
        assertTrue(Screens.shown(cashier.findViewById(R.id.platinum_option))
                || Screens.shown(cashier.findViewById(R.id.gold_option)));
        assertTrue(Screens.shown(cashier.findViewById(R.id.pager)));
        assertTrue(((ViewGroup) cashier.findViewById(R.id.bottom_container)).getChildCount() > 0);
        // the gold page lists the VIP store's products of its pid, with their prices in yuan
        RecyclerView products = cashier.findViewById(R.id.pager).findViewById(R.id.optionRecyclerView);
        assertEquals(3, products.getChildCount());
        assertEquals("连续包月", ((TextView) products.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("58", ((TextView) products.getChildAt(1).findViewById(R.id.price)).getText().toString());

        // a tap on a product shows its QR order, whose state is polled and answered unpaid
        products.getChildAt(1).findViewById(R.id.container).performClick();
        Billing billing = ServerHome.server.area(Billing.class);
        for (int i = 0; i < 50 && billing.asked.isEmpty(); i++) {
            ServerHome.run(200);
        }
        ImageView qr = cashier.findViewById(R.id.qrCodeImage);
        assertTrue(Screens.shown(qr));
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(RecentStringCache.getRecentList().containsAll(billing.asked));
        assertFalse(billing.asked.isEmpty());
        assertNull(ZalriVelState.instance.getToken());
    }
}
