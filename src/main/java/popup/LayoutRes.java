/*
 * Copies layout ids from the app's R.layout into static ints, read once when the class is first
 * initialized. Nearly every field takes its resource's exact name; homeLayout reads home_layout
 * and audioMenuItem reads audio_menu_item. Several layouts come in named pairs, such as wide and
 * narrow play lists or a base layout and an _alt one, and each member of a pair is its own
 * resource.
 */
package popup;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutRes {
    public static int homeLayout = com.velreren.video.iv.R.layout.home_layout;
    public static int menuItem = com.velreren.video.iv.R.layout.menuItem;
    public static int audioMenuItem = com.velreren.video.iv.R.layout.audio_menu_item;
    public static int itemTab = com.velreren.video.iv.R.layout.itemTab;
    public static int dialog_vip_purchase = com.velreren.video.iv.R.layout.dialog_vip_purchase;
    public static int activityContainer = com.velreren.video.iv.R.layout.activityContainer;
    /**
     * itemVideoLarge and itemVideo are separate layouts.
     */
    public static int itemVideoLarge = com.velreren.video.iv.R.layout.itemVideoLarge;
    public static int itemVideo = com.velreren.video.iv.R.layout.itemVideo;
    /**
     * The _alt variant comes first and the base layout second, and both ids are kept side by side.
     */
    public static int fragment_category_filter_alt = com.velreren.video.iv.R.layout.fragment_category_filter_alt;
    public static int fragment_category_filter = com.velreren.video.iv.R.layout.fragment_category_filter;
    public static int expandItem = com.velreren.video.iv.R.layout.expandItem;
    public static int popupChannelList = com.velreren.video.iv.R.layout.popupChannelList;
    public static int activityNewMovie = com.velreren.video.iv.R.layout.activityNewMovie;
    public static int itemActor = com.velreren.video.iv.R.layout.itemActor;
    public static int itemNewMovie = com.velreren.video.iv.R.layout.itemNewMovie;
    /**
     * playListWide and playListNarrow are two separate layouts named as a wide and narrow pair.
     */
    public static int playListWide = com.velreren.video.iv.R.layout.playListWide;
    public static int playListNarrow = com.velreren.video.iv.R.layout.playListNarrow;
    public static int item_history = com.velreren.video.iv.R.layout.item_history;
    public static int bannerItem = com.velreren.video.iv.R.layout.bannerItem;
    public static int horizontalBanner = com.velreren.video.iv.R.layout.horizontalBanner;
    public static int item_image_text = com.velreren.video.iv.R.layout.item_image_text;
    /**
     * The rounded and square play-list items are two separate resources.
     */
    public static int play_list_item_rounded = com.velreren.video.iv.R.layout.play_list_item_rounded;
    public static int play_list_item_square = com.velreren.video.iv.R.layout.play_list_item_square;
    /**
     * Four ranking layouts follow here, and fragment_rank_list comes at the end of the class; all
     * of them are distinct ids.
     */
    public static int item_ranking_list = com.velreren.video.iv.R.layout.item_ranking_list;
    public static int item_rank_tab = com.velreren.video.iv.R.layout.item_rank_tab;
    public static int ranking_list_item_v1 = com.velreren.video.iv.R.layout.ranking_list_item_v1;
    public static int rank_list_row = com.velreren.video.iv.R.layout.rank_list_row;
    public static int userInfoItem = com.velreren.video.iv.R.layout.userInfoItem;
    /**
     * These are the four ai_audio_mode layouts: the footer and video items, then the detail
     * fragment and the main fragment.
     */
    public static int item_ai_audio_mode_footer = com.velreren.video.iv.R.layout.item_ai_audio_mode_footer;
    public static int item_ai_audio_mode_video = com.velreren.video.iv.R.layout.item_ai_audio_mode_video;
    public static int fragment_ai_audio_mode_detail = com.velreren.video.iv.R.layout.fragment_ai_audio_mode_detail;
    public static int fragment_ai_audio_mode = com.velreren.video.iv.R.layout.fragment_ai_audio_mode;
    public static int homeTabFragment = com.velreren.video.iv.R.layout.homeTabFragment;
    /**
     * These three fields read the R.layout entries of the same one-letter names, listed here in
     * the order N, P, O.
     */
    public static int N = com.velreren.video.iv.R.layout.N;
    public static int P = com.velreren.video.iv.R.layout.P;
    public static int O = com.velreren.video.iv.R.layout.O;
    public static int shortPlayerFragment = com.velreren.video.iv.R.layout.shortPlayerFragment;
    public static int fragmentSpecialAudio = com.velreren.video.iv.R.layout.fragmentSpecialAudio;
    public static int fragment_special_audio_list = com.velreren.video.iv.R.layout.fragment_special_audio_list;
    public static int item_special_audio = com.velreren.video.iv.R.layout.item_special_audio;
    public static int itemNegativeFeedbackOption = com.velreren.video.iv.R.layout.itemNegativeFeedbackOption;
    public static int dialogNegativeFeedback = com.velreren.video.iv.R.layout.dialogNegativeFeedback;
    /**
     * elreLioItem and elreLioItemAlt each hold their own id, as do cloud_cinema_tab_alt and
     * cloud_cinema_tab below.
     */
    public static int elreLioItem = com.velreren.video.iv.R.layout.elreLioItem;
    public static int elreLioItemAlt = com.velreren.video.iv.R.layout.elreLioItemAlt;
    public static int cloud_cinema_tab_alt = com.velreren.video.iv.R.layout.cloud_cinema_tab_alt;
    public static int cloud_cinema_tab = com.velreren.video.iv.R.layout.cloud_cinema_tab;
    public static int fragment_home_page = com.velreren.video.iv.R.layout.fragment_home_page;
    /**
     * item_menu_list, alternateMenuItem and menuItem near the top are three distinct menu layouts.
     */
    public static int item_menu_list = com.velreren.video.iv.R.layout.item_menu_list;
    public static int alternateMenuItem = com.velreren.video.iv.R.layout.alternateMenuItem;
    public static int fragment_rank_list = com.velreren.video.iv.R.layout.fragment_rank_list;
}
