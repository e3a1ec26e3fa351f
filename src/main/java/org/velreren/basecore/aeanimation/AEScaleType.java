package org.velreren.basecore.aeanimation;

/**
 * How {@link QYAnimationView} fits an animation into its bounds. NONE and CENTER_INSIDE both keep
 * the whole animation visible.
 */
public enum AEScaleType {
    NONE,
    FIT_XY,
    CENTER_CROP,
    CENTER_INSIDE
}
