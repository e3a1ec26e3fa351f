/*
 * FullScreenAdLoader builds this for special order types. No method needs to be called after
 * construction, because the constructor issues the request with this instance as the result
 * callback.
 */
package fullscreen.ad;

import android.content.Context;
import android.os.SystemClock;

import ad.event.PingbackManager;
import ad.info.AdInfo;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.unionsdk.AdLoader;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.AdUtils2;
import com.norvabex.unionsdk.VideoAd;
import app.logging.Logger2;
import common.ViewUtils;

import java.util.List;

/**
 * Loads a full-screen ad through a union SDK client, and the constructor starts the request.
 * onLoaded and onError both forward to callback and send a timing pingback measured from
 * startTime.
 */
class AdnLoader implements AdLoader.VideoAdListCallback, AdLoader.SplashAdCallback {
    private final Context context;
    private final AdInfo ad;
    private final AdLoadCallback<IQyFullScreenAd> callback;
    private final QyAdSlot slot;
    /**
     * Field initializers run before the constructor body, so the measured time covers client
     * creation as well as the load.
     */
    private final Long startTime = SystemClock.elapsedRealtime();

    AdnLoader(int adnType,
              AdInfo ad,
              QyAdSlot slot,
              Context c,
              AdLoadCallback<IQyFullScreenAd> callback) {
        this.callback = callback;
        this.ad = ad;
        this.context = c;
        this.slot = slot;
        AdLoader client;
        try  {
            client = AdUtils2.createClient(ad.getOrderItemType(), c);
        } catch (Throwable t) {
            Logger2.info("ssp_sdk", "AdnLoadHandler()", t);
            // A client that cannot be created is reported through onError, which also sends a
            // failed timing pingback with code -999, and no request is built.
            onError(-999, "adn type not support!");
            return;
        }

        AdRequest request = new AdRequest.Builder()
                .setSlotId(ad.getAdnCodeId())
                .setSourceType(1)
                .setAdType(adnType)
                .setAppId(ad.getAdm())
                .build();
        // Ad type 6 goes to loadVideoAd and any other value to loadSplashAd, with this instance as
        // the callback either way.
        if (6 == adnType) {
            client.loadVideoAd(request, this);
        } else {
            client.loadSplashAd(request, this);
        }
    }

    @Override
    public void onLoaded(List<VideoAd> videoAds) {
        Logger2.info("ssp_full_screen", "loadTemplateAd(): success. adId: ", ad.getPosition());
        // Only the first VideoAd is used. A null or empty list is reported through onError.
        if (videoAds == null || videoAds.isEmpty()) {
            onError(-999, "empty ad list");
            return;
        }
        // The caller is notified before the success pingback is sent.
        this.callback.onSuccess(new UnionFullScreenAd(ad, videoAds.get(0)));
        PingbackManager.getInstance().sendAdTimingEvent(ad, SystemClock.elapsedRealtime() - startTime, "", 0, true);
    }

    @Override
    public void onError(int i, String s) {
        String errorMsg = ViewUtils.buildAdnErrorMsg(ad.getOrderItemType(), i, s);
        Logger2.error("ssp_full_screen", "loadTemplateAd(): error, adId:" + ad.getPosition() + ";" + errorMsg, null);
        // The caller receives 12 whatever code the SDK gave, including the -999 from the
        // constructor; the SDK's code and raw message go only into the built message and the
        // pingback.
        this.callback.onError(12, errorMsg);
        PingbackManager.getInstance().sendAdTimingEvent(ad, SystemClock.elapsedRealtime() - startTime, s, i, false);
    }
}
