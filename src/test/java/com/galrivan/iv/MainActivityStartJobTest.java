package com.galrivan.iv;

import android.app.Dialog;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.galrivan.iv.ivbase.IdRes;
import com.google.android.material.tabs.TabLayout;
import com.velreren.video.iv.R;

import homepage.HomePageFragment;
import homepage.HomePageFragment3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts as Android starts it: the manifest's IVApplication, then the launcher
 * MainActivity, resumed. On a fresh install the agreement dialog comes first; agreeing attaches
 * the home page that PageFactory2 picks for the screen, with its channel tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartJobTest {

    @Test
    public void freshInstallShowsTheAgreementThenTheHomePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getApplication() instanceof IVApplication);
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // the home page's realtime blur redraws every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        dialog.findViewById(IdRes.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(dialog.isShowing());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> (fragment instanceof HomePageFragment || fragment instanceof HomePageFragment3)
                        && fragment.isAdded()));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertTrue(tabs.getTabCount() > 0);
    }
}
