package com.galrivan.iv;

import android.app.Dialog;
import android.os.Looper;

import com.galrivan.iv.ivbase.IdRes;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start as the examples of the in-tree libraries take it: IVApplication, MainActivity
 * resumed, the agreement accepted as a user accepts it; and a wait that lets answers from the
 * network threads land on the main thread.
 *
 * <p>Tests that use it run with {@code @GraphicsMode(NATIVE)}, as AppStart does: Robolectric gives
 * them a sandbox of their own, so the process-wide state a whole start leaves behind (preferences
 * kept open, contexts kept in static fields) does not reach the tests that start no app.
 */
public final class StartedApp {

    private StartedApp() {
    }

    /** Starts MainActivity and clicks the agreement's confirm button when the dialog shows. */
    public static MainActivity agreed() {
        // the home page's realtime blur redraws every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(500);
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(IdRes.confirmButton).performClick();
        }
        run(3000);
        return activity;
    }

    /** Runs the main looper for the given time in frame-sized steps, so layout passes run. */
    public static void run(int millis) {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper in real time until the condition holds or the time is up. */
    public static boolean await(BooleanSupplier condition, int millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }
}
