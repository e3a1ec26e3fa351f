/*
 * Checks that an impression on an ad with click type "11" stores a download record for the ad's
 * app. The record is keyed by the creative's apkName and holds the click-through url as its
 * download address. Setup binds the Robolectric application to both context holders and clears
 * DatabaseManager's static instance. It then commits the "lcsw" flag into the "iad_dev"
 * preferences before the event is dispatched.
 */
package ad.event;

import android.app.Application;
import android.content.Context;

import com.norvabex.sspsdk.constant.AdEvent2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.context.QyContext;

import ad.info.AdInfo;
import ad.info.AdResponse;
import ad.info.SdkContext;
import app.context.AppContext;
import download2.DownloadConfig;
import download2.DownloadDao;
import sdk.db.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * What the ad events of a shown ad leave behind for its app download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdEventManagerTest {

    @Test
    public void aShownDirectDownloadAdStoresItsAppUnderItsPackageName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        AppContext.getInstance().setBaseContext(context); // as IVApplication does
        // Nulling the static instance makes the database open afresh, so nothing from an earlier
        // test reaches this one.
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null); // a new process
        // the mixer's config turned the download records on
        context.getSharedPreferences("iad_dev", Context.MODE_PRIVATE).edit().putString("lcsw", "1").commit();
        JSONObject answer = new JSONObject("{\"code\":1,\"slots\":[{\"adZoneId\":\"native_1\",\"ads\":[{"
                + "\"orderItemId\":\"1\",\"templateType\":\"banner_pic\",\"clickThroughType\":\"11\","
                + "\"lastClickPoint\":0,\"clickThroughUrl\":\"https://ads.example/game.apk\","
                + "\"creativeObject\":{\"url\":\"https://ads.example/p1.png\",\"apkName\":\"com.demo.game\"}}]}]}");
        AdInfo ad = new AdResponse(new SdkContext("", "k", "s"), answer).getAds().get(0);

        // Only the impression is dispatched, with no click before it, so the record comes from the
        // impression alone.
        AdEventManager.getInstance().dispatchAdEvent(ad, AdEvent2.AD_EVENT_IMPRESSION, null);

        // The lookup key is the package name "com.demo.game" from the creative, not the url.
        DownloadConfig stored = DownloadDao.getInstance(context).queryByKey("com.demo.game");
        assertNotNull(stored);
        assertEquals("https://ads.example/game.apk", stored.getDownloadUrl());
    }
}
