package org.velreren.android.corejar.common.model;

/**
 * Kinds of the ad callbacks that the player core sends with onAdCallback(type, data); data is the
 * JSON of the event. The player compares the type with getValue().
 */
public enum ADCallback {
    /** An ad starts or stops showing ("show" 1 or 0). */
    AdCallbackShow(0),
    /** The next roll ad is ready. */
    AdCallbackNext(1),
    /** A rich-media (MRAID) ad item is ready. */
    ADCallbackMraidAdItem(2),
    /** A mid-roll ad is coming. */
    AdCallbackAD_MidAd(3),
    /** The guide before a roll ad should show. */
    AdCallbackShowPreAdGuide(4),
    /** An interactive (branch) ad. */
    AdCallbackBranchAd(5),
    /** The ad request or playback failed. */
    AdCallbackFailed(6);

    private final int value;

    ADCallback(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
