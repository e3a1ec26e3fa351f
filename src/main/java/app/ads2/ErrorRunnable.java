/*
 * Carries a banner error code and message and, when run, passes them to the listener held by the
 * given BannerCallbackWrapper.
 */
package app.ads2;

class ErrorRunnable implements Runnable {
    final int code;
    final String message;
    final BannerCallbackWrapper wrapper;

    ErrorRunnable(BannerCallbackWrapper wrapper, int code, String message) {
        this.wrapper = wrapper;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        this.wrapper.listener.onError(this.code, this.message);
    }
}
