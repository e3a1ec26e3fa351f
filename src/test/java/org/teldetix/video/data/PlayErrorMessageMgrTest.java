/*
 * Writes a message table into preferences under error_msg_value, then asks the PlayErrorMessageMgr
 * singleton for messages, jump URLs and code parts of several error codes.
 */
package org.teldetix.video.data;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import prefs.PreferenceAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The message the player shows for an error code, from the kept message table: the full code,
 * then "A-B", then "A", then the default entry; the code is shown unless the entry hides it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayErrorMessageMgrTest {

    @Test
    public void anErrorCodeFindsItsMessageThroughItsParents() {
        Context context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        PreferenceAccess.of(context).putString("error_msg_value", "{\"version\":\"3\",\"data\":{"
                + "\"15\":{\"msg\":\"Network\"},"
                + "\"15-2\":{\"msg\":\"Rights\",\"show_code\":1,\"jump\":\"https://h.example/help\"},"
                + "\"20\":{\"msg\":\"Server\",\"show_code\":1},"
                + "\"default\":{\"msg\":\"Failed\"}}}");
        PlayErrorMessageMgr messages = PlayErrorMessageMgr.getInstance();

        // 15-2-x7 has no entry, so its parent 15-2 is used; that entry has show_code 1, and the
        // bracketed code is 15-2, not the full code.
        assertEquals("Rights [15-2]", messages.getMessage("15-2-x7", null));
        assertEquals("https://h.example/help", messages.getJumpUrl("15-2-x7"));
        // 15-9 falls back to 15, whose entry has no show_code, so nothing is appended.
        assertEquals("Network", messages.getMessage("15-9", null));
        assertFalse(messages.shouldShowCode("15"));
        Bundle withOutCode = new Bundle();
        withOutCode.putBoolean("withOutCode", true);
        // withOutCode drops the code even though entry 20 has show_code 1.
        assertEquals("Server", messages.getMessage("20-1", withOutCode));
        // 99-1 has no entry and no parent, so the default message comes back with the full code
        // appended.
        assertEquals("Failed [99-1]", messages.getMessage("99-1", null));

        assertEquals(15, PlayErrorMessageMgr.getErrorCode("15-2-x7"));
        // getErrorCode gives the first part as an int, and a sub-code that is not a number gives
        // -1.
        assertEquals(-1, PlayErrorMessageMgr.getSubCode("15-b"));
    }
}
