/*
 * Drives DataShareProvider through the ContentResolver the way an outside app would. Each test
 * first runs AgreedStart.start and registers the provider. Collected albums are seeded through the
 * PersonalService page fragment and play records through HistoryController. The test then queries
 * the getCollectionInfo and getHistoryInfo paths. query() runs the resolver call on its own thread
 * while the main looper keeps running, and unpacks the answer. find() picks an item by one field.
 */
package com.galrivan.iv.ivbase.provider;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.galrivan.iv.AgreedStart;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.module.playrecord.exbean.RC;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import app.locator.ServiceManager;
import playrecord.HistoryController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another app on the car reads the data-share provider: each collected album's answer holds that
 * album's own fields, and a watched episode's current episode is its order (a source's, its date).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
public class DataShareProviderJobTest {

    private static final String AUTHORITY = "com.velreren.video.data.share.provider";

    /**
     * Runs after every test so that state left by AgreedStart.start does not carry into the next
     * test.
     */
    @After
    public void forgetPreferences() throws Exception {
        AgreedStart.forget();
    }

    @Test
    public void answersHoldEachItemsOwnFields() throws Exception {
        // AgreedStart.start runs before the provider is set up, in both tests.
        AgreedStart.start();
        // Android creates the exported provider when the process starts
        Robolectric.setupContentProvider(DataShareProvider.class, AUTHORITY);

        // the collected albums, as the player keeps the list it loaded: one has a subtitle, the other a poster
        ServiceManager.getService(PersonalService.class).getPageFragment().cacheAlbums(Arrays.asList(
                VideoAlbum.create(JsonParser.parseString("{\"albumId\":510001,\"qipuId\":510100,\"name\":\"星河旅人\","
                        + "\"subTitle\":\"穿越星河的归乡之路\"}")),
                VideoAlbum.create(JsonParser.parseString("{\"albumId\":620000,\"qipuId\":620000,\"name\":\"海边的风\","
                        + "\"posterPic\":\"http://p.example/purple.png\"}"))));
        // two watched videos: an episode and a source's dated issue
        HistoryController.getInstance().savePlayRecordFromPlayerToLocal(record("510001", "510300", "", "星河旅人 第3集", "3", "2023"));
        // A non-empty sourceId makes this a source record (keyType 2). Its current episode is
        // expected to be the date "20240302", not the order "2".
        HistoryController.getInstance().savePlayRecordFromPlayerToLocal(record("530001", "530200", "530900", "周末厨房", "2", "20240302"));

        // Only the two cached albums come back, not the play records saved above.
        JSONArray collected = query("getCollectionInfo");
        assertEquals(2, collected.length());
        JSONObject star = find(collected, "aid", "510001");
        JSONObject sea = find(collected, "aid", "620000");
        assertEquals("穿越星河的归乡之路", star.getString("subtitle"));
        // An album's answer holds only fields it has: the subtitle album has no posterPic key, and
        // the poster album has no subtitle key.
        assertFalse(star.has("posterPic"));
        assertEquals("海边的风", sea.getString("title"));
        assertEquals("http://p.example/purple.png", sea.getString("posterPic"));
        assertFalse(sea.has("subtitle"));

        JSONArray history = query("getHistoryInfo");
        // For a plain episode record (keyType 0) the current episode is the order "3", not the
        // year "2023".
        assertEquals("3", find(history, "vid", "510300").getString("currentEpisode"));
        assertEquals("20240302", find(history, "vid", "530200").getString("currentEpisode"));
    }

    @Test
    public void historyAnswersWhenAVideoHasNoDurationYet() throws Exception {
        AgreedStart.start();
        Robolectric.setupContentProvider(DataShareProvider.class, AUTHORITY);

        // one video watched as usual, one whose duration the player had not learned yet
        HistoryController.getInstance().savePlayRecordFromPlayerToLocal(record("510001", "510300", "", "星河旅人 第3集", "3", "2023"));
        RC fresh = record("540001", "540100", "", "山间小路 第1集", "1", "2024");
        // A duration of 0 is the case under test; the other record keeps the 120 set by record().
        fresh.videoDuration = 0;
        HistoryController.getInstance().savePlayRecordFromPlayerToLocal(fresh);

        JSONArray history = query("getHistoryInfo");
        // Progress is played time over duration in percent: 30 of 120 seconds gives 25.
        assertEquals(25, find(history, "vid", "510300").getLong("LastWatchProgress"));
        // With duration 0 the progress comes back as 0 and the answer is still produced.
        assertEquals(0, find(history, "vid", "540100").getLong("LastWatchProgress"));
    }

    /**
     * Builds a play record with 30 of 120 seconds watched. An empty sourceId gives keyType 0; any
     * other value gives 2.
     */
    private static RC record(String albumId, String tvId, String sourceId, String name, String order, String year) {
        RC rc = new RC();
        rc.albumId = albumId;
        rc.tvId = tvId;
        rc.sourceId = sourceId;
        rc.keyType = sourceId.isEmpty() ? 0 : 2;
        rc.videoName = name;
        rc.videoOrder = order;
        rc.tvYear = year;
        rc.videoPlayTime = 30;
        rc.videoDuration = 120;
        return rc;
    }

    /**
     * The provider's answer, a JSON array of JSON texts. Another app's query runs on a binder
     * thread of this process, while the main thread goes on.
     */
    private static JSONArray query(String path) throws Exception {
        // The query runs inside a FutureTask so this thread can wait for its result while it keeps
        // the main looper going.
        FutureTask<String> answer = new FutureTask<>(() -> {
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(Uri.parse("content://" + AUTHORITY + "/" + path), null, null, null, null)) {
                // The whole answer is the string in the first column of the first row.
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        });
        // A separate thread plays the role of the binder thread an outside app's query would run
        // on.
        new Thread(answer, "binder").start();
        // Idles the main looper in 20 ms steps until the query finishes, so work the provider
        // hands to the main thread can run.
        while (!answer.isDone()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The answer is a JSON array of strings. Each string is parsed into its own JSONObject.
        JSONArray texts = new JSONArray(answer.get());
        JSONArray items = new JSONArray();
        for (int i = 0; i < texts.length(); i++) {
            items.put(new JSONObject(texts.getString(i)));
        }
        return items;
    }

    /**
     * Returns the first item whose key equals the value. optString gives "" for a missing key, so
     * such an item never matches a non-empty value.
     */
    private static JSONObject find(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (value.equals(items.getJSONObject(i).optString(key))) {
                return items.getJSONObject(i);
            }
        }
        // With no match the test fails, and the message lists the items that were searched.
        throw new AssertionError("no " + key + " " + value + " in " + items);
    }
}
