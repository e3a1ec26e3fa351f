/*
 * Named int ids held as literals in mutable public static fields, in ascending order with gaps
 * between neighbours.
 */
package app.res;

public final class MipmapIds {
    public static int default_video = 2131492864;
    public static int double_activity_small_share = 2131492866;
    public static int double_activity_small_share_white = 2131492867;
    public static int epg_btn = 2131492869;
    public static int feedback_dialog_title_logo = 2131492870;
    public static int feedback_dialog_title_logo_wallet = 2131492871;
    public static int lp_logo = 2131492875;
    public static int lp_logo_blue = 2131492876;
    public static int lp_logo_pink = 2131492877;
    public static int msg_share_all = 2131492878;
    public static int msg_share_all_gray_day = 2131492879;
    public static int msg_share_circle = 2131492880;
    public static int msg_share_circle_gray_day = 2131492881;
    public static int msg_share_pengyouquan = 2131492882;
    public static int msg_share_qq = 2131492883;
    public static int msg_share_qzone = 2131492885;
    public static int msg_share_qzone_gray_day = 2131492886;
    public static int msg_share_sina = 2131492887;
    public static int msg_share_sina_gray_day = 2131492888;
    public static int msg_share_weixin = 2131492889;
    /**
     * This value stands far beyond the field before it (2131493749 against 2131492889), so the
     * list is not a contiguous range.
     */
    public static int vertical_good_indicator = 2131493749;
}
