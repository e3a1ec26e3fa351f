package app.license;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The licence flag: nothing kept means not licensed; a flag an older version kept in the default
 * store counts and is copied into the launch store; a flag kept as the text "true" counts too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseCheckerTest {

    @Test
    public void anOlderVersionsLicenceIsReadAndCarriedOver() {
        Context context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        assertFalse(LicenseChecker.isLicensed());

        SharedPreferencesFactory.set(context, "HAVE_LICENSED", true);
        assertTrue(LicenseChecker.isLicensed());
        assertTrue(SharedPreferencesFactory.getWithSpName(context, "HAVE_LICENSED", false, "launch_sharePreference"));

        context.getSharedPreferences("LICENSED_NAME", Context.MODE_PRIVATE).edit().putString("x", "true").commit();
        assertTrue(LicenseChecker.isLicensedByName("x"));
        assertFalse(LicenseChecker.isLicensedByName("y"));
    }
}
