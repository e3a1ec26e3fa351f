package download.cache;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import java.util.Arrays;
import java.util.Collections;

import app.download.module.DownloadModuleImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How long a finished download is kept: dl_cache_day days after it completed; no or a bad period,
 * or no completion time, keeps it for good. An album finds only its own finished downloads. A
 * tvid removed from the local cache is gone from it, whatever album it was stored under.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDataCacheTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private static DownloadObject finished(long daysAgo, String cacheDays) {
        DownloadObject object = new DownloadObject();
        object.dl_complete_time = daysAgo < 0 ? 0 : System.currentTimeMillis() - daysAgo * DAY;
        object.dl_cache_day = cacheDays;
        return object;
    }

    @Test
    public void aDownloadExpiresOnlyAfterItsKeepingPeriod() {
        assertTrue(DownloadDataCache.isExpired(finished(8, "7")));
        assertFalse(DownloadDataCache.isExpired(finished(6, "7")));
        // a period long enough to overflow an int of milliseconds
        assertFalse(DownloadDataCache.isExpired(finished(30, "60")));
        assertFalse(DownloadDataCache.isExpired(finished(400, "")));
        assertFalse(DownloadDataCache.isExpired(finished(400, "week")));
        assertFalse(DownloadDataCache.isExpired(finished(-1, "1")));
    }

    @Test
    public void anAlbumFindsOnlyItsOwnFinishedDownloads() {
        DownloadObject other = new DownloadObject("1510001", "1510100", "");
        other.status = DownloadStatus.FINISHED;
        DownloadDataCache cache = DownloadDataCache.getInstance();
        cache.putObject("DOWNLOAD", "1510001~1510100", other);

        assertNull(cache.findFinishedByAlbumId("510001"));
        assertTrue(cache.getFinishedRelated("510001").isEmpty());
        cache.clearDownloadCache();
    }

    @Test
    public void aRemovedTvidLeavesTheLocalCache() {
        DownloadObject kept = new DownloadObject("510001", "510200", "");
        DownloadObject removed = new DownloadObject("510001", "510100", "");
        DownloadModuleImpl module = new DownloadModuleImpl();
        module.updateLocalDataCache(Arrays.asList(kept, removed));

        module.removeLocalDataCache(Collections.singletonList("510100"));

        DownloadDataCache cache = DownloadDataCache.getInstance();
        assertNull(cache.getCachedObject("DOWNLOAD", "510001~510100"));
        assertEquals(kept, cache.getCachedObject("DOWNLOAD", "510001~510200"));
        assertEquals(Collections.singletonList("510100"), module.filterUnDownloadTvidList(Arrays.asList("510100", "510200")));
        cache.clearDownloadCache();
    }
}
