package app.router;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galrivan.iv.IVApplication;
import com.galrivan.iv.MainActivity;
import com.galrivan.iv.login.LoginActivity;
import com.galrivan.iv.login.LoginDialogActivity;
import com.iqiyi.video.qyplayersdk.adapter.RouterHelper;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

import player.adapter.PlayerPassportAdapter;
import router.WebViewRouter;
import webcontainer.titlebar.ScanLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Route links ("iqiyi://router/...") from their senders, after the app's own start registered the
 * pages: each opens the page its sender means with the sender's extras; a route whose page the app
 * does not hold (scan) opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRoutesJobTest {

    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirPagesWithTheSendersExtras() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof IVApplication);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // the player's login prompt
        new PlayerPassportAdapter().toLoginActivity(page, "full_ply", "login_tip", "login_btn", false, true);
        Intent login = nextStarted();
        assertEquals(LoginDialogActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("actionid", 0));
        assertEquals("full_ply", login.getStringExtra("rpage"));
        assertEquals("login_btn", login.getStringExtra("rseat"));
        assertTrue(login.getBooleanExtra("key_landscape", false));

        // the player's concurrent-play layer: device management on the passport page
        Bundle extras = new Bundle();
        extras.putInt("actionid", 14);
        RouterHelper.startActivityWithExtras(page, "iqiyi://router/passport", extras);
        Intent passport = nextStarted();
        assertEquals(LoginActivity.class.getName(), passport.getComponent().getClassName());
        assertEquals(14, passport.getIntExtra("actionid", 0));

        // an ad's page in the independent web container
        WebViewConfiguration configuration = new WebViewConfiguration();
        configuration.url = "https://ad.example/landing";
        WebViewRouter.getInstance().startIndependentActivity(page, configuration);
        Intent web = nextStarted();
        assertEquals(QYWebContainer.class.getName(), web.getComponent().getClassName());
        assertEquals("https://ad.example/landing",
                ((QYWebContainerConf) web.getSerializableExtra("_$$_navigation")).url);

        // a page closing back to this app when no main activity is left
        support.ActivityRouter.route(page, page.getPackageName(), false);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        new ScanLauncher(page).startScan();
        assertNull(nextStarted());
    }

    @Test
    public void aPageWithANavColourAndFurtherParametersOpensInThatColour() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // an ad's page whose url sets the navigation colour, followed by its own parameter
        WebViewConfiguration configuration = new WebViewConfiguration();
        configuration.url = "https://ad.example/landing?navBgColor=FF4400&from=ad";
        WebViewRouter.getInstance().startIndependentActivity(page, configuration);
        QYWebContainer web = Robolectric.buildActivity(QYWebContainer.class, nextStarted()).setup().get();
        assertEquals(Color.parseColor("#FF4400"), web.getConfig().navBackgroundColor);
        assertEquals(Color.parseColor("#FF4400"), ((ColorDrawable) web.getNavBar().getBackground()).getColor());
    }
}
