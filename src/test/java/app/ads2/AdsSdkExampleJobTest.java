package app.ads2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ServerSettings;
import com.galrivan.iv.StartedApp;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.CupidAd;
import com.norvabex.ads.internal.common.SdkContext;
import com.norvabex.ads.internal.monitor.AppStateReceiver;
import com.norvabex.ads.remote.AdsClientConnector;
import com.norvabex.ads.remote.AdsClientService;
import com.norvabex.ads.splash.ColdSplash;
import com.norvabex.ads.splash.HotSplash;
import com.norvabex.ads.splash.SplashCallback;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.IQySplash;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QySdkConfig;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.click.ClickActionHandler;
import ad.info.AdInfo;
import ad.info.AdResponse;
import ad.pingback.PingbackReporter;
import ads.model.AdSchedule;
import app.install.AdDatabase;
import ads.analytics.PingbackSender;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad SDK's example, as a media that shows ads would call it; nothing in the app does (it has
 * no splash page and no ad slot of the ssp). After the start (agreement accepted) the example
 * inits the ssp with its app id, loads a splash, a banner and a native ad through AdsLoader from
 * the ad mixer's stand-in (stubs/server, which answers "no ad"), starts the Cupid SDK's cold and
 * hot splash from the SDK's client stand-in (no boot-screen data is kept, so none has an ad), and
 * clicks an ad that the example makes (the servers give none): the click's action runs through
 * ClickActionHandler, which opens the ad's page. With no ad, every load ends in its error, and the
 * app stays on its home page. Last, an ad's app download has the SDK's client service (bound as
 * Android binds it) listen for the app's install, through AdsClientConnector.
 *
 * <pre>mvn -q test -Dtest=AdsSdkExampleJobTest</pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdsSdkExampleJobTest {

    private final Map<String, String> results = new ConcurrentHashMap<>();

    @Test
    public void loadsEachAdAndRunsAClick() throws Exception {
        StubServer server = ServerSettings.startAndPoint();
        try {
            MainActivity activity = StartedApp.agreed();

            AdsConfig.init(new QySdkConfig.Builder().appId("iv_car").appName("IV").build());
            IQYNative loader = new AdsLoader(activity);
            loader.loadSplashAd(QyAdSlot.newQyAdSlot().codeId("splash_1").timeOut(3000).build(),
                    new IQYNative.SplashAdListener() {
                        @Override
                        public void onSplashAdLoad(IQySplash splash) {
                            results.put("splash", "loaded");
                        }

                        @Override
                        public void onTimeout() {
                            results.put("splash", "timeout");
                        }

                        @Override
                        public void onError(int code, String message) {
                            results.put("splash", "error " + code);
                        }
                    });
            loader.loadBannerAd(QyAdSlot.newQyAdSlot().codeId("banner_1").build(), new IQYNative.BannerAdListener() {
                @Override
                public void onBannerAdLoad(IQyBanner banner) {
                    results.put("banner", "loaded");
                }

                @Override
                public void onError(int code, String message) {
                    results.put("banner", "error " + code + " " + message);
                }
            });
            loader.loadNativeAd(QyAdSlot.newQyAdSlot().codeId("native_1").adType(2).build(),
                    new IQYNative.QYNativeAdListener() {
                        @Override
                        public void onNativeAdLoad(List<IQyNativeAd> ads) {
                            results.put("native", "loaded " + ads.size());
                        }

                        @Override
                        public void onError(int code, String message) {
                            results.put("native", "error " + code + " " + message);
                        }
                    });

            // the Cupid SDK's client starts its splashes: cold at the start, hot on coming back
            AdsClient client = new AdsClient();
            PingbackReporter reporter = new PingbackReporter();
            reporter.init(new AdDatabase(), PingbackSender.getInstance());
            new ColdSplash(client, reporter, new HashMap<>(), callback("cold")).start();
            Map<String, Object> hot = new HashMap<>();
            hot.put("entryType", "background");
            new HotSplash(client, reporter, hot, callback("hot")).start();

            assertTrue(StartedApp.await(() -> results.size() == 5, 10000));
            System.out.println("ads: " + results);
            // error 3: the mixer answered with no slot, i.e. no ad
            assertTrue(results.get("splash").startsWith("error 3"));
            assertTrue(results.get("banner").startsWith("error 3"));
            assertTrue(results.get("native").startsWith("error 3"));
            assertEquals("error -2", results.get("cold"));
            assertEquals("error -2", results.get("hot"));
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HomePageFragment").isResumed());

            // a click on an ad's button opens its page through the click action handler
            JSONObject answer = new JSONObject("{\"code\":1,\"slots\":[{\"adZoneId\":\"banner_1\",\"ads\":[{"
                    + "\"orderItemId\":\"1\",\"templateType\":\"banner_pic\",\"clickThroughType\":\"1\","
                    + "\"clickThroughUrl\":\"https://ads.example/landing\","
                    + "\"creativeObject\":{\"url\":\"https://ads.example/banner.png\"}}]}]}");
            AdInfo ad = new AdResponse(new ad.info.SdkContext("", "k", "s"), answer).getAds().get(0);
            View button = new View(activity);
            int action = ClickActionHandler.handleClick(activity, ad,
                    new ClickBean.Builder().setArea(ClickArea2.BUTTON).setView(button).build());
            Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
            System.out.println("click: action " + action + ", opened " + opened);
            assertEquals(1, action);
            assertEquals(QyDetailPageActivityNew.class.getName(), opened.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(QyDetailPageActivityNew.class, opened).setup().get();
            assertFalse(page.isFinishing());

            // an ad's app download asks the main process's ad client service to listen for the
            // app's install; the service is bound as Android binds it
            AdsClient.initContext(activity.getApplication());
            shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(activity, AdsClientService.class),
                    Robolectric.buildService(AdsClientService.class).create().get().onBind(null));
            AdsClientConnector.getInstance().sendMessage2(1, "");
            assertTrue(StartedApp.await(() -> shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                    .anyMatch(r -> r.broadcastReceiver instanceof AppStateReceiver), 5000));
            System.out.println("install listening: on");
        } finally {
            server.stop();
        }
    }

    private SplashCallback callback(String name) {
        return new SplashCallback() {
            @Override
            public void reportUnion(Map<Integer, String> unionInfo) {
            }

            @Override
            public void onError(int errorCode, int adType, boolean isLocalMode, boolean isSplash,
                    AdSchedule bundle, SdkContext requestParams) {
                results.put(name, "error " + errorCode);
            }

            @Override
            public void onSuccess(List<CupidAd> ads, int adType, AdSchedule bundle, SdkContext requestParams) {
                results.put(name, "loaded " + ads.size());
            }
        };
    }
}
