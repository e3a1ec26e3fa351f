package com.galrivan.iv;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galrivan.iv.ivbase.IdRes;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start the jobs' tests begin from: MainActivity launched on the car screen and the agreement
 * accepted as a user accepts it. Robolectric keeps the app's static state between the tests of one
 * JVM, and the app caches its preferences statically: a test ends with forget(), so the next one
 * starts as a fresh install.
 */
public final class AgreedStart {

    private AgreedStart() {
    }

    /** Launches MainActivity, accepts the agreement (shown on a fresh install) and lets 3 s pass. */
    public static FragmentActivity start() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the home page's realtime blur redraws every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(IdRes.confirmButton).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return main;
    }

    /** Forgets the preferences the app keeps in its static cache. */
    public static void forget() throws Exception {
        Field cache = SharedPreferencesFactory.class.getDeclaredField("PREFS");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
