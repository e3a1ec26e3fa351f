package com.norvabex.sspsdk.constant;

/**
 * The kinds of ssp ad request and response (AdProvider.Builder.setAdType, AdInfo.getAdType).
 * AdProvider sends getCode as the request type ("y", and added to the slot index in "ys") and,
 * for the media's own code ids, getQcCode instead. Pingbacks name it by getName ("sspadt:")
 * and getValue. The request context calls it the slot type.
 *
 * <p>No file in the tree states the type codes the ad server expects: they are kept here as
 * plain named values (a running number, and the same number as text for the qc code).
 */
public enum AdType {
    UNKNOW(0),
    SPLASH(1),
    ROLL(2),
    BANNER(3),
    REWARD(4),
    INNERNATIVEREWARD(5),
    INTERSTITIAL(6),
    FULL_SCREEN(7),
    GLOBAL_CONFIG(8),
    INSTALL_INFO(9);

    private final int code;

    AdType(int code) {
        this.code = code;
    }

    /** The request type code of this kind. */
    public int getCode() {
        return code;
    }

    /** The type's number, as the pingbacks and tracking descriptions carry it. */
    public int getValue() {
        return code;
    }

    /** The type's name in pingbacks: the lower-case constant name. */
    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The request type code sent with the media's own code ids. */
    public String getQcCode() {
        return String.valueOf(code);
    }
}
