/*
 * Collects string resource ids for the personal screens as static int fields. The first group
 * comes from this package's R and the rest from the com.velreren.video.iv R.
 * PersonalVerticalActivity reads the first group: the three labels go to setupEntry with the
 * matching icons and entry views, and appNamePrefix is loaded through AppContext and placed before
 * the version name. The private constructor prevents instances, and the fields are plain statics
 * set when the class initializes.
 */
package com.galrivan.iv.personal;

public final class PersonalStringIds {
    //字符串
    public static int historyLabel = R.string.personal_history_label;
    public static int subscribeLabel = R.string.personal_subscribe_label;
    public static int settingLabel = R.string.personal_setting_label;
    /**
     * PersonalVerticalActivity joins this text and AppContext.getVersionName() with no separator,
     * so any space or punctuation between them has to be part of the resource text itself.
     */
    public static int appNamePrefix = R.string.app_name_pinyin;

    private PersonalStringIds() {
    }

    public static int renewVipText = com.velreren.video.iv.R.string.renewVipText;
    public static int openVipText = com.velreren.video.iv.R.string.openVipText;
    public static int historyText = com.velreren.video.iv.R.string.historyText;
    public static int favoriteText = com.velreren.video.iv.R.string.favoriteText;
    public static int settingText = com.velreren.video.iv.R.string.settingText;
    public static int versionPrefix = com.velreren.video.iv.R.string.versionPrefix;
    /**
     * These are not the same resources as select_all and deselect_all further down. The two pairs
     * read different R entries, so editing one pair's text leaves the other unchanged.
     */
    public static int cancelSelectAllText = com.velreren.video.iv.R.string.cancelSelectAllText;
    public static int selectAllText = com.velreren.video.iv.R.string.selectAllText;
    public static int recordTitle = com.velreren.video.iv.R.string.recordTitle;
    public static int subsTitle = com.velreren.video.iv.R.string.subsTitle;
    public static int loggedInPromptFormat = com.velreren.video.iv.R.string.loggedInPromptFormat;
    public static int loginPromptFormat = com.velreren.video.iv.R.string.loginPromptFormat;
    public static int historyTitleRes = com.velreren.video.iv.R.string.historyTitleRes;
    public static int subscribeTitleRes = com.velreren.video.iv.R.string.subscribeTitleRes;

    public static int uiMode = com.velreren.video.iv.R.string.ui_mode;
    public static int clearCache = com.velreren.video.iv.R.string.clear_cache;
    public static int icp = com.velreren.video.iv.R.string.icp;
    public static int recommend = com.velreren.video.iv.R.string.recommend;
    public static int privacy = com.velreren.video.iv.R.string.privacy;
    public static int switchMode = com.velreren.video.iv.R.string.switch_mode;
    public static int feedback = com.velreren.video.iv.R.string.feedback;
    public static int agreement = com.velreren.video.iv.R.string.agreement;
    public static int deselect_all = com.velreren.video.iv.R.string.deselect_all;
    public static int select_all = com.velreren.video.iv.R.string.select_all;
    public static int settingIcpTitle = com.velreren.video.iv.R.string.setting_icp_title;
    public static int settingComplaintTitle = com.velreren.video.iv.R.string.setting_complaint_title;
    public static int settingLicenseTitle = com.velreren.video.iv.R.string.setting_license_title;

    public static int mine_login_prompt = com.velreren.video.iv.R.string.mine_login_prompt;
    public static int vip_title_member = com.velreren.video.iv.R.string.vip_title_member;
    public static int vip_title_base = com.velreren.video.iv.R.string.vip_title_base;
    public static int vip_title_default = com.velreren.video.iv.R.string.vip_title_default;
}
