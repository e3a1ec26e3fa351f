package com.galrivan.iv.personal;

/**
 * View ids for the personal, web page and logout dialog layouts. entryIcon, entryLabel and
 * entryMore are looked up inside each entry view.
 */
public final class PersonalViewIds {
    //View
    public static int loginArea = R.id.login_area;
    public static int nameText = R.id.name_text;
    public static int vipText = R.id.vip_text;
    public static int vipContainer = R.id.vip_container;
    public static int payButton = R.id.pay_button;
    public static int loginHint = R.id.login_hint;
    public static int avatarView = R.id.avatar_view;
    public static int historyEntry = R.id.history_entry;
    public static int subscribeEntry = R.id.subscribe_entry;
    public static int settingEntry = R.id.setting_entry;
    public static int privacyLink = R.id.privacy_link;
    public static int serviceLink = R.id.service_link;
    public static int subscribeAlbum = R.id.subscribe_album;
    public static int recordAlbum = R.id.record_album;
    public static int backButton = R.id.back_button;
    public static int entryIcon = R.id.entry_icon;
    public static int entryMore = R.id.entry_more;
    public static int entryLabel = R.id.entry_label;
    public static int webView = R.id.web_view;
    public static int versionText = R.id.version_text;
    private PersonalViewIds() {
    }

/**
 * Buttons inside logoutDialogLayout.
 */
public static int logoutCancel = R.id.logout_cancel;
public static int logoutConfirm = R.id.logout_confirm;
}
