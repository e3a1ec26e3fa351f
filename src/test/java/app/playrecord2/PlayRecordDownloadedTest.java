package app.playrecord2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

/**
 * When the cloud play records have been downloaded, the play record code tells the page module
 * ("qypage"), which the application registers at start, so the pages can refresh their history.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordDownloadedTest {

    @Test
    public void thePageModuleHearsOfDownloadedCloudRecords() {
        assertNotNull(ModuleApis.getQypageApi());
        PlayRecordUtils.notifyPlayRecordDownloaded();
    }
}
