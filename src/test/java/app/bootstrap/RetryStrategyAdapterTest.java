package app.bootstrap;

import com.galrivan.iv.ivcore.CoreApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.startup.IvPrefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Which requests the network layer retries with its scheduler: built-in hosts until a list is
 * stored, then the stored hosts and paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class RetryStrategyAdapterTest {

    @Before
    public void noStoredList() {
        // the store object outlives one test, so a list kept by another test is removed first
        IvPrefs.getInstance().edit().remove("RetryWithScheduleSystem").commit();
    }

    @Test
    public void builtInHostsMatchOnAnySchemeAndPath() {
        RetryStrategyAdapter adapter = new RetryStrategyAdapter();
        assertTrue(adapter.isScheduleEnabled());
        assertTrue(adapter.matches("https", "car.videoapp.example", "/v3/play"));
        assertTrue(adapter.matches("http", "passport.videoapp.example", "/"));
        assertFalse(adapter.matches("https", "other.example", "/v3/play"));
    }

    @Test
    public void aStoredListReplacesTheBuiltInHostsAndIsReadAgainAtTheNextStart() {
        new RetryStrategyAdapter().reset("api.example,/v1/retry,https://pay.example/order");

        RetryStrategyAdapter adapter = new RetryStrategyAdapter();
        assertFalse(adapter.matches("https", "car.videoapp.example", "/v3/play"));
        assertTrue(adapter.matches("http", "api.example", "/anything"));
        assertTrue(adapter.matches("https", "any.example", "/v1/retry"));
        assertTrue(adapter.matches("https", "pay.example", "/order"));
        assertFalse(adapter.matches("http", "pay.example", "/order"));
        assertFalse(adapter.matches("https", "pay.example", "/refund"));
    }
}
