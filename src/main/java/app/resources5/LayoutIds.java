/*
 * Holds layout identifiers in public static int fields: four fixed integer literals and two values
 * read from the generated R class when this class initializes.
 */
package app.resources5;

public final class LayoutIds {

    public static int layoutId1 = 2131493530;
    public static int layoutId2 = 2131493531;
    public static int layoutId3 = 2131493533;
    public static int layoutId4 = 2131493534;

    public static int LAYOUT_ALL_AD_FRAGMENT_V2 = com.velreren.video.iv.R.layout.LAYOUT_ALL_AD_FRAGMENT_V2;
    public static int LAYOUT_ALL_AD_FRAGMENT = com.velreren.video.iv.R.layout.LAYOUT_ALL_AD_FRAGMENT;
}
