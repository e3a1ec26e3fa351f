package app.ads2;

/**
 * Carries a banner error code and message to the wrapped listener when the runner executes it.
 */
class ErrorRunnable implements Runnable {
    final int code;
    final String message;
    final BannerCallbackWrapper wrapper;

    ErrorRunnable(BannerCallbackWrapper wrapper, int i, String str) {
        this.wrapper = wrapper;
        this.code = i;
        this.message = str;
    }

    @Override
    public void run() {
        this.wrapper.listener.onError(this.code, this.message);
    }
}
