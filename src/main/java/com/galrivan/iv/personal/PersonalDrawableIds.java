package com.galrivan.iv.personal;

/**
 * Drawable resource ids for the personal screen's avatar and entry icons.
 */
public final class PersonalDrawableIds {
    //drawable
    public static int defaultAvatar = R.drawable.personal_default_avatar;
    public static int historyIcon = R.drawable.personal_history;
    public static int subscribeIcon = R.drawable.personal_subscribe;
    public static int settingIcon = R.drawable.personal_setting;
    private PersonalDrawableIds() {
    }
}
