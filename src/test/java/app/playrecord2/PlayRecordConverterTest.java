/*
 * Round-trips a PlayRecord through toRc and back through toPlayRecord and checks that every field
 * set survives; then checks that a collection record has no RC form and is still turned into a
 * history Record.
 */
package app.playrecord2;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.video.module.playrecord.exbean.RC;

import app.playrecord.PlayRecord;
import model.Record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Play history between its stored form (PlayRecord) and the form the history pages and the
 * cloud sync use (RC): a video record goes there and back whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayRecordConverterTest {

    @Test
    public void aVideoRecordGoesToTheCloudFormAndBackWhole() {
        // Each field gets a different value, so a swap between two fields in either conversion
        // would fail an assertion.
        PlayRecord stored = new PlayRecord();
        stored.tvId = "123400";
        stored.albumId = "5600";
        stored.videoPlayTime = 95;
        stored.videoDuration = 2700;
        stored.nextTvId = "123500";
        stored.qualityLevel = 2;
        stored.categoryId = 4;

        PlayRecord back = PlayRecordConverter.toPlayRecord(PlayRecordConverter.toRc(stored));
        assertEquals("123400", back.tvId);
        assertEquals("5600", back.albumId);
        assertEquals(95, back.videoPlayTime);
        assertEquals(2700, back.videoDuration);
        assertEquals("123500", back.nextTvId);
        assertEquals(4, back.categoryId);
        // the purchase type shown on the history item
        assertEquals(2, back.qualityLevel);
    }

    @Test
    public void onlyVideoRecordsHaveACloudFormAndCollectionsAreNamedByTheirId() {
        // A type 7 record with an empty tv id and only a collection id: toRc is expected to give
        // null, while toHistoryItem names the item with the collection id as text and is expected
        // to give count 7.
        PlayRecord collection = new PlayRecord();
        collection.type = 7;
        collection.tvId = "";
        collection.collectionId = 889900L;
        assertNull(PlayRecordConverter.toRc(collection));

        Record item = PlayRecordConverter.toHistoryItem(collection);
        assertEquals("889900", item.name);
        assertEquals(7, item.count);
    }
}
