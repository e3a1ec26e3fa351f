/*
 * Named int ids held as literals in mutable public static fields and grouped with no behaviour,
 * like the other id holders.
 */
package app.res;

public final class DrawableIds {
    /**
     * Values rise with declaration order but skip numbers, so an id cannot be worked out from its
     * neighbour. For example, kt_icon_small is 2131230796 while the next field, lp_weixin, is
     * 2131230799, so each id must be read from its own field.
     */
    public static int dpc_popup_fluency = 2131230792;
    public static int kt_delete = 2131230794;
    public static int kt_icon = 2131230795;
    public static int kt_icon_small = 2131230796;
    public static int lp_weixin = 2131230799;
    public static int lp_weixin_grey = 2131230800;
    public static int lp_weixin_pink = 2131230801;
    public static int lp_weixin_pink_grey = 2131230802;
    public static int protocol_check = 2131230807;
    public static int protocol_check_blue = 2131230808;
    public static int protocol_check_blue_night = 2131230809;
    public static int ptl_protocol_check = 2131230811;
    public static int ptl_protocol_check_night = 2131230812;
    public static int qk_scan_icon = 2131230813;
    public static int qywx_warning_cancel = 2131230816;
    public static int screen_off = 2131230818;
    public static int start_wifi = 2131230819;
    public static int status_bar_icon1 = 2131230821;
    public static int status_bar_icon2 = 2131230822;
    public static int status_bar_icon3 = 2131230823;
    public static int t_b = 2131230829;
    public static int vertical_audio = 2131230840;
    public static int vertical_audio_no_skin = 2131230841;
    public static int vertical_barrage = 2131230842;
    public static int vertical_barragenodata = 2131230843;
    public static int vertical_epg_icon = 2131230844;
    public static int vertical_good_hot = 2131230850;
    public static int vertical_good_hot_ipfursession = 2131230851;
    public static int vertical_good_hot_session = 2131230852;
    public static int vertical_good_hot_white = 2131230853;
    public static int vertical_good_normal = 2131230854;
    public static int vertical_good_normal_ipfursession = 2131230855;
    public static int vertical_good_normal_session = 2131230856;
    public static int vertical_good_normal_white = 2131230857;
    public static int vertical_gwc_bg = 2131230858;
    public static int vertical_gwc_del_add = 2131230859;
    public static int vertical_gwc_jian_down = 2131230861;
    public static int vertical_gwc_jian_unble = 2131230862;
    public static int vertical_gwc_left_jian = 2131230863;
    public static int vertical_gwc_num = 2131230864;
    public static int vertical_gwc_right_add = 2131230865;
    public static int vertical_gwc_set_account_deling = 2131230866;
    public static int vertical_gwc_set_account_reding = 2131230867;
    public static int vertical_gwc_yuan = 2131230868;
    public static int vertical_gwc_zhekou = 2131230869;
}
