package setting.storage;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertTrue;

/**
 * The download settings record: a change of the download setting is appended as "time@setting"
 * and read back decoded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingLogManagerTest {

    @Test
    public void aSettingChangeIsRecorded() {
        Context context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        SettingLogManager.getInstance().saveSettingRecord(context, "wifi_only");
        String record = SettingLogManager.getInstance().readSettingRecord(context);
        // the entry starts with the time it was made, e.g. 2026-12-15-04:44:01:
        assertTrue(record, record.matches("(?s)\\d{4}-\\d{2}-\\d{2}-\\d{2}:\\d{2}:\\d{2}:@wifi_only.*"));
    }
}
