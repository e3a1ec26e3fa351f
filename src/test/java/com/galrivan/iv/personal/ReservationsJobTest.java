package com.galrivan.iv.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galrivan.iv.ServerHome;
import com.galrivan.iv.login.LoginDialogActivity;
import com.galrivan.iv.personal.album.SubsActivity;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reservations and favourites, logged out: the personal frame's reservations tab shows its login
 * prompt, whose button opens login; so does the favourites page's prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReservationsJobTest {

    @Test
    public void loggedOutReservationsOpenLogin() throws Exception {
        Activity home = ServerHome.startAndAgree();
        // the personal frame's reservations tab: a logged-out user sees its login prompt
        Activity frame = ServerHome.open(new Intent(home, PersonalHActivity.class).putExtra("init_paging_type", 6));
        ServerHome.run(2000);
        View tab = frame.findViewById(R.id.tabPager);
        assertNotNull(ServerHome.findText(tab, "登录查看预约"));
        ServerHome.tap(tab, "立即登录");
        ServerHome.run(300);
        assertEquals(LoginDialogActivity.class.getName(), last().getComponent().getClassName());

        // the personal page's favourites entry: its login prompt opens login too
        Activity personal = ServerHome.open(new Intent("com.galrivan.iv.personal.PersonalActivity.inner"));
        ServerHome.run(500);
        personal.findViewById(R.id.favoriteEntryId).performClick();
        ServerHome.run(300);
        SubsActivity favourites = ServerHome.open(shadowOf(personal).getNextStartedActivity());
        ServerHome.run(1000);
        favourites.findViewById(R.id.loginPromptAction).performClick();
        ServerHome.run(300);
        assertEquals(LoginDialogActivity.class.getName(), last().getComponent().getClassName());
    }

    private static Intent last() {
        List<Intent> started = ServerHome.started();
        return started.get(started.size() - 1);
    }
}
