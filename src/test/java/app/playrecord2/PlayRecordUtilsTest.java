/*
 * Builds video records with type 1 and a chosen tv id, video type and duration, then checks
 * isValidHistoryItem at the edges of the clip rule, formatDuration on two spans and a reversed
 * pair, and parseHistoryItem on one cloud JSON entry.
 */
package app.playrecord2;

import android.app.Application;

import app.playrecord.PlayRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Play history shows no short clips: a video under 20 minutes is left out when its tv id ends in
 * 09 or its video type is 2; records that are not videos always show. The resume tip formats
 * the time reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayRecordUtilsTest {

    /**
     * videoDuration is in seconds, so 1200 is the 20-minute edge.
     */
    private static PlayRecord video(String tvId, int videoType, long seconds) {
        PlayRecord record = new PlayRecord();
        record.type = 1;
        record.tvId = tvId;
        record.videoType = videoType;
        record.videoDuration = seconds;
        return record;
    }

    @Test
    public void shortClipsAreLeftOutOfTheHistory() {
        // At 1199 s a tv id ending in 09 is dropped, at 1200 s it is kept; a type-2 video of 300 s
        // is dropped while type 0 of the same length is kept; a type 2 record carrying both clip
        // marks is kept; null is rejected.
        assertFalse(PlayRecordUtils.isValidHistoryItem(video("1234509", 0, 1199)));
        assertTrue(PlayRecordUtils.isValidHistoryItem(video("1234509", 0, 1200)));
        assertFalse(PlayRecordUtils.isValidHistoryItem(video("1234500", 2, 300)));
        assertTrue(PlayRecordUtils.isValidHistoryItem(video("1234500", 0, 300)));
        PlayRecord album = video("1234509", 2, 60);
        album.type = 2;
        assertTrue(PlayRecordUtils.isValidHistoryItem(album));
        assertFalse(PlayRecordUtils.isValidHistoryItem(null));

        // From 0 to 3725 s is 1 h 2 min 5 s, shown with hours; 225 - 100 = 125 s gives 02:05 with
        // no hours; an end before the start gives an empty string.
        assertEquals("01:02:05", PlayRecordUtils.formatDuration(0, 3725));
        assertEquals("02:05", PlayRecordUtils.formatDuration(100, 225));
        assertEquals("", PlayRecordUtils.formatDuration(10, 5));
    }

    @Test
    public void aCloudEpisodeOfChannelNineIsKeptByItsTvId() throws Exception {
        // The fields sit inside v; the record's id is expected to be the tv id 510300, not the
        // album id, with channel 9 carried over.
        PlayRecord record = PlayRecordUtils.parseHistoryItem(new JSONObject(
                "{\"type\":1,\"v\":{\"id\":\"510300\",\"albumId\":\"510001\",\"channelId\":9,\"ctype\":0}}"));
        assertEquals(9, record.channelId);
        assertEquals("510300", record.getID());
    }
}
