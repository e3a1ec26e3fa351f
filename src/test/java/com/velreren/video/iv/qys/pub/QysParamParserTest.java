/*
 * Checks QysParamParser on command URLs. hasV1Flag needs v1 to be exactly 1, and
 * parseRequestParams turns a percent-encoded JSON "param" into an object. parseParams also accepts
 * a braced key=value list, or a plain value wrapped under a caller-given key. Without that key, or
 * without a request, the result is null.
 */
package com.velreren.video.iv.qys.pub;

import android.app.Application;

import com.velreren.video.qys.IQYSRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The voice assistant's requests: the "param" of the command URL read as a JSON object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QysParamParserTest {

    @Test
    public void encodedJsonParamOfAV1Request() throws Exception {
        // The param value is URL-encoded JSON; the asserts below show it is decoded before
        // parsing.
        IQYSRequest request = new IQYSRequest(
                "qys://app/open?v1=1&param=%7B%22page%22%3A%22home%22%2C%22tab%22%3A2%7D");
        assertTrue(QysParamParser.hasV1Flag(request));
        // The null second argument is the key for plain values, which this request does not need
        // since its param is JSON.
        JSONObject params = QysParamParser.parseRequestParams(request, null);
        assertEquals("home", params.getString("page"));
        assertEquals(2, params.getInt("tab"));
    }

    @Test
    public void keyValueBracesPlainValuesAndMissingInput() throws Exception {
        // A braced list of key=value pairs, with no quotes, becomes an object whose values are all
        // strings: pos reads back as "30", not the number 30.
        JSONObject pairs = QysParamParser.parseParams("qys://player/seek?param={pos=30,unit=s}", null);
        assertEquals("30", pairs.getString("pos"));
        assertEquals("s", pairs.getString("unit"));

        // A plain value that is neither JSON nor braces is stored under the given key, here
        // {"keyword":"news"}.
        assertEquals("news", QysParamParser.parseParams("qys://search?param=news", "keyword").getString("keyword"));
        // The same plain value with no key to store it under gives null rather than an empty
        // object.
        assertNull(QysParamParser.parseParams("qys://search?param=news", null));

        // The flag needs v1 to be exactly 1; a value of 10 does not count.
        assertFalse(QysParamParser.hasV1Flag(new IQYSRequest("qys://app/open?v1=10")));
        // A null request gives null even when a key is supplied.
        assertNull(QysParamParser.parseRequestParams(null, "k"));
    }
}
