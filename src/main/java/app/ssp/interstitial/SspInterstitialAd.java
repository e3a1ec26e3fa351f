/*
 * Interstitial ad that reports loaded only when both renderSuccess and created are true.
 * checkLoadComplete is run after an event and posts a LoadNotifier to the default runner. The
 * compareAndSet on loadNotified lets that notification go out once, even if calls race. A failed
 * render goes to the listener as error 9 instead.
 */
package app.ssp.interstitial;

import ad.info.AdInfo;
import callback.RenderCallback;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyInterstitialAd;
import app.logging.Logger2;
import ads.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class SspInterstitialAd implements IQyInterstitialAd, RenderCallback{

    private AtomicBoolean renderSuccess = new AtomicBoolean(false);
    private AtomicBoolean created = new AtomicBoolean(false);
    private AtomicBoolean loadNotified = new AtomicBoolean(false);

    private AdInfo adInfo;


    IQYNative.InterstitialAdListener listener;


    static void checkLoadComplete(SspInterstitialAd ad) {
        if (ad.renderSuccess.get() && ad.created.get()) {

            Logger2.log("ssp_pause", ad.adInfo.getPosition(), " call load success.");
            if (ad.loadNotified.compareAndSet(false, true)) {
                ThreadManager.getDefaultRunner().execute(new LoadNotifier(ad));
            }

        } else {
            Logger2.log("ssp_pause", "render:", ad.renderSuccess.get(),", create: ", ad.created.get());
        }
    }

    public void onRenderResult(final int result) {
            // Handling runs as a task on the default runner, which sets the flag and calls the
            // listener.
            ThreadManager.getDefaultRunner().execute(new Runnable() {

                @Override
                public void run() {
                    Logger2.log("ssp_pause", "interstitial ad render ", getAdInfoKey(), (result == 1? " success" : " failed"));
                    // Only result 1 counts as success; every other value is reported as an error.
                    if (result == 1) {
                        renderSuccess.set(true);
                        checkLoadComplete(SspInterstitialAd.this);

                    } else if (listener != null) {
                        listener.onError(9, "main creative load error.");
                    }
                }
            });
    }



    public String getAdInfoKey() {
        AdInfo info = adInfo;

        if (info != null) {
            // Returns the ad's render type, or "" when there is no AdInfo.
            return info.getRenderType();
        }

        return "";
    }
}
