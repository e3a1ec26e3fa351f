/*
 * Base for native-ad requests: it holds the caller's listener, the context, the slot and a Handler
 * on the main looper, and subclasses post their results through that handler. Errors from the ad
 * provider are reposted to the main thread, and any exception the listener throws is caught and
 * logged.
 */
package ad.nativead;

import android.content.Context;
import android.os.Handler;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.QyAdSlot;

import ad.provider.AdListener;
import ads.thread.ThreadManager;
import app.logging.Logger2;

/**
 * ad request ancestor
 */
abstract class AbstractNativeAd implements AdListener {
    protected final IQYNative.QYNativeAdListener listener;
    protected final Handler handler;

    protected Context context;
    protected QyAdSlot slot;

    AbstractNativeAd(Context applicationContext, QyAdSlot adSlot, IQYNative.QYNativeAdListener tempListener) {
        // Bound to the main looper, so listener callbacks posted here run on the main thread
        // whatever thread delivered the result.
        handler = new Handler(ThreadManager.getMainLooper());
        this.context = applicationContext;
        listener = tempListener;
        slot = adSlot;
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        // With no listener the error is dropped and nothing is posted.
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Catching Throwable stops a failing listener callback from propagating out of
                    // the posted Runnable.
                    try {
                        listener.onError(errorCode, errorMessage);
                    } catch (Throwable e) {
                        Logger2.error("call back throwable!");
                    }
                }
            });
        }
    }

}
