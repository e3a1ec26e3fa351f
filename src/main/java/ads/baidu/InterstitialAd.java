/*
 * Adapts a Baidu ExpressInterstitialAd to the unionsdk VideoAd used in bidding. The constructor
 * registers this object as the ad's load listener, so the SDK's load events arrive here.
 * setBiddingData stores a BiddingCallback, which the first later onAdLoaded or onAdFailed
 * completes and then clears. Load failures, and exceptions thrown by show, also go to the video
 * error listener when one is set.
 */
package ads.baidu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.VideoAd;

class InterstitialAd implements VideoAd, BiddingAd, ExpressInterstitialListener {
    private final ExpressInterstitialAd ad;
    /**
     * Set by setBiddingData and cleared after one result, so later load events do not reach a
     * bidding that has already finished.
     */
    private BiddingCallback biddingCallback;
    private VideoErrorListener videoListener;

    InterstitialAd(Context context, AdRequest request) {
        ad = new ExpressInterstitialAd(context, request.getSlotId());
        ad.setDialogFrame(true);
        ad.setLoadListener(this);
    }

    @Override
    public String getBiddingToken() {
        return ad.getBiddingToken();
    }

    @Override
    public void destroy() {
        ad.destroy();
    }

    @Override
    public void showVideo(Activity activity) {
        try {
            // Any exception thrown by show is caught and reported as -999 instead of reaching the
            // caller.
            ad.show(activity);
        } catch (Exception e) {
            if (videoListener != null) {
                videoListener.onVideoError(-999, "show Exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void setVideoErrorListener(VideoErrorListener videoErrorListener) {
        this.videoListener = videoErrorListener;
    }

    public void setBiddingData(String token, BiddingCallback callback) {
        biddingCallback = callback;
        ad.setBiddingData(token);
        Log.d("cupid_union", "setBiddingData end");
    }

    @Override
    public boolean isValid() {
        return ad.isReady();
    }

    @Override
    public void onAdLoaded() {
        if (biddingCallback != null) {
            biddingCallback.onBiddingResult(true, null);
            biddingCallback = null;
        }
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onAdPresent() {

    }

    @Override
    public void onAdClick(float x, float y) {
    }

    /**
     * Notifies the error listener first, then ends a pending bidding with the SDK's message. A
     * failure after the bidding has finished reaches only the listener.
     */
    @Override
    public void onAdFailed(String s) {
        if (videoListener != null) {
            videoListener.onVideoError(-999, "onAdFailed:" + s);
        }

        if (biddingCallback != null) {
            biddingCallback.onBiddingResult(false, s);
            biddingCallback = null;
        }
    }

    @Override
    public void onADExposed() {

    }

    @Override
    public void onADExposureFailed() {

    }

    @Override
    public void onADStatusChanged() {

    }

    @Override
    public void onAdCacheFailed() {
    }

    @Override
    public void onAdCacheSuccess() {
    }
}
