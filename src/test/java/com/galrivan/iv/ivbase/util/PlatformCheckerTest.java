/*
 * Checks PlatformChecker's whitelist handling. checkPlatform parses a JSON object and sets four
 * sound-feature flags that the static isXSupported methods read. A feature is on only when its
 * value is 1. An empty or unparsable string leaves the flags as they were. A valid object that
 * lacks a key turns that feature off. The flags carry over from call to call, so the order of
 * calls in the test matters.
 */
package com.galrivan.iv.ivbase.util;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The car-model whitelist applied to the sound features (Dolby, Audio Vivid, Yueyin, Wanos): only
 * a 1 turns one on, and an empty or broken whitelist keeps what was applied before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformCheckerTest {

    @Before
    public void bind() {
        // QyContext is bound to the application before any whitelist is applied.
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void whitelistTurnsTheSoundFeaturesOnAndOff() {
        PlatformChecker.PlatformCheckerCompanion.checkPlatform(
                "{\"supportDolby\":1,\"supportVivid\":0,\"supportYueyin\":1,\"supportWanos\":2}");
        assertTrue(PlatformChecker.isDolbySupported());
        assertFalse(PlatformChecker.isAudioVividSupported());
        assertTrue(PlatformChecker.isYueyinSupported());
        // supportWanos is 2, which is not 1, so Wanos stays off.
        assertFalse(PlatformChecker.isWanosSupported());

        // Neither the empty string nor the broken JSON changes anything, so Dolby is still on from
        // the first call.
        PlatformChecker.PlatformCheckerCompanion.checkPlatform("");
        PlatformChecker.PlatformCheckerCompanion.checkPlatform("{broken");
        assertTrue(PlatformChecker.isDolbySupported());

        PlatformChecker.PlatformCheckerCompanion.checkPlatform("{\"supportVivid\":1}");
        // A valid whitelist without supportDolby turns Dolby off; only supportVivid is 1, so only
        // Audio Vivid is on.
        assertFalse(PlatformChecker.isDolbySupported());
        assertTrue(PlatformChecker.isAudioVividSupported());
    }
}
