/*
 * Holds view identifiers in public static int fields, ten of them fixed integer literals, for
 * other code to look views up by id.
 */
package app.resources5;

public final class ViewIds {

    public static int viewId1 = 2131297243;
    public static int viewId2 = 2131297246;
    public static int viewId3 = 2131297247;
    public static int viewId4 = 2131297248;
    public static int viewId5 = 2131297250;
    public static int viewId6 = 2131297251;
    public static int viewId7 = 2131298941;
    public static int viewId8 = 2131298949;
    public static int viewId9 = 2131298955;
    public static int viewId10 = 2131298959;

    /**
     * These four take their values from the generated R.id class, so they follow whatever ids the
     * resource build assigns, unlike the literals above.
     */
    public static int COMMON_OVERLAY_CONTAINER_ID = com.velreren.video.iv.R.id.COMMON_OVERLAY_CONTAINER_ID;
    public static int WHOLE_SCREEN_CONTAINER_ID = com.velreren.video.iv.R.id.WHOLE_SCREEN_CONTAINER_ID;
    public static int PAUSE_AD_CONTAINER_ID = com.velreren.video.iv.R.id.PAUSE_AD_CONTAINER_ID;
    public static int ROLL_AD_PARENT_ID = com.velreren.video.iv.R.id.ROLL_AD_PARENT_ID;
}
