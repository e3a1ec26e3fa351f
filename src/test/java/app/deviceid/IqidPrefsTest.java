package app.deviceid;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The device id the iqid request fetched is kept twice, in preferences and in a file: when the
 * preferences are lost it comes back from the file and is written back. Clearing the fake qyid
 * keeps the last one as the persisted id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IqidPrefsTest {

    @Test
    public void theDeviceIdOutlivesLostPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        IqidPrefs.setCloudIqid(context, "iq-1");
        IqidPrefs.setLastFetchTime(context, 1700000000000L);
        IqidPrefs.setFakeQyid(context, "fake-1");
        IqidPrefs.setFakeQyid(context, "");

        context.getSharedPreferences(IqidPrefs.GROUP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("iq-1", IqidPrefs.getCloudIqid(context));
        assertEquals(1700000000000L, IqidPrefs.getLastFetchTime(context));
        assertEquals("", IqidPrefs.getFakeQyid(context));
        assertEquals("fake-1", IqidPrefs.getPersistFakeQyid(context));
        // written back to the preferences
        assertEquals("iq-1", context.getSharedPreferences(IqidPrefs.GROUP_NAME, Context.MODE_PRIVATE)
                .getString("cloud_iqid", ""));
    }
}
