package org.velreren.basecard.v3.style;

/**
 * An activity whose window paints a background color of its own. A card row inside it skips its
 * own background when that background would have the window's color anyway.
 */
public interface IWindowStyle {

    /**
     * The color the window background shows, as an ARGB int.
     */
    int getWindowBackgroundColor();
}
