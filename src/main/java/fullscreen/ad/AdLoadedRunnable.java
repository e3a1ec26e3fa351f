/*
 * Hands a loaded union ad to the listener of the LoadCallback that posted this task.
 */
package fullscreen.ad;

import com.norvabex.sspsdk.IQyFullScreenAd;

class AdLoadedRunnable implements Runnable {
    final FullScreenAdLoader.LoadCallback owner;
    final IQyFullScreenAd ad;

    AdLoadedRunnable(FullScreenAdLoader.LoadCallback owner, IQyFullScreenAd ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void run() {
        owner.listener.onFullScreenAdLoad(ad);
    }
}
