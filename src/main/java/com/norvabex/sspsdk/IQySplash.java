package com.norvabex.sspsdk;

import android.view.View;

import java.util.Map;

/**
 * A loaded splash ad (e.splash.SplashController), handed to IQYNative.SplashAdListener: the
 * view the host puts on its start screen and the third-party parameters the ad carries.
 */
public interface IQySplash {

    /** Callbacks for one shown splash ad. */
    interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        /** The user skipped the ad. */
        void onAdSkip();

        /** The ad's time ran out. */
        void onAdTimeOver();
    }

    Map<String, String> getAdExtra();

    View getSplashView();

    void setSplashInteractionListener(IAdInteractionListener listener);
}
