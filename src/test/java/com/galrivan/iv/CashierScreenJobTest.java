package com.galrivan.iv;

import android.content.Intent;
import android.view.ViewGroup;

import com.galrivan.iv.personal.PersonalActivity;
import com.velreren.video.iv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/**
 * The personal page's "open VIP" button opens the cashier: its pay page container holds the
 * member card, the membership tiles and the pager of pay pages with the QR container beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
public class CashierScreenJobTest {

    @After
    public void forgetPreferences() throws Exception {
        Screens.forgetPreferences();
    }

    @Test
    public void cashierOpensWithItsOptionsAndPayPages() throws Exception {
        Screens.startPastAgreement();
        PersonalActivity personal = Screens.open(new Intent("com.galrivan.iv.personal.PersonalActivity.inner"));
        com.iqiyi.pay.vip.activity.IVPayActivity cashier = Screens.openByClick(personal, R.id.vipButtonId);
        Screens.idle(1000);
        assertTrue(((ViewGroup) cashier.findViewById(R.id.viewIdUcL)).getChildCount() > 0);
        assertTrue(Screens.shown(cashier.findViewById(R.id.card_login_button)));
        assertTrue(Screens.shown(cashier.findViewById(R.id.platinum_option))
                || Screens.shown(cashier.findViewById(R.id.gold_option)));
        assertTrue(Screens.shown(cashier.findViewById(R.id.pager)));
        assertTrue(((ViewGroup) cashier.findViewById(R.id.bottom_container)).getChildCount() > 0);
    }
}
