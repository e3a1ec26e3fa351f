/*
 * Each field is copied once from R.layout when the class is first initialized. The block at the
 * top renames layouts into camel case, while later fields mostly keep their R names, so a search
 * for a layout file must use the name on the right-hand side. Because the fields are not constant
 * expressions, none can be a switch case label.
 */
package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutIds {
    /**
     * Renamed: big_core_download_layer in R.
     */
    public static int bigCoreDownloadLayer = com.velreren.video.iv.R.layout.big_core_download_layer;
    /**
     * Regular and Large layouts come in pairs here, for the child mode mask, play error, replay
     * mask and poster mask; each of the two is a separate layout, and code choosing between them
     * names both fields.
     */
    public static int childModeMask = com.velreren.video.iv.R.layout.child_mode_mask;
    public static int childModeMaskLarge = com.velreren.video.iv.R.layout.child_mode_mask_large;
    /**
     * playError and playErrorLarge map to play_error and play_error_large, distinct from
     * player_error and player_error_large_font further down.
     */
    public static int playError = com.velreren.video.iv.R.layout.play_error;
    public static int playErrorLarge = com.velreren.video.iv.R.layout.play_error_large;
    public static int replayMask = com.velreren.video.iv.R.layout.replay_mask;
    public static int replayMaskLarge = com.velreren.video.iv.R.layout.replay_mask_large;
    public static int posterMask = com.velreren.video.iv.R.layout.poster_mask;
    public static int posterMaskLarge = com.velreren.video.iv.R.layout.poster_mask_large;
    public static int app_download_tip_layer = com.velreren.video.iv.R.layout.app_download_tip_layer;

    /**
     * From here the field names match the R names exactly, including capitalised ones such as
     * PIP_VIEW_LAYOUT and HORIZONTAL_WITH_BACKGROUND.
     */
    public static int PIP_VIEW_LAYOUT = com.velreren.video.iv.R.layout.PIP_VIEW_LAYOUT;
    public static int player2_buyinfo = com.velreren.video.iv.R.layout.player2_buyinfo;
    /**
     * player_loading_layer_new and player_loading_layer are two distinct layouts; both stay
     * reachable through their own fields.
     */
    public static int player_loading_layer_new = com.velreren.video.iv.R.layout.player_loading_layer_new;
    public static int player_loading_layer = com.velreren.video.iv.R.layout.player_loading_layer;
    public static int static_native_tail = com.velreren.video.iv.R.layout.static_native_tail;
    /**
     * The focus_group_row variants for multiple layers and trailers are separate layouts, as are
     * the mini drama and cloud cinema focus rows further down.
     */
    public static int focus_group_row = com.velreren.video.iv.R.layout.focus_group_row;
    public static int focus_group_row_multi_layer = com.velreren.video.iv.R.layout.focus_group_row_multi_layer;
    public static int focus_group_row_trailer = com.velreren.video.iv.R.layout.focus_group_row_trailer;
    /**
     * Vote items come as image and text layouts, each with its own id.
     */
    public static int imageVoteItemLayout = com.velreren.video.iv.R.layout.imageVoteItemLayout;
    public static int textVoteItemLayout = com.velreren.video.iv.R.layout.textVoteItemLayout;
    public static int tagLayout = com.velreren.video.iv.R.layout.tagLayout;
    public static int search_mid_rank_row = com.velreren.video.iv.R.layout.search_mid_rank_row;
    /**
     * hotTopicItem and hotTopicNewItem, three lines apart, are two separate layouts.
     */
    public static int hotTopicItem = com.velreren.video.iv.R.layout.hotTopicItem;
    public static int starItem = com.velreren.video.iv.R.layout.starItem;
    public static int hotSearchItem = com.velreren.video.iv.R.layout.hotSearchItem;
    public static int hotTopicNewItem = com.velreren.video.iv.R.layout.hotTopicNewItem;
    public static int threeRowMiddleHorizontalScrollable = com.velreren.video.iv.R.layout.threeRowMiddleHorizontalScrollable;
    public static int focus_group_mini_drama_row = com.velreren.video.iv.R.layout.focus_group_mini_drama_row;
    public static int horizontal_scroll_support_video_row = com.velreren.video.iv.R.layout.horizontal_scroll_support_video_row;
    public static int HORIZONTAL_WITH_BACKGROUND = com.velreren.video.iv.R.layout.HORIZONTAL_WITH_BACKGROUND;
    public static int live_foretell_new_row = com.velreren.video.iv.R.layout.live_foretell_new_row;
    public static int ad_fake_view_pager_row = com.velreren.video.iv.R.layout.ad_fake_view_pager_row;
    public static int cloud_cinema_foot_row = com.velreren.video.iv.R.layout.cloud_cinema_foot_row;
    /**
     * row2003 and row_2000 below keep the numbers in their names as they stand.
     */
    public static int row2003 = com.velreren.video.iv.R.layout.row2003;
    public static int gallery_recycler_view_row = com.velreren.video.iv.R.layout.gallery_recycler_view_row;
    /**
     * The second-page category tag row and the plain one are separate layouts.
     */
    public static int category_tag_row_second_page = com.velreren.video.iv.R.layout.category_tag_row_second_page;
    public static int category_tag_row = com.velreren.video.iv.R.layout.category_tag_row;
    public static int image_leaf_item = com.velreren.video.iv.R.layout.image_leaf_item;
    public static int combinedRowAnim = com.velreren.video.iv.R.layout.combinedRowAnim;
    public static int reader_vip_row = com.velreren.video.iv.R.layout.reader_vip_row;
    public static int row_2000 = com.velreren.video.iv.R.layout.row_2000;
    /**
     * gallery_row differs from galleryRow near the end of the class; each maps to its own layout
     * resource.
     */
    public static int gallery_row = com.velreren.video.iv.R.layout.gallery_row;
    public static int horizontal_drag_scroll_row = com.velreren.video.iv.R.layout.horizontal_drag_scroll_row;
    /**
     * fake_foot_drag and fake_foot are separate footers.
     */
    public static int fake_foot_drag = com.velreren.video.iv.R.layout.fake_foot_drag;
    public static int fake_foot = com.velreren.video.iv.R.layout.fake_foot;
    public static int searchDiscoverTagRow = com.velreren.video.iv.R.layout.searchDiscoverTagRow;
    /**
     * The pad tab row, the plain tab row and the tab item are three separate layouts.
     */
    public static int album_group_tab_row_pad = com.velreren.video.iv.R.layout.album_group_tab_row_pad;
    public static int album_group_tab_row = com.velreren.video.iv.R.layout.album_group_tab_row;
    public static int album_group_tab_item = com.velreren.video.iv.R.layout.album_group_tab_item;
    public static int focus_group_cloud_cinema_row = com.velreren.video.iv.R.layout.focus_group_cloud_cinema_row;
    public static int nineGridItem = com.velreren.video.iv.R.layout.nineGridItem;
    /**
     * The vip, single and movie buy info layers are three separate layouts.
     */
    public static int vip_buy_info_layer = com.velreren.video.iv.R.layout.vip_buy_info_layer;
    public static int single_buy_info_layer = com.velreren.video.iv.R.layout.single_buy_info_layer;
    public static int movie_buy_info_layer = com.velreren.video.iv.R.layout.movie_buy_info_layer;
    public static int back_mask_layer = com.velreren.video.iv.R.layout.back_mask_layer;
    public static int tennisInfoLayer = com.velreren.video.iv.R.layout.tennisInfoLayer;
    public static int player_tip_layer = com.velreren.video.iv.R.layout.player_tip_layer;
    public static int purchase_layer = com.velreren.video.iv.R.layout.purchase_layer;
    /**
     * player_error_large_font pairs with player_error; these differ from playError and
     * playErrorLarge above.
     */
    public static int player_error_large_font = com.velreren.video.iv.R.layout.player_error_large_font;
    public static int player_error = com.velreren.video.iv.R.layout.player_error;
    public static int mix_focus_row = com.velreren.video.iv.R.layout.mix_focus_row;
    public static int diamond_layer = com.velreren.video.iv.R.layout.diamond_layer;
    /**
     * Four float buy layouts: landscape and portrait, each with an _elder variant; a caller must
     * pick among all four.
     */
    public static int player_float_qycom_buy_landscape = com.velreren.video.iv.R.layout.player_float_qycom_buy_landscape;
    public static int player_float_qycom_buy_landscape_elder = com.velreren.video.iv.R.layout.player_float_qycom_buy_landscape_elder;
    public static int player_float_qycom_buy_portrait = com.velreren.video.iv.R.layout.player_float_qycom_buy_portrait;
    public static int player_float_qycom_buy_portrait_elder = com.velreren.video.iv.R.layout.player_float_qycom_buy_portrait_elder;
    public static int playerUnlockLayer = com.velreren.video.iv.R.layout.playerUnlockLayer;
    public static int subtitleLayout = com.velreren.video.iv.R.layout.subtitleLayout;
    /**
     * The intercept layouts repeat that split in camel case: landscape and portrait, each with an
     * Elder variant.
     */
    public static int interceptLandscapeElder = com.velreren.video.iv.R.layout.interceptLandscapeElder;
    public static int interceptLandscape = com.velreren.video.iv.R.layout.interceptLandscape;
    public static int interceptPortraitElder = com.velreren.video.iv.R.layout.interceptPortraitElder;
    public static int interceptPortrait = com.velreren.video.iv.R.layout.interceptPortrait;
    /**
     * concurrentInfoLayerLarge and concurrentInfoLayer follow the Large pairing seen at the top of
     * the class.
     */
    public static int concurrentInfoLayerLarge = com.velreren.video.iv.R.layout.concurrentInfoLayerLarge;
    public static int concurrentInfoLayer = com.velreren.video.iv.R.layout.concurrentInfoLayer;

    /**
     * galleryRow maps to R.layout.galleryRow, not to gallery_row above.
     */
    public static int galleryRow = com.velreren.video.iv.R.layout.galleryRow;
    /**
     * card_row_2012 and card_row_2012_tab_item are separate layouts that share a name prefix.
     */
    public static int card_row_2012 = com.velreren.video.iv.R.layout.card_row_2012;
    public static int card_row_2012_tab_item = com.velreren.video.iv.R.layout.card_row_2012_tab_item;
    public static int bigImgPagerItem = com.velreren.video.iv.R.layout.bigImgPagerItem;
}
