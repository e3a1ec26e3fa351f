/*
 * Holds layout resource ids as public static, non-final ints. Twelve hex-suffixed fields receive
 * literals in the static block. Twelve named fields copy values from R.layout during class
 * initialization, after the block, because static initializers run in source order.
 */
package app.res.ids;

public final class LayoutRes {
    public static int layout_7f0c0027;

    public static int layout_7f0c00a2;

    public static int layout_7f0c00c4;

    public static int layout_7f0c0114;

    public static int layout_7f0c0156;

    public static int layout_7f0c0157;

    public static int layout_7f0c0225;

    public static int layout_7f0c0227;

    public static int layout_7f0c0229;

    public static int layout_7f0c022a;

    public static int layout_7f0c026a;

    public static int layout_7f0c038a;

    static {
        layout_7f0c0027 = 2131492903;
        layout_7f0c00a2 = 2131493026;
        layout_7f0c00c4 = 2131493060;
        layout_7f0c0114 = 2131493140;
        layout_7f0c0156 = 2131493206;
        layout_7f0c0157 = 2131493207;
        layout_7f0c0225 = 2131493413;
        layout_7f0c0227 = 2131493415;
        layout_7f0c0229 = 2131493417;
        layout_7f0c022a = 2131493418;
        layout_7f0c026a = 2131493482;
        layout_7f0c038a = 2131493770;
    }

    /**
     * These are copies of R.layout values taken at initialization. Each referenced R.layout field
     * must exist for this class to compile.
     */
    public static int cardItem = com.velreren.video.iv.R.layout.cardItem;
    public static int confirmDialogAlt = com.velreren.video.iv.R.layout.confirmDialogAlt;
    public static int confirmDialog = com.velreren.video.iv.R.layout.confirmDialog;
    public static int memberView = com.velreren.video.iv.R.layout.memberView;
    public static int floatWindow = com.velreren.video.iv.R.layout.floatWindow;
    public static int playerLayout = com.velreren.video.iv.R.layout.playerLayout;
    public static int iv_player_top_view = com.velreren.video.iv.R.layout.iv_player_top_view;
    public static int iv_player_tips_view = com.velreren.video.iv.R.layout.iv_player_tips_view;
    public static int iv_player_detail_view = com.velreren.video.iv.R.layout.iv_player_detail_view;
    public static int iv_player_center_view = com.velreren.video.iv.R.layout.iv_player_center_view;
    public static int iv_player_more_setting_view = com.velreren.video.iv.R.layout.iv_player_more_setting_view;
    public static int microplayer_layout = com.velreren.video.iv.R.layout.microplayer_layout;
}
