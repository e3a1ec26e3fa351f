/*
 * Exposes two drawable resource ids as static int fields.
 */
package pip.ids;

public final class PipDrawableIds {
    public static int pipTipBackgroundRes = R.drawable.pip_bg_tip_sound_brightness;
    public static int pipTipIconRes = R.drawable.pip_tip_big_to_small;
}
