/*
 * Replaces the default display's supported modes with three built ones: two at the current
 * resolution and one at double it. The test then asks HighFrameRateUtils which mode id a video
 * frame rate maps to and whether the display can serve that rate.
 */
package org.teldetix.video.mode.util;

import android.app.Application;
import android.view.Display;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screen mode a high-frame-rate video switches to: a mode of the current resolution whose
 * refresh rate is within 5 Hz of the video's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HighFrameRateUtilsTest {

    /**
     * Id of the display's current mode, read in setup; the expected ids are offsets from it.
     */
    private int id;

    /**
     * Builds a Display.Mode through reflection from an id, physical width, physical height and
     * refresh rate.
     */
    private static Display.Mode mode(int id, int width, int height, float rate) {
        return ReflectionHelpers.callConstructor(Display.Mode.class,
                ClassParameter.from(int.class, id), ClassParameter.from(int.class, width),
                ClassParameter.from(int.class, height), ClassParameter.from(float.class, rate));
    }

    @Before
    public void screenModes() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        Display.Mode current = RuntimeEnvironment.getApplication()
                .getSystemService(android.hardware.display.DisplayManager.class)
                .getDisplay(Display.DEFAULT_DISPLAY).getMode();
        id = current.getModeId();
        int w = current.getPhysicalWidth();
        int h = current.getPhysicalHeight();
        // The 60 Hz entry reuses the current mode's id, so the current mode runs at 60 Hz. 89.5 Hz
        // is within 5 Hz of 90, and 120 Hz exists only at twice the width and height.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                mode(id, w, h, 60f), mode(id + 1, w, h, 89.5f), mode(id + 2, w * 2, h * 2, 120f));
    }

    @Test
    public void onlyModesOfTheCurrentResolutionNearTheVideoRateAreChosen() {
        // A 90 fps video matches the 89.5 Hz mode, 0.5 Hz away, at id + 1.
        assertEquals(id + 1, HighFrameRateUtils.getFrameRateModeId(90));
        assertTrue(HighFrameRateUtils.isCurrentDisplaySupportHighFrameRate(90));
        // 120 Hz exists only at another resolution
        assertEquals(0, HighFrameRateUtils.getFrameRateModeId(120));
        // With no qualifying mode, getFrameRateModeId gives 0 and support for 120 is reported
        // false.
        assertFalse(HighFrameRateUtils.isCurrentDisplaySupportHighFrameRate(120));
        // The current mode is the 60 Hz one, so no high frame rate is running.
        assertFalse(HighFrameRateUtils.isCurrentRunHighFrameRate());
    }
}
