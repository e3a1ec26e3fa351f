/*
 * Checks the logged-out home screen: after the agreement the login guide is visible, and its
 * action button starts LoginDialogActivity.
 */
package com.galrivan.iv;

import android.content.Intent;

import com.galrivan.iv.login.LoginDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A logged-out user on the home sees the login guide; its action opens login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginGuideJobTest {

    @Test
    public void homeLoginGuideOpensLogin() throws Exception {
        // Returns the home activity once the agreement has been accepted, so the guide is checked
        // on the page that follows it.
        MainActivity home = ServerHome.startAndAgree();
        assertTrue(home.findViewById(popup.IdRes.loginGuideRootId).isShown());
        home.findViewById(popup.IdRes.loginGuideActionId).performClick();
        // Lets the click's work run before the started intents are read.
        ServerHome.run(500);
        List<Intent> started = ServerHome.started();
        // Only the most recent started intent is checked.
        assertEquals(LoginDialogActivity.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
    }
}
