/*
 * Checks LoginWayStore over the app's shared preferences. setLastLoginWay stores the way.
 * isLastLoginSupported is true for "56" and "29" and false for "7" and "wx". A login by any way
 * other than "56" turns the "ug_download_douyin_channel" flag from 1 to -1.
 */
package app.account;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The last login way kept for the player's quick login: only the listed ways are offered again;
 * a login by another way than the channel's (56) ends the channel's download mark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginWayStoreTest {

    private Context context;

    @Before
    public void bind() {
        context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
    }

    @Test
    public void onlyListedLoginWaysAreOfferedAgain() {
        // The flag starts at 1, so a later -1 can only have been written by the store.
        SharedPreferencesFactory.set(context, "ug_download_douyin_channel", 1);
        LoginWayStore.setLastLoginWay("56");
        assertTrue(LoginWayStore.isLastLoginSupported());
        // A login by way 56 leaves the flag at 1.
        assertEquals(1, SharedPreferencesFactory.get(context, "ug_download_douyin_channel", 0));

        LoginWayStore.setLastLoginWay("29");
        assertEquals("29", LoginWayStore.getLastLoginWay());
        assertTrue(LoginWayStore.isLastLoginSupported());
        // Reading -1 rather than the default 0 shows that the store wrote -1 and did not remove
        // the key.
        assertEquals(-1, SharedPreferencesFactory.get(context, "ug_download_douyin_channel", 0));

        LoginWayStore.setLastLoginWay("7");
        assertFalse(LoginWayStore.isLastLoginSupported());
        LoginWayStore.setLastLoginWay("wx");
        assertFalse(LoginWayStore.isLastLoginSupported());
    }
}
