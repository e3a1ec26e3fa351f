package org.velreren.video.module.plugincenter.exbean;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;

/**
 * A plugin that has no installed instance does not count as installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertainPluginTest {

    @Test
    public void aPluginWithNoInstanceIsNotInstalled() {
        assertFalse(new CertainPlugin("org.example.plugin").isInstalled());
    }
}
