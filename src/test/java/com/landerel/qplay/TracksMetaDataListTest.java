package com.landerel.qplay;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The track queue a phone casts over QPlay: sent as JSON, read back in ranges (a count of -1
 * meaning "to the end", as in remove), insertions, and duplicates dropped by song id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TracksMetaDataListTest {

    private static TracksMetaDataList queue(String... ids) {
        StringBuilder json = new StringBuilder("{\"TracksMetaData\":[");
        for (int i = 0; i < ids.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"songID\":\"").append(ids[i])
                    .append("\",\"title\":\"T").append(ids[i]).append("\"}");
        }
        return new Gson().fromJson(json.append("]}").toString(), TracksMetaDataList.class);
    }

    @Test
    public void rangesInsertionsAndDuplicates() {
        TracksMetaDataList tracks = queue("11", "12", "13");
        assertEquals(2, tracks.get(1, 5).size());
        assertEquals("12", tracks.get(1, 1).get(0).songID);
        assertEquals(0, tracks.get(3, 1).size());

        assertEquals(3, tracks.insert(queue("20", "12"), 1));
        assertEquals("20", tracks.get(1).songID);
        tracks.removeDuplicate();
        assertEquals(4, tracks.size());
        assertEquals(1, tracks.indexOf(queue("20").get(0)));

        // -1 reads to the end, as it removes to the end
        assertEquals(4, tracks.get(0, -1).size());
        assertEquals(3, tracks.remove(1, -1));
        assertEquals(1, tracks.size());
    }
}
