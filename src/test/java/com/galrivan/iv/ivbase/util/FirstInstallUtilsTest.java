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
 * The first-install flags that decide between the agreement dialog and the start behind it.
 * The manifest's application is not in the build yet, so a plain Application hosts the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirstInstallUtilsTest {

    @Before
    public void bind() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void freshInstallAsksForTheAgreementUntilItIsAccepted() {
        assertTrue(FirstInstallUtils.isFirstInstall());
        assertTrue(FirstInstallUtils.isPrivacyAgreed());

        FirstInstallUtils.markNotFirstInstall();
        assertFalse(FirstInstallUtils.isFirstInstall());
        assertFalse(FirstInstallUtils.isPrivacyAgreed());

        // marking first install again brings the agreement back, the privacy notice stays done
        FirstInstallUtils.markFirstInstall();
        assertTrue(FirstInstallUtils.isFirstInstall());
        assertFalse(FirstInstallUtils.isPrivacyAgreed());
    }
}
