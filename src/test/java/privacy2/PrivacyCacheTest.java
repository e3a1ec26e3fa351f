/*
 * Checks that a privacy value stored through PrivacyCache after the licence is confirmed is read
 * back for a visit rule, on a build whose fingerprint contains underscores.
 */
package privacy2;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.compat.LicenceHelper;
import privacy.PrivacyRule;

import static org.junit.Assert.assertEquals;

/**
 * Privacy values kept once the user has confirmed the licence, read back on the same install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyCacheTest {

    @Test
    public void aStoredValueIsReadBackOnADeviceWhoseFingerprintHasUnderscores() {
        Context context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        // The licence-confirmed flag is set first, because the test expects values to be kept only
        // after confirmation.
        SharedPreferencesFactory.set(context, LicenceHelper.licenceConfirmedKey, 1);
        // The fingerprint is set before the value is stored and read, so both steps see the same
        // underscored fingerprint.
        ShadowBuild.setFingerprint("carmaker/head_unit/head_unit:13/TQ3A/1:user/release-keys");

        PrivacyCache.setValueToSp(context, null, "android_id", "a1b2c3");
        // A visit rule with empty strings, false and zero; the read is expected to return the
        // stored value.
        PrivacyRule rule = new PrivacyRule("visit", "", false, 0, "");
        assertEquals("a1b2c3", PrivacyCache.getCachedValue(context, rule, null, "android_id"));
    }
}
