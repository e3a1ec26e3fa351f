/*
 * Gathers integer ids in public static fields, so other classes read them from one place. A block
 * of raw int literals comes first, and the rest take the values of same-named fields of the
 * generated com.velreren.video.iv.R.drawable class. Every field is non-final, so any code may
 * reassign one and every later reader sees the new value. For the same reason none of them is a
 * compile-time constant, so none can serve as a switch case label.
 */
package com.iqiyi.videoview;

/**
 * Declared final. Every member is static, so an instance would hold no state of its own.
 */
public final class DrawableRes {

    /**
     * These are literals, so they stay fixed if the R class renumbers its resources. Sorted by
     * value, the series run RES_a to RES_z (2131230900 to 2131232213), then RES_A to RES_Z
     * (2131232219 to 2131232384), then RES_a0 to RES_h0 (2131232386 to 2131232923).
     */
    public static int RES_A = 2131232219;
    public static int RES_B = 2131232223;
    public static int RES_C = 2131232224;
    public static int RES_D = 2131232225;
    public static int RES_E = 2131232226;
    public static int RES_F = 2131232227;
    public static int RES_G = 2131232232;
    public static int RES_H = 2131232283;
    public static int RES_I = 2131232289;
    public static int RES_J = 2131232292;
    public static int RES_K = 2131232298;
    public static int RES_L = 2131232303;
    public static int RES_M = 2131232324;
    public static int RES_N = 2131232325;
    public static int RES_O = 2131232326;
    public static int RES_P = 2131232345;
    public static int RES_Q = 2131232346;
    public static int RES_R = 2131232347;
    public static int RES_S = 2131232377;
    public static int RES_T = 2131232378;
    public static int RES_U = 2131232379;
    public static int RES_V = 2131232380;
    public static int RES_W = 2131232381;
    public static int RES_X = 2131232382;
    public static int RES_Y = 2131232383;
    public static int RES_Z = 2131232384;
    /**
     * Lower-case and 0-suffixed names alternate in the source but form two separate series, each
     * rising in value. The 0-suffixed series stops at RES_h0.
     */
    public static int RES_a = 2131230900;
    public static int RES_a0 = 2131232386;
    public static int RES_b = 2131230903;
    public static int RES_b0 = 2131232387;
    public static int RES_c = 2131230908;
    public static int RES_c0 = 2131232389;
    public static int RES_d = 2131231108;
    public static int RES_d0 = 2131232390;
    public static int RES_e = 2131231109;
    public static int RES_e0 = 2131232391;
    public static int RES_f = 2131231119;
    public static int RES_f0 = 2131232460;
    public static int RES_g = 2131231391;
    public static int RES_g0 = 2131232809;
    public static int RES_h = 2131231392;
    public static int RES_h0 = 2131232923;
    public static int RES_i = 2131231397;
    public static int RES_j = 2131231398;
    public static int RES_k = 2131231517;
    public static int RES_l = 2131231752;
    public static int RES_m = 2131231778;
    public static int RES_n = 2131231912;
    public static int RES_o = 2131231915;
    public static int RES_p = 2131232144;
    public static int RES_q = 2131232158;
    public static int RES_r = 2131232195;
    public static int RES_s = 2131232196;
    public static int RES_t = 2131232197;
    public static int RES_u = 2131232202;
    public static int RES_v = 2131232203;
    public static int RES_w = 2131232204;
    public static int RES_x = 2131232210;
    public static int RES_y = 2131232211;
    public static int RES_z = 2131232213;

    /**
     * From here, each field reads the R.drawable field with exactly the same name, so renaming a
     * drawable means renaming it in both places.
     */
    public static int volumeMute = com.velreren.video.iv.R.drawable.volumeMute;
    public static int volumeLow = com.velreren.video.iv.R.drawable.volumeLow;
    public static int volumeHigh = com.velreren.video.iv.R.drawable.volumeHigh;
    public static int brightness_low = com.velreren.video.iv.R.drawable.brightness_low;
    public static int brightness_medium = com.velreren.video.iv.R.drawable.brightness_medium;
    public static int brightness_high = com.velreren.video.iv.R.drawable.brightness_high;
    public static int setting_skip = com.velreren.video.iv.R.drawable.setting_skip;
    public static int setting_collect = com.velreren.video.iv.R.drawable.setting_collect;
    public static int setting_auto_audio = com.velreren.video.iv.R.drawable.setting_auto_audio;
    public static int setting_danmaku = com.velreren.video.iv.R.drawable.setting_danmaku;
    /**
     * These share simple names with PlayerStrings.pipAd to pipForward, which read R.string fields
     * instead, so qualify by class when both are in scope.
     */
    public static int pipAd = com.velreren.video.iv.R.drawable.pipAd;
    public static int pipRewind = com.velreren.video.iv.R.drawable.pipRewind;
    public static int pipPlay = com.velreren.video.iv.R.drawable.pipPlay;
    public static int pipPause = com.velreren.video.iv.R.drawable.pipPause;
    public static int pipForward = com.velreren.video.iv.R.drawable.pipForward;
    /**
     * Thirteen watermark fields follow. Names that differ only by Alt, Channel or orientation
     * suffixes each read their own distinct R field.
     */
    public static int waterMarkTopPortrait = com.velreren.video.iv.R.drawable.waterMarkTopPortrait;
    public static int waterMarkBottom = com.velreren.video.iv.R.drawable.waterMarkBottom;
    public static int waterMarkTopLandscape = com.velreren.video.iv.R.drawable.waterMarkTopLandscape;
    public static int waterMarkTopPortraitAlt = com.velreren.video.iv.R.drawable.waterMarkTopPortraitAlt;
    public static int waterMarkTopChannel15Portrait = com.velreren.video.iv.R.drawable.waterMarkTopChannel15Portrait;
    public static int waterMarkBottomChannelPortrait = com.velreren.video.iv.R.drawable.waterMarkBottomChannelPortrait;
    public static int waterMarkTopChannel15Landscape = com.velreren.video.iv.R.drawable.waterMarkTopChannel15Landscape;
    public static int waterMarkTopLandscapeAlt = com.velreren.video.iv.R.drawable.waterMarkTopLandscapeAlt;
    public static int waterMarkTopChannel17Portrait = com.velreren.video.iv.R.drawable.waterMarkTopChannel17Portrait;
    public static int waterMarkTopChannel17Landscape = com.velreren.video.iv.R.drawable.waterMarkTopChannel17Landscape;
    public static int waterMarkQiyiPro = com.velreren.video.iv.R.drawable.waterMarkQiyiPro;
    public static int waterMarkExclusiveLandscape = com.velreren.video.iv.R.drawable.waterMarkExclusiveLandscape;
    public static int waterMarkExclusivePortrait = com.velreren.video.iv.R.drawable.waterMarkExclusivePortrait;
    /**
     * Although it is spelled like a constant, BOTTOM_BACKGROUND stays reassignable like every
     * other field here.
     */
    public static int BOTTOM_BACKGROUND = com.velreren.video.iv.R.drawable.BOTTOM_BACKGROUND;
    public static int playingIcon = com.velreren.video.iv.R.drawable.playingIcon;
    public static int pausedIcon = com.velreren.video.iv.R.drawable.pausedIcon;
    public static int audioModeEnabled = com.velreren.video.iv.R.drawable.audioModeEnabled;
    public static int audioModeDisabled = com.velreren.video.iv.R.drawable.audioModeDisabled;
    public static int topLayoutBackground = com.velreren.video.iv.R.drawable.topLayoutBackground;
    public static int ic_vip_mark_theme = com.velreren.video.iv.R.drawable.ic_vip_mark_theme;
    public static int ic_vip_mark = com.velreren.video.iv.R.drawable.ic_vip_mark;
    public static int ic_login_mark = com.velreren.video.iv.R.drawable.ic_login_mark;
    public static int bg_clarity_item_super_high = com.velreren.video.iv.R.drawable.bg_clarity_item_super_high;
    public static int bg_clarity_item_normal = com.velreren.video.iv.R.drawable.bg_clarity_item_normal;
    /**
     * volumeIcon and volumeMuteIcon are R fields distinct from volumeMute at the top of this block
     * and from volume_mute and volume_on at the end. Picking the wrong one of these look-alike
     * names yields another drawable.
     */
    public static int volumeIcon = com.velreren.video.iv.R.drawable.volumeIcon;
    public static int volumeMuteIcon = com.velreren.video.iv.R.drawable.volumeMuteIcon;
    public static int coverPlaceholder = com.velreren.video.iv.R.drawable.coverPlaceholder;
    /**
     * seekThumbPressed, seekThumbNormal, seek_thumb_large and seek_thumb_normal are four separate
     * R fields. Only naming style tells seekThumbNormal apart from seek_thumb_normal.
     */
    public static int seekThumbPressed = com.velreren.video.iv.R.drawable.seekThumbPressed;
    public static int seekThumbNormal = com.velreren.video.iv.R.drawable.seekThumbNormal;
    /**
     * dolbyIcon and the five dolby logo fields below each read their own R field, and none aliases
     * another.
     */
    public static int dolbyIcon = com.velreren.video.iv.R.drawable.dolbyIcon;
    public static int rateItemIcon = com.velreren.video.iv.R.drawable.rateItemIcon;
    public static int rateTitleSelectedBg = com.velreren.video.iv.R.drawable.rateTitleSelectedBg;
    public static int rateTitleNormalBg = com.velreren.video.iv.R.drawable.rateTitleNormalBg;
    public static int dolbyLogo = com.velreren.video.iv.R.drawable.dolbyLogo;
    public static int dolbyHdrLogo = com.velreren.video.iv.R.drawable.dolbyHdrLogo;
    public static int dolbyLoadingLogo = com.velreren.video.iv.R.drawable.dolbyLoadingLogo;
    public static int dolbyPreviewLogo = com.velreren.video.iv.R.drawable.dolbyPreviewLogo;
    public static int dolbyAdaptiveLogo = com.velreren.video.iv.R.drawable.dolbyAdaptiveLogo;
    /**
     * ic_rate_vip and ic_rate_login read different R fields from ic_vip_mark and ic_login_mark
     * above.
     */
    public static int ic_rate_vip = com.velreren.video.iv.R.drawable.ic_rate_vip;
    public static int ic_rate_login = com.velreren.video.iv.R.drawable.ic_rate_login;

    /**
     * This snake_case group reads R.drawable under the same names. Its volume and seek-thumb
     * entries are look-alikes of the camelCase fields above but point to different drawables.
     */
    public static int volume_mute = com.velreren.video.iv.R.drawable.volume_mute;
    public static int volume_on = com.velreren.video.iv.R.drawable.volume_on;
    public static int seek_thumb_large = com.velreren.video.iv.R.drawable.seek_thumb_large;
    public static int seek_thumb_normal = com.velreren.video.iv.R.drawable.seek_thumb_normal;
    public static int card_background_limit = com.velreren.video.iv.R.drawable.card_background_limit;
    public static int card_background_audio = com.velreren.video.iv.R.drawable.card_background_audio;
}
