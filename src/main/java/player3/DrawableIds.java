package player3;

/**
 * Static, non-final fields, so callers may repoint them at runtime.
 */
public final class DrawableIds {
    public static int drawableFirst = R.drawable.ic_tips;
    public static int drawableSecond = R.drawable.icon_play;
    public static int drawableThird = R.drawable.ic_lock;

}
