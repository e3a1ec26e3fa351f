/*
 * Copies string resource ids from the app's R into static fields that code in this package reads
 * instead of R directly. Each value is copied once, when the class is first initialized. Because
 * the fields are not final, they are not compile-time constants and cannot serve as switch case
 * labels.
 */
package resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StringIds {
    /**
     * Each field except player_ugc_ad_PaylivingPresale has the same name as the R string it
     * copies, so renaming a resource means renaming the field here and in every reader of it.
     */
    public static int aud_video_buy_fmt = com.velreren.video.iv.R.string.aud_video_buy_fmt;
    public static int host_update_so_failure = com.velreren.video.iv.R.string.host_update_so_failure;
    public static int player_ad_ugc_lookpayliving = com.velreren.video.iv.R.string.player_ad_ugc_lookpayliving;
    public static int player_download_so_progress = com.velreren.video.iv.R.string.player_download_so_progress;
    public static int player_download_so_success = com.velreren.video.iv.R.string.player_download_so_success;
    public static int player_living_download_tip = com.velreren.video.iv.R.string.player_living_download_tip;
    public static int player_living_network_error = com.velreren.video.iv.R.string.player_living_network_error;
    public static int player_living_not_begin = com.velreren.video.iv.R.string.player_living_not_begin;
    public static int player_living_preparing = com.velreren.video.iv.R.string.player_living_preparing;
    public static int player_living_tip_msg2 = com.velreren.video.iv.R.string.player_living_tip_msg2;
    /**
     * player_reserve and player_reserved copy two separate R entries with separate ids, so picking
     * the wrong one shows the other text.
     */
    public static int player_reserve = com.velreren.video.iv.R.string.player_reserve;
    public static int player_reserved = com.velreren.video.iv.R.string.player_reserved;
    /**
     * The field name mixes case, while the R entry it copies is all lower case; search by the R
     * name when tracing where this string is defined.
     */
    public static int player_ugc_ad_PaylivingPresale = com.velreren.video.iv.R.string.player_ugc_ad_payliving_presale;
    public static int player_ugc_bighead_requirepay = com.velreren.video.iv.R.string.player_ugc_bighead_requirepay;
    public static int player_ugc_can_see_live = com.velreren.video.iv.R.string.player_ugc_can_see_live;
    public static int player_ugc_cur_is_pay_living = com.velreren.video.iv.R.string.player_ugc_cur_is_pay_living;
    public static int player_ugc_end_live_title = com.velreren.video.iv.R.string.player_ugc_end_live_title;
    public static int player_ugc_live_network_error = com.velreren.video.iv.R.string.player_ugc_live_network_error;
    public static int player_ugc_live_replay_title = com.velreren.video.iv.R.string.player_ugc_live_replay_title;
    public static int player_ugc_play_live_area_error = com.velreren.video.iv.R.string.player_ugc_play_live_area_error;
    public static int player_ugc_play_live_authority_error = com.velreren.video.iv.R.string.player_ugc_play_live_authority_error;
    public static int player_ugc_playerwait = com.velreren.video.iv.R.string.player_ugc_playerwait;
    public static int player_upgrading_so_warn = com.velreren.video.iv.R.string.player_upgrading_so_warn;
    public static int share_retry_text = com.velreren.video.iv.R.string.share_retry_text;
    /**
     * This field is out of alphabetical order with the others, which has no effect because each
     * field is read by name.
     */
    public static int audio_alert_pip_tip = com.velreren.video.iv.R.string.audio_alert_pip_tip;
}
