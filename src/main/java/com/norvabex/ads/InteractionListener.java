package com.norvabex.ads;

/**
 * Told of the user's interaction with an ad network's ad whose views were registered with the ad
 * SDK. Every method does nothing by default.
 */
public interface InteractionListener {

    /** The ad was shown. */
    default void onAdShow() {
    }

    /** The ad was clicked. */
    default void onAdClick() {
    }
}
