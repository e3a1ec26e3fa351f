/*
 * Collects string resource ids in public static fields. A first block holds raw int literals, and
 * the rest take the values of fields in the generated com.velreren.video.iv.R.string class. Every
 * field is non-final, so any code may reassign one, all readers then see the change, and none is a
 * compile-time constant usable as a switch case label. Some fields read the same R field, and
 * reassigning one of those names does not change its alias.
 */
package com.iqiyi.videoview;

public final class PlayerStrings {

    /**
     * These are literals, so they stay fixed if the R class renumbers its strings. Sorted by
     * value, the series run STRING_a to STRING_z (2131820676 to 2131821376), then STRING_A to
     * STRING_Z (2131821379 to 2131821624), then STRING_a0 to STRING_y0 (2131821625 to 2131822430).
     */
    public static int STRING_A = 2131821379;
    public static int STRING_B = 2131821380;
    public static int STRING_C = 2131821387;
    public static int STRING_D = 2131821388;
    public static int STRING_E = 2131821389;
    public static int STRING_F = 2131821397;
    public static int STRING_G = 2131821398;
    public static int STRING_H = 2131821424;
    public static int STRING_I = 2131821434;
    public static int STRING_J = 2131821435;
    public static int STRING_K = 2131821486;
    public static int STRING_L = 2131821487;
    public static int STRING_M = 2131821488;
    public static int STRING_N = 2131821496;
    public static int STRING_O = 2131821501;
    public static int STRING_P = 2131821546;
    public static int STRING_Q = 2131821548;
    public static int STRING_R = 2131821549;
    public static int STRING_S = 2131821550;
    public static int STRING_T = 2131821560;
    public static int STRING_U = 2131821561;
    public static int STRING_V = 2131821565;
    public static int STRING_W = 2131821567;
    public static int STRING_X = 2131821568;
    public static int STRING_Y = 2131821623;
    public static int STRING_Z = 2131821624;
    /**
     * Lower-case and 0-suffixed names alternate here but are separate series. STRING_z has no
     * 0-suffixed partner because the second series ends at STRING_y0.
     */
    public static int STRING_a = 2131820676;
    public static int STRING_a0 = 2131821625;
    public static int STRING_b = 2131820682;
    public static int STRING_b0 = 2131821626;
    public static int STRING_c = 2131820683;
    public static int STRING_c0 = 2131821627;
    public static int STRING_d = 2131820684;
    public static int STRING_d0 = 2131821628;
    public static int STRING_e = 2131820951;
    public static int STRING_e0 = 2131821638;
    public static int STRING_f = 2131820952;
    public static int STRING_f0 = 2131821639;
    public static int STRING_g = 2131821267;
    public static int STRING_g0 = 2131821640;
    public static int STRING_h = 2131821268;
    public static int STRING_h0 = 2131821652;
    public static int STRING_i = 2131821278;
    public static int STRING_i0 = 2131821653;
    public static int STRING_j = 2131821279;
    public static int STRING_j0 = 2131821654;
    public static int STRING_k = 2131821289;
    public static int STRING_k0 = 2131821655;
    public static int STRING_l = 2131821290;
    public static int STRING_l0 = 2131821656;
    public static int STRING_m = 2131821305;
    public static int STRING_m0 = 2131821657;
    public static int STRING_n = 2131821307;
    public static int STRING_n0 = 2131821658;
    public static int STRING_o = 2131821316;
    public static int STRING_o0 = 2131821659;
    public static int STRING_p = 2131821322;
    public static int STRING_p0 = 2131821660;
    public static int STRING_q = 2131821324;
    public static int STRING_q0 = 2131821664;
    public static int STRING_r = 2131821347;
    public static int STRING_r0 = 2131821665;
    public static int STRING_s = 2131821367;
    public static int STRING_s0 = 2131821666;
    public static int STRING_t = 2131821368;
    /**
     * The 0-suffixed values jump from 2131821666 at STRING_s0 to 2131822335 at STRING_t0, and they
     * keep rising after that.
     */
    public static int STRING_t0 = 2131822335;
    public static int STRING_u = 2131821370;
    public static int STRING_u0 = 2131822336;
    public static int STRING_v = 2131821371;
    public static int STRING_v0 = 2131822349;
    public static int STRING_w = 2131821373;
    public static int STRING_w0 = 2131822379;
    public static int STRING_x = 2131821374;
    public static int STRING_x0 = 2131822427;
    public static int STRING_y = 2131821375;
    public static int STRING_y0 = 2131822430;
    public static int STRING_z = 2131821376;

    /**
     * From here, each field reads an R.string field. Unlike in DrawableRes, the Java name often
     * differs from the R name: TIME_TIP_FORMAT, for example, reads player_time_tip_format. Search
     * by the R name when renaming a string.
     */
    public static int TIME_TIP_FORMAT = com.velreren.video.iv.R.string.player_time_tip_format;
    public static int VIP_LINK_TEXT = com.velreren.video.iv.R.string.player_vip_link_text;
    public static int LOGIN_LINK_TEXT = com.velreren.video.iv.R.string.player_login_link_text;
    public static int COUNTDOWN_FORMAT = com.velreren.video.iv.R.string.player_countdown_format;

    /**
     * star_names_format keeps its R name unchanged, so naming style alone does not show which
     * fields are renamed.
     */
    public static int star_names_format = com.velreren.video.iv.R.string.star_names_format;

    /**
     * Both commen_purchase_dialog_btn2 fields keep the R spelling exactly as it stands.
     */
    public static int commen_purchase_dialog_btn2 = com.velreren.video.iv.R.string.commen_purchase_dialog_btn2;
    public static int commen_purchase_dialog_btn2_empty = com.velreren.video.iv.R.string.commen_purchase_dialog_btn2_empty;
    /**
     * camelCase names such as dolbyClosing read snake_case R names such as dolby_closing.
     */
    public static int dolbyClosing = com.velreren.video.iv.R.string.dolby_closing;
    public static int dolbyTryEndVipTip = com.velreren.video.iv.R.string.dolby_try_end_vip_tip;
    public static int genericTip = com.velreren.video.iv.R.string.generic_tip;
    public static int languageChanged = com.velreren.video.iv.R.string.language_changed;
    public static int languageChanging = com.velreren.video.iv.R.string.language_changing;
    /**
     * The player_purchase_ and player_use_ fields keep their R names unchanged.
     */
    public static int player_purchase_coupon_1 = com.velreren.video.iv.R.string.player_purchase_coupon_1;
    public static int player_purchase_coupon_2 = com.velreren.video.iv.R.string.player_purchase_coupon_2;
    public static int player_purchase_coupon_3 = com.velreren.video.iv.R.string.player_purchase_coupon_3;
    public static int player_purchase_period = com.velreren.video.iv.R.string.player_purchase_period;
    public static int player_purchase_price_2 = com.velreren.video.iv.R.string.player_purchase_price_2;
    public static int player_purchase_price_3 = com.velreren.video.iv.R.string.player_purchase_price_3;
    public static int player_purchase_price_4 = com.velreren.video.iv.R.string.player_purchase_price_4;
    public static int player_purchase_title = com.velreren.video.iv.R.string.player_purchase_title;
    public static int player_use_coupon_title = com.velreren.video.iv.R.string.player_use_coupon_title;
    public static int player_use_vod_coupon = com.velreren.video.iv.R.string.player_use_vod_coupon;
    public static int rateUnchangedTip = com.velreren.video.iv.R.string.rate_unchanged_tip;
    /**
     * This and requestFailedTip further down both read R.string.request_failed_tip, and
     * reassigning one leaves the other unchanged.
     */
    public static int request_failed_tip = com.velreren.video.iv.R.string.request_failed_tip;
    public static int request_pending_tip = com.velreren.video.iv.R.string.request_pending_tip;
    public static int vipRateChangedTip = com.velreren.video.iv.R.string.vip_rate_changed_tip;
    public static int vipRateChangingTip = com.velreren.video.iv.R.string.vip_rate_changing_tip;
    public static int vipVividClosing = com.velreren.video.iv.R.string.vip_vivid_closing;
    public static int vividClosing = com.velreren.video.iv.R.string.vivid_closing;
    public static int vividTryEndVipTip = com.velreren.video.iv.R.string.vivid_try_end_vip_tip;
    public static int yueyinClosingTip = com.velreren.video.iv.R.string.yueyin_closing_tip;
    public static int yueyinClosingVipTip = com.velreren.video.iv.R.string.yueyin_closing_vip_tip;
    public static int yueyinTryEndTip = com.velreren.video.iv.R.string.yueyin_try_end_tip;

    public static int speedChangedFormat = com.velreren.video.iv.R.string.speed_changed_format;
    /**
     * These share simple names with DrawableRes.pipAd to pipForward but read R.string.pip_ad and
     * its siblings, so qualify by class when both are in scope.
     */
    public static int pipAd = com.velreren.video.iv.R.string.pip_ad;
    public static int pipRewind = com.velreren.video.iv.R.string.pip_rewind;
    public static int pipPlay = com.velreren.video.iv.R.string.pip_play;
    public static int pipPause = com.velreren.video.iv.R.string.pip_pause;
    public static int pipForward = com.velreren.video.iv.R.string.pip_forward;
    public static int purchaseCheckFailed = com.velreren.video.iv.R.string.purchase_check_failed;
    public static int featureUnavailableTip = com.velreren.video.iv.R.string.feature_unavailable_tip;
    public static int requestingTip = com.velreren.video.iv.R.string.requesting_tip;
    /**
     * Same R field as request_failed_tip above.
     */
    public static int requestFailedTip = com.velreren.video.iv.R.string.request_failed_tip;
    /**
     * The coupon_redeem fields keep their R names unchanged.
     */
    public static int coupon_redeeming = com.velreren.video.iv.R.string.coupon_redeeming;
    public static int coupon_redeem_success = com.velreren.video.iv.R.string.coupon_redeem_success;
    public static int coupon_redeem_failed = com.velreren.video.iv.R.string.coupon_redeem_failed;
    /**
     * The buy_dialog_ fields here and the buy_info_ fields below keep their R names, and each
     * reads a separate R field.
     */
    public static int buy_dialog_message = com.velreren.video.iv.R.string.buy_dialog_message;
    public static int buy_dialog_expire_time = com.velreren.video.iv.R.string.buy_dialog_expire_time;
    public static int buy_dialog_left_coupon = com.velreren.video.iv.R.string.buy_dialog_left_coupon;
    /**
     * cellularSizePrefix and cellularSizeSuffix read two separate R fields, cellular_size_prefix
     * and cellular_size_suffix.
     */
    public static int cellularSizePrefix = com.velreren.video.iv.R.string.cellular_size_prefix;
    public static int cellularSizeSuffix = com.velreren.video.iv.R.string.cellular_size_suffix;
    public static int hideNetLayerToast = com.velreren.video.iv.R.string.hide_net_layer_toast;
    public static int cellularPlayTip = com.velreren.video.iv.R.string.cellular_play_tip;
    /**
     * The use_ticket fields keep their R names unchanged.
     */
    public static int use_ticket_in_progress = com.velreren.video.iv.R.string.use_ticket_in_progress;
    public static int use_ticket_failed = com.velreren.video.iv.R.string.use_ticket_failed;
    public static int buy_info_title = com.velreren.video.iv.R.string.buy_info_title;
    public static int buy_info_valid_time = com.velreren.video.iv.R.string.buy_info_valid_time;
    public static int buy_info_consume = com.velreren.video.iv.R.string.buy_info_consume;

    /**
     * LONG_PRESS_SPEED reads long_press_speed. The speed_ fields below drop the R prefix player_,
     * so speed_300 reads player_speed_300.
     */
    public static int LONG_PRESS_SPEED = com.velreren.video.iv.R.string.long_press_speed;
    public static int speed_300 = com.velreren.video.iv.R.string.player_speed_300;
    public static int speed_200 = com.velreren.video.iv.R.string.player_speed_200;
    public static int speed_150 = com.velreren.video.iv.R.string.player_speed_150;
    public static int speed_125 = com.velreren.video.iv.R.string.player_speed_125;
    /**
     * speed_normal sits between speed_125 and speed_75, which keeps the speed fields in descending
     * order of the number in their names.
     */
    public static int speed_normal = com.velreren.video.iv.R.string.player_speed_normal;
    public static int speed_75 = com.velreren.video.iv.R.string.player_speed_75;
    /**
     * These three read player_rate_ R names. rateTitleSelected is a separate R field from
     * rateTitle.
     */
    public static int rateTitle = com.velreren.video.iv.R.string.player_rate_title;
    public static int rateTitleSelected = com.velreren.video.iv.R.string.player_rate_title_selected;
    public static int rateVipInstruction = com.velreren.video.iv.R.string.player_rate_vip_instruction;

    /**
     * The tip fields in this group keep their R names unchanged.
     */
    public static int arc_projection_is_unavailable = com.velreren.video.iv.R.string.arc_projection_is_unavailable;
    public static int dolby_tips_main = com.velreren.video.iv.R.string.dolby_tips_main;
    public static int yueyin_tips_main = com.velreren.video.iv.R.string.yueyin_tips_main;
    public static int wanos_tips = com.velreren.video.iv.R.string.wanos_tips;
    public static int vivid_tips = com.velreren.video.iv.R.string.vivid_tips;
    public static int dolby_tips_current = com.velreren.video.iv.R.string.dolby_tips_current;
    public static int yueyin_51_tips = com.velreren.video.iv.R.string.yueyin_51_tips;
    public static int yueyin_surround_tips = com.velreren.video.iv.R.string.yueyin_surround_tips;
    public static int vivid_channel_tips = com.velreren.video.iv.R.string.vivid_channel_tips;
    /**
     * COLLAPSE and EXPAND below are aliases of detailCollapse and detailExpand and read the same R
     * fields.
     */
    public static int detailCollapse = com.velreren.video.iv.R.string.detail_collapse;
    public static int detailExpand = com.velreren.video.iv.R.string.detail_expand;
    /**
     * onlyYouDefaultName and onlyYouDurationFormat read only_you_default_name and
     * only_you_duration_format.
     */
    public static int onlyYouDefaultName = com.velreren.video.iv.R.string.only_you_default_name;
    public static int onlyYouDurationFormat = com.velreren.video.iv.R.string.only_you_duration_format;

    /**
     * These read the same R fields as detailCollapse and detailExpand, so an assignment through
     * one name is not seen through the other.
     */
    public static int COLLAPSE = com.velreren.video.iv.R.string.detail_collapse;
    public static int EXPAND = com.velreren.video.iv.R.string.detail_expand;
}
