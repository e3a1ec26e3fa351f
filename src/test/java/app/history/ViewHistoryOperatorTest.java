/*
 * Checks that deleting play records removes only the rows of the records given. A content provider
 * is registered under the operator's authority, and two records are saved. Deleting with a list of
 * nulls reports false and leaves both rows. Deleting with one record and a null reports true and
 * leaves only the other.
 */
package app.history;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecore.db.QiyiContentProvider;

import java.util.Arrays;
import java.util.List;

import app.playrecord.PlayRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Deleting play records removes the rows of the records given, and only those; null entries in
 * the list stand for nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewHistoryOperatorTest {

    /**
     * tvId is copied into albumId so both ids are set, and addTime gives the two records different
     * times.
     */
    private static PlayRecord record(String tvId, long addTime) {
        PlayRecord record = new PlayRecord();
        record.tvId = tvId;
        record.albumId = tvId;
        record.addTime = addTime;
        return record;
    }

    @Test
    public void deleteRecordsRemovesOnlyTheGivenRecords() {
        // The provider is registered under this authority before any save or query by the
        // operator.
        Robolectric.setupContentProvider(QiyiContentProvider.class, "com.velreren.video.iv.qiyicontentprovider");
        ViewHistoryOperator operator = new ViewHistoryOperator(RuntimeEnvironment.getApplication());
        PlayRecord first = record("510100", 2L);
        operator.saveAll(Arrays.asList(first, record("520100", 1L)));

        // A list with only nulls deletes nothing and reports false, so both rows remain.
        assertFalse(operator.deleteRecords(Arrays.asList((PlayRecord) null, null)));
        assertEquals(2, operator.queryAll().size());

        assertTrue(operator.deleteRecords(Arrays.asList(first, null)));
        List<PlayRecord> left = operator.queryAll();
        assertEquals(1, left.size());
        assertEquals("520100", left.get(0).tvId);
    }
}
