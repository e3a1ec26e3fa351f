/*
 * Holds drawable resource ids for the personal screens as static int fields, read once when the
 * class initializes from two R classes: this package's own and the one in com.velreren.video.iv.
 * The private constructor blocks instances, but the fields are not final, so any code can reassign
 * them at run time.
 */
package com.galrivan.iv.personal;

public final class PersonalDrawableIds {
    //drawable
    public static int defaultAvatar = R.drawable.personal_default_avatar;
    /**
     * PersonalVerticalActivity passes these three icons to setupEntry, one each for the history,
     * subscribe and setting entries.
     */
    public static int historyIcon = R.drawable.personal_history;
    public static int subscribeIcon = R.drawable.personal_subscribe;
    public static int settingIcon = R.drawable.personal_setting;
    private PersonalDrawableIds() {
    }

    public static int vipBackground = com.velreren.video.iv.R.drawable.vipBackground;
    public static int favoriteIcon = com.velreren.video.iv.R.drawable.favoriteIcon;
    public static int tagBackground = com.velreren.video.iv.R.drawable.tagBackground;

    public static int p = com.velreren.video.iv.R.drawable.p;
    public static int o = com.velreren.video.iv.R.drawable.o;
    public static int darkBackground = com.velreren.video.iv.R.drawable.dark_background;
    public static int lightBackground = com.velreren.video.iv.R.drawable.light_background;
    public static int followSystemBackground = com.velreren.video.iv.R.drawable.follow_system_background;
    public static int defaultPoster = com.velreren.video.iv.R.drawable.default_poster;

    public static int reservationIcon = com.velreren.video.iv.R.drawable.reservationIcon;
    /**
     * This is a separate resource from defaultAvatar above. This one reads the
     * com.velreren.video.iv R class, while defaultAvatar reads this package's R, which is the one
     * PersonalVerticalActivity shows when signed out.
     */
    public static int default_avatar = com.velreren.video.iv.R.drawable.default_avatar;
    public static int vip_card_background_member = com.velreren.video.iv.R.drawable.vip_card_background_member;
    public static int vip_card_background = com.velreren.video.iv.R.drawable.vip_card_background;
}
