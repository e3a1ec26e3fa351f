package com.norvabex.ads.constants;

/**
 * The part of an ad that was clicked, as the ad SDK reports it: the constant's name without the
 * "AD_CLICK_AREA_" prefix, in lower case (e.g. "button_left").
 */
public enum ClickArea {
    AD_CLICK_AREA_GRAPHIC,
    AD_CLICK_AREA_PLAYER,
    AD_CLICK_AREA_BUTTON,
    AD_CLICK_AREA_BUTTON_LEFT,
    AD_CLICK_AREA_BUTTON_RIGHT,
    AD_CLICK_AREA_EXT_BUTTON,
    AD_CLICK_AREA_EXT_BUTTON_2ND,
    AD_CLICK_AREA_COMMENT,
    AD_CLICK_AREA_ACCOUNT,
    AD_CLICK_AREA_PORTRAIT,
    AD_CLICK_AREA_OVERLAY_GRAPHIC,
    AD_CLICK_AREA_VOLUME_BUTTON;

    private static final String PREFIX = "AD_CLICK_AREA_";

    public String value() {
        return name().substring(PREFIX.length()).toLowerCase(java.util.Locale.US);
    }
}
