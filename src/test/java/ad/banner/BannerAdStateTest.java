/*
 * Checks that a banner's video state, set as the listener of a VideoBannerView, takes a playing
 * report as the ad's position. An ad whose answer states no duration gets one playing callback at
 * 3000 ms, and the test expects its ping count to follow that while its duration stays 0.
 */
package ad.banner;

import android.app.Application;

import com.norvabex.sspsdk.banner.VideoBannerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ad.info.AdInfo;
import ad.info.AdResponse;
import ad.info.SdkContext;

import static org.junit.Assert.assertEquals;

/**
 * A banner's video state, as the banner's video view reports its playback to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerAdStateTest {

    @Test
    public void playingAgainMovesTheAdsPositionNotItsDuration() throws Exception {
        // the ad states no duration
        JSONObject answer = new JSONObject("{\"code\":1,\"slots\":[{\"adZoneId\":\"banner_1\",\"ads\":[{"
                + "\"orderItemId\":\"1\",\"templateType\":\"banner_pic\",\"clickThroughType\":\"1\","
                + "\"clickThroughUrl\":\"https://ads.example/landing\","
                + "\"creativeObject\":{\"url\":\"https://ads.example/banner.mp4\"}}]}]}");
        AdInfo ad = new AdResponse(new SdkContext("", "k", "s"), answer).getAds().get(0);
        BannerAdState state = new BannerAdState(ad);
        VideoBannerView view = new VideoBannerView(RuntimeEnvironment.getApplication());
        view.setVideoListener(state);

        // the video plays again at 3 s, after a pause
        view.onVideoPlaying(3000);

        // The ping count is the reported position, 3000 ms, unchanged.
        assertEquals(3000, ad.getPingCount());
        // The answer has no duration, and the playing callback does not set one, so it stays 0.
        assertEquals(0, ad.getDuration());
    }
}
