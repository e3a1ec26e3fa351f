package adsdk;

import android.app.Activity;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.norvabex.unionsdk.FeedAd;
import com.norvabex.unionsdk.VideoAd;

import java.util.Collections;
import java.util.List;

/**
 * The ads one Kuaishou load answered with (reward videos, interstitials or a splash screen), as a
 * union video or feed ad. It is valid while it holds an ad and has not been destroyed. The
 * network's SDK is a stand-in that serves no ads, so showing has nothing to play.
 */
public class KsAdInfo implements VideoAd, FeedAd {

    private List<?> ads;
    private VideoErrorListener videoErrorListener;
    private ShowListener showListener;

    /** A list of reward video or interstitial ads. */
    public KsAdInfo(List<?> ads) {
        this.ads = ads == null ? Collections.emptyList() : ads;
    }

    /** One splash screen ad; null gives an empty, invalid ad. */
    public KsAdInfo(KsSplashScreenAd ad) {
        this.ads = ad == null ? Collections.emptyList() : Collections.singletonList(ad);
    }

    public List<?> getAds() {
        return ads;
    }

    @Override
    public void destroy() {
        ads = Collections.emptyList();
        videoErrorListener = null;
        showListener = null;
    }

    @Override
    public boolean isValid() {
        return !ads.isEmpty();
    }

    @Override
    public void setVideoErrorListener(VideoErrorListener listener) {
        this.videoErrorListener = listener;
    }

    /** Nothing can be played without the network's SDK: the error listener hears it. */
    @Override
    public void showVideo(Activity context) {
        VideoErrorListener listener = videoErrorListener;
        if (listener != null) {
            listener.onVideoError(-1, "ad network not available");
        }
    }

    @Override
    public void setShowListener(ShowListener listener) {
        this.showListener = listener;
    }
}
