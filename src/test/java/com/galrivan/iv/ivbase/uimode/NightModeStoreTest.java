/*
 * Checks that NightModeStore keeps the user's day/night choice under the "night_mode_config" key
 * of IvPrefs. Nearly every read uses a new store, so the value must come from the preference and
 * not from an instance field. The key is removed before each test.
 */
package com.galrivan.iv.ivbase.uimode;

import androidx.appcompat.app.AppCompatDelegate;

import com.galrivan.iv.ivcore.CoreApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.startup.IvPrefs;

import static org.junit.Assert.assertEquals;

/**
 * The user's day/night choice, kept for the next start (a new store reads it back).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class NightModeStoreTest {

    @Before
    public void noChoiceYet() {
        // commit() removes the key right away, so the first read sees no stored choice.
        IvPrefs.getInstance().edit().remove("night_mode_config").commit();
    }

    @Test
    public void eachChoiceIsReadBackAtTheNextStart() {
        // With no stored choice the mode is MODE_NIGHT_UNSPECIFIED.
        assertEquals(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED, new NightModeStore().getNightMode());

        // Each setter is called on a throwaway store; only a new store reads the value back.
        new NightModeStore().setDarkMode();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, new NightModeStore().getNightMode());

        new NightModeStore().setLightMode();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, new NightModeStore().getNightMode());

        // Follow-system is read back both from the store that set it and from a new one, and the
        // two agree.
        NightModeStore store = new NightModeStore();
        store.setFollowSystem();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, store.getNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, new NightModeStore().getNightMode());
    }
}
