package com.norvabex.sspsdk;

import android.app.Activity;

import java.util.Map;

/**
 * A loaded reward video ad (e.card.TemplateRewardVideoAd, e.card.TrueViewRewardVideoAd), handed
 * to IQYNative.RewardVideoAdListener. The host shows it once, tells it whether it won or lost
 * the bidding, and releases it.
 */
public interface IQyRewardVideoAd {

    /** Callbacks for one shown reward ad. */
    interface IAdInteractionListener {
        /**
         * The ad could not be shown or played: 2 not ready, 3 empty, 13 third-party ad error,
         * 14 the page could not be opened.
         */
        void onVideoError(int code, String message);
    }

    /** Third-party parameters the ad carries, for the host's own reporting. */
    Map<String, String> getAdExtra();

    /** The ad lost the bidding; the map holds the winning price. */
    void loss(Map<String, Object> map);

    /** The ad won the bidding; the map holds the price. */
    void win(Map<String, Object> map);

    int getAdId();

    boolean isValid();

    void setRewardVideoAdInteractionListener(IAdInteractionListener listener);

    /** Shows the ad over the activity; false when it cannot be shown. */
    boolean showRewardVideoAd(Activity activity);

    void destroy();
}
