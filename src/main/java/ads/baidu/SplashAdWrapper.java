/*
 * Adapts a Baidu SplashAd to the unionsdk FeedAd so that it can take part in bidding. AdManager
 * builds and caches it per slot when a splash bidding token is fetched. BiddingService later gives
 * it the bidding data, and onAdLoaded completes that bidding once. Show, click and dismiss events
 * go to the ShowListener when one is set, and destroy removes the cache entry and destroys the SDK
 * ad.
 */
package ads.baidu;

import android.content.Context;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.FeedAd;

class SplashAdWrapper implements FeedAd, BiddingAd, SplashInteractionListener {

    private final String codeId;
    private SplashAd splashAd;
    private BiddingCallback biddingCallback;
    private ShowListener showListener;

    SplashAdWrapper(Context context, AdRequest request) {
        codeId = request.getSlotId();
        RequestParameters requestParameters = new RequestParameters.Builder()
                .addExtra("timeout", "1500")
                .addExtra("displayDownloadInfo", "true")
                .addExtra("loadAfterCacheEnd", "true")
                .build();
        splashAd = new SplashAd(context, request.getSlotId(), requestParameters, this);
    }

    @Override
    public String getBiddingToken() {
        return splashAd.getBiddingToken();
    }

    @Override
    public void setShowListener(ShowListener listener) {
        showListener = listener;
    }

    @Override
    public void destroy() {
        // The null check makes a second destroy do nothing. Removing the cache entry lets
        // AdManager build a new splash for the slot.
        if (splashAd != null) {
            AdManager.getInstance().removeAd(codeId);
            splashAd.destroy();
            splashAd = null;
        }
    }

    /**
     * Fails at once with init_ad_nil after destroy. Otherwise the callback waits for onAdLoaded,
     * since onAdFailed does not complete it.
     */
    public void setBiddingData(String token, BiddingCallback callback) {
        if (splashAd == null) {
            callback.onBiddingResult(false, "init_ad_nil");
            return;
        }

        biddingCallback = callback;
        splashAd.setBiddingData(token);
    }

    @Override
    public boolean isValid() {
        // Reports the ad as valid whatever the state of the SDK ad, including after destroy.
        return true;
    }

    @Override
    public void onAdPresent() {
        if (showListener != null) {
            showListener.onShow();
        }
    }

    @Override
    public void onAdClick() {
        if (showListener != null) {
            showListener.onClick();
        }
    }

    @Override
    public void onAdDismissed() {
        if (showListener != null) {
            showListener.onClose(100f);
        }
    }

    @Override
    public void onAdFailed(String reason) {
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onAdLoaded() {
        if (biddingCallback != null) {
            biddingCallback.onBiddingResult(true, null);
            biddingCallback = null;
        }
    }

    @Override
    public void onADLoaded() {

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
