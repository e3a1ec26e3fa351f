package com.iqiyi.video.download.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A download record as the download cache loads it: its task status is synced from its state
 * (finished 2, failed 3, waiting -1), which must leave the state itself as it was; a finished
 * record stays valid without a tv id, a record marked for deletion never is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadUtilsTest {

    private static DownloadObject record(DownloadStatus status, String tvId) {
        DownloadObject object = new DownloadObject();
        object.status = status;
        object.tvId = tvId;
        return object;
    }

    @Test
    public void recordsWithoutTvIdOrMarkedForDeletionAreDropped() {
        assertFalse(DownloadUtils.isValidDownloadObject(record(DownloadStatus.DOWNLOADING, "")));
        DownloadObject deleted = record(DownloadStatus.DOWNLOADING, "tv1");
        deleted.mNeedDel = 1;
        assertFalse(DownloadUtils.isValidDownloadObject(deleted));
        assertTrue(DownloadUtils.isValidDownloadObject(record(DownloadStatus.WAITING, "tv1")));
    }

    @Test
    public void finishedRecordStaysValidWithoutTvIdAfterSync() {
        DownloadObject finished = record(DownloadStatus.FINISHED, "");
        DownloadUtils.syncObjectStatus(finished);
        assertEquals(2, finished.getStatus());
        assertEquals(DownloadStatus.FINISHED, finished.status);
        assertTrue(DownloadUtils.isValidDownloadObject(finished));
    }
}
