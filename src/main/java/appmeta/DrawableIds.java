/*
 * Int fields for other classes to read: 51 literal values in two lettered blocks, then values
 * copied from R.drawable during class initialization. The fields are not final, so they are read
 * at run time rather than inlined into callers, and every reader sees a reassignment. Field names
 * don't always match their R.drawable source. The camelCase fields in the middle group read
 * snake_case names, while the day/night pairs and the last group read fields of the same name.
 */
package appmeta;

public final class DrawableIds {
    /**
     * drawableUcA to drawableUcY are 25 literals rising strictly from 2131232061 to 2131233201.
     * drawableUcA is exactly one more than drawableLcZ, so the two literal blocks meet with
     * neither a gap nor an overlap.
     */
    public static int drawableUcA = 2131232061;

    public static int drawableUcB = 2131232062;

    public static int drawableUcC = 2131232074;

    public static int drawableUcD = 2131232075;

    public static int drawableUcE = 2131232077;

    public static int drawableUcF = 2131232078;

    public static int drawableUcG = 2131232920;

    public static int drawableUcH = 2131232921;

    public static int drawableUcI = 2131232922;

    public static int drawableUcJ = 2131233186;

    public static int drawableUcK = 2131233187;

    public static int drawableUcL = 2131233188;

    public static int drawableUcM = 2131233189;

    public static int drawableUcN = 2131233190;

    public static int drawableUcO = 2131233191;

    public static int drawableUcP = 2131233192;

    public static int drawableUcQ = 2131233193;

    public static int drawableUcR = 2131233194;

    public static int drawableUcS = 2131233195;

    public static int drawableUcT = 2131233196;

    public static int drawableUcU = 2131233197;

    public static int drawableUcV = 2131233198;

    public static int drawableUcW = 2131233199;

    public static int drawableUcX = 2131233200;

    public static int drawableUcY = 2131233201;

    /**
     * drawableLcA to drawableLcZ are 26 literals rising strictly from 2131231376 to 2131232060.
     * They all lie below the Uc block even though they are declared after it, and no value appears
     * in both blocks.
     */
    public static int drawableLcA = 2131231376;

    public static int drawableLcB = 2131231377;

    public static int drawableLcC = 2131231378;

    public static int drawableLcD = 2131231379;

    public static int drawableLcE = 2131231380;

    public static int drawableLcF = 2131231381;

    public static int drawableLcG = 2131231382;

    public static int drawableLcH = 2131231394;

    public static int drawableLcI = 2131231395;

    public static int drawableLcJ = 2131231532;

    public static int drawableLcK = 2131231533;

    public static int drawableLcL = 2131231660;

    public static int drawableLcM = 2131231661;

    public static int drawableLcN = 2131231783;

    public static int drawableLcO = 2131231845;

    public static int drawableLcP = 2131231846;

    public static int drawableLcQ = 2131231847;

    public static int drawableLcR = 2131231848;

    public static int drawableLcS = 2131231849;

    public static int drawableLcT = 2131231850;

    public static int drawableLcU = 2131232052;

    public static int drawableLcV = 2131232053;

    public static int drawableLcW = 2131232057;

    public static int drawableLcX = 2131232058;

    public static int drawableLcY = 2131232059;

    public static int drawableLcZ = 2131232060;

    /**
     * Night and day variants come in pairs read from same-named R.drawable fields; nothing in this
     * class chooses between them.
     */
    public static int frameBackgroundNight = com.velreren.video.iv.R.drawable.frameBackgroundNight;
    public static int frameBackgroundDay = com.velreren.video.iv.R.drawable.frameBackgroundDay;
    public static int bottomBackgroundNight = com.velreren.video.iv.R.drawable.bottomBackgroundNight;
    public static int bottomBackgroundDay = com.velreren.video.iv.R.drawable.bottomBackgroundDay;

    /**
     * These fields map camelCase to snake_case R.drawable names, e.g. optionIconBaijin reads
     * R.drawable.option_icon_baijin and goldIconNight reads R.drawable.gold_icon_night. The
     * mapping runs through vipBadgeGold.
     */
    public static int optionIconBaijin = com.velreren.video.iv.R.drawable.option_icon_baijin;
    public static int optionSelectedBaijin = com.velreren.video.iv.R.drawable.option_selected_baijin;
    public static int optionSelectedGoldFirst = com.velreren.video.iv.R.drawable.option_selected_gold_first;
    public static int optionNormal = com.velreren.video.iv.R.drawable.option_normal;
    public static int optionIconGold = com.velreren.video.iv.R.drawable.option_icon_gold;
    public static int optionNormalFirst = com.velreren.video.iv.R.drawable.option_normal_first;
    public static int optionSelectedGold = com.velreren.video.iv.R.drawable.option_selected_gold;
    public static int optionSelectedBaijinFirst = com.velreren.video.iv.R.drawable.option_selected_baijin_first;
    /**
     * goldIcon, goldIconNight, platinumIcon and platinumIconNight read four separate R.drawable
     * fields, interleaved in declaration order rather than grouped by theme.
     */
    public static int goldIcon = com.velreren.video.iv.R.drawable.gold_icon;
    public static int platinumIconNight = com.velreren.video.iv.R.drawable.platinum_icon_night;
    public static int goldIconNight = com.velreren.video.iv.R.drawable.gold_icon_night;
    public static int platinumIcon = com.velreren.video.iv.R.drawable.platinum_icon;
    public static int goldBackground = com.velreren.video.iv.R.drawable.gold_background;
    public static int platinumBackground = com.velreren.video.iv.R.drawable.platinum_background;
    public static int vipBadgeDiamond = com.velreren.video.iv.R.drawable.vip_badge_diamond;
    public static int vipBadgeBaijin = com.velreren.video.iv.R.drawable.vip_badge_baijin;
    public static int vipBadgeGold = com.velreren.video.iv.R.drawable.vip_badge_gold;

    /**
     * From agreeCheckedGold to the end, each field reads an R.drawable field with the same
     * camelCase name.
     */
    public static int agreeCheckedGold = com.velreren.video.iv.R.drawable.agreeCheckedGold;
    public static int agreeChecked = com.velreren.video.iv.R.drawable.agreeChecked;
    public static int agreeUnchecked = com.velreren.video.iv.R.drawable.agreeUnchecked;
    public static int topBannerGold = com.velreren.video.iv.R.drawable.topBannerGold;
    public static int topBanner = com.velreren.video.iv.R.drawable.topBanner;
    public static int bgRedPacketBadge = com.velreren.video.iv.R.drawable.bgRedPacketBadge;
    public static int bgBadgeGoldSelected = com.velreren.video.iv.R.drawable.bgBadgeGoldSelected;
    public static int bgBadgePlatinumSelected = com.velreren.video.iv.R.drawable.bgBadgePlatinumSelected;
    public static int bgBadgeNormal = com.velreren.video.iv.R.drawable.bgBadgeNormal;
    public static int bgSubtitleSelected = com.velreren.video.iv.R.drawable.bgSubtitleSelected;
    public static int bgSubtitleNormal = com.velreren.video.iv.R.drawable.bgSubtitleNormal;
    public static int iconCountdown = com.velreren.video.iv.R.drawable.iconCountdown;
    public static int iconRedPacket = com.velreren.video.iv.R.drawable.iconRedPacket;
    public static int bgCountdownBadge = com.velreren.video.iv.R.drawable.bgCountdownBadge;
}
