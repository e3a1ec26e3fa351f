/*
 * Checks two launch records. The isnew flag is 1 on the first read of an install and 0 after that.
 * The session use time is the sum of every home stay in one session. The second test marks the app
 * as really initialized and resets that flag in finally, because the config object is shared.
 */
package app.launch;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.config3.AppConfig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The launch pingback's "isnew": new on the first launch of the install, then not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewUserStoreTest {

    @Test
    public void onlyTheFirstLaunchIsNew() {
        Context context = RuntimeEnvironment.getApplication();
        // consumeIsNew gives 1 the first time and then 0, and readNewUser reports the stored 0.
        assertEquals("1", NewUserStore.consumeIsNew(context));
        assertEquals("0", NewUserStore.consumeIsNew(context));
        assertEquals("0", NewUserStore.readNewUser(context).get("isnew"));
    }

    /** The home stays of one session add up to the session's use time, not only the last. */
    @Test
    public void twoStaysInOneSessionAddUp() {
        Context context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        AppConfig2.INSTANCE.setRealInit(true);
        try {
            for (int stay = 0; stay < 2; stay++) {
                AppLaunchPingback.onActivityResume(context, "MainActivity");
                // Each stay lasts 5000 ms of system clock, so two stays must add to at least
                // 10000; keeping only the last stay would give about 5000.
                SystemClock.sleep(5000);
                AppLaunchPingback.onActivityPause(context, "MainActivity");
            }
            // The use time is read from the SESSION_USE_TIME_SP store under the session id,
            // defaulting to 0 when nothing is kept.
            long used = SharedPreferencesFactory.get(context, QyContext.getSid(), 0L, "SESSION_USE_TIME_SP");
            assertTrue(String.valueOf(used), used >= 10000);
        } finally {
            AppConfig2.INSTANCE.setRealInit(false);
        }
    }
}
