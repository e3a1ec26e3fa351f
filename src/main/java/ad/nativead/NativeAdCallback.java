/*
 * Runnable posted on the owner's handler that hands the list of loaded ads to the owner's
 * listener, catching and logging anything the listener throws.
 */
package ad.nativead;

import java.util.List;

import app.logging.Logger2;

/** business callback */
class NativeAdCallback implements Runnable {

	final AbstractNativeAd owner;
	final List ads;

	NativeAdCallback(AbstractNativeAd owner, List ads) {
		this.owner = owner;
		this.ads = ads;
	}

	@Override
	public void run() {
		try {
			// The owner's listener must be non-null; the loader checks this before posting.
			owner.listener.onNativeAdLoad(ads);
		} catch (Throwable e) {
			Logger2.error("call back success throwable!");
		}
	}

}
