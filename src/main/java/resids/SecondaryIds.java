/*
 * One literal ID fixed in source and one layout ID read from the R class.
 */
package resids;

public final class SecondaryIds {
    public static int secondaryId = 2131493276;

    public static int longImageLayout = com.velreren.video.iv.R.layout.longImageLayout;
}
