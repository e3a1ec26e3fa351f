/*
 * Holds drawable ids as reassignable static ints, three from this package's R and three from the
 * fully qualified R class.
 */
package player3;

public final class DrawableIds {
    public static int drawableFirst = R.drawable.ic_tips;
    public static int drawableSecond = R.drawable.icon_play;
    public static int drawableThird = R.drawable.ic_lock;

    public static int cover_placeholder = com.velreren.video.iv.R.drawable.cover_placeholder;
    public static int ic_pause = com.velreren.video.iv.R.drawable.ic_pause;
    public static int ic_play = com.velreren.video.iv.R.drawable.ic_play;
}
