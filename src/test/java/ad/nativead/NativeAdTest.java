/*
 * Checks two paths of InteractiveNativeAd built from a parsed mixer ad. The first renders a video
 * creative whose cached file fails to play. The second reports the download state of a
 * direct-download ad whose app is already installed. setUp binds the Robolectric application to
 * both context holders and clears AdDownloadManager's static instance so its cache is scanned
 * anew. The video test uses Robolectric's ShadowMediaPlayer to raise a playback error, and the
 * download test drives the main looper until its listener hears a state.
 */
package ad.nativead;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;

import com.norvabex.sspsdk.IQyAppDownloadListener;
import com.norvabex.sspsdk.QyAdSlot;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.context.QyContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ad.info.AdInfo;
import ad.info.AdResponse;
import ad.info.SdkContext;
import app.context.AppContext;
import common.ViewUtils;
import splash.cache.AdDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A native ad's creative and its app download, as the ad loader builds them from the mixer's ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        AppContext.getInstance().setBaseContext(context); // as IVApplication does
        // the download manager scans this test's files, as in a new process
        ReflectionHelpers.setStaticField(AdDownloadManager.class, "instance", null);
    }

    /**
     * Builds the single AdInfo of a one-ad "common_pause" answer from the given clickThroughType
     * and raw creative JSON; the click-through url is the same apk link in both tests.
     */
    private static AdInfo ad(String clickType, String creative) throws Exception {
        JSONObject answer = new JSONObject("{\"code\":1,\"slots\":[{\"adZoneId\":\"native_1\",\"ads\":[{"
                + "\"orderItemId\":\"1\",\"templateType\":\"common_pause\",\"clickThroughType\":\"" + clickType + "\","
                + "\"clickThroughUrl\":\"https://ads.example/app.apk\",\"creativeObject\":" + creative + "}]}]}");
        return new AdResponse(new SdkContext("", "k", "s"), answer).getAds().get(0);
    }

    @Test
    public void aCachedVideoThatFailsToPlayIsDroppedFromTheCache() throws Exception {
        AdInfo ad = ad("1", "{\"renderType\":\"video\",\"url\":\"https://ads.example/v1.mp4\"}");
        // The cached file sits under the files dir in .issp_splash/video. Its name is the md5 of
        // the creative url plus "_e0_s100", so the download manager finds it for this ad.
        File videos = new File(context.getFilesDir(), ".issp_splash/video");
        videos.mkdirs();
        File cached = new File(videos, ViewUtils.md5(ad.getUrl()) + "_e0_s100");
        // An empty file is enough, since the registered media info below decides how the player
        // behaves, not the bytes.
        cached.createNewFile();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every shadow player is collected as it is created, so the test can reach the one the ad
        // makes (index 0).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers the file with Robolectric as 2000 ms media so the player accepts it as a data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(cached)),
                new ShadowMediaPlayer.MediaInfo(2000, -1));
        List<String> errors = new ArrayList<>();

        InteractiveNativeAd nativeAd = new InteractiveNativeAd(context, QyAdSlot.newQyAdSlot().build(), ad);
        nativeAd.renderCreative(new InteractiveNativeAd.RenderHost() {
            @Override
            public void onReady() {
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        });
        // the file is corrupt: the player reports an error
        players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);

        // The error reaches the host once, and the failure both deletes the file and removes it
        // from the manager's lookup for the "video" type.
        assertEquals(1, errors.size());
        assertFalse(cached.exists());
        assertNull(AdDownloadManager.getInstance().getCachedFilePath(ad.getUrl(), "video"));
    }

    @Test
    public void aDirectDownloadAdOfAnInstalledAppReportsItInstalled() throws Exception {
        // Only the package name is set, which is all that is needed for the package manager to
        // report the app as installed.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.demo.game";
        shadowOf(context.getPackageManager()).installPackage(app);
        // Click type "11" with an apkName in the creative makes this a direct-download ad for that
        // package.
        AdInfo ad = ad("11", "{\"renderType\":\"image\",\"url\":\"https://ads.example/p1.png\","
                + "\"apkName\":\"com.demo.game\"}");
        List<String> states = new ArrayList<>();

        InteractiveNativeAd nativeAd = new InteractiveNativeAd(context, QyAdSlot.newQyAdSlot().build(), ad);
        nativeAd.setDownloadListener(new IQyAppDownloadListener() {
            @Override
            public void onIdle() {
                states.add("idle");
            }

            @Override
            public void onDownloadActive(float progress, String appName) {
                states.add("active");
            }

            @Override
            public void onDownloadPaused(float progress, String appName) {
                states.add("paused");
            }

            @Override
            public void onDownloadFailed(String appName) {
                states.add("failed");
            }

            @Override
            public void onDownloadFinished(String appName) {
                states.add("finished");
            }

            @Override
            public void onInstalled(String appName) {
                states.add("installed");
            }
        });
        // The state arrives asynchronously. Each pass idles the main looper and sleeps 100 ms, so
        // the wait is at most 50 × 100 = 5000 ms, and it stops at the first state heard.
        for (int i = 0; i < 50 && states.isEmpty(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        // Exactly one callback, onInstalled, is expected; an idle or download state heard first
        // would show up in the list and fail the test.
        assertEquals("[installed]", states.toString());
    }
}
