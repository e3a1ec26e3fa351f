/*
 * Wraps a banner listener so that its load and error callbacks are posted to ThreadManager's
 * default runner instead of being called in place. LoadRunnable and ErrorRunnable read the wrapped
 * listener field when they run.
 */
package app.ads2;

import ads.thread.ThreadManager;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyBanner;

class BannerCallbackWrapper implements IQYNative.BannerAdListener {
    final IQYNative.BannerAdListener listener;

    BannerCallbackWrapper(AdsLoader ref, IQYNative.BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBannerAdLoad(IQyBanner iQyBanner) {
        ThreadManager.getDefaultRunner().execute(new LoadRunnable(this, iQyBanner));
    }

    @Override
    public void onError(int code, String message) {
        ThreadManager.getDefaultRunner().execute(new ErrorRunnable(this, code, message));
    }
}
