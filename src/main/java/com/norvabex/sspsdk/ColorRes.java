/*
 * Holds the resource ids of the SDK's colors, plus two drawables, as static fields read from the
 * app's R class when this class is first loaded. Callers look up a resource through these fields
 * rather than through R directly. Because the fields are not final, their values are not
 * compile-time constants and can be reassigned at run time.
 */
package com.norvabex.sspsdk;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ColorRes {
    public static int downloadButtonPrimary = com.velreren.video.iv.R.color.downloadButtonPrimary;
    public static int downloadButtonSecondary = com.velreren.video.iv.R.color.downloadButtonSecondary;
    public static int shakeBackground = com.velreren.video.iv.R.color.shakeBackground;
    public static int textShadow = com.velreren.video.iv.R.color.textShadow;
    /**
     * Taken from R.drawable, not R.color, so it names a drawable even though it sits in this
     * class.
     */
    public static int badgeBackground = com.velreren.video.iv.R.drawable.badgeBackground;
    public static int slideGuideHighlight = com.velreren.video.iv.R.color.slideGuideHighlight;
    public static int qy_card_accent = com.velreren.video.iv.R.color.qy_card_accent;
    public static int qy_card_button_secondary = com.velreren.video.iv.R.color.qy_card_button_secondary;
    public static int qy_card_app_info_text = com.velreren.video.iv.R.color.qy_card_app_info_text;
    public static int qy_card_star = com.velreren.video.iv.R.color.qy_card_star;
    public static int qy_card_star_empty = com.velreren.video.iv.R.color.qy_card_star_empty;
    public static int qy_card_title_text = com.velreren.video.iv.R.color.qy_card_title_text;
    public static int qy_card_title_text_light = com.velreren.video.iv.R.color.qy_card_title_text_light;
    public static int qy_card_app_info_text_light = com.velreren.video.iv.R.color.qy_card_app_info_text_light;
    public static int button_text_color = com.velreren.video.iv.R.color.button_text_color;
    /**
     * Also a drawable id from R.drawable.
     */
    public static int loadingPlaceholder = com.velreren.video.iv.R.drawable.loadingPlaceholder;
    public static int appInfoText = com.velreren.video.iv.R.color.appInfoText;

    public static int downloadButtonNormal = com.velreren.video.iv.R.color.downloadButtonNormal;
    public static int downloadButtonProgress = com.velreren.video.iv.R.color.downloadButtonProgress;
    /**
     * Shares its name with DrawableRes.countdownBackground, but this one is a color id and that
     * one a drawable id.
     */
    public static int countdownBackground = com.velreren.video.iv.R.color.countdownBackground;
}
