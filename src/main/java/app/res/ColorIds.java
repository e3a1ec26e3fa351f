/*
 * Public static int fields holding literal ids; none is final, so callers see any reassignment
 * made at run time.
 */
package app.res;

public final class ColorIds {
    public static int actionsheet_btn_normal_bg = 2131099654;
    public static int actionsheet_btn_press_bg = 2131099655;
    public static int bkv_cardv3_title = 2131099668;
    public static int bkv_cardv3_title_night = 2131099669;
    public static int bkv_guide_text_night = 2131099670;
    public static int dpc_popup_text_color = 2131099671;
    public static int multi_explorer_helper_text_color_selector = 2131099672;
    public static int multi_explorer_text_color_selector = 2131099673;
}
