/*
 * Holds the view and tag ids this package looks up, each copied from the app's R.id into a public
 * static int of the same name. The copies are taken once, when the class is first initialized on
 * the first read of any field. After that, a field and its R entry are separate variables:
 * assigning one here leaves R.id unchanged, and every later reader of this class sees the assigned
 * value.
 */
package p50;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    /**
     * Every field is named after its R.id entry. Distinct R.id names carry distinct ids, so fields
     * whose names differ only slightly hold different values and are not interchangeable.
     */
    public static int meta1 = com.velreren.video.iv.R.id.meta1;
    public static int mark = com.velreren.video.iv.R.id.mark;
    public static int metaMask = com.velreren.video.iv.R.id.metaMask;
    public static int markDataTag = com.velreren.video.iv.R.id.markDataTag;
    public static int markTypeTag = com.velreren.video.iv.R.id.markTypeTag;
    /**
     * Names keep the case of their R entries, whether upper, camel or snake. Renaming a field here
     * changes only how callers refer to it; the id it holds still comes from the R entry on the
     * right.
     */
    public static int CARD_TAG = com.velreren.video.iv.R.id.CARD_TAG;
    public static int BLOCK_TAG = com.velreren.video.iv.R.id.BLOCK_TAG;
    public static int filterPop = com.velreren.video.iv.R.id.filterPop;
    public static int LU_MARK_VIEW = com.velreren.video.iv.R.id.LU_MARK_VIEW;
    public static int LU_MARK_MASK = com.velreren.video.iv.R.id.LU_MARK_MASK;
    public static int NEGATIVE_VIEW_STUB = com.velreren.video.iv.R.id.NEGATIVE_VIEW_STUB;
    public static int NEGATIVE_FEED_BACK_MASK = com.velreren.video.iv.R.id.NEGATIVE_FEED_BACK_MASK;
    public static int CATEGORY_ROOT = com.velreren.video.iv.R.id.CATEGORY_ROOT;
    public static int CATEGORY_CONTENT = com.velreren.video.iv.R.id.CATEGORY_CONTENT;
    public static int TAG_ROW_INDEX_TEXT = com.velreren.video.iv.R.id.TAG_ROW_INDEX_TEXT;
    public static int TAG_SELECT_STATE = com.velreren.video.iv.R.id.TAG_SELECT_STATE;
    public static int TAG_ROW_INDEX = com.velreren.video.iv.R.id.TAG_ROW_INDEX;
    public static int EXPAND_ARROW = com.velreren.video.iv.R.id.EXPAND_ARROW;
    public static int TOTAL_OPUS = com.velreren.video.iv.R.id.TOTAL_OPUS;
    public static int TAG_CARD = com.velreren.video.iv.R.id.TAG_CARD;
    /**
     * poster_image here and poster_img further down are two separate R.id entries with separate
     * ids, so a lookup with one will not find a view laid out or tagged with the other.
     */
    public static int poster_image = com.velreren.video.iv.R.id.poster_image;
    public static int more_icon = com.velreren.video.iv.R.id.more_icon;
    public static int meta2 = com.velreren.video.iv.R.id.meta2;
    public static int first_meta = com.velreren.video.iv.R.id.first_meta;
    public static int tag_lines = com.velreren.video.iv.R.id.tag_lines;
    public static int anim_view_stub = com.velreren.video.iv.R.id.anim_view_stub;
    public static int upper_gif_view = com.velreren.video.iv.R.id.upper_gif_view;
    public static int upper_pag_view = com.velreren.video.iv.R.id.upper_pag_view;
    public static int anim_btn_text = com.velreren.video.iv.R.id.anim_btn_text;
    public static int anim_title_img = com.velreren.video.iv.R.id.anim_title_img;
    public static int anim_btn_img = com.velreren.video.iv.R.id.anim_btn_img;
    public static int anim_bottom_btn_layout = com.velreren.video.iv.R.id.anim_bottom_btn_layout;
    public static int top_view = com.velreren.video.iv.R.id.top_view;
    public static int tag_bg_layout = com.velreren.video.iv.R.id.tag_bg_layout;
    public static int tag_icon = com.velreren.video.iv.R.id.tag_icon;
    public static int tag_text = com.velreren.video.iv.R.id.tag_text;
    /**
     * ip_anim_task and ip_anim_task_id below are likewise separate entries, as are tag_card_type
     * and tag_card_class, and each holds its own id.
     */
    public static int ip_anim_task = com.velreren.video.iv.R.id.ip_anim_task;
    public static int card_content = com.velreren.video.iv.R.id.card_content;
    public static int video_container = com.velreren.video.iv.R.id.video_container;
    public static int hollow_anim_view = com.velreren.video.iv.R.id.hollow_anim_view;
    public static int card_content_layout = com.velreren.video.iv.R.id.card_content_layout;
    public static int anim_btn1 = com.velreren.video.iv.R.id.anim_btn1;
    public static int anim_img1 = com.velreren.video.iv.R.id.anim_img1;
    public static int anim_right_layout = com.velreren.video.iv.R.id.anim_right_layout;
    public static int ip_anim_task_id = com.velreren.video.iv.R.id.ip_anim_task_id;
    public static int block_left = com.velreren.video.iv.R.id.block_left;
    public static int block_right = com.velreren.video.iv.R.id.block_right;
    public static int poster_img = com.velreren.video.iv.R.id.poster_img;
    public static int meta2_avatar = com.velreren.video.iv.R.id.meta2_avatar;
    /**
     * bg_image_url_tag and backgroundUrlTag near the end are distinct R entries too, so a value
     * stored on a view under one id cannot be read back under the other.
     */
    public static int bg_image_url_tag = com.velreren.video.iv.R.id.bg_image_url_tag;
    public static int tag_block_type = com.velreren.video.iv.R.id.tag_block_type;
    public static int tag_card_type = com.velreren.video.iv.R.id.tag_card_type;
    public static int tag_card_class = com.velreren.video.iv.R.id.tag_card_class;
    public static int search_poster_root = com.velreren.video.iv.R.id.search_poster_root;
    public static int card_bg_image = com.velreren.video.iv.R.id.card_bg_image;
    public static int blur_layout = com.velreren.video.iv.R.id.blur_layout;
    public static int correct_layout = com.velreren.video.iv.R.id.correct_layout;
    public static int block_layout = com.velreren.video.iv.R.id.block_layout;
    public static int rl_top_layout = com.velreren.video.iv.R.id.rl_top_layout;
    public static int card_gif_header = com.velreren.video.iv.R.id.card_gif_header;
    public static int bt_1 = com.velreren.video.iv.R.id.bt_1;
    public static int tab_name_tag = com.velreren.video.iv.R.id.tab_name_tag;
    /**
     * footer_view, nested_scrolling_layout and recycler_view hold the R ids of those names. As
     * with every field here, a read before any assignment gives exactly the R.id value.
     */
    public static int footer_view = com.velreren.video.iv.R.id.footer_view;
    public static int nested_scrolling_layout = com.velreren.video.iv.R.id.nested_scrolling_layout;
    public static int recycler_view = com.velreren.video.iv.R.id.recycler_view;
    public static int leftLayout = com.velreren.video.iv.R.id.leftLayout;
    public static int scrollView = com.velreren.video.iv.R.id.scrollView;
    public static int backgroundUrlTag = com.velreren.video.iv.R.id.backgroundUrlTag;
    public static int logoImage = com.velreren.video.iv.R.id.logoImage;
    public static int tip_text = com.velreren.video.iv.R.id.tip_text;
    public static int vipLevelIndexLayout = com.velreren.video.iv.R.id.vipLevelIndexLayout;
}
