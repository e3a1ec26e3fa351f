/*
 * Named int ids held in mutable public static fields; most are literals in ascending order, and
 * the last two are read from another package.
 */
package app.res;

public final class ViewIds {
    public static int ad_card_root_layout = 2131296349;
    public static int ad_cover_layout = 2131296350;
    public static int ad_install_finger_view = 2131296351;
    public static int ad_jump_btn_id = 2131296354;
    public static int ad_label_id = 2131296355;
    public static int ad_longpress_progressbar = 2131296357;
    public static int ad_rl_label_id = 2131296361;
    public static int ad_submit_button = 2131296363;
    public static int ad_top_view_id = 2131296364;
    public static int ad_vip_free_view_id = 2131296368;
    public static int bkv_epg_listview = 2131296439;
    public static int cancel_customImage = 2131296789;
    public static int dpc_epg_btn_close = 2131296981;
    public static int dpc_epg_empty_tip = 2131296986;
    public static int dpc_popup_center = 2131297024;
    public static int dpc_popup_center_close_btn = 2131297025;
    public static int dpc_popup_fps_main_layout = 2131297053;
    public static int dpc_popup_fps_more_layout = 2131297054;
    public static int epg_channel_divider = 2131297165;
    /**
     * The same field name in StringIds holds a different value, so callers must use the holder
     * class that matches the lookup they make.
     */
    public static int gwc_dialog_cancel = 2131297237;
    public static int hostLayoutLeft = 2131297371;
    public static int hostLayoutRight = 2131297458;
    public static int ksy_btn_confirm = 2131297495;
    public static int ok_button = 2131298247;
    public static int qk_scan_viewfinder_view = 2131298728;
    public static int rotate_header_list_view = 2131299548;
    public static int rotate_header_list_view_frame = 2131299549;
    public static int rotate_header_web_view = 2131299550;
    public static int rotate_header_web_view_frame = 2131299559;
    public static int rotate_header_webview_frame = 2131299560;
    public static int rvdoublelr = 2131299562;
    public static int scrollview_player = 2131299563;
    public static int scrollview_under_player = 2131299564;
    public static int share_svPlayer = 2131299565;
    public static int sv_audio_container = 2131299567;
    public static int sv_player_overlay_mask_layout = 2131299568;
    public static int tbback = 2131299600;
    public static int time_select = 2131299649;
    public static int tvThmbLeft = 2131299677;
    public static int unicompclose = 2131299716;
    public static int user_account_icon = 2131299717;
    public static int vflong_title_back_btn = 2131299818;
    public static int vflong_title_close_btn = 2131299819;
    public static int vflong_title_logo = 2131299887;
    public static int vflong_title_logo_layout = 2131299888;
    public static int vflong_title_title_tv = 2131299896;
    public static int vsbus_retry = 2131299914;

    /**
     * These two are copied from the other package's R.id when ViewIds is initialised. Reassigning
     * either side later does not update the other.
     */
    public static int tip_text = com.velreren.video.iv.R.id.tip_text;
    public static int back_img = com.velreren.video.iv.R.id.back_img;
}
