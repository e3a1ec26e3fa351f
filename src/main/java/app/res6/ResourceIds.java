/*
 * Holds drawable resource IDs as mutable static ints. Four are fixed numbers and three are taken
 * from the generated R class.
 */
package app.res6;

public final class ResourceIds {
    /**
     * These fields are public, static and not final, so any code may reassign them at runtime.
     */
    public static int firstResId = 0x7f0808c3;

    public static int secondResId = 0x7f0808c5;

    public static int thirdResId = 0x7f0808c6;

    public static int fourthResId = 0x7f080935;

    public static int radioChecked = com.velreren.video.iv.R.drawable.radioChecked;
    public static int radioCheckedAlt = com.velreren.video.iv.R.drawable.radioCheckedAlt;
    public static int radioUncheckedAlt = com.velreren.video.iv.R.drawable.radioUncheckedAlt;
}
