package com.galrivan.iv;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galrivan.iv.personal.PersonalActivity;
import com.velreren.video.iv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A logged-out user's tap on the personal page's login prompt opens the login dialog: its tabs
 * and pager sit in its panel, and the selected QR page shows its code area and, for the login
 * token the sign-in stand-in hands out, the stand-in's refusal of its status check; the phone
 * page's code request shows the refusal too.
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
        // the QR page got a login token from the sign-in stand-in, whose status check refuses it
        assertEquals("passport server not available", toast());

        // phone and SMS: the account check is refused, and the page says so
        ((EditText) pager.findViewById(R.id.phone_input)).setText("13800138000");
        pager.findViewById(R.id.get_code_button).performClick();
        for (int i = 0; i < 50 && toast().startsWith("passport"); i++) {
            Thread.sleep(100);
            Screens.idle(200);
        }
        assertEquals("网络似乎出现了问题，请检查网络", toast());
    }

    /** The text of the app's latest toast, a view of its own. */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(iv.resourceIdsExtra.ViewIds.viewIdI))
                .getText().toString();
    }
}
