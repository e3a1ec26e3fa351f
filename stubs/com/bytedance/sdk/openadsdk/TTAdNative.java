// Stand-in for the Pangle (bytedance openadsdk) ad loader: every load answers at once with an
// error through the listener, so no ad is ever served.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {

    /** The error code and text every load answers with. */
    public static final int ERROR_NO_AD = -1;
    public static final String ERROR_MESSAGE = "ad network not available";

    /** Common to every load listener; does nothing unless overridden. */
    public interface LoadListener {
        default void onError(int code, String message) {
        }
    }

    public interface FeedAdListener extends LoadListener {
    }

    public interface DrawFeedAdListener extends LoadListener {
    }

    public interface RewardVideoAdListener extends LoadListener {
    }

    public interface FullScreenVideoAdListener extends LoadListener {
    }

    public interface CSJSplashAdListener extends LoadListener {
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        fail(listener);
    }

    public void loadStream(AdSlot slot, FeedAdListener listener) {
        fail(listener);
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        fail(listener);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        fail(listener);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        fail(listener);
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMillis) {
        fail(listener);
    }

    private static void fail(LoadListener listener) {
        if (listener != null) {
            listener.onError(ERROR_NO_AD, ERROR_MESSAGE);
        }
    }
}
