package com.galrivan.iv.personal;

/**
 * String resource ids for entry labels and the version prefix.
 */
public final class PersonalStringIds {
    //字符串
    public static int historyLabel = R.string.personal_history_label;
    public static int subscribeLabel = R.string.personal_subscribe_label;
    public static int settingLabel = R.string.personal_setting_label;
    public static int appNamePrefix = R.string.app_name_pinyin;

    private PersonalStringIds() {
    }
}
