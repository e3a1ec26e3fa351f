/*
 * Checks that PlayRecordConverter keeps only type-1 records from the cloud play-record body as RC
 * objects, gives an empty list when data is absent, and returns null for a body that is not JSON,
 * which isSuccessData rejects.
 */
package playrecord2;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.video.module.playrecord.exbean.RC;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cloud play-record answer: only video records (type 1) become records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayRecordConverterTest {

    private final PlayRecordConverter converter = new PlayRecordConverter();

    @Test
    public void keepsOnlyVideoRecordsWithTheirPlayTime() {
        // Two records: the type-1 entry with id 123400 must be kept, and the type-2 entry with id
        // 999 must be dropped.
        String body = "{\"code\":\"A00000\",\"msg\":\"ok\",\"data\":{\"record\":["
                + "{\"type\":1,\"addtime\":1700000000,\"v\":{\"id\":\"123400\",\"playtime\":95}},"
                + "{\"type\":2,\"addtime\":1700000001,\"v\":{\"id\":\"999\",\"playtime\":5}}]}}";
        // The body is passed as UTF-8 bytes together with the charset name the converter decodes
        // them with.
        PlayRecordConverter.PlayRecordResponse response =
                converter.convert(body.getBytes(StandardCharsets.UTF_8), "UTF-8");

        assertTrue(converter.isSuccessData(response));
        assertEquals("A00000", response.code);
        // A size of 1 shows that the type-2 record was filtered out.
        assertEquals(1, response.records.size());
        RC record = response.records.get(0);
        // tvId comes from v.id and videoPlayTime from v.playtime; addTime comes from the top-level
        // addtime, read as a long.
        assertEquals("123400", record.tvId);
        assertEquals(95, record.videoPlayTime);
        assertEquals(1700000000L, record.addTime);
    }

    @Test
    public void noDataGivesAnEmptyListAndABodyThatIsNoJsonAFailure() {
        // A body with a code but no data still gives a response, with an empty, non-null record
        // list.
        PlayRecordConverter.PlayRecordResponse response =
                converter.convert("{\"code\":\"A00001\"}".getBytes(StandardCharsets.UTF_8), "UTF-8");
        assertTrue(response.records.isEmpty());

        PlayRecordConverter.PlayRecordResponse broken =
                converter.convert("<html>".getBytes(StandardCharsets.UTF_8), "UTF-8");
        // Text that is not JSON yields null rather than an empty response.
        assertNull(broken);
        // isSuccessData accepts null and returns false.
        assertFalse(converter.isSuccessData(broken));
    }
}
