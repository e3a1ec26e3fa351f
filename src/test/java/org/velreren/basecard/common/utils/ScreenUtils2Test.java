/*
 * Runs under a 1920 by 720 dp landscape mdpi configuration, where one dp is one pixel, so
 * getScreenWidth should give 1920.
 */
package org.velreren.basecard.common.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The cards' screen width is the display's width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h720dp-land-mdpi")
public class ScreenUtils2Test {

    @Test
    public void screenWidthIsTheDisplayWidth() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen is initialised from the app context before the width is read.
        ScreenUtils2.initScreen(app);
        assertEquals(1920, ScreenUtils2.getScreenWidth(app));
    }
}
