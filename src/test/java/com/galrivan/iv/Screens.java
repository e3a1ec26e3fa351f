package com.galrivan.iv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.galrivan.iv.ivbase.IdRes;

import app.startup.ActivityStackManager;

import org.robolectric.Robolectric;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start that the screen tests share: IVApplication and MainActivity as Android starts them,
 * the agreement accepted by its confirm button, then the screens opened by the intents their
 * callers send. The home page is closed once the agreement is accepted, so that only the screen
 * under test runs.
 */
final class Screens {

    private Screens() {
    }

    /** Starts the app, accepts the agreement and returns the launcher activity, now closed. */
    static Activity startPastAgreement() throws Exception {
        // a test before this one may have accepted the agreement in the app's cached preferences
        forgetPreferences();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the agreement dialog shows", dialog);
        // the home page's realtime blur redraws every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        dialog.findViewById(IdRes.confirmButton).performClick();
        main.pause().stop().destroy();
        // what the start itself asked for (permission requests) is not the screens under test
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(main.get()).clearNextStartedActivities();
        return main.get();
    }

    /** Opens the activity the intent resolves to, as Android would, and drives it to resumed. */
    static <T extends Activity> T open(Intent intent) throws Exception {
        return Screens.<T>openController(intent).get();
    }

    /** As open, with the controller that drives the activity on (to pause, stop, destroy). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> openController(Intent intent) throws Exception {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            assertTrue("an activity answers " + intent, !found.isEmpty());
            name = found.get(0).activityInfo.name;
        }
        Class<T> type = (Class<T>) Class.forName(name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens the activity that the click on the view starts. */
    static <T extends Activity> T openByClick(Activity from, int viewId) throws Exception {
        View view = from.findViewById(viewId);
        assertNotNull(view);
        assertTrue(view.performClick());
        idle(300);
        return open(nextStarted(from));
    }

    /** The screen the activity, or the app on its behalf, was last asked to start. */
    static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // the players start from the activity the app keeps as the top of its stack
        Activity top = ActivityStackManager.getInstance().getTopActivity();
        if (next == null && top != null) {
            next = shadowOf(top).getNextStartedActivity();
        }
        assertNotNull("a screen is started", next);
        return next;
    }

    /**
     * Forgets the preferences the app keeps in a static cache, so that a later test starts as a
     * fresh install again (with the agreement still to be accepted), as a new app process would.
     */
    static void forgetPreferences() throws Exception {
        Field cache = SharedPreferencesFactory.class.getDeclaredField("PREFS");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether the view and all its parents are visible and it has a size on screen. */
    static boolean shown(View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }
}
