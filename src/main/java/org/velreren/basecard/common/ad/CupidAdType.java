package org.velreren.basecard.common.ad;

/**
 * The kinds of ad a card can carry, as its statistics' ad_type names them; UNKNOWN for cards
 * that carry none or one of another kind.
 */
public enum CupidAdType {
    UNKNOWN,
    NATIVE_VIDEO,
    FOCUS,
    FLOW,
    NATIVE_IMAGE,
    NATIVE_MULTI_IMAGE,
    ONLINE_MOVIE,
    VIDEO_RELATED
}
