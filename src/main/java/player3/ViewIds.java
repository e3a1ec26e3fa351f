/*
 * Gathers view ids as public static int fields so other code reads them from one class. Most copy
 * a field of this package's R or of the fully qualified R class when the class initializes, and a
 * few hold integer literals instead. None is final, so any code may reassign them at run time.
 */
package player3;

public final class ViewIds {
    /**
     * These ids are read from this package's R class; each value is whatever that generated class
     * holds when ViewIds first loads.
     */
    public static int viewIdZ = R.id.main_view;
    public static int viewIdY = R.id.main_toolbar;
    public static int viewIdX = R.id.main_content;
    public static int viewIdW = R.id.main_drawer_layout;
    public static int viewIdV = R.id.manual_performance;
    public static int viewIdU = R.id.auto_performance;
    public static int viewIdT = R.id.player_raw_child;
    public static int viewIdS = R.id.player_raw;
    public static int viewIdR = R.id.adjust_frame_perf_text;
    public static int viewIdQ = R.id.cast_close_img;

    /**
     * Also from this package's R. viewIdLargeL shares its letter with viewIdL below, but it is a
     * separate field with a different source.
     */
    public static int viewIdP = R.id.marker2;
    public static int viewIdO = R.id.item_three;
    public static int viewIdN = R.id.item_text;
    public static int viewIdM = R.id.drawer_config_root;
    public static int viewIdLargeL = R.id.drawer_layout;

    /**
     * The six fields from here to viewIdG hold integer literals rather than an R reference, so
     * they keep exactly these values whatever the generated R contains.
     */
    public static int viewIdL = 2131297340;
    public static int viewIdK = 2131296993;
    public static int viewIdJ = 2131296976;
    public static int viewIdI = 2131296975;
    public static int viewIdH = 2131296825;
    public static int viewIdG = 2131296824;
    /**
     * viewIdF to viewIdA read this package's R again. next_button and previous_button also appear
     * below as separate fields read from the fully qualified R.
     */
    public static int viewIdF = R.id.play_button;
    public static int viewIdE = R.id.pause_button;
    public static int viewIdD = R.id.next_button;
    public static int viewIdC = R.id.previous_button;
    public static int viewIdB = R.id.bar_area;
    public static int viewIdA = R.id.start_area;

    /**
     * These Large-suffixed fields are listed out of letter order, and all of them read from this
     * package's R.
     */
    public static int viewIdLargeI = R.id.submit_button;
    public static int viewIdLargeH = R.id.submit_area;
    public static int viewIdLargeG = R.id.end_area;
    public static int viewIdLargeF = R.id.edit_text;
    public static int viewIdLargeE = R.id.main_view_child;

    public static int viewIdLargeM = R.id.preview;
    public static int viewIdLargeN = R.id.preview_parent;
    public static int viewIdLargeO = R.id.show_frame_text;
    public static int viewIdLargeP = R.id.skip_button;
    public static int viewIdLargeC = R.id.height_editor;
    public static int viewIdLargeD = R.id.h_progress_thumb;
    public static int viewIdLargeJ = R.id.image_view;
    public static int viewIdLargeK = R.id.info_view;
    public static int viewIdLargeQ = R.id.toast_marker_one;
    public static int viewIdLargeB = R.id.full_only;
    /**
     * Integer literal, like viewIdL to viewIdG, not an R reference.
     */
    public static int viewIdLargeA = 2131299579;

    /**
     * From here on, every field reads the fully qualified R class rather than this package's R.
     */
    public static int unlockButton = com.velreren.video.iv.R.id.unlock_button;
    public static int unlockContainer = com.velreren.video.iv.R.id.unlock_container;
    public static int unlockTitle = com.velreren.video.iv.R.id.unlock_title;
    public static int verticalPager = com.velreren.video.iv.R.id.verticalPager;
    public static int circleLoadingView = com.velreren.video.iv.R.id.circleLoadingView;
    public static int backButton = com.velreren.video.iv.R.id.backButton;
    public static int orgNameText = com.velreren.video.iv.R.id.orgNameText;
    public static int expireText = com.velreren.video.iv.R.id.expireText;
    public static int templateText = com.velreren.video.iv.R.id.templateText;
    public static int cancelButton = com.velreren.video.iv.R.id.cancelButton;
    public static int confirmButton = com.velreren.video.iv.R.id.confirmButton;
    public static int infoLayout = com.velreren.video.iv.R.id.infoLayout;
    public static int infoText = com.velreren.video.iv.R.id.infoText;

    /**
     * These fields keep the resource names as field names, so each one mirrors the name of its
     * field in that R class.
     */
    public static int audio_switch = com.velreren.video.iv.R.id.audio_switch;
    public static int content_container = com.velreren.video.iv.R.id.content_container;
    public static int control_bar = com.velreren.video.iv.R.id.control_bar;
    public static int control_panel = com.velreren.video.iv.R.id.control_panel;
    public static int cover_image = com.velreren.video.iv.R.id.cover_image;
    public static int current_time = com.velreren.video.iv.R.id.current_time;
    public static int loading_view = com.velreren.video.iv.R.id.loading_view;
    public static int login_button = com.velreren.video.iv.R.id.login_button;
    public static int long_video_card = com.velreren.video.iv.R.id.long_video_card;
    public static int long_video_focus = com.velreren.video.iv.R.id.long_video_focus;
    public static int long_video_image = com.velreren.video.iv.R.id.long_video_image;
    public static int long_video_title = com.velreren.video.iv.R.id.long_video_title;
    public static int next_button = com.velreren.video.iv.R.id.next_button;
    public static int next_container = com.velreren.video.iv.R.id.next_container;
    public static int nick_name = com.velreren.video.iv.R.id.nick_name;
    public static int play_icon = com.velreren.video.iv.R.id.play_icon;
    public static int play_pause_button = com.velreren.video.iv.R.id.play_pause_button;
    /**
     * Pairs with viewIdC in the same way that next_button pairs with viewIdD: the same resource
     * name read from the other R class.
     */
    public static int previous_button = com.velreren.video.iv.R.id.previous_button;
    public static int previous_container = com.velreren.video.iv.R.id.previous_container;
    public static int progress_seek_bar = com.velreren.video.iv.R.id.progress_seek_bar;
    public static int remaining_time = com.velreren.video.iv.R.id.remaining_time;
    public static int seek_bar_container = com.velreren.video.iv.R.id.seek_bar_container;
    public static int thumbnail = com.velreren.video.iv.R.id.thumbnail;
    public static int title = com.velreren.video.iv.R.id.title;
    public static int touch_catch_view = com.velreren.video.iv.R.id.touch_catch_view;
    public static int volume_button = com.velreren.video.iv.R.id.volume_button;
    public static int volume_icon = com.velreren.video.iv.R.id.volume_icon;
    public static int volume_seek_bar = com.velreren.video.iv.R.id.volume_seek_bar;

    /**
     * Container and cover ids from the same fully qualified R class.
     */
    public static int cover = com.velreren.video.iv.R.id.cover;
    public static int playerContainer = com.velreren.video.iv.R.id.playerContainer;
    public static int liveComContainer = com.velreren.video.iv.R.id.liveComContainer;
    public static int adContainer = com.velreren.video.iv.R.id.adContainer;
    public static int topImage = com.velreren.video.iv.R.id.topImage;
}
