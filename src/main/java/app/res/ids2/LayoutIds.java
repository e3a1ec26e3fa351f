/*
 * Holds layout resource ids as public static int fields: fifteen numbered fields with literal
 * values and six named fields read from R.layout when the class is first initialized.
 */
package app.res.ids2;

public final class LayoutIds
{
    /**
     * These literals are not linked to R, and every field here is non-final, so a caller can
     * overwrite any of them.
     */
    public static int layout01 = 0x7f0c0080;
    public static int layout02 = 0x7f0c0081;
    public static int layout03 = 0x7f0c017a;
    public static int layout04 = 0x7f0c017b;
    public static int layout05 = 0x7f0c017c;
    public static int layout06 = 0x7f0c017f;
    public static int layout07 = 0x7f0c0210;
    public static int layout08 = 0x7f0c0355;
    public static int layout09 = 0x7f0c0356;
    public static int layout10 = 0x7f0c0357;
    public static int layout11 = 0x7f0c0358;
    public static int layout12 = 0x7f0c0359;
    public static int layout13 = 0x7f0c035a;
    public static int layout14 = 0x7f0c035b;
    public static int layout15 = 0x7f0c0384;

    /**
     * subscribeButton and subscribeButtonFallback are separate R.layout entries, and each field
     * copies its own id.
     */
    public static int subscribeButton = com.velreren.video.iv.R.layout.subscribeButton;
    public static int subscribeButtonFallback = com.velreren.video.iv.R.layout.subscribeButtonFallback;
    public static int bottomDeleteView = com.velreren.video.iv.R.layout.bottomDeleteView;
    public static int titlebar = com.velreren.video.iv.R.layout.titlebar;
    public static int banner = com.velreren.video.iv.R.layout.banner;
    public static int dialogGif = com.velreren.video.iv.R.layout.dialogGif;
}
