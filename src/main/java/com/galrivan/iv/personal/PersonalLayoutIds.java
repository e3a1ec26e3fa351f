/*
 * Maps the personal module's layout resource ids to static int fields, taken from this package's R
 * and from the com.velreren.video.iv R. Screens read these fields when they call setContentView:
 * the logout dialog uses logoutDialogLayout, PersonalVerticalActivity uses personalLayout,
 * RecordActivity uses recordLayout and WebviewActivity uses webviewLayout. The fields are mutable
 * statics set once when the class loads, and the private constructor blocks instances.
 */
package com.galrivan.iv.personal;

public final class PersonalLayoutIds {
    //弹出框
    public static int logoutDialogLayout = R.layout.personal_logout_dialog;
    /**
     * This is PersonalVerticalActivity's content view. It must contain every view that activity
     * looks up in onCreate, because those lookups are dereferenced without null checks.
     */
    public static int personalLayout = R.layout.personal;
    public static int personalHLayout = com.velreren.video.iv.R.layout.personal_h_activity;
    //layout
    public static int recordLayout = R.layout.record;
    //layout
    public static int webviewLayout = R.layout.webview;

    private PersonalLayoutIds() {
    }

    public static int compactLayoutId = com.velreren.video.iv.R.layout.compactLayoutId;
    public static int fullLayoutId = com.velreren.video.iv.R.layout.fullLayoutId;
    public static int unbundledLayoutId = com.velreren.video.iv.R.layout.unbundledLayoutId;
    public static int accountManagementLayout = com.velreren.video.iv.R.layout.accountManagementLayout;
    public static int cardLayoutLarge = com.velreren.video.iv.R.layout.cardLayoutLarge;
    public static int cardLayoutSmall = com.velreren.video.iv.R.layout.cardLayoutSmall;
    public static int layoutLarge = com.velreren.video.iv.R.layout.layoutLarge;
    public static int layoutSmall = com.velreren.video.iv.R.layout.layoutSmall;
    public static int loginTipLayout = com.velreren.video.iv.R.layout.loginTipLayout;

    /**
     * From here the field names mostly turn the resource's snake_case into camelCase, e.g.
     * activitySetting reads R.layout.activity_setting. Renaming a field needs no resource change,
     * but renaming the layout breaks this initializer.
     */
    public static int activitySetting = com.velreren.video.iv.R.layout.activity_setting;
    public static int b = com.velreren.video.iv.R.layout.b;
    public static int tipItemLayout = com.velreren.video.iv.R.layout.tip_item_layout;
    public static int touPingLayout = com.velreren.video.iv.R.layout.tou_ping_layout;
    public static int H = com.velreren.video.iv.R.layout.h;
    public static int I = com.velreren.video.iv.R.layout.i;
    public static int themeLayout = com.velreren.video.iv.R.layout.theme_layout;
    public static int personal_album_view = com.velreren.video.iv.R.layout.personal_album_view;
    public static int albumItem = com.velreren.video.iv.R.layout.album_item;
    public static int qrCodeItem = com.velreren.video.iv.R.layout.qr_code_item;
    public static int textItem = com.velreren.video.iv.R.layout.text_item;
    public static int settingPage = com.velreren.video.iv.R.layout.setting_page;

    public static int RESERVATION_ALBUM = com.velreren.video.iv.R.layout.RESERVATION_ALBUM;
    public static int fragmentPersonal = com.velreren.video.iv.R.layout.fragmentPersonal;
    public static int item_mine_user = com.velreren.video.iv.R.layout.item_mine_user;
    public static int item_mine_vip = com.velreren.video.iv.R.layout.item_mine_vip;
    public static int item_mine_menu = com.velreren.video.iv.R.layout.item_mine_menu;
    public static int item_mine_empty = com.velreren.video.iv.R.layout.item_mine_empty;
}
