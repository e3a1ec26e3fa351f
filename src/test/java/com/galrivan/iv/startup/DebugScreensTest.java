/*
 * Sets the debug log flag before the home page is built and confirms the agreement dialog. The
 * long press on the user icon is then checked twice: through the dev box preference and through
 * the service intent it starts. The service is built from that intent, and its private titleView,
 * read by reflection, must belong to a view added to the service's window manager and must show
 * the front activity's simple class name.
 */
package com.galrivan.iv.startup;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ivbase.IdRes;
import com.galrivan.iv.ivbase.devbox.DevBoxWindowService;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.velreren.speaker.SpeakerPreferences;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the app's debug mode (the settings page's switch), a long press on the home page's user icon
 * turns the dev box on: its floating window opens over the app and names the page in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DebugScreensTest {

    @Test
    public void debugModeOpensTheDevBoxFromTheUserIcon() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The flag is stored before the activity is created, so the home page starts in debug
        // mode.
        SpeakerPreferences.setDebugLogState(application, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the queued main-thread work lets the agreement dialog appear, so getLatestDialog
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        ShadowChoreographer.setPaused(true);
        agreement.findViewById(IdRes.confirmButton).performClick();
        // Advancing the main looper by 3 s runs the work delayed until after the agreement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // the user has let the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
        // performLongClick returns true only when a listener consumed the long press.
        assertTrue(activity.findViewById(R.id.user_icon).performLongClick());
        assertTrue(SpeakerPreferences.isDevBox(application));
        // Other services may have been started first, so the queue is drained until the dev box's
        // intent appears; null means the queue ran out without it.
        Intent started = shadowOf(application).getNextStartedService();
        while (started != null && !DevBoxWindowService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(application).getNextStartedService();
        }
        assertNotNull("the dev box was not started", started);

        // Android creates the started service
        DevBoxWindowService devBox = Robolectric.buildService(DevBoxWindowService.class, started).create().get();
        // Running the main looper lets the service's posted work, such as adding its window,
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
        // The test depends on this private field name; if the field is renamed, this lookup throws
        // NoSuchFieldException.
        Field title = DevBoxWindowService.class.getDeclaredField("titleView");
        title.setAccessible(true);
        TextView titleView = (TextView) title.get(devBox);
        // The shadow window manager records the views added to it, which lets the test check that
        // the title's root view is among them.
        ShadowWindowManagerImpl windows = Shadow.extract(devBox.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().contains(titleView.getRootView()));
        assertEquals("MainActivity", titleView.getText().toString());
    }
}
