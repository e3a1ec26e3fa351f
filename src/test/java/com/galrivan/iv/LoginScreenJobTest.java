package com.galrivan.iv;

import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galrivan.iv.personal.PersonalActivity;
import com.velreren.video.iv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A logged-out user's tap on the personal page's login prompt opens the login dialog: its tabs
 * and pager sit in its panel, and the selected QR page shows its code area.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
public class LoginScreenJobTest {

    @After
    public void forgetPreferences() throws Exception {
        Screens.forgetPreferences();
    }

    @Test
    public void loginDialogShowsItsTabsAndPages() throws Exception {
        Screens.startPastAgreement();
        PersonalActivity personal = Screens.open(new Intent("com.galrivan.iv.personal.PersonalActivity.inner"));
        Screens.openByClick(personal, R.id.loginPromptLayoutId);
        Screens.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View root = dialog.findViewById(R.id.loginRoot);
        assertTrue(Screens.shown(root.findViewById(R.id.loginTabs)));
        ViewPager pager = root.findViewById(R.id.loginPager);
        assertTrue(pager.getAdapter().getCount() > 0);
        assertTrue(Screens.shown(pager.findViewById(R.id.qrCodeLayout)));
    }
}
