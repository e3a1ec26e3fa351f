/*
 * Checks the auto-download config singleton. Before anything is chosen, its rate is 16 and the
 * sports member flag is false. After that, the rate, the member flag and the next request time
 * read back exactly as set. The application is bound to the shared context before each test.
 */
package app.download.config;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The auto-download settings: the rate to download at (720p, 16, until one is chosen) and the
 * member flags, kept across starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoDownloadConfigTest {

    @Before
    public void bind() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chosenRateAndMemberFlagsAreKept() {
        AutoDownloadConfig config = AutoDownloadConfig.getInstance();
        // 16 is the rate held until one is chosen, and the member flag starts false.
        assertEquals(16, config.getDownloadRate());
        assertFalse(config.isSportsVip());

        config.setDownloadRate(512);
        config.setSportsVip(true);
        config.setNextRequestTime(1700000000000L);
        // Each value set above must read back unchanged from the same instance.
        assertEquals(512, config.getDownloadRate());
        assertTrue(config.isSportsVip());
        assertEquals(1700000000000L, config.getNextRequestTime());
    }
}
