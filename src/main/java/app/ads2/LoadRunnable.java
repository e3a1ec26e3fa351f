/*
 * Carries a loaded banner and, when run, hands it to the listener held by the given
 * BannerCallbackWrapper.
 */
package app.ads2;

import com.norvabex.sspsdk.IQyBanner;

class LoadRunnable implements Runnable {
    final IQyBanner banner;
    final BannerCallbackWrapper wrapper;

    LoadRunnable(BannerCallbackWrapper wrapper, IQyBanner iQyBanner) {
        this.wrapper = wrapper;
        this.banner = iQyBanner;
    }

    @Override
    public void run() {
        this.wrapper.listener.onBannerAdLoad(this.banner);
    }
}
