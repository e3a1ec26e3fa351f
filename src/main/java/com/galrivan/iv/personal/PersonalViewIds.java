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

    public static int poster = com.velreren.video.iv.R.id.poster;
    public static int icon = com.velreren.video.iv.R.id.icon;
    public static int badge = com.velreren.video.iv.R.id.badge;
    public static int duration = com.velreren.video.iv.R.id.duration;
    public static int background = com.velreren.video.iv.R.id.background;
    public static int title = com.velreren.video.iv.R.id.title;
    public static int subtitle = com.velreren.video.iv.R.id.subtitle;
    public static int action = com.velreren.video.iv.R.id.action;
    public static int progressContainer = com.velreren.video.iv.R.id.progressContainer;
    public static int progressLeft = com.velreren.video.iv.R.id.progressLeft;
    public static int progressRight = com.velreren.video.iv.R.id.progressRight;
    public static int fragmentContainerId = com.velreren.video.iv.R.id.fragmentContainerId;
    public static int entryIconId = com.velreren.video.iv.R.id.entryIconId;
    public static int entryTitleId = com.velreren.video.iv.R.id.entryTitleId;
    public static int entryDividerId = com.velreren.video.iv.R.id.entryDividerId;
    public static int historyEntryId = com.velreren.video.iv.R.id.historyEntryId;
    public static int favoriteEntryId = com.velreren.video.iv.R.id.favoriteEntryId;
    public static int privacyPolicyId = com.velreren.video.iv.R.id.privacyPolicyId;
    public static int userAgreementId = com.velreren.video.iv.R.id.userAgreementId;
    public static int vipButtonId = com.velreren.video.iv.R.id.vipButtonId;
    public static int agreementId = com.velreren.video.iv.R.id.agreementId;
    public static int settingEntryId = com.velreren.video.iv.R.drawable.settingEntryId;
    public static int backButtonId = com.velreren.video.iv.R.id.backButtonId;
    public static int loginAreaId = com.velreren.video.iv.R.id.loginAreaId;
    public static int nameId = com.velreren.video.iv.R.id.nameId;
    public static int vipExpireId = com.velreren.video.iv.R.id.vipExpireId;
    public static int loginPromptLayoutId = com.velreren.video.iv.R.id.loginPromptLayoutId;
    public static int subtitleId = com.velreren.video.iv.R.id.subtitleId;
    public static int logoutId = com.velreren.video.iv.R.id.logoutId;
    public static int loggedInLayoutId = com.velreren.video.iv.R.id.loggedInLayoutId;
    public static int userInfoLayoutId = com.velreren.video.iv.R.id.userInfoLayoutId;
    public static int vipCardId = com.velreren.video.iv.R.id.vipCardId;
    public static int avatarId = com.velreren.video.iv.R.id.avatarId;
    public static int subscriptionAlbumId = com.velreren.video.iv.R.id.subscriptionAlbumId;
    public static int recordAlbumId = com.velreren.video.iv.R.id.recordAlbumId;
    public static int versionId = com.velreren.video.iv.R.id.versionId;
    public static int closeButton = com.velreren.video.iv.R.id.closeButton;
    public static int cancelButton = com.velreren.video.iv.R.id.cancelButton;
    public static int vipBadgeView = com.velreren.video.iv.R.id.vipBadgeView;
    public static int nicknameText = com.velreren.video.iv.R.id.nicknameText;
    public static int levelText = com.velreren.video.iv.R.id.levelText;
    public static int logoutButton = com.velreren.video.iv.R.id.logoutButton;
    public static int accountBackButtonId = com.velreren.video.iv.R.id.accountBackButtonId;
    public static int bindAccountId = com.velreren.video.iv.R.id.bindAccountId;
    public static int switchId = com.velreren.video.iv.R.id.switchId;
    public static int itemLayout = com.velreren.video.iv.R.id.itemLayout;
    public static int coverImage = com.velreren.video.iv.R.id.coverImage;
    public static int coverView = com.velreren.video.iv.R.id.coverView;
    public static int iconImage = com.velreren.video.iv.R.id.iconImage;
    public static int durationText = com.velreren.video.iv.R.id.durationText;
    public static int titleText = com.velreren.video.iv.R.id.titleText;
    public static int subtitleText = com.velreren.video.iv.R.id.subtitleText;
    public static int dateText = com.velreren.video.iv.R.id.dateText;
    public static int selectMark = com.velreren.video.iv.R.id.selectMark;
    public static int overlayView = com.velreren.video.iv.R.id.overlayView;
    public static int maskView = com.velreren.video.iv.R.id.maskView;
    public static int labelView = com.velreren.video.iv.R.id.labelView;
    public static int selectLayout = com.velreren.video.iv.R.id.selectLayout;
    public static int loginPromptAction = com.velreren.video.iv.R.id.loginPromptAction;
    public static int loginPromptText = com.velreren.video.iv.R.id.loginPromptText;
    public static int networkView = com.velreren.video.iv.R.id.networkView;
    public static int listContainer = com.velreren.video.iv.R.id.listContainer;
    public static int loginContainer = com.velreren.video.iv.R.id.loginContainer;
    public static int tipContainer = com.velreren.video.iv.R.id.tipContainer;
    public static int backIcon = com.velreren.video.iv.R.id.backIcon;
    public static int editButton = com.velreren.video.iv.R.id.editButton;
    public static int selectAllButton = com.velreren.video.iv.R.id.selectAllButton;
    public static int deleteButton = com.velreren.video.iv.R.id.deleteButton;
    public static int titleView = com.velreren.video.iv.R.id.titleView;
    public static int recyclerView = com.velreren.video.iv.R.id.recyclerView;
    public static int loginButton = com.velreren.video.iv.R.id.loginButton;
    public static int bottomBar = com.velreren.video.iv.R.id.bottomBar;
    public static int pullLayout = com.velreren.video.iv.R.id.pullLayout;

    public static int btnBack = com.velreren.video.iv.R.id.btn_back;
    public static int itemIcp = com.velreren.video.iv.R.id.item_icp;
    public static int itemUiMode = com.velreren.video.iv.R.id.item_ui_mode;
    public static int itemLogout = com.velreren.video.iv.R.id.item_logout;
    public static int itemClearCache = com.velreren.video.iv.R.id.item_clear_cache;
    public static int itemPrivacy = com.velreren.video.iv.R.id.item_privacy;
    public static int itemAgreement = com.velreren.video.iv.R.id.item_agreement;
    public static int itemSwitchMode = com.velreren.video.iv.R.id.item_switch_mode;
    public static int itemValue = com.velreren.video.iv.R.id.item_value;
    public static int itemRecommend = com.velreren.video.iv.R.id.item_recommend;
    public static int itemSwitch = com.velreren.video.iv.R.id.item_switch;
    public static int tvVersion = com.velreren.video.iv.R.id.tv_version;
    public static int itemFeedback = com.velreren.video.iv.R.id.item_feedback;
    public static int itemTitle = com.velreren.video.iv.R.id.item_title;
    public static int k1 = com.velreren.video.iv.R.id.k1;
    public static int f = com.velreren.video.iv.R.id.f;
    public static int b1 = com.velreren.video.iv.R.id.b1;
    public static int tipList = com.velreren.video.iv.R.id.tip_list;
    public static int tipTitle = com.velreren.video.iv.R.id.tip_title;
    public static int tipBackButton = com.velreren.video.iv.R.id.tip_back_button;
    public static int p1 = com.velreren.video.iv.R.id.p1;
    public static int U0 = com.velreren.video.iv.R.id.u0;
    public static int g = com.velreren.video.iv.R.id.g;
    public static int Z = com.velreren.video.iv.R.id.z;
    public static int o1 = com.velreren.video.iv.R.id.o1;
    public static int followSystemId = com.velreren.video.iv.R.id.follow_system_id;
    public static int darkId = com.velreren.video.iv.R.id.dark_id;
    public static int iconView = com.velreren.video.iv.R.id.icon_view;
    public static int lightId = com.velreren.video.iv.R.id.light_id;
    public static int themeBackButton = com.velreren.video.iv.R.id.theme_back_button;
    public static int descView = com.velreren.video.iv.R.id.desc_view;
    public static int systemThemeDivider = com.velreren.video.iv.R.id.system_theme_divider;
    public static int normal_toolbar = com.velreren.video.iv.R.id.normal_toolbar;
    public static int login_button = com.velreren.video.iv.R.id.login_button;
    public static int recycler_view = com.velreren.video.iv.R.id.recycler_view;
    public static int edit_toolbar = com.velreren.video.iv.R.id.edit_toolbar;
    public static int delete = com.velreren.video.iv.R.id.delete;
    public static int cancel_edit = com.velreren.video.iv.R.id.cancel_edit;
    public static int empty_view = com.velreren.video.iv.R.id.empty_view;
    public static int empty_text = com.velreren.video.iv.R.id.empty_text;
    public static int network_view = com.velreren.video.iv.R.id.network_view;
    public static int select_all = com.velreren.video.iv.R.id.select_all;
    public static int headerText = com.velreren.video.iv.R.id.header_text;
    public static int extraLayout = com.velreren.video.iv.R.id.extra_layout;
    public static int selectView = com.velreren.video.iv.R.id.select_view;
    public static int progressMask = com.velreren.video.iv.R.id.progress_mask;
    public static int qualityText = com.velreren.video.iv.R.id.quality_text;
    public static int progressBar = com.velreren.video.iv.R.id.progress_bar;
    public static int infoText = com.velreren.video.iv.R.id.info_text;
    public static int bottomText = com.velreren.video.iv.R.id.bottom_text;
    public static int qrCodeButton = com.velreren.video.iv.R.id.qr_code_button;
    public static int checkBox = com.velreren.video.iv.R.id.check_box;
    public static int posterImage = com.velreren.video.iv.R.id.poster_image;
}
