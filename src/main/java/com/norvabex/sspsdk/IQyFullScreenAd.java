package com.norvabex.sspsdk;

import android.app.Activity;

import java.util.Map;

/**
 * A loaded full-screen ad, as handed to the host's full-screen load listener. It is shown once
 * with showAd and released with destroy; what happens on screen is reported through the
 * interaction listener.
 */
public interface IQyFullScreenAd {

    /**
     * Callbacks for one shown full-screen ad. onError receives the SDK error code (14 for a
     * show that is refused, for instance a second showAd) and a message.
     */
    interface AdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onError(int code, String message);
    }

    /**
     * Third-party parameters the ad carries, for the host's own reporting.
     */
    Map<String, String> getAdExtra();

    void setAdInteractionListener(AdInteractionListener listener);

    void showAd(Activity activity);

    void destroy();
}
