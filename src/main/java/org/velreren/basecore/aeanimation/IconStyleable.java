package org.velreren.basecore.aeanimation;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class IconStyleable {
    public static int[] ATTRS = com.velreren.video.iv.R.styleable.QYIcon;
    public static int PRESSED_ALPHA = com.velreren.video.iv.R.styleable.QYIcon_pressedAlpha;
    public static int KEY = com.velreren.video.iv.R.styleable.QYIcon_key;
    public static int COLOR = com.velreren.video.iv.R.styleable.QYIcon_color;
}
