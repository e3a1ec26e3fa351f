/*
 * Collects view id resource values as public static, non-final int fields in two groups:
 * hex-suffixed fields set from integer literals in the static block, and named fields copied from
 * R.id. Both groups are filled during class initialization, which the first read of any field
 * triggers. Any code may later reassign a field, and every reader then sees the new value. None of
 * the fields is a compile-time constant, so none can be used as a switch case label; compare them
 * with if/else instead.
 */
package app.res.ids;

public final class IdRes {
    /**
     * Each hex-suffixed field is matched by name to its assignment in the static block below; a
     * field declared here with no assignment there stays 0.
     */
    public static int id_7f090561;

    public static int id_7f090562;

    public static int id_7f0905df;

    public static int id_7f0905e0;

    public static int id_7f090680;

    public static int id_7f09069e;

    public static int id_7f09069f;

    public static int id_7f0906a0;

    public static int id_7f0906a1;

    public static int id_7f0906a2;

    public static int id_7f0906a3;

    public static int id_7f0906a4;

    public static int id_7f0906a6;

    public static int id_7f0906a8;

    public static int id_7f0906a9;

    public static int id_7f0906b0;

    public static int id_7f0907eb;

    public static int id_7f090818;

    public static int id_7f090822;

    public static int id_7f090864;

    public static int id_7f090867;

    public static int id_7f09086d;

    public static int id_7f0908ed;

    public static int id_7f090abd;

    public static int id_7f090b3e;

    public static int id_7f090c4c;

    /**
     * From here on the declarations are not sorted. The static block repeats the same order only
     * for readability, since assignments are matched by field name and not by position.
     */
    public static int id_7f090072;

    public static int id_7f090cb5;

    public static int id_7f090073;

    public static int id_7f090cf8;

    public static int id_7f090121;

    public static int id_7f090cf9;

    public static int id_7f0901e2;

    public static int id_7f090d1d;

    public static int id_7f090286;

    public static int id_7f090d90;

    public static int id_7f0902a0;

    public static int id_7f090d92;

    public static int id_7f0902b7;

    public static int id_7f090e2f;

    public static int id_7f0902b8;

    public static int id_7f090e3b;

    public static int id_7f0902b9;

    public static int id_7f090f8a;

    public static int id_7f0902ba;

    public static int id_7f090f8b;

    public static int id_7f09032e;

    public static int id_7f091003;

    public static int id_7f090330;

    public static int id_7f09039d;

    public static int id_7f09039e;

    public static int id_7f0903fd;

    public static int id_7f090407;

    public static int id_7f09040c;

    public static int id_7f09040d;

    public static int id_7f09040e;

    public static int id_7f090429;

    public static int id_7f09042a;

    public static int id_7f09042c;

    public static int id_7f090554;

    public static int id_7f090557;

    public static int id_7f090558;

    public static int id_7f09055b;

    static {
        // Assigns each literal once, at class initialization. Because static initializers run in
        // source order, this block finishes before the named R.id copies below are made.
        id_7f090561 = 2131297633;
        id_7f090562 = 2131297634;
        id_7f0905df = 2131297759;
        id_7f0905e0 = 2131297760;
        id_7f090680 = 2131297920;
        id_7f09069e = 2131297950;
        id_7f09069f = 2131297951;
        id_7f0906a0 = 2131297952;
        id_7f0906a1 = 2131297953;
        id_7f0906a2 = 2131297954;
        id_7f0906a3 = 2131297955;
        id_7f0906a4 = 2131297956;
        id_7f0906a6 = 2131297958;
        id_7f0906a8 = 2131297960;
        id_7f0906a9 = 2131297961;
        id_7f0906b0 = 2131297968;
        id_7f0907eb = 2131298283;
        id_7f090818 = 2131298328;
        id_7f090822 = 2131298338;
        id_7f090864 = 2131298404;
        id_7f090867 = 2131298407;
        id_7f09086d = 2131298413;
        id_7f0908ed = 2131298541;
        id_7f090abd = 2131299005;
        id_7f090b3e = 2131299134;
        id_7f090c4c = 2131299404;
        id_7f090072 = 2131296370;
        id_7f090cb5 = 2131299509;
        id_7f090073 = 2131296371;
        id_7f090cf8 = 2131299576;
        id_7f090121 = 2131296545;
        id_7f090cf9 = 2131299577;
        id_7f0901e2 = 2131296738;
        id_7f090d1d = 2131299613;
        id_7f090286 = 2131296902;
        id_7f090d90 = 2131299728;
        id_7f0902a0 = 2131296928;
        id_7f090d92 = 2131299730;
        id_7f0902b7 = 2131296951;
        id_7f090e2f = 2131299887;
        id_7f0902b8 = 2131296952;
        id_7f090e3b = 2131299899;
        id_7f0902b9 = 2131296953;
        id_7f090f8a = 2131300234;
        id_7f0902ba = 2131296954;
        id_7f090f8b = 2131300235;
        id_7f09032e = 2131297070;
        id_7f091003 = 2131300355;
        id_7f090330 = 2131297072;
        id_7f09039d = 2131297181;
        id_7f09039e = 2131297182;
        id_7f0903fd = 2131297277;
        id_7f090407 = 2131297287;
        id_7f09040c = 2131297292;
        id_7f09040d = 2131297293;
        id_7f09040e = 2131297294;
        id_7f090429 = 2131297321;
        id_7f09042a = 2131297322;
        id_7f09042c = 2131297324;
        id_7f090554 = 2131297620;
        id_7f090557 = 2131297623;
        id_7f090558 = 2131297624;
        id_7f09055b = 2131297627;
    }

    /**
     * Each named field takes the value R.id holds when IdRes initializes. As an int copy it is not
     * updated by a later change to R.id, and reassigning it here does not change R.id.
     */
    public static int cardContainer = com.velreren.video.iv.R.id.cardContainer;
    public static int cardCover = com.velreren.video.iv.R.id.cardCover;
    public static int cardTitle = com.velreren.video.iv.R.id.cardTitle;
    public static int title = com.velreren.video.iv.R.id.title;
    public static int message = com.velreren.video.iv.R.id.message;
    public static int confirmButton = com.velreren.video.iv.R.id.confirmButton;
    public static int notAgainCheck = com.velreren.video.iv.R.id.notAgainCheck;
    public static int notAgainText = com.velreren.video.iv.R.id.notAgainText;
    public static int cancelButton = com.velreren.video.iv.R.id.cancelButton;
    public static int payButton = com.velreren.video.iv.R.id.payButton;
    public static int deviceButton = com.velreren.video.iv.R.id.deviceButton;
    public static int backButton = com.velreren.video.iv.R.id.backButton;
    public static int closeButton = com.velreren.video.iv.R.id.closeButton;
    public static int rewindButton = com.velreren.video.iv.R.id.rewindButton;
    public static int forwardButton = com.velreren.video.iv.R.id.forwardButton;
    public static int scaleButton = com.velreren.video.iv.R.id.scaleButton;
    public static int fullScreenButton = com.velreren.video.iv.R.id.fullScreenButton;
    public static int playButton = com.velreren.video.iv.R.id.playButton;
    public static int unscaledGroup = com.velreren.video.iv.R.id.unscaledGroup;
    public static int loadingLayout = com.velreren.video.iv.R.id.loadingLayout;
    public static int controlsLayout = com.velreren.video.iv.R.id.controlsLayout;
    public static int progressBar = com.velreren.video.iv.R.id.progressBar;
    public static int maskView = com.velreren.video.iv.R.id.maskView;
    public static int containerView = com.velreren.video.iv.R.id.containerView;
    public static int errorText = com.velreren.video.iv.R.id.errorText;
    public static int playerRoot = com.velreren.video.iv.R.id.playerRoot;
    public static int coverImage = com.velreren.video.iv.R.id.coverImage;
    public static int videoView = com.velreren.video.iv.R.id.videoView;
    public static int topMenu = com.velreren.video.iv.R.id.topMenu;
    public static int container = com.velreren.video.iv.R.id.container;
    public static int titleExtra = com.velreren.video.iv.R.id.titleExtra;
    public static int confirm = com.velreren.video.iv.R.id.confirm;
    public static int checkBox = com.velreren.video.iv.R.id.checkBox;
    public static int desc = com.velreren.video.iv.R.id.desc;
    public static int cancel = com.velreren.video.iv.R.id.cancel;
    public static int buttonBar = com.velreren.video.iv.R.id.buttonBar;
    public static int decorLayout = com.velreren.video.iv.R.id.decorLayout;
    public static int top_title = com.velreren.video.iv.R.id.top_title;
    public static int top_back = com.velreren.video.iv.R.id.top_back;
    public static int top_share = com.velreren.video.iv.R.id.top_share;
    public static int top_more = com.velreren.video.iv.R.id.top_more;
    public static int tips_icon = com.velreren.video.iv.R.id.tips_icon;
    public static int tips_text = com.velreren.video.iv.R.id.tips_text;
    public static int detail_action_line = com.velreren.video.iv.R.id.detail_action_line;
    public static int detail_title = com.velreren.video.iv.R.id.detail_title;
    public static int detail_episodes = com.velreren.video.iv.R.id.detail_episodes;
    public static int detail_description = com.velreren.video.iv.R.id.detail_description;
    public static int detail_expand = com.velreren.video.iv.R.id.detail_expand;
    public static int detail_expand_label = com.velreren.video.iv.R.id.detail_expand_label;
    public static int detail_expand_arrow = com.velreren.video.iv.R.id.detail_expand_arrow;
    public static int center_content = com.velreren.video.iv.R.id.center_content;
    public static int center_progress = com.velreren.video.iv.R.id.center_progress;
    public static int center_title = com.velreren.video.iv.R.id.center_title;
    public static int center_subtitle = com.velreren.video.iv.R.id.center_subtitle;
    public static int network_view = com.velreren.video.iv.R.id.network_view;
    public static int setting_action_line = com.velreren.video.iv.R.id.setting_action_line;
    public static int setting_icon = com.velreren.video.iv.R.id.setting_icon;
    public static int setting_label = com.velreren.video.iv.R.id.setting_label;
    public static int setting_action_icon = com.velreren.video.iv.R.id.setting_action_icon;
    public static int setting_action_label = com.velreren.video.iv.R.id.setting_action_label;
    public static int setting_close = com.velreren.video.iv.R.id.setting_close;
    public static int layout_root = com.velreren.video.iv.R.id.layout_root;
    public static int navigation_bar_layout = com.velreren.video.iv.R.id.navigation_bar_layout;
    public static int poster_view = com.velreren.video.iv.R.id.poster_view;
    public static int mediaSessionTag = com.velreren.video.iv.R.id.mediaSessionTag;

    /**
     * A second run of R.id copies, filled the same way right after the first. Every name must
     * match an existing R.id field exactly, including case, or this class will not compile.
     */
    public static int badge_tv = com.velreren.video.iv.R.id.badge_tv;
    public static int cover = com.velreren.video.iv.R.id.cover;
    public static int duration_tv = com.velreren.video.iv.R.id.duration_tv;
    public static int info_tv = com.velreren.video.iv.R.id.info_tv;
    public static int labels = com.velreren.video.iv.R.id.labels;
    public static int loading_pb = com.velreren.video.iv.R.id.loading_pb;
    public static int play_container = com.velreren.video.iv.R.id.play_container;
    public static int play_count_tv = com.velreren.video.iv.R.id.play_count_tv;
    public static int play_iv = com.velreren.video.iv.R.id.play_iv;
    public static int rating_bar = com.velreren.video.iv.R.id.rating_bar;
    public static int score_tv = com.velreren.video.iv.R.id.score_tv;
    public static int snap_layout = com.velreren.video.iv.R.id.snap_layout;
    public static int subtitle_tv = com.velreren.video.iv.R.id.subtitle_tv;
    public static int tag_tv = com.velreren.video.iv.R.id.tag_tv;
    public static int tags = com.velreren.video.iv.R.id.tags;
    public static int tip_tv = com.velreren.video.iv.R.id.tip_tv;
    public static int title_tv = com.velreren.video.iv.R.id.title_tv;
    public static int LIST_declare_recycler_list = com.velreren.video.iv.R.id.LIST_declare_recycler_list;
    public static int WEIDGET_net_work_slave = com.velreren.video.iv.R.id.WEIDGET_net_work_slave;
}
