/*
 * Static table of color integers: fields holding numeric literals fixed in source, and fields
 * copied from the generated R.color class. All fields are public, static and not final, so any
 * assignment anywhere changes the value every later reader sees.
 */
package resources;

public final class ColorRes {
    /**
     * Plain literals set once at class initialization, and no code here links them to R.
     */
    public static int colora = 2131100295;
    public static int colorb = 2131100296;
    public static int colorc = 2131100298;
    public static int colord = 2131100299;
    public static int colore = 2131100303;
    public static int colorf = 2131100304;
    public static int colorg = 2131100305;
    public static int colorh = 2131100306;
    public static int colori = 2131100307;
    public static int colorj = 2131100308;
    public static int colork = 2131100309;
    public static int colorl = 2131100310;
    public static int colorm = 2131100311;
    public static int colorn = 2131100312;
    public static int coloro = 2131100314;
    public static int colorp = 2131100315;
    public static int colorq = 2131100316;
    public static int colorr = 2131100317;
    public static int colors = 2131100318;
    public static int colort = 2131100323;
    public static int coloru = 2131100328;

    /**
     * Each value is copied from R.color when this class is first initialized. Because ints are
     * copied, reassigning a field here leaves R.color unchanged, and the field keeps whatever
     * value R.color held at that time.
     */
    public static int oval_icon = com.velreren.video.iv.R.color.oval_icon;
    public static int group_bg_top = com.velreren.video.iv.R.color.group_bg_top;
    public static int group_bg_end = com.velreren.video.iv.R.color.group_bg_end;
    public static int defaultSkinColor = com.velreren.video.iv.R.color.defaultSkinColor;
    public static int tagColor = com.velreren.video.iv.R.color.tagColor;
    public static int episode_range_text = com.velreren.video.iv.R.color.episode_range_text;
    public static int tagDefault = com.velreren.video.iv.R.color.tagDefault;

    /**
     * Each of the nine rank or tag names below has both a text entry and a bg entry.
     */
    public static int hotword_rank_second_text = com.velreren.video.iv.R.color.hotword_rank_second_text;
    public static int hotword_tag_boom_bg = com.velreren.video.iv.R.color.hotword_tag_boom_bg;
    public static int hotword_tag_recommend_text = com.velreren.video.iv.R.color.hotword_tag_recommend_text;
    public static int hotword_tag_preview_bg = com.velreren.video.iv.R.color.hotword_tag_preview_bg;
    public static int hotword_rank_normal_bg = com.velreren.video.iv.R.color.hotword_rank_normal_bg;
    public static int hotword_tag_recommend_bg = com.velreren.video.iv.R.color.hotword_tag_recommend_bg;
    public static int hotword_rank_second_bg = com.velreren.video.iv.R.color.hotword_rank_second_bg;
    public static int hotword_rank_first_text = com.velreren.video.iv.R.color.hotword_rank_first_text;
    public static int hotword_tag_boom_text = com.velreren.video.iv.R.color.hotword_tag_boom_text;
    public static int hotword_tag_preview_text = com.velreren.video.iv.R.color.hotword_tag_preview_text;
    public static int hotword_rank_third_bg = com.velreren.video.iv.R.color.hotword_rank_third_bg;
    public static int hotword_rank_normal_text = com.velreren.video.iv.R.color.hotword_rank_normal_text;
    public static int hotword_tag_new_bg = com.velreren.video.iv.R.color.hotword_tag_new_bg;
    public static int hotword_tag_new_text = com.velreren.video.iv.R.color.hotword_tag_new_text;
    public static int hotword_tag_hot_bg = com.velreren.video.iv.R.color.hotword_tag_hot_bg;
    public static int hotword_rank_first_bg = com.velreren.video.iv.R.color.hotword_rank_first_bg;
    public static int hotword_rank_third_text = com.velreren.video.iv.R.color.hotword_rank_third_text;
    public static int hotword_tag_hot_text = com.velreren.video.iv.R.color.hotword_tag_hot_text;
}
