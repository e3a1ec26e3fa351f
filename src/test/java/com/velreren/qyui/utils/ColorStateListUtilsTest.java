/*
 * Checks that ColorStateListUtils.buildColorStateList maps view states to colours: a state set
 * without state_enabled gets the last argument, and an enabled-only state gets the first.
 */
package com.velreren.qyui.utils;

import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorStateListUtilsTest {

    @Test
    public void aDisabledViewShowsTheDisabledColor() {
        // The four colours are distinct, so each lookup below shows which argument a state
        // reaches.
        ColorStateList list = ColorStateListUtils.buildColorStateList(Color.WHITE, Color.RED, Color.GREEN, Color.GRAY);
        // An empty state array carries no state_enabled, so it is matched as a disabled view and
        // gets GRAY, the last argument; the default 0 is not returned here.
        assertEquals(Color.GRAY, list.getColorForState(new int[]{}, 0));
        assertEquals(Color.WHITE, list.getColorForState(new int[]{android.R.attr.state_enabled}, 0));
    }
}
