/*
 * Holds layout resource ids as public, non-final static ints: six literal numbers and seven fields
 * copied from the generated R.layout class.
 */
package app.resid;

public final class Layouts {
    /**
     * Literal ids must equal the built resource values, while the R-based fields below are read
     * when the class is initialized.
     */
    public static int layoutId1 = 2131493245;
    public static int layoutId2 = 2131493249;
    public static int layoutId3 = 2131493262;
    public static int layoutId4 = 2131493263;
    public static int layoutId5 = 2131493265;
    public static int layoutId6 = 2131493266;

    public static int wrappedFragment = com.velreren.video.iv.R.layout.wrapped_fragment;

    public static int activity_mix_pop_wrap = com.velreren.video.iv.R.layout.activity_mix_pop_wrap;

    public static int basePlayer = com.velreren.video.iv.R.layout.base_player;

    public static int splitScreen = com.velreren.video.iv.R.layout.split_screen;
    public static int mixPopPanel = com.velreren.video.iv.R.layout.mix_pop_panel;
    public static int mixRightPanel = com.velreren.video.iv.R.layout.mix_right_panel;
    public static int mixSplitScreenActivity = com.velreren.video.iv.R.layout.mix_split_screen_activity;
}
