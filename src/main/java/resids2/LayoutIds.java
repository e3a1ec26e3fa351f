/*
 * Two literal IDs fixed in source, plus the popup and tip popup layouts read from the R class.
 */
package resids2;

public final class LayoutIds {
    public static int layoutA = 2131492921;

    public static int layoutB = 2131493391;

    public static int layoutPopup = com.velreren.video.iv.R.layout.layout_popup;
    public static int tipPopup = com.velreren.video.iv.R.layout.tipPopup;
}
