/*
 * Holds string resource ids as static ints, each copied from the app's R.string when this class is
 * first initialized.
 */
package ex;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StringIds {
    /**
     * As these fields are not constants, each use of StringIds.buy_info_tip and the rest reads the
     * field when it runs, and an assignment to one is seen by every later reader; the starting
     * value is what R.string held when this class was initialized.
     */
    public static int buy_info_tip = com.velreren.video.iv.R.string.buy_info_tip;
    public static int left_coupon_info = com.velreren.video.iv.R.string.left_coupon_info;
    public static int original_price_format = com.velreren.video.iv.R.string.original_price_format;
    public static int use_coupon_button = com.velreren.video.iv.R.string.use_coupon_button;
    public static int no_coupon_ticket_info = com.velreren.video.iv.R.string.no_coupon_ticket_info;
    public static int buy_vip_button = com.velreren.video.iv.R.string.buy_vip_button;
    public static int no_vod_coupon_info = com.velreren.video.iv.R.string.no_vod_coupon_info;
    public static int vod_coupon_count_info = com.velreren.video.iv.R.string.vod_coupon_count_info;
    public static int vip_login_tip = com.velreren.video.iv.R.string.vip_login_tip;
    public static int discount_price_format = com.velreren.video.iv.R.string.discount_price_format;
    public static int undraw_coupon_info = com.velreren.video.iv.R.string.undraw_coupon_info;
    public static int draw_coupon_button = com.velreren.video.iv.R.string.draw_coupon_button;
    public static int vip_button = com.velreren.video.iv.R.string.vip_button;
    /**
     * player_traffic_tip_continue also names a field in ViewIds; the two are different ids, this
     * one from R.string and that one from R.id.
     */
    public static int player_traffic_tip_continue = com.velreren.video.iv.R.string.player_traffic_tip_continue;
    public static int player_free_flow_network = com.velreren.video.iv.R.string.player_free_flow_network;
    public static int player_traffic_tip_flow_limited = com.velreren.video.iv.R.string.player_traffic_tip_flow_limited;
    public static int player_traffic_tip_non_3g = com.velreren.video.iv.R.string.player_traffic_tip_non_3g;
    public static int player_traffic_tip_title = com.velreren.video.iv.R.string.player_traffic_tip_title;
}
