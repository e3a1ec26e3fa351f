package ad.nativead;

import app.logging.Logger2;

/**
 * Hands a load failure to the loader's listener on the handler's thread, as NativeAdCallback
 * hands the ads.
 */
class ErrorCallback implements Runnable {

    final AbstractNativeAd owner;
    final int code;
    final String error;

    ErrorCallback(AbstractNativeAd owner, int code, String error) {
        this.owner = owner;
        this.code = code;
        this.error = error;
    }

    /**
     * Throwables from the listener are caught so they do not escape the main-thread handler. The
     * caller has already checked that the listener is non-null.
     */
    @Override
    public void run() {
        try {
            owner.listener.onError(code, error);
        } catch (Throwable e) {
            Logger2.error("call back error throwable!");
        }
    }
}
