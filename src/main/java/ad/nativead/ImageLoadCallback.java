/*
 * Turns an image load result into a render host callback. An Integer result of 1 means ready, and
 * any other value is reported as an image HTTP error.
 */
package ad.nativead;

import callback.Callback2;

class ImageLoadCallback implements Callback2 {

    @Override
    public void onResult(Object object) {
        if (((Integer) object).intValue() == 1) {
            callback.onReady();
        } else {
            callback.onError("image http err.");
        }
    }

    ImageLoadCallback(final InteractiveNativeAd native_, final InteractiveNativeAd.RenderHost callback_) {
        this.callback = callback_;
    }

    final InteractiveNativeAd.RenderHost callback;
}
