package webview.ad;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The extras of an ad's landing page: deeplink rules, the download dialog and the app's
 * privacy details that must be shown before a download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdExtraEntityTest {

    @Test
    public void extrasWithTheirDefaultsAndTheAppDetails() {
        AdExtraEntity extra = AdExtraEntity.parse("{\"deeplink\":\"shop://item/1\",\"forbidDeeplink\":1,"
                + "\"lpSdks\":[\"a\",\"b\"],\"appInfo\":{\"appName\":{\"title\":\"Shop\"},"
                + "\"privacy\":{\"title\":\"Privacy\",\"url\":\"https://shop.example/privacy\"},"
                + "\"ext\":[3,{\"title\":\"ICP\"}]}}");

        assertEquals("shop://item/1", extra.getDeeplink());
        assertEquals(1, extra.getForbidDeeplink());
        // a week between download dialogs, which are on unless the ad says otherwise
        assertEquals(604800L, extra.getDialogInterval());
        assertEquals(1, extra.getNeedDialog());
        assertTrue(extra.getCanDownloadApk());
        assertEquals(2, extra.getLpSdks().size());
        assertEquals("https://shop.example/privacy", extra.getAppInfo().getPrivacy().getUrl());
        assertEquals("", extra.getAppInfo().getAppName().getUrl());
        assertNull(extra.getAppInfo().getPermission());
        assertEquals("ICP", extra.getAppInfo().getExt().get(0).getTitle());
        assertNull(extra.getCreativeObject());
    }

    @Test
    public void noExtrasOrBrokenOnesGiveNothing() {
        assertNull(AdExtraEntity.parse(""));
        assertNull(AdExtraEntity.parse("{\"lpSdks\":[{}"));
        assertEquals(0, AdExtraEntity.parse("{}").getLpSdks().size());
    }
}
