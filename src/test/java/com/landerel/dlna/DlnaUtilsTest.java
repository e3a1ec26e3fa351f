package com.landerel.dlna;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A phone's seek command to the cast receiver: REL_TIME/ABS_TIME as h:mm:ss with an optional
 * fraction of a second, ABS_COUNT in seconds; anything else seeks nowhere (0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlnaUtilsTest {

    @Test
    public void seekTargetsBecomeMilliseconds() {
        assertEquals(90000, DlnaUtils.parseSeekTime("REL_TIME=00:01:30"));
        assertEquals(3723000, DlnaUtils.parseSeekTime("ABS_TIME=1:02:03"));
        assertEquals(15000, DlnaUtils.parseSeekTime("ABS_COUNT=15"));
        assertEquals(3723250, DlnaUtils.parseSeekTime("REL_TIME=01:02:03.250"));
        assertEquals(0, DlnaUtils.parseSeekTime("REL_TIME=01:30"));
        assertEquals(0, DlnaUtils.parseSeekTime("REL_TIME=00:-1:30"));
        assertEquals(0, DlnaUtils.parseSeekTime("TRACK_NR=2"));

        assertEquals("01:02:03", DlnaUtils.formatTimeFromMSInt(3723005));
        assertEquals("02:05", DlnaUtils.formateTime(125000));
        // a fraction is a fraction of a second: .5 is half a second
        assertEquals(3723500, DlnaUtils.parseSeekTime("REL_TIME=01:02:03.5"));
    }

    @Test
    public void anAacFileIsAudio() {
        assertTrue(DlnaUtils.isAudioItem("http://media.example/song.aac"));
    }
}
