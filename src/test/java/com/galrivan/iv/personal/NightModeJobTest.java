/*
 * Walks the app by clicks from the home page's user icon to the personal page and then to the
 * settings page; the intent each click starts is read from ServerHome.started() and built into a
 * live activity by open. Before the settings page is driven alone, the pages under it are
 * destroyed. After its switch is clicked, night mode is checked in three places: the page's own
 * configuration, AppCompatDelegate's default mode and the stored preference. A new MainActivity is
 * then built, and its top bar colour is compared with the colour read before the switch.
 */
package com.galrivan.iv.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ServerHome;
import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.velreren.speaker.SpeakerPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The settings page's interface mode switch, reached from the home's user icon: it turns the
 * app's night mode on and keeps it, and the home page opened next shows its night colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NightModeJobTest {

    /**
     * Reads the top bar's background colour. The cast holds only while that background is a plain
     * ColorDrawable; any other drawable fails the test with a ClassCastException.
     */
    private static int topBarColour(Activity home) {
        return ((ColorDrawable) home.findViewById(R.id.top_layout).getBackground()).getColor();
    }

    /**
     * An explicit component names the activity class directly; otherwise the first activity the
     * package manager resolves for the intent is used, and get(0) throws if none matches. setup()
     * takes the activity through create, start and resume before it is returned.
     */
    private static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void theSwitchTurnsTheWholeAppToNight() throws Exception {
        MainActivity home = ServerHome.startAndAgree();
        // This is the day colour, captured as the baseline for the last assertion.
        int day = topBarColour(home);
        home.findViewById(R.id.user_icon).performClick();
        ServerHome.run(300);
        ActivityController<Activity> personal = open(ServerHome.started().get(0));
        personal.get().findViewById(PersonalViewIds.settingEntryId).performClick();
        ServerHome.run(300);
        Intent settingsIntent = ServerHome.started().get(0);
        // the pages under the settings page are closed, and its own change of mode redraws it
        personal.pause().stop().destroy();
        ServerHome.home.pause().stop().destroy();
        // Frame callbacks run again from here, so the settings page can redraw when its mode
        // changes; they are paused again before the new home page is built.
        ShadowChoreographer.setPaused(false);

        ActivityController<Activity> settings = open(settingsIntent);
        View mode = settings.get().findViewById(PersonalViewIds.itemUiMode);
        assertFalse(UiModeUtils.isNightModeOn(settings.get()));
        mode.findViewById(PersonalViewIds.itemSwitch).performClick();
        ServerHome.run(500);
        assertTrue(UiModeUtils.isNightModeOn(settings.get()));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // 2 is the value of AppCompatDelegate.MODE_NIGHT_YES, and 0 is the default returned when
        // nothing was stored.
        assertEquals(2, SpeakerPreferences.getNightMode(settings.get(), 0));
        settings.pause().stop().destroy();

        ShadowChoreographer.setPaused(true);
        MainActivity night = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerHome.run(1000);
        // Only a difference from the day colour is required, not any particular night colour.
        assertNotEquals(day, topBarColour(night));
    }
}
