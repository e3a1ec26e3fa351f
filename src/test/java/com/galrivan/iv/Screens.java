package com.galrivan.iv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.galrivan.iv.ivbase.IdRes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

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
    static Activity startPastAgreement() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the agreement dialog shows", dialog);
        // the home page's realtime blur redraws every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        dialog.findViewById(IdRes.confirmButton).performClick();
        main.pause().stop().destroy();
        return main.get();
    }

    /** Opens the activity the intent resolves to, as Android would, and drives it to resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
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
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the click on the view starts. */
    static <T extends Activity> T openByClick(Activity from, int viewId) throws Exception {
        View view = from.findViewById(viewId);
        assertNotNull(view);
        assertTrue(view.performClick());
        idle(300);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the click starts a screen", next);
        return open(next);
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
