/*
 * Gathers view and tag ids from R.id into non-final static fields, copied once at class
 * initialization. Because they are not compile-time constants, code that branches on a view id
 * must compare against these fields with if/else rather than use them as switch case labels.
 */
package resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    public static int iv_img = com.velreren.video.iv.R.id.iv_img;
    public static int alert_action_button = com.velreren.video.iv.R.id.alert_action_button;
    public static int back_img = com.velreren.video.iv.R.id.back_img;

    /**
     * Despite its upper-case name, this is an ordinary mutable int and not a constant, like every
     * field in this class.
     */
    public static int ROW_RECYCLER_VIEW = com.velreren.video.iv.R.id.ROW_RECYCLER_VIEW;
    public static int blur_background_url = com.velreren.video.iv.R.id.blur_background_url;
    /**
     * recycler, recycler_view and ROW_RECYCLER_VIEW copy three distinct R.id entries, so they are
     * not interchangeable: each matches only a view or tag declared with that exact id.
     */
    public static int recycler = com.velreren.video.iv.R.id.recycler;
    public static int frameContainer1 = com.velreren.video.iv.R.id.frameContainer1;
    public static int frameContainer2 = com.velreren.video.iv.R.id.frameContainer2;
    public static int frameAnimView = com.velreren.video.iv.R.id.frameAnimView;
    public static int frameImgView = com.velreren.video.iv.R.id.frameImgView;
    public static int flexAnimStopEvent = com.velreren.video.iv.R.id.flexAnimStopEvent;
    /**
     * This field, tag_item_play_condition and BLOCK_EVENT_TAG all come from R.id. That makes them
     * usable as keys for View.setTag(int, Object), which only accepts resource ids as keys.
     */
    public static int closeableReferenceTag = com.velreren.video.iv.R.id.closeableReferenceTag;
    public static int bgImage = com.velreren.video.iv.R.id.bgImage;
    public static int bgMark = com.velreren.video.iv.R.id.bgMark;
    public static int focus_gallery_view = com.velreren.video.iv.R.id.focus_gallery_view;
    public static int focus_bg_view = com.velreren.video.iv.R.id.focus_bg_view;
    public static int focus_placeholder_view = com.velreren.video.iv.R.id.focus_placeholder_view;
    public static int tag_item_play_condition = com.velreren.video.iv.R.id.tag_item_play_condition;
    /**
     * gradient_bg and gradientBg copy different R.id entries despite their similar names. The same
     * holds for view_pager and viewPager, and for bg, top_bg and tab_bg.
     */
    public static int gradient_bg = com.velreren.video.iv.R.id.gradient_bg;
    public static int recycler_view = com.velreren.video.iv.R.id.recycler_view;
    public static int title_poster = com.velreren.video.iv.R.id.title_poster;
    public static int shadow_layout = com.velreren.video.iv.R.id.shadow_layout;
    public static int layout_content = com.velreren.video.iv.R.id.layout_content;
    public static int top_layout = com.velreren.video.iv.R.id.top_layout;
    public static int scroll_text_view = com.velreren.video.iv.R.id.scroll_text_view;
    public static int bg = com.velreren.video.iv.R.id.bg;
    public static int block_show_sent = com.velreren.video.iv.R.id.block_show_sent;
    public static int top_bg = com.velreren.video.iv.R.id.top_bg;
    public static int view_pager = com.velreren.video.iv.R.id.view_pager;
    public static int tab_strip = com.velreren.video.iv.R.id.tab_strip;
    public static int tab_placeholder = com.velreren.video.iv.R.id.tab_placeholder;
    public static int pagerTabStrip = com.velreren.video.iv.R.id.pagerTabStrip;
    public static int viewPager = com.velreren.video.iv.R.id.viewPager;
    public static int topBanner = com.velreren.video.iv.R.id.topBanner;
    public static int BLOCK_EVENT_TAG = com.velreren.video.iv.R.id.BLOCK_EVENT_TAG;
    public static int emptyView = com.velreren.video.iv.R.id.emptyView;
    public static int tab_bg = com.velreren.video.iv.R.id.tab_bg;
    public static int tab_title = com.velreren.video.iv.R.id.tab_title;
    public static int tab_language = com.velreren.video.iv.R.id.tab_language;
    public static int titleIcon = com.velreren.video.iv.R.id.titleIcon;
    public static int titleText = com.velreren.video.iv.R.id.titleText;
    public static int closeButton = com.velreren.video.iv.R.id.closeButton;
    public static int submitButton = com.velreren.video.iv.R.id.submitButton;
    public static int tagFlowLayout = com.velreren.video.iv.R.id.tagFlowLayout;
    public static int titleBarLayout = com.velreren.video.iv.R.id.titleBarLayout;
    public static int webView = com.velreren.video.iv.R.id.webView;
    public static int titleBar = com.velreren.video.iv.R.id.titleBar;

    public static int imageOverLayer = com.velreren.video.iv.R.id.imageOverLayer;
    public static int topTimeText = com.velreren.video.iv.R.id.topTimeText;
    /**
     * galleryView and focus_gallery_view are distinct entries; the gallery fields from here on use
     * camelCase names only.
     */
    public static int galleryView = com.velreren.video.iv.R.id.galleryView;
    public static int galleryBackgroundContainer = com.velreren.video.iv.R.id.galleryBackgroundContainer;
    public static int galleryTopLayout = com.velreren.video.iv.R.id.galleryTopLayout;
    public static int galleryBottomLayout = com.velreren.video.iv.R.id.galleryBottomLayout;
    public static int gradientMask = com.velreren.video.iv.R.id.gradientMask;
    /**
     * Every field reads its R entry directly, so deleting any of these ids from the resources
     * makes this class fail to compile.
     */
    public static int gradientBg = com.velreren.video.iv.R.id.gradientBg;
}
